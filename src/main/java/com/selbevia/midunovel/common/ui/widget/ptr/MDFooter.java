/*
 * Load-more footer for SmartRefreshLayout that inflates a layout holding a looping Lottie loading
 * animation and a "no more data" text. While the footer is dragged, the animation plays, and it is
 * cancelled once the offset returns to zero. setNoMoreData swaps the animation for the text and
 * back. While the animation view is GONE, drag callbacks are ignored entirely, including the call
 * to super.
 */
package com.selbevia.midunovel.common.ui.widget.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.midunovel.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MDFooter extends com.scwang.smartrefresh.layout.internal.InternalAbstract implements RefreshFooter{

    private LottieAnimationView loadingView;
    private TextView emptyText;
    /**
     * Last state applied by setNoMoreData, so the views are only toggled when the flag actually
     * changes.
     */
    protected boolean noMoreData = false;

    public MDFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MDFooter(Context context) {
        this(context,null);
    }

    public MDFooter(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initView(Context context) {
        View header = View.inflate(context, R.layout.srl_md_footer,this);
        loadingView = header.findViewById(R.id.la_view);
        emptyText = header.findViewById(R.id.tv_nothing);
        // The animation repeats without end, so it keeps looping until onMoving cancels it at
        // offset 0.
        loadingView.setAnimation(R.raw.refresh);
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
    }

    public boolean isLoadingGone() {
        return loadingView.getVisibility() == View.GONE;
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // When loadingView is GONE (the no-more-data mode), the move callback is swallowed and
        // super.onMoving is not called.
        if(!isLoadingGone()){
            if (isDragging) {
                // The isAnimating check keeps repeated drag events from restarting the loop at
                // frame 0.
                if(!loadingView.isAnimating()){
                    loadingView.playAnimation();
                }
            }

            // An offset of 0 means the footer is fully hidden again, so the loop is stopped there.
            if (offset == 0) {
                if(loadingView.isAnimating()){
                    loadingView.cancelAnimation();
                }
            }
            super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        return super.onFinish(layout, isSuccess);
    }



    /**
     * 设置是否已没有更多数据
     *
     * @param noMoreData 是否没有更多数据
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                emptyText.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
            } else {
                emptyText.setVisibility(GONE);
                // The view is made VISIBLE only if it is currently GONE, so a view in any other
                // visibility state is left as it is.
                if(isLoadingGone()){
                    loadingView.setVisibility(VISIBLE);
                }
            }
        }
        // Returns true whether or not the flag changed.
        return true;
    }
}
