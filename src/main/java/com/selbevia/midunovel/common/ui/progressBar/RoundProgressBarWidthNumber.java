/*
 * Circular variant of the numbered progress bar that draws only a full unreached ring and a
 * clockwise reached arc from the top. Measuring forces a square and recomputes the radius to fit,
 * and onDraw draws with that radius.
 */
package com.selbevia.midunovel.common.ui.progressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.selbevia.midunovel.ui.R;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

    private int radius = dipToPx(30);

    private int maxBarWidth;


    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overrides any reached height from attributes: reached stroke is always 2.5 times the
        // unreached one, e.g. 4 px gives 10 px.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBarWidthNumber);
        radius = (int) typedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_radius,
                radius);
        typedArray.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The widest stroke is included so the ring's outer half-stroke fits inside the view.
        maxBarWidth = Math.max(reachedBarHeight, unreachedBarHeight);

        int expect = radius * 2 + maxBarWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        // The radius is overwritten from the square side; e.g. 200 by 160 with no padding and
        // maxBarWidth 10 gives side 160 and radius 75.
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxBarWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Shifting by half the stroke keeps the ring's outer edge from being clipped by the
        // padding box.
        canvas.translate(getPaddingLeft() + maxBarWidth / 2,
                getPaddingTop() + maxBarWidth / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedBarHeight);
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);

        // Starting at -90 degrees puts zero progress at twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
        canvas.restore();
    }
}
