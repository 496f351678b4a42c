package com.selbevia.service.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import io.reactivex.q;

/**
 * Account provider resolved through ARouter. The uid-based calls and the upload return q instead
 * of a plain value.
 */
public interface AccountService extends IProvider {
    boolean isLoggedIn();

    UserInfoBean getUserInfo();

    String getUserId();

    String getToken();

    String getNickname();

    boolean isVip();

    void logout();

    q<String> uploadAvatar(MvpView mvpView);

    q<Boolean> isFollowing(long uid);

    q<Boolean> follow(long uid);

    q<Boolean> unfollow(long uid);

    q<Boolean> isBlocked(long uid);

    q<UserInfoBean> fetchUserInfo();
}
