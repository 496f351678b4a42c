/*
 * Draws a thin horizontal rule between RecyclerView rows. getItemOffsets opens a gap of
 * dividerHeight above every row except the first, and onDraw fills that gap for each visible child
 * with dividerPaint, inset by dividerPadding inside the list's left and right padding. The setters
 * return this so they can be chained when the decoration is built, and the colour is gray until
 * setDividerColor is called.
 */
package com.selbevia.biz.home.ui.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchDividerDecoration extends RecyclerView.ItemDecoration {
    private float dividerHeight = 1;
    private float dividerPadding = 0;
    private Paint dividerPaint;

    public SearchDividerDecoration() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.GRAY);
    }

    public SearchDividerDecoration setDividerPadding(float dividerPadding) {
        this.dividerPadding = dividerPadding;
        return this;
    }

    public SearchDividerDecoration setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
        return this;
    }

    public SearchDividerDecoration setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition != 0) {
            // The float height is truncated to whole pixels, so a height of 1.5 yields a 1px gap.
            outRect.top = (int) dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(childView);
            if (adapterPosition != 0) {
                // The rectangle runs from dividerHeight above the child's top down to the top
                // itself, which is exactly the gap reserved in getItemOffsets. For example, a
                // child at top 200 with height 1 gets a divider from 199 to 200.
                float top = childView.getTop() - dividerHeight;
                float left = parent.getPaddingLeft() + dividerPadding;
                float right = parent.getWidth() - parent.getPaddingRight() - dividerPadding;
                float bottom = childView.getTop();
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }
}
