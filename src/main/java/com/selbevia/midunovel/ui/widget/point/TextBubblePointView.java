/*
 * Renders a short text label in a gradient bubble whose bottom-left corner stays nearly square,
 * like a speech-bubble tail. initAttrs shapes the corners through the shape model and styles the
 * text, and onMeasure fixes the height at 16 dp. Only the two attribute-set constructors exist, so
 * the view is built from layout XML or with explicit attrs.
 */
package com.selbevia.midunovel.ui.widget.point;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.selbevia.midunovel.framework.ui.material.shadow.AbsoluteCornerSize;
import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;

public class TextBubblePointView extends JFTextView {

    private static int width;
    private static int height;

    private static final int startColor = PointColors.startColor;
    private static final int endColor = PointColors.endColor;

    public TextBubblePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBubblePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs, int defStyleAttr) {
        super.initAttrs(attrs, defStyleAttr);
        Context context = getContext();
        width = DisplayUtils.dp2px(context, 20);
        height = DisplayUtils.dp2px(context, 16);
        // The model is edited and handed back through setShapeModel; three corners use half the 16
        // dp height and the bottom-left uses only 2 dp.
        ShapeModel model = getShapeModel();
        model.setTopLeftCorner(new AbsoluteCornerSize(height / 2));
        model.setTopRightCorner(new AbsoluteCornerSize(height / 2));
        model.setBottomLeftCorner(new AbsoluteCornerSize(DisplayUtils.dp2px(context, 2)));
        model.setBottomRightCorner(new AbsoluteCornerSize(height / 2));
        setShapeModel(model);
        setGradientOrientation(4);
        setGradientColors(startColor, endColor);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(Color.WHITE);
        // The width is at least 20 dp; longer text plus 5 dp of padding on each side widens it,
        // while onMeasure keeps the height exact.
        setMinWidth(width);
        setPadding(DisplayUtils.dp2px(context, 5f), 0, DisplayUtils.dp2px(context, 5f), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
