/*
 * Horizontal progress bar that draws a "progress%" label riding along the bar. Defaults are set
 * first, then XML attributes override them. onMeasure fixes the height and caches the inner width
 * that onDraw uses to place the reached line, the label and the unreached line.
 */
package com.selbevia.midunovel.common.ui.progressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.selbevia.midunovel.ui.R;

/**
 * Customized progress bar
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    protected int reachedColor;

    protected int reachedBarHeight;

    protected int unreachedColor;

    protected int unreachedBarHeight;

    protected int textSize;

    protected int textColor;

    protected int textOffset;

    protected boolean textVisible;

    protected Paint paint = new Paint();

    /**
     * Measured width minus horizontal padding; it stays 0 until the first onMeasure and is the
     * span that onDraw maps progress onto.
     */
    protected int innerWidth;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //default value
        textColor = 0xFFFFBD3A;
        textSize = spToPx(10);
        textOffset = dipToPx(10);
        reachedBarHeight = dipToPx(4);
        reachedColor = 0xFFFFBD3A;
        unreachedColor = 0x00FFFFFF;
        unreachedBarHeight = dipToPx(2);
        textVisible = true;

        parseAttributes(attrs);

        // Applied after parseAttributes so that XML-supplied text size and color take effect on
        // the paint.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        //refresh the inner width
        innerWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Unless the height is exact, it is padding plus the tallest of the two bars and the text;
        // e.g. paddings 4+4, bars 8 and 4 px, text 26 px give 34, and an AT_MOST limit of 30
        // yields 30.
        if (specMode != MeasureSpec.EXACTLY) {
            float textHeight = paint.descent() - paint.ascent();
            float textVerticalPadding = getPaddingTop() + getPaddingBottom();
            int desired = (int) (textVerticalPadding + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
            if (specMode == MeasureSpec.AT_MOST) {
                return Math.min(desired, specSize);
            } else {
                return desired;
            }
        }
        return specSize;
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);

        textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, textColor);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);

        // Without its own attribute, the reached color follows the already parsed text color
        // rather than the earlier default.
        reachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, unreachedColor);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);

        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);

        int textVisibility = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        // Any non-zero value hides the label; 0, the default, keeps it.
        if (textVisibility != 0) {
            textVisible = false;
        }

        typedArray.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and vertical center, so every line is drawn at y =
        // 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        float radio = getProgress() * 1.0f / getMax();
        // E.g. progress 50 of max 100 with innerWidth 300 places the label at x = 150.
        float progressPosX = (int) (radio * innerWidth);
        String text = getProgress() + "%";
        // text width
        float textWidth = paint.measureText(text);
        // text center
        float textHeight = -(paint.descent() + paint.ascent()) / 2;
        // The label is pinned to the right edge when it would overflow, and the unreached line is
        // then skipped; e.g. 285 + textWidth 30 > 300 moves it to 270.
        if ((progressPosX + textWidth) > innerWidth) {
            progressPosX = innerWidth - textWidth;
            noNeedBg = true;
        }
        // draw reach bar
        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        //draw number content
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, textHeight, paint);
        }

        // draw unreach bar
        if (!noNeedBg) {
            // Starts half the offset after the label's right edge and runs to the end of the inner
            // width.
            float start = progressPosX + textWidth + textOffset / 2;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, innerWidth, 0, paint);
        }
        canvas.restore();
    }

    /**
     * @param dpValue The value in dp
     * @return The converted value in px
     */
    protected int dipToPx(int dpValue) {
        // The cast truncates, so fractional pixel results round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * @param spValue The value in sp
     * @return The converted value in px
     */
    protected int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }
}
