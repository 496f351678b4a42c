/*
 * Shows a count in a gradient badge with rounded ends and white 10 dp text. initAttrs sets the
 * look, onMeasure pins the height to 16 dp while the width grows with the text, and setCount turns
 * a number into badge text or hides the badge.
 */
package com.selbevia.midunovel.ui.widget.point;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;

public class CountCornerPointView extends JFTextView {


    private static int width;
    private static int height;

    private static final int startColor = PointColors.startColor;
    private static final int endColor = PointColors.endColor;

    public CountCornerPointView(Context context) {
        super(context);
    }

    public CountCornerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountCornerPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs, int defStyleAttr) {
        super.initAttrs(attrs, defStyleAttr);
        Context context = getContext();
        width = DisplayUtils.dp2px(context, 16);
        height = DisplayUtils.dp2px(context, 16);
        // A radius of half the fixed height gives rounded ends, and while the width stays at its
        // 16 dp minimum the badge is a circle.
        setCornerRadius(height / 2);
        setGradientOrientation(4);
        setGradientColors(startColor, endColor);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(Color.WHITE);
        setMinWidth(width);
        setPadding(DisplayUtils.dp2px(context, 5f), 0, DisplayUtils.dp2px(context, 5f), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced, with an exact 16 dp; the width spec passes through, so
        // long text widens the badge past its minimum.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void setCount(int count) {
        // Negative counts hide the badge, 0 to 99 show as they are, and anything larger is capped,
        // so 150 shows as 99+.
        if (count < 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (count > 99) {
                setText("99+");
            } else {
                setText(String.valueOf(count));
            }
        }
    }
}
