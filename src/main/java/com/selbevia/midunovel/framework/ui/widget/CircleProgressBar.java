/*
 * Draws a circular progress ring, or a pie when the style attribute selects FILL, with an optional
 * text label centred in the view. The constructor reads the styling once from XML into the paints.
 * onMeasure fits a square arc box into the offered size. onDraw paints the unfinished part in
 * normalColor and the finished part in progressColor, both measured in degrees clockwise from the
 * top, so progress is an angle from 0 to 360 rather than a percentage.
 */
package com.selbevia.midunovel.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selbevia.midunovel.framework.ui.R;

public class CircleProgressBar extends View {
    /**
     * Pixel width of the ring; onMeasure also uses it to inset the arc box.
     */
    private int strokeWidth = 5;
    private int normalColor = Color.parseColor("#8f000000");
    private int progressColor = 0;
    private int textColor = normalColor;
    private float textSize = 20;
    private boolean isBolder = false;

    private Paint strokePaint;
    private int width;
    private int height;
    private int progress = 0;
    private String text = "";
    private Paint textPaint = null;

    private Paint.Style paintStyle = Paint.Style.STROKE;

    Paint.FontMetrics fontMetrics = null;//字体属性

    private RectF arcBounds;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        textSize = ta.getDimension(R.styleable.CircleProgressBar_text_size, textSize);
        textColor = ta.getColor(R.styleable.CircleProgressBar_text_color, textColor);
        // A missing text attribute keeps the empty string, which onDraw skips.
        text = ta.getString(R.styleable.CircleProgressBar_text) == null ? text : ta.getString(R.styleable.CircleProgressBar_text);
        normalColor = ta.getColor(R.styleable.CircleProgressBar_normal_color, normalColor);
        progressColor = ta.getColor(R.styleable.CircleProgressBar_progress_color, progressColor);
        progress = ta.getInt(R.styleable.CircleProgressBar_progress, progress);
        // 0 selects STROKE and any other value selects FILL.
        paintStyle = ta.getInt(R.styleable.CircleProgressBar_progress_style, 0) == 0 ? Paint.Style.STROKE : Paint.Style.FILL;
        // In FILL style the default becomes 0, so the pie is inset only when stroke_width is set.
        strokeWidth = ta.getDimensionPixelOffset(R.styleable.CircleProgressBar_stroke_width, paintStyle == Paint.Style.STROKE ? strokeWidth : 0);
        isBolder = ta.getBoolean(R.styleable.CircleProgressBar_text_bold, false);
        ta.recycle();
        initPaints();

        arcBounds = new RectF();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(normalColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(paintStyle);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(isBolder);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        if (height > width) {
            // A tall view gets a square as wide as the view, centred vertically and inset by
            // strokeWidth: width 100, height 200 and stroke 5 give (5, 55, 95, 145).
            arcBounds.set(strokeWidth, height / 2 - width / 2 + strokeWidth, width - strokeWidth, height / 2 + width / 2 - strokeWidth);
        } else if (width > height) {
            // A wide view gets the mirrored case: a square as tall as the view, centred
            // horizontally.
            arcBounds.set(width / 2 - height / 2 + strokeWidth, strokeWidth, width / 2 + height / 2 - strokeWidth, height - strokeWidth);
        } else {
            // A square view is inset by only half of strokeWidth plus 0.5, e.g. 2.75 for a stroke
            // of 5.
            float w = strokeWidth + 0.5F;
            w = w / 2;
            arcBounds.set(w, w, width - w, height - w);
        }
        // super.onMeasure records the measured size; width and height above come straight from the
        // spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        strokePaint.setColor(normalColor);
        // The remainder starts where progress ends: progress 90 draws the normalColor arc from 360
        // for 270 degrees, and at 360 or more there is no remainder to draw.
        if (progress < 360) {
            // useCenter is true only for FILL, which turns both arcs into pie wedges.
            canvas.drawArc(arcBounds, progress + 270, 360 - progress, paintStyle == Paint.Style.FILL, strokePaint);
        }
        strokePaint.setColor(progressColor);
        // In canvas angles 270 is the top of the circle, and positive sweeps run clockwise.
        canvas.drawArc(arcBounds, 270, progress, paintStyle == Paint.Style.FILL, strokePaint);

        if (!TextUtils.isEmpty(text)) {
            fontMetrics = textPaint.getFontMetrics();
            float textWidth = textPaint.measureText(text);
            // ascent is negative, so half this sum moves the baseline down to centre the glyphs:
            // ascent -20 and descent 5 give textY = height / 2 + 7.5.
            float textHeight = textPaint.ascent() + textPaint.descent();
            float textX = width / 2 - textWidth / 2;
            float textY = height / 2 - textHeight / 2;
            canvas.drawText(
                    text,
                    textX,
                    textY,
                    textPaint);
        }
    }

    /**
     * Updates the paint as well as the field; postInvalidate allows the call from outside the UI
     * thread.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
        postInvalidate();
    }
}
