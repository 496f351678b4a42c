/*
 * Draws a rounded rectangle behind a text view's text, using a color, width, corner radius and
 * style read once from XML attributes. Each draw first calls updatePaint, which reapplies the
 * style and rebuilds the rectangle from the current measured size. The rectangle is drawn first
 * and the text on top, and the shape is skipped when the color is 0.
 */
package com.selbevia.midunovel.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.selbevia.midunovel.ui.R;

@Deprecated
public class CommonBorderTextView extends AppCompatTextView {
    RectF rect;
    private int borderStyle;
    private int borderColor;
    private int borderWidth;
    private int ovalRadius;
    private Paint paint;

    public CommonBorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults when an attribute is absent: color 0 (nothing is drawn), width 0, radius 0,
        // style 1 (stroke).
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonBorderTextView, 0, 0);
        try {
            borderColor = a.getInteger(R.styleable.CommonBorderTextView_borderColor, 0);
            borderWidth = a.getDimensionPixelSize(R.styleable.CommonBorderTextView_borderWidth, 0);
            ovalRadius = a.getDimensionPixelSize(R.styleable.CommonBorderTextView_ovalRadius, 0);
            borderStyle = a.getInteger(R.styleable.CommonBorderTextView_borderStyle, 1);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle();
        }
        init();
    }

    private void init() {
        rect = new RectF(0, 0, 0, 0);
        paint = new Paint();
        updatePaint();
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Style 0 fills and also sets borderWidth to 0 for good, so the fill covers the whole view.
     * Style 1 strokes and style 2 fills and strokes. Any other value leaves the paint's current
     * style as it is.
     */
    private void updatePaint() {
        switch (borderStyle) {
            case 0: {
                paint.setStyle(Paint.Style.FILL);
                borderWidth = 0;
            }
            break;
            case 1: {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
            }
            break;
            case 2: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(borderWidth);
            }
            break;
        }
        // The rectangle is inset by borderWidth on every side. For example, a 200x80 view with
        // width 4 gives (4, 4, 196, 76).
        rect.left = borderWidth;
        rect.top = borderWidth;
        rect.right = getMeasuredWidth() - borderWidth;
        rect.bottom = getMeasuredHeight() - borderWidth;
        paint.setColor(borderColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This runs on every draw because the measured size is still 0 when the constructor calls
        // init.
        updatePaint();
        if (borderColor != 0) {
            canvas.drawRoundRect(rect, ovalRadius, ovalRadius, paint);
        }
        // Calling super last paints the text over the border.
        super.onDraw(canvas);
    }
}
