/*
 * Shows a book cover image over a bottom shadow image, sized from width alone: the cover's height
 * follows the cover ratio, and half the shadow's height is added below it. Attributes read at
 * construction set corner radius, border, ratio, press alpha and placeholder. The shadow height
 * found while measuring is exposed by getShadowBottom and sent to an optional listener.
 */
package com.selbevia.midunovel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.image.ImageLoader;
import com.selbevia.midunovel.ui.R;

/**
 * 封面区域视图
 */
public class BookCoverView extends FrameLayout {

    private ImageView coverImage;
    private ImageView shadowImage;
    /**
     * Part of the shadow that extends below the cover, in pixels; 0 when the shadow is hidden or
     * before the first measure.
     */
    private int shadowHeight;

    private float coverRatio;
    private boolean hideShadow;
    private float pressAlpha;

    private int radius;
    private int borderWidth;
    private int borderColor;

    private int defaultCover;

    private ShadowHeightListener shadowHeightListener;

    public BookCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BookCoverView);
        try {
            radius = ta.getDimensionPixelSize(R.styleable.BookCoverView_bc_radius, DisplayUtils.dpToPx
                    (context, 2f));
            borderWidth = ta.getDimensionPixelOffset(R.styleable.BookCoverView_bc_borderWidth,
                    DisplayUtils.dpToPx(context, 0.5f));
            borderColor = ta.getColor(R.styleable.BookCoverView_bc_borderColor, Color.parseColor("#E7EAEC"));

            coverRatio = ta.getFloat(R.styleable.BookCoverView_bc_coverRatio, 3f / 4);
            hideShadow = ta.getBoolean(R.styleable.BookCoverView_bc_hideShadow, false);
            pressAlpha = ta.getFloat(R.styleable.BookCoverView_bc_pressAlpha, 0.8f);

            defaultCover = ta.getResourceId(R.styleable.BookCoverView_bc_defaultCover, R.drawable.comment_book_cover_default);
        } finally {
            ta.recycle();
        }
    }

    private void initViews(Context context) {
        shadowImage = new ImageView(context);
        shadowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        shadowImage.setImageResource(R.drawable.ic_cover_bottom);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(defaultCover);

        FrameLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The shadow is added first and aligned to the bottom, so the cover, added second and
        // drawn over it, hides about its upper half.
        addView(shadowImage, lp);
        addView(coverImage);

        if (hideShadow) {
            shadowImage.setVisibility(GONE);
        }
    }

    /**
     * The whole view, cover and shadow, fades to pressAlpha while pressed and is fully opaque
     * otherwise.
     */
    @Override
    protected void drawableStateChanged() {
        boolean pressed = false;
        for (int state : getDrawableState()) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }

        setAlpha(pressed ? pressAlpha : 1);

        super.drawableStateChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. For example, with ratio 3/4 and width 300: cover height 400,
        // shadow 300 x ceil(57.7) = 58, and half of that, 29, is added, so the view measures 300 x
        // 429.
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) Math.ceil((width * 1f / coverRatio));

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // measureChild applies the cover's own layout params, so fixed sizes set by applyWidth win
        // over these specs; the shadow is measured directly and bypasses its params.
        measureChild(coverImage, widthSpec, heightSpec);

        int shadowWidth = (int) Math.ceil((width / 1.0f));
        int shadowHeight = (int) Math.ceil(shadowWidth / 5.2f);

        int shadowWidthSpec = MeasureSpec.makeMeasureSpec(shadowWidth, MeasureSpec.EXACTLY);
        int shadowHeightSpec = MeasureSpec.makeMeasureSpec(shadowHeight, MeasureSpec.EXACTLY);
        shadowImage.measure(shadowWidthSpec, shadowHeightSpec);

        int oldShadowHeight = this.shadowHeight;
        if (!hideShadow) {
            this.shadowHeight = (int) Math.floor(shadowHeight * 0.5f);
            height += this.shadowHeight;
        } else {
            this.shadowHeight = 0;
        }

        // Called on every measure pass; isUpdated is true only when the value differs from the
        // previous pass.
        if (shadowHeightListener != null) {
            shadowHeightListener.onShadowHeightChanged(oldShadowHeight != this.shadowHeight, this.shadowHeight);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Sets the same sizes onMeasure derives, but through layout params of the cover, shadow and
     * this view; the view must already have layout params.
     */
    private void applyWidth(int width) {
        ViewGroup.LayoutParams lpImg = coverImage.getLayoutParams();
        lpImg.width = width;
        lpImg.height = (int) Math.ceil(width / coverRatio);

        LayoutParams lpImg2 = (LayoutParams) shadowImage.getLayoutParams();
        lpImg2.width = (int) Math.ceil(width / 1.0f);
        lpImg2.height = (int) Math.ceil(lpImg2.width / 5.2f);

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        if (!hideShadow) {
            shadowHeight = (int) Math.floor(lpImg2.height * 0.5f);
            lp.height = lpImg.height + shadowHeight;
        } else {
            shadowHeight = 0;
            lp.height = lpImg.height;
        }
        requestLayout();
    }

    /**
     * 获取遮照部分的底部高度，包括阴影顶部开始算
     */
    public int getShadowBottom() {
        // Before the first measure this is still 0, so a layout is requested and 0 returned for
        // now; the listener reports the measured value.
        if (!hideShadow && shadowHeight == 0) {
            requestLayout();
        }
        return shadowHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setImageUrl(String imageUrl) {
        // Reads the current default cover, radius and border, so setters for those affect only
        // calls made after them.
        ImageLoader.loadRoundedImage(getContext(), imageUrl, coverImage, defaultCover, defaultCover,
                radius, borderWidth, borderColor);
    }

    public void setImageWidth(int width) {
        applyWidth(width);
    }

    public void setCoverRatio(float coverRatio) {
        this.coverRatio = coverRatio;
        // With no width yet, the next measure pass uses the new ratio; otherwise the sizes are
        // applied at once.
        if (getWidth() != 0) {
            applyWidth(getWidth());
        }
    }

    public void setDefaultCover(int defaultCover) {
        this.defaultCover = defaultCover;
    }

    public void setShadowAlpha(float alpha) {
        shadowImage.setAlpha(alpha);
    }

    public void setHideShadow(boolean hideShadow) {
        this.hideShadow = hideShadow;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShadowHeightListener(ShadowHeightListener shadowHeightListener) {
        this.shadowHeightListener = shadowHeightListener;
    }

    public interface ShadowHeightListener {

        /**
         * 监听阴影高度变化
         */
        void onShadowHeightChanged(boolean isUpdated, int height);
    }
}
