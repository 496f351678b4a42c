package com.rd;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

/**
 * Stand-in for PageIndicatorView (com.rd.PageIndicatorView, not served): a centred row of dots,
 * one per page, with the selected page's dot in the accent colour (jumping or sliding to a newly
 * selected page).
 */
public class PageIndicatorView extends View {

    /**
     * Both colours are fixed in this stub, whereas the library lets the selected and unselected
     * colours be set by XML attribute or setter.
     */
    private static final int UNSELECTED_COLOR = Color.parseColor("#4D000000");
    private static final int SELECTED_COLOR = Color.parseColor("#FFFF785D");
    private static final long SLIDE_MS = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private float selectedPosition;
    private int radiusPx;
    private int paddingPx;
    private AnimationType animationType = AnimationType.NONE;
    private ValueAnimator animator;

    /**
     * Apart from handing them to View, this stub ignores the XML attributes, so piv_ settings in a
     * layout such as count, radius, padding, colours or animation type have no effect, unlike the
     * library, which reads them.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radiusPx = dpToPx(6);
        paddingPx = dpToPx(8);
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (selection >= this.count) {
            selection = Math.max(0, this.count - 1);
            selectedPosition = selection;
        }
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        if (count == 0) {
            return;
        }
        int target = Math.max(0, Math.min(selection, count - 1));
        if (animator != null) {
            animator.cancel();
        }
        if (animationType == AnimationType.SLIDE && target != this.selection) {
            animator = ValueAnimator.ofFloat(selectedPosition, target);
            animator.setDuration(SLIDE_MS);
            animator.addUpdateListener(a -> {
                selectedPosition = (Float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            selectedPosition = target;
        }
        this.selection = target;
        invalidate();
    }

    /**
     * Space between two dots, in dp.
     */
    public void setPadding(int paddingDp) {
        paddingPx = dpToPx(paddingDp);
        requestLayout();
        invalidate();
    }

    /**
     * Dot radius, in dp.
     */
    public void setRadius(int radiusDp) {
        radiusPx = dpToPx(radiusDp);
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type == null ? AnimationType.NONE : type;
    }

    private int rowWidth() {
        return count == 0 ? 0 : count * 2 * radiusPx + (count - 1) * paddingPx;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = rowWidth() + getPaddingLeft() + getPaddingRight();
        int height = 2 * radiusPx + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft() + (contentWidth - rowWidth()) / 2f + radiusPx;
        float y = getPaddingTop() + contentHeight / 2f;
        float step = 2 * radiusPx + paddingPx;
        paint.setColor(UNSELECTED_COLOR);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, y, radiusPx, paint);
        }
        paint.setColor(SELECTED_COLOR);
        canvas.drawCircle(startX + selectedPosition * step, y, radiusPx, paint);
    }
}
