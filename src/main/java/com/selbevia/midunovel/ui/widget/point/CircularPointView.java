/*
 * Draws a small round dot filled with a gradient between the shared point colors. initAttrs
 * computes an 8 dp size, and onMeasure then reports that fixed size whatever the parent allows.
 */
package com.selbevia.midunovel.ui.widget.point;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.widget.JFView;

public class CircularPointView extends JFView {

    /**
     * These are static, so every instance shares them, and each initAttrs call rewrites them with
     * the same values.
     */
    private static int width;
    private static int height;

    private static final int startColor = PointColors.startColor;
    private static final int endColor = PointColors.endColor;

    public CircularPointView(Context context) {
        super(context);
    }

    public CircularPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs, int defStyleAttr) {
        super.initAttrs(attrs, defStyleAttr);
        Context context = getContext();
        width = DisplayUtils.dp2px(context, 8);
        height = DisplayUtils.dp2px(context, 8);
        // Using half the width as the corner radius turns the square dot into a circle; integer
        // division rounds an odd width down.
        setCornerRadius(width / 2);
        setGradientOrientation(4);
        setGradientColors(startColor,endColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
