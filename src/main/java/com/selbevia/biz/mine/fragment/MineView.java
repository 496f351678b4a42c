/*
 * Callbacks MinePresenter uses to hand the fragment a user profile, a replacing first page, or an
 * appended page of list items.
 */
package com.selbevia.biz.mine.fragment;

import com.selbevia.biz.mine.bean.UserCenterItemBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface MineView extends MvpView {
    void showUserInfo(UserInfoBean userInfo);

    void showFirstPage(List<UserCenterItemBean> posts);

    void showMorePosts(List<UserCenterItemBean> posts);
}
