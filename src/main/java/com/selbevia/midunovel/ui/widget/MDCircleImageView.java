/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a border ring
 * inside that circle when borderWidth is positive; the setters only store values and invalidate,
 * so onDraw reads them on the next pass.
 */
package com.selbevia.midunovel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view shown as a circle (the largest one that fits the view), with an optional border
 * ring of borderWidth pixels drawn on its edge.
 */
public class MDCircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;
    private int borderWidth;

    public MDCircleImageView(Context context) {
        this(context, null);
    }

    public MDCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller side: a 200x120 view gives centre (100, 60) and radius 60, so the
        // circle touches the top and bottom edges.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving before the clip and restoring after super.onDraw limits the clip to the image, so
        // the border below is not cut by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so insetting by half the width keeps the whole ring
            // inside the circle: radius 60 and width 4 draw at 58, covering 56 to 60.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
