/*
 * Draws the rounded, filled and stroked rectangle body of a text view and adds a triangular
 * pointer on one chosen side, reusing the shape settings loaded by ShapeTextView. The parent
 * constructor calls the overridden initAttrs, which reads the arrow settings from the same
 * ShapeTextView styleable. drawShape then shrinks the body's bounds on the arrow side by the
 * arrow's depth and fills a triangle into the strip left free. The triangle sits at the middle of
 * that side unless an offset was set.
 */
package com.selbevia.midunovel.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.selbevia.midunovel.framework.ui.shape.GradientOrientationUtil;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.ui.R;

public class ShapeArrowView extends ShapeTextView {

    // 箭头的位置
    private int arrowLocation;
    // 箭头的宽
    private int arrowWidth;
    // 箭头的高
    private int arrowHeight;
    // 距离某一边的距离，默认为控件该边中心
    private int arrowOffset;

    public ShapeArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from inside the ShapeTextView constructor, before this class's constructor body. The
     * arrow fields must therefore keep having no initializers, or the values read here would be
     * overwritten afterwards. A location of -1 means no arrow, an offset of -1 means centred, and
     * width and height default to 4dp.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        try {
            arrowLocation = a.getInt(R.styleable.ShapeTextView_arrowLocationT, -1);
            arrowWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_arrowWidthT, DisplayUtils.dpToPx(getContext(), 4.0F));
            arrowHeight = a.getDimensionPixelOffset(R.styleable.ShapeTextView_arrowHeightT, DisplayUtils.dpToPx(getContext(), 4.0F));
            arrowOffset = a.getDimensionPixelOffset(R.styleable.ShapeTextView_arrowOffset, -1);
        } finally {
            a.recycle();
        }
    }

    /**
     * Builds the body the same way as the parent except for the bounds. The arrow is painted
     * afterwards, so it lies over the body's stroke where they meet.
     */
    @Override
    protected void drawShape(Canvas canvas) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);

        if(radius != 0){
            shapeDrawable.setCornerRadius(radius);
        } else {
            float[] gridRadii = new float[8];
            gridRadii[0] = topLeftRadius;
            gridRadii[1] = topLeftRadius;
            gridRadii[2] = topRightRadius;
            gridRadii[3] = topRightRadius;
            gridRadii[4] = bottomRightRadius;
            gridRadii[5] = bottomRightRadius;
            gridRadii[6] = bottomLeftRadius;
            gridRadii[7] = bottomLeftRadius;
            shapeDrawable.setCornerRadii(gridRadii);
        }

        int left = 0;
        int top = 0;
        int right = getMeasuredWidth();
        int bottom = getMeasuredHeight();

        // For a left or right arrow, arrowWidth is how far it sticks out horizontally; for a top
        // or bottom arrow, arrowHeight is. Example: width 100, arrowWidth 8 and location 0 give
        // body bounds 8..100 and leave 0..8 for the triangle. A location outside 0..3 keeps the
        // full bounds.
        if (arrowLocation != -1) {
            switch (arrowLocation) {
                case 0: {
                    left = arrowWidth;
                    break;
                }
                case 1: {
                    right = getMeasuredWidth() - arrowWidth;
                    break;
                }
                case 2: {
                    top = arrowHeight;
                    break;
                }
                case 3: {
                    bottom = getMeasuredHeight() - arrowHeight;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        shapeDrawable.setBounds(left, top, right, bottom);

        if (gradientOrientation == -1) {
            shapeDrawable.setColor(solidColor);
        } else {
            shapeDrawable.setOrientation(GradientOrientationUtil.toOrientation(gradientOrientation));
            shapeDrawable.setColors(new int[]{startColor, endColor});
        }

        shapeDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        shapeDrawable.draw(canvas);

        // Each triangle has its tip on the view edge and its base on the shrunk body edge, centred
        // on getArrowMoveHeight or getArrowMoveWidth. The base uses integer halves, so an odd size
        // such as 5 spans only 4 pixels.
        if (arrowLocation != -1) {
            Path path = new Path();
            switch (arrowLocation) {
                case 0: {
                    // 尖角在左边
                    path.moveTo(0, getArrowMoveHeight());
                    path.lineTo(arrowWidth, getArrowMoveHeight() - arrowHeight / 2);
                    path.lineTo(arrowWidth, getArrowMoveHeight() + arrowHeight / 2);
                    break;
                }
                case 1: {
                    // 尖角在右边
                    path.moveTo(getMeasuredWidth(), getArrowMoveHeight());
                    path.lineTo(getMeasuredWidth() - arrowWidth, getArrowMoveHeight() - arrowHeight / 2);
                    path.lineTo(getMeasuredWidth() - arrowWidth, getArrowMoveHeight() + arrowHeight / 2);
                    break;
                }
                case 2: {
                    // 尖角在顶部
                    path.moveTo(getArrowMoveWidth(), 0);
                    path.lineTo(getArrowMoveWidth() - arrowWidth / 2, arrowHeight);
                    path.lineTo(getArrowMoveWidth() + arrowWidth / 2, arrowHeight);
                    break;
                }
                case 3: {
                    // 尖角在底部
                    path.moveTo(getArrowMoveWidth(), getMeasuredHeight());
                    path.lineTo(getArrowMoveWidth() - arrowWidth / 2, getMeasuredHeight() - arrowHeight);
                    path.lineTo(getArrowMoveWidth() + arrowWidth / 2, getMeasuredHeight() - arrowHeight);
                    break;
                }
                default: {
                    break;
                }
            }
            path.close();
            // The triangle is filled with solidColor through a default Paint, so it has no stroke
            // and does not follow a gradient body.
            Paint paint = new Paint();
            paint.setColor(solidColor);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * For top and bottom arrows the offset is measured from the left edge, and getArrowMoveHeight
     * measures it from the top edge for left and right arrows. -1 falls back to the middle, so a
     * width of 100 gives 50.
     */
    private int getArrowMoveWidth() {
        return arrowOffset == -1 ? getMeasuredWidth() / 2 : arrowOffset;
    }

    private int getArrowMoveHeight() {
        return arrowOffset == -1 ? getMeasuredHeight() / 2 : arrowOffset;
    }

    public int getmArrowLocation() {
        return arrowLocation;
    }

    /**
     * Triggers a redraw so the arrow and the shrunk body move together.
     */
    public void setmArrowLocation(int mArrowLocation) {
        this.arrowLocation = mArrowLocation;
        invalidate();
    }

    /**
     * Does not invalidate, so the new offset appears only on the next draw the view performs for
     * another reason.
     */
    public void setmArrowOffset(int mArrowOffset) {
        this.arrowOffset = mArrowOffset;
    }
}
