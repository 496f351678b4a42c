/*
 * Bottom sheet behavior for the circle detail page that sizes the sheet 66dp shorter than the
 * space its CoordinatorLayout offers, for sheets declared with match_parent or wrap_content
 * height. Nested scroll and fling callbacks only log their names and then defer to
 * BottomSheetBehavior unchanged.
 */
package com.selbevia.biz.home.ui.circle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.DisplayUtils;

public class CircleDetailBehavior extends BottomSheetBehavior {

    /**
     * The 66dp offset in pixels, recomputed on each measure of a match_parent or wrap_content
     * child.
     */
    private int bottomOffset;

    public CircleDetailBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Fixed pixel heights skip the custom sizing and use the default measurement.
        final int childHeight = child.getLayoutParams().height;
        if (childHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // keep the sheet 66dp shorter than the available height
            int parentHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            // A zero size in the height spec falls back to the parent's current height.
            int availableHeight = (parentHeight == 0) ? parent.getHeight() : parentHeight;
            bottomOffset = DisplayUtils.dip2px(parent.getContext(), 66);

            // E.g. 2000px available at 3x density gives 2000 - 198 = 1802px; match_parent measures
            // to exactly that, wrap_content to at most that.
            int height = availableHeight - bottomOffset;
            int childMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                    childHeight == ViewGroup.LayoutParams.MATCH_PARENT ?
                            View.MeasureSpec.EXACTLY :
                            View.MeasureSpec.AT_MOST);
            // Returning true tells CoordinatorLayout the child is already measured, so it does not
            // measure it again.
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, childMeasureSpec, heightUsed);
            return true;
        } else {
            return super.onMeasureChild(parent, child,
                    parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        Log.d("ClassStoreBehavior===", "onStartNestedScroll");
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        Log.d("ClassStoreBehavior===", "onNestedPreScroll");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        Log.d("ClassStoreBehavior===", "onNestedPreFling");
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        Log.d("ClassStoreBehavior===", "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
