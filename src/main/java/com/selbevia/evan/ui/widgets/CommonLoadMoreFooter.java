/*
 * Load-more footer for a SmartRefreshLayout that switches between a looping Lottie loading
 * animation and an end-of-list view. setNoMoreData decides which of the two is visible. onMoving
 * drives the animation only while the loading view is shown: dragging starts it and a zero offset
 * stops it. The visibility of loadingAnim doubles as the flag for which mode the footer is in.
 */
package com.selbevia.evan.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.evan.common.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 统一加载更多Footer
 */
public class CommonLoadMoreFooter extends InternalAbstract implements RefreshFooter {

    private LinearLayout loadingLayout;
    private LottieAnimationView loadingAnim;
    private CommonEndView endView;
    /**
     * Starts false to match the initial layout, where the end view is hidden and loading is shown.
     */
    protected boolean noMoreData = false;

    public CommonLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommonLoadMoreFooter(Context context) {
        this(context, null);
    }

    public CommonLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.common_load_more_footer, this);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.llLoading);
        loadingAnim = (LottieAnimationView) rootView.findViewById(R.id.la_view);
        // Loops until onMoving cancels it.
        loadingAnim.setRepeatCount(ValueAnimator.INFINITE);
        endView = (CommonEndView) rootView.findViewById(R.id.viewNoMoreData);
        endView.setVisibility(GONE);
    }

    public boolean isLoadingHidden() {
        return loadingAnim.getVisibility() == GONE;
    }

    @Override
    public void onMoving(boolean isDragging,
                         float percent,
                         int offset,
                         int height,
                         int extendHeight) {
        // Returning early also skips super.onMoving, so the base class sees no movement while the
        // end view is shown.
        if (isLoadingHidden()) {
            return;
        }
        if (isDragging && !loadingAnim.isAnimating()) {
            loadingAnim.playAnimation();
        }
        // Both checks can run in one call, so a zero offset cancels even an animation that was
        // started just above.
        if (offset == 0 && loadingAnim.isAnimating()) {
            loadingAnim.cancelAnimation();
        }
        super.onMoving(isDragging, percent, offset, height, extendHeight);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return super.onFinish(refreshLayout, success);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views. Repeated calls with the same value do nothing but
        // still return true.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                //隐藏Loading
                endView.setVisibility(VISIBLE);
                loadingAnim.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
            } else {
                endView.setVisibility(GONE);
                // Restores the loading views only when they are hidden, that is, when leaving
                // no-more-data mode.
                if (isLoadingHidden()) {
                    loadingLayout.setVisibility(VISIBLE);
                    loadingAnim.setVisibility(VISIBLE);
                }
            }
        }
        return true;
    }


}
