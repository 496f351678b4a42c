/*
 * A vertical LinearLayout that caps its height at limitHeight pixels while it is collapsed and
 * expansion is supported. setIsExpand switches the cap off or on, asks for a new layout and
 * notifies the optional listener.
 */
package com.selbevia.midunovel.common.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandLinearLayout extends LinearLayout {
    public OnExpandListener listener;
    /**
     * The limit is in pixels, with a default of 100.
     */
    private int limitHeight = 100;
    private boolean isExpanded = false;
    private boolean supportExpand = true;

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setmOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public void init() {
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // The first pass measures the natural height. If that height exceeds the limit, a second
        // pass forces exactly the limit. For example, a natural height of 250 with a limit of 100
        // measures as 100.
        if (supportExpand && !isExpanded && height > limitHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limitHeight, MeasureSpec.EXACTLY));
        }
    }

    public int getLimitHeight() {
        return limitHeight;
    }

    /**
     * This does not call requestLayout, so the new limit applies on the next layout pass. The same
     * holds for setSupportExpand.
     */
    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
    }

    /**
     * The listener is called on every call, even when the value has not changed.
     */
    public void setIsExpand(boolean isExpanded) {
        this.isExpanded = isExpanded;
        requestLayout();
        if (listener != null) {
            listener.onExpandChanged(isExpanded);
        }
    }

    public void setSupportExpand(boolean support) {
        supportExpand = support;
    }

    public interface OnExpandListener {
        void onExpandChanged(boolean isExpanded);
    }
}
