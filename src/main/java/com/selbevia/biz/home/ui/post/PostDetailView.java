/*
 * Callbacks through which PostDetailPresenter hands the screen the loaded post and each further
 * page of comments.
 */
package com.selbevia.biz.home.ui.post;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface PostDetailView extends MvpView {
    void showPost(FeedItemBean post);

    void showComments(List<CommentItemBean> comments);


}
