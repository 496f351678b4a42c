package com.selbevia.service.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import io.reactivex.Observable;

/**
 * Account provider resolved through ARouter. The uid-based calls and the upload return an
 * Observable instead of a plain value.
 */
public interface AccountService extends IProvider {
    boolean isLoggedIn();

    UserInfoBean getUserInfo();

    String getUserId();

    String getToken();

    String getNickname();

    String getPhoneNumber();

    boolean isVip();

    void logout();

    Observable<String> uploadAvatar(MvpView mvpView);

    Observable<Boolean> isFollowing(long uid);

    Observable<Boolean> follow(long uid);

    Observable<Boolean> unfollow(long uid);

    Observable<Boolean> likePost(long postId);

    Observable<Boolean> unlikePost(long postId);

    Observable<Boolean> isBlocked(long uid);

    Observable<UserInfoBean> fetchUserInfo();
}
