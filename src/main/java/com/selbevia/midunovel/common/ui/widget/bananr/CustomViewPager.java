/*
 * Makes a ViewPager draw the page nearest its horizontal centre last, so when pages overlap the
 * centred one is on top.
 */
package com.selbevia.midunovel.common.ui.widget.bananr;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description: 实现改变画布中各个项的顺序
 */
public class CustomViewPager extends ViewPager {

    private ArrayList<Integer> drawOrder = new ArrayList<Integer>();
    private SparseArray<Integer> indexByDistance = new SparseArray<Integer>();

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Lets pages draw into the padding area so that neighbouring pages stay visible; the
        // overscroll glow is turned off.
        this.setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawIndex) {
        // The order is rebuilt at the start of each drawing pass, or when the child count changes,
        // and reused for the remaining indices. Each child's distance from the centre becomes its
        // key, and a tie is moved up by one. Example: distances 300, 0, 300 become keys 300, 0,
        // 301, sorted as 0, 300, 301. drawIndex 0 takes 301 (child 2), 1 takes 300 (child 0), and
        // 2 takes 0 (child 1), which is drawn last.
        if (drawIndex == 0 || indexByDistance.size() != childCount) {
            drawOrder.clear();
            indexByDistance.clear();
            int currentIndex = getViewCenterX(this);
            for (int index = 0; index < childCount; index++) {
                View child = getChildAt(index);
                int centerX = getViewCenterX(child);
                int score = Math.abs(currentIndex - centerX);
                if (indexByDistance.get(score) != null)
                    score++;
                drawOrder.add(score);
                indexByDistance.append(score, index);
            }
            Collections.sort(drawOrder);
        }
        int position = drawOrder.get(childCount - 1 - drawIndex);
        return indexByDistance.get(position);
    }

    /**
     * Uses screen coordinates for both the pager and its children so that their centres can be
     * compared.
     */
    private int getViewCenterX(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[0] + v.getWidth() / 2;
    }
}
