/*
 * Paints a rectangle background beneath a text view's text, with rounded corners, a solid or
 * two-colour gradient fill and an optional dashed stroke, all configured from ShapeTextView
 * attributes. Both constructors call the overridable initAttrs. On every draw, onDraw builds a
 * fresh GradientDrawable through drawShape and then lets the text view draw its content over it.
 * Subclasses reuse the protected fields and override both hooks.
 */
package com.selbevia.midunovel.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.selbevia.midunovel.framework.ui.shape.GradientOrientationUtil;
import com.selbevia.midunovel.ui.R;

public class ShapeTextView extends AppCompatTextView {

    /**
     * A nonzero radius rounds all corners equally, and the four per-corner radii are then ignored.
     */
    protected int radius;
    protected int bottomLeftRadius;
    protected int bottomRightRadius;
    protected int topLeftRadius;
    protected int topRightRadius;
    /**
     * Colours default to 0, which is fully transparent, when the attribute is absent.
     */
    protected int solidColor;

    protected int strokeColor;
    protected int strokeWidth;
    protected int dashWidth;
    protected int dashGap;

    protected int startColor;
    protected int endColor;
    /**
     * -1 selects the solid fill; any other value is passed to GradientOrientationUtil to pick the
     * direction of the gradient from startColor to endColor.
     */
    protected int gradientOrientation;

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Called from the constructors once the superclass is built, so an override here runs before
     * the subclass's own constructor body.
     */
    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        try {
            radius = a.getDimensionPixelSize(R.styleable.ShapeTextView_radiusT, 0);
            bottomLeftRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_bottomLeftRadiusT, 0);
            bottomRightRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_bottomRightRadiusT, 0);
            topLeftRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_topLeftRadiusT, 0);
            topRightRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_topRightRadiusT, 0);
            solidColor = a.getColor(R.styleable.ShapeTextView_solidColorT, 0);

            strokeColor = a.getColor(R.styleable.ShapeTextView_strokeColorT, 0);
            strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_strokeWidthT, 0);
            dashWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_dashWidthT, 0);
            dashGap = a.getDimensionPixelSize(R.styleable.ShapeTextView_dashGapT, 0);

            startColor = a.getColor(R.styleable.ShapeTextView_startColorT, 0);
            endColor = a.getColor(R.styleable.ShapeTextView_endColorT, 0);
            gradientOrientation = a.getInt(R.styleable.ShapeTextView_colorOrientationT, -1);
        } finally {
            a.recycle();
        }
    }

    protected void drawShape(Canvas canvas) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);

        if(radius != 0){
            shapeDrawable.setCornerRadius(radius);
        } else {
            // setCornerRadii expects an x and a y radius for each corner, in the order top-left,
            // top-right, bottom-right, bottom-left, so each value is written twice.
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
        // The bounds follow the measured size, so the background covers the whole view.
        shapeDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

        if (gradientOrientation == -1) {
            shapeDrawable.setColor(solidColor);
        } else {
            shapeDrawable.setOrientation(GradientOrientationUtil.toOrientation(gradientOrientation));
            shapeDrawable.setColors(new int[]{startColor, endColor});
        }

        // A dash width of 0 draws a continuous stroke.
        shapeDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        shapeDrawable.draw(canvas);
    }

    /**
     * These setters only store the value and none calls invalidate, so a change shows only when
     * the view is next redrawn.
     */
    public void setRadius(int radius){
    	this.radius = radius;
    }

    public void setStrokeColor(int mStrokeColor) {
		this.strokeColor = mStrokeColor;
	}

    public void setStrokeWidth(int mStrokeWidth) {
		this.strokeWidth = mStrokeWidth;
	}

    public void setSolidColor(int mSolidColor) {
		this.solidColor = mSolidColor;
	}

	public void setDashGap(int mDashGap) {
		this.dashGap = mDashGap;
	}

	public void setDashWidth(int mDashWidth) {
		this.dashWidth = mDashWidth;
	}

	public void setGradientOrientation(int mGradientOrientation) {
		this.gradientOrientation = mGradientOrientation;
	}

	/**
	 * The shape is drawn first so that the text from super.onDraw appears on top of it.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
        drawShape(canvas);
        super.onDraw(canvas);
    }
}
