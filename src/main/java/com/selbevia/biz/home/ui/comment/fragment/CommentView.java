/*
 * Callbacks the comment presenter needs from its screen: content taps and the ids of blocked
 * comments.
 */
package com.selbevia.biz.home.ui.comment.fragment;

import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.ArrayList;

public interface CommentView extends MvpView {

    void onCommentClick(int position,long commentId);

    ArrayList<Long> getBlockedCommentIds();

}
