/*
 * Lays out visible children in rows like wrapped text. Each child goes after the previous one plus
 * itemSpacing. A child that would cross the end padding starts a new row lineSpacing below, unless
 * singleLine is set. onMeasure and onLayout walk the children with the same wrapping rule, so a
 * change to one must be mirrored in the other or children fall outside the measured size. When
 * maxLine is positive, the walk stops at the first child that would open an extra row, and neither
 * pass places that child or any later one. In right-to-left layouts, rows start from the right
 * edge.
 */
package com.selbevia.midunovel.framework.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.midunovel.framework.ui.R;

public class JFFlowLayout extends ViewGroup {

    private int lineSpacingValue;
    private int itemSpacing;

    private boolean singleLine;
    private int maxLine;
    /**
     * Set by each onMeasure to whether the children needed more rows than maxLine.
     */
    private boolean maxLineExceeded;

    public JFFlowLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public JFFlowLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public JFFlowLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet);
    }

    @TargetApi(21)
    public JFFlowLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributeses = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.JFFlowLayout, 0, 0);
        this.lineSpacingValue = attributeses.getDimensionPixelSize(R.styleable.JFFlowLayout_lineSpacing, 0);
        this.itemSpacing = attributeses.getDimensionPixelSize(R.styleable.JFFlowLayout_itemSpacing, 0);
        this.singleLine = attributeses.getBoolean(R.styleable.JFFlowLayout_singleLine, false);
        // Defaults to -1; any value of 0 or less means no row limit.
        this.maxLine = attributeses.getInt(R.styleable.JFFlowLayout_maxLine, -1);
        attributeses.recycle();
    }

    protected int getLineSpacing() {
        return this.lineSpacingValue;
    }

    protected void setLineSpacing(int spacing) {
        this.lineSpacingValue = spacing;
    }

    protected int getItemSpacing() {
        return this.itemSpacing;
    }

    protected void setItemSpacing(int spacing) {
        this.itemSpacing = spacing;
    }

    protected boolean isSingleLine() {
        return this.singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int inWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int inHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an UNSPECIFIED width the row limit is effectively infinite, so nothing wraps.
        int width = Integer.MAX_VALUE;
        // These constants are MeasureSpec.AT_MOST and MeasureSpec.EXACTLY.
        if (widthMode == Integer.MIN_VALUE || widthMode == 1073741824) {
            width = inWidth;
        }

        int contentRight = 0;
        int currX = this.getPaddingLeft();
        int currY = this.getPaddingTop();
        // 最后一个子View的底部
        int bottom = currY;
        int maxX = width - this.getPaddingRight();
        // Starts at one row even with no children; only wraps add to it.
        int lineCount = 1;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View c = this.getChildAt(i);
            // 8 is View.GONE: gone children take no space, but invisible ones do.
            if (c.getVisibility() != 8) {
                // measureChild subtracts padding but not margins from the offered size.
                this.measureChild(c, widthMeasureSpec, heightMeasureSpec);
                ViewGroup.LayoutParams params = c.getLayoutParams();
                int leftMargin = 0;
                int rightMargin = 0;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    leftMargin = leftMargin + marginParams.leftMargin;
                    rightMargin = rightMargin + marginParams.rightMargin;
                }

                // 这一段就是实现自动换行
                if (currX + leftMargin + c.getMeasuredWidth() > maxX && !this.isSingleLine()
                        && currX > this.getPaddingLeft()) {
                    // Because of the currX check, the first child of a row never wraps, even if it
                    // is wider than the row.
                    currX = this.getPaddingLeft();
                    currY = bottom + this.lineSpacingValue;
                    ++lineCount;

                    if (maxLine > 0 && lineCount > maxLine) {//验证是不是超出最大行数
                        // Stopping here leaves lineCount at maxLine + 1, which sets
                        // maxLineExceeded below.
                        break;
                    }
                }
                int right = currX + leftMargin + c.getMeasuredWidth();
                // bottom follows the most recent child rather than the tallest in the row: heights
                // 40 then 20 at currY 0 leave bottom at 20, and the next row and the measured
                // height start from there.
                bottom = currY + c.getMeasuredHeight();
                // 验证这一行内Child View是最宽的
                if (right > contentRight) {
                    // contentRight is the furthest right edge across all rows, excluding the right
                    // margin and the trailing spacing.
                    contentRight = right;
                }
                // 设置x位置
                currX = currX + rightMargin + leftMargin + c.getMeasuredWidth() + this.itemSpacing;
            }
        }

        if (maxLine > 0 && lineCount > maxLine) {
            maxLineExceeded = true;
        } else {
            maxLineExceeded = false;
        }
        this.setMeasuredDimension(resolveSize(inWidth, widthMode, contentRight + this.getPaddingRight()),
                resolveSize(inHeight, heightMode, bottom + this.getPaddingBottom()));
    }

    /**
     * EXACTLY keeps the offered size, AT_MOST caps the content size by it, and UNSPECIFIED uses
     * the content size: AT_MOST 300 with content 180 gives 180.
     */
    private static int resolveSize(int size, int mode, int childrenEdge) {
        switch (mode) {
            case 1073741824:
                break;
            case -2147483648:
                size = Math.min(childrenEdge, size);
                break;
            default:
                size = childrenEdge;
        }

        return size;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.getChildCount() != 0) {
            boolean rtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
            // In RTL, positions are tracked from the right edge as if left to right, then mirrored
            // when each child is laid out.
            int currX = rtl ? this.getPaddingRight() : this.getPaddingLeft();
            int currY = this.getPaddingTop();
            // 最后一个子View的底部
            int bottom = currY;
            // The row limit is the laid-out width minus the padding at the row's end.
            int maxX = r - l - (rtl ? this.getPaddingLeft() : this.getPaddingRight());
            int lineCount = 1;
            for (int i = 0; i < this.getChildCount(); ++i) {
                View c = this.getChildAt(i);
                if (c.getVisibility() != 8) {
                    ViewGroup.LayoutParams params = c.getLayoutParams();
                    int leftMargin = 0;
                    int rightMargin = 0;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        // 获得布局
                        MarginLayoutParams marginParams = (MarginLayoutParams) params;
                        // 获得左外边距
                        leftMargin = MarginLayoutParamsCompat.getMarginStart(marginParams);
                        // 获得右外边距
                        rightMargin = MarginLayoutParamsCompat.getMarginEnd(marginParams);
                    }

                    int right = currX + leftMargin + c.getMeasuredWidth();
                    // Same wrap rule as onMeasure; it must match, or the rows will not fit the
                    // measured height.
                    if (!singleLine && right > maxX
                            && currX > (rtl ? this.getPaddingRight() : this.getPaddingLeft())) {
                        // 如果超出布局宽度要换行了
                        // 重置x坐标
                        currX = rtl ? this.getPaddingRight() : this.getPaddingLeft();
                        // 行间距
                        currY = bottom + this.lineSpacingValue;
                        ++lineCount;

                        if (maxLine > 0 && lineCount > maxLine) {//验证是不是超出最大行数
                            // Children after the row limit are not laid out in this pass.
                            break;
                        }
                    }
                    int childRight = currX + leftMargin + c.getMeasuredWidth();
                    bottom = currY + c.getMeasuredHeight();
                    if (rtl) {
                        // Mirrors the LTR span, e.g. a layout width of 300, currX 10, margin 5 and width 50
                        // give left 235 and right 285.
                        c.layout(r - l - childRight, currY, r - l - currX - leftMargin, bottom);
                    } else {
                        c.layout(currX + leftMargin, currY, childRight, bottom);
                    }
                    // 重置x坐标
                    currX = currX + rightMargin + leftMargin + c.getMeasuredWidth() + this.itemSpacing;

                }
            }

        }
    }

    /**
     * requestLayout reruns measure and layout so the new limit applies; the other setters only
     * store their value.
     */
    public void setMaxLine(int lines) {
        this.maxLine = lines;
        requestLayout();
    }

}
