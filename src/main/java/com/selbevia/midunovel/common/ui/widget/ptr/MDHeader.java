/*
 * Pull-to-refresh header for SmartRefreshLayout that stacks two Lottie views: preRefreshView is
 * scrubbed by drag progress, and refreshView loops while a refresh runs. onStateChanged swaps
 * them. On RefreshReleased, the pre view is hidden and the loop starts. On RefreshFinish, the loop
 * stops and the pre view is shown again. On None, both are rewound. Every other state leaves the
 * views untouched, so the visibility set by the last of these three states persists.
 */
package com.selbevia.midunovel.common.ui.widget.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.midunovel.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class MDHeader extends com.scwang.smartrefresh.layout.internal.InternalAbstract implements RefreshHeader {
    private LottieAnimationView refreshView;
    private LottieAnimationView preRefreshView;

    public MDHeader(Context context) {
        this(context,null);
    }

    public MDHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MDHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View header = View.inflate(context, R.layout.ptr_header,this);
        refreshView = (LottieAnimationView) header.findViewById(R.id.la_refresh);
        // The refresh animation loops until the RefreshFinish state cancels it.
        refreshView.setRepeatCount(ValueAnimator.INFINITE);
        preRefreshView = (LottieAnimationView) header.findViewById(R.id.la_refresh_pre);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // The pre-refresh animation follows the finger while dragging, both before and past the
        // release threshold. Every other call rewinds it to the start.
        if (isDragging) {
            float progress = percent;
            // Past the release threshold the percent exceeds 1, so a value such as 1.4 is capped
            // at 1, the last frame of the pre-refresh animation.
            if(progress>1){
                progress = 1;
            }
            preRefreshView.setProgress(progress);
        } else {
            preRefreshView.setProgress(0);
        }
        super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None, RefreshFinish and RefreshReleased are handled; other states fall through with
        // no change.
        switch (newState) {
            case None:
                refreshView.setProgress(0);
                preRefreshView.setProgress(0);
                // The pre view's alpha is put back to fully opaque each time the header returns to
                // None.
                preRefreshView.setAlpha(1f);
                break;
            case RefreshFinish:
                if (refreshView.isAnimating()) {
                    refreshView.cancelAnimation();
                }
                // The views swap back so that the next drag shows the scrubbed pre-refresh
                // animation instead of the stopped loop.
                preRefreshView.setVisibility(VISIBLE);
                refreshView.setVisibility(INVISIBLE);
                break;
            case RefreshReleased:
                preRefreshView.setVisibility(INVISIBLE);
                refreshView.setVisibility(VISIBLE);
                // The guard keeps a second RefreshReleased from restarting the loop from its first
                // frame.
                if (!refreshView.isAnimating()) {
                    refreshView.playAnimation();
                }
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        return super.onFinish(layout, isSuccess);
    }
}
