/*
 * Pull-to-refresh header with two Lottie views: a preview animation whose progress follows the
 * pull, and a looping refresh animation. onMoving maps the pull percent onto the preview.
 * onStateChanged swaps which view is visible on release (RefreshReleased) and when the refresh
 * ends (RefreshFinish), then resets both on None.
 */
package com.selbevia.evan.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.evan.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CommonRefreshHeader extends InternalAbstract implements RefreshHeader {

    private LottieAnimationView refreshAnim;
    private LottieAnimationView preRefreshAnim;

    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        View rootView = View.inflate(context, R.layout.common_refresh_header, this);
        refreshAnim = (LottieAnimationView) rootView.findViewById(R.id.la_refresh);
        // Only the refresh animation loops. The preview is driven purely through setProgress and
        // is never played.
        refreshAnim.setRepeatCount(ValueAnimator.INFINITE);

        preRefreshAnim = (LottieAnimationView) rootView.findViewById(R.id.la_refresh_pre);

    }

    @Override
    public void onMoving(boolean isDragging,
                         float percent,
                         int offset,
                         int height,
                         int extendHeight) {
        // While the user is dragging, the preview follows the pull distance. Otherwise it is
        // reset to 0.
        if (isDragging) {
            //刷新前准备动画  进度
            float progress = percent > 1f ? 1f : percent;
            // A percent above 1 is clamped, so a pull of 1.4 shows the preview's last frame while
            // 0.5 shows its midpoint.
            preRefreshAnim.setProgress(progress);
        } else {
            preRefreshAnim.setProgress(0);
        }
        super.onMoving(isDragging, percent, offset, height, extendHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout,
                               @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        switch (newState) {
            // None is the idle state after a cycle. Resetting progress and alpha here prepares
            // both views for the next pull.
            case None: {
                refreshAnim.setProgress(0f);
                preRefreshAnim.setProgress(0f);
                preRefreshAnim.setAlpha(1f);
                break;
            }
            case ReleaseToRefresh://松手刷新
                break;
            case Refreshing://正在刷新
                break;
            // Cancels the loop and shows the preview again, so the header collapses showing the
            // preview rather than the refresh animation.
            case RefreshFinish://刷新结束，准备
                if (refreshAnim.isAnimating()) refreshAnim.cancelAnimation();
                preRefreshAnim.setVisibility(VISIBLE);
                refreshAnim.setVisibility(INVISIBLE);
                break;
            // Only this state starts the refresh animation. ReleaseToRefresh, Refreshing,
            // LoadFinish, Loading and any state not listed leave the views unchanged.
            case RefreshReleased://松手，刷新接口调用
                preRefreshAnim.setVisibility(INVISIBLE);
                refreshAnim.setVisibility(VISIBLE);
                if (!refreshAnim.isAnimating()) refreshAnim.playAnimation();
                break;
            case LoadFinish:
                break;
            case Loading://加载更多
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return super.onFinish(refreshLayout, success);
    }
}
