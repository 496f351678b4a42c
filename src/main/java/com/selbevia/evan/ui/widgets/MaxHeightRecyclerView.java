/*
 * RecyclerView whose height is capped by measuring with an AT_MOST spec of maxHeight. setMaxHeight
 * stores the cap and requests a new layout, so the cap applies at once.
 */
package com.selbevia.evan.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import io.reactivex.annotations.Nullable;

/**
 * des :包含最大高度限制的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * In pixels. Zero or less means no cap, and the parent's spec is used unchanged.
     */
    private int maxHeight;

    public void setMaxHeight(int height) {
        maxHeight = height;
        requestLayout();
    }

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMeasureSpec = heightSpec;
        if (maxHeight > 0) {
            // The cap replaces the parent's spec entirely. For example, an EXACTLY 100 px spec
            // with a maxHeight of 300 becomes AT_MOST 300.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
