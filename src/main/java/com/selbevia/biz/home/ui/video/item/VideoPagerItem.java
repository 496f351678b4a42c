/*
 * Holds one StreamLayout per bound feed item inside a pager page and forwards visibility and
 * autoplay calls to it. setData builds a fresh card, adds it as the bottom child and binds the
 * item. switchToMain, switchFromMain and setAutoPlay do nothing until setData has run once.
 */
package com.selbevia.biz.home.ui.video.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.framework.view.AutoPlayable;

public class VideoPagerItem extends FrameLayout implements AutoPlayable {

    /**
     * Held through the interface but always a StreamLayout, so it is cast back to View for
     * removal.
     */
    private StreamPlaybackListener streamLayout;
    private FeedItemBean roomInfo;

    public VideoPagerItem(@NonNull Context context) {
        super(context);
    }

    public VideoPagerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPagerItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(FeedItemBean feed) {

        roomInfo = feed;

        // Each call replaces the StreamLayout; the old one is removed, which releases its player.
        createStreamLayout();
    }

    private void createStreamLayout() {

        if (streamLayout != null) {
            removeView((View) streamLayout);
        }
        StreamLayout view = new StreamLayout(getContext());

        view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        streamLayout = view;

        // Index 0 puts the card beneath any other children of this page.
        addView(view, 0);

        // Binding after addView matters: when this page is already attached, addView attaches the
        // card and creates its player first, so the URL is set at once.
        streamLayout.setRoomInfo(roomInfo);
    }

    public void switchToMain() {
        if (null != streamLayout) {
            streamLayout.switchToMain();
        }
    }

    public void switchFromMain() {
        if (null != streamLayout) {
            streamLayout.switchFromMain();
        }
    }

    @Override
    public void setAutoPlay(boolean aBoolean) {
        if (null != streamLayout) {
            streamLayout.setAutoPlay(aBoolean);
        }
    }
}
