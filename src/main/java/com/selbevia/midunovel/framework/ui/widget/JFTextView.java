/*
 * A text view whose fill, stroke, corner shape, crop and shadow colours are kept in a
 * ShadowDelegate, created in initAttrs once the AppCompatTextView constructor has run. Setters
 * forward to the delegate, and draw lets the delegate paint fill and stroke around the stock text
 * drawing, which it reaches through drawContent. Elevation and translationZ live in the delegate,
 * and only the values suited to the API level and the shadow colours reach the platform. A parent
 * such as JFLinearLayout paints the coloured shadow below Pie by calling drawShadow. onLayout
 * rebuilds the shape when the size changes.
 */
package com.selbevia.midunovel.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.selbevia.midunovel.framework.ui.R;
import com.selbevia.midunovel.framework.ui.ShadowAttributes;
import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;
import com.selbevia.midunovel.framework.ui.shape.CropShapeView;
import com.selbevia.midunovel.framework.ui.shape.ElevationShadowView;
import com.selbevia.midunovel.framework.ui.shape.ElevationSupport;
import com.selbevia.midunovel.framework.ui.shape.GradientBackground;

/**
 * Text view with shape, gradient or solid fill, stroke, crop and coloured shadow, drawn by a
 * ShadowDelegate like JFFrameLayout.
 */
public class JFTextView extends AppCompatTextView implements GradientBackground, ElevationShadowView, ElevationSupport, CropShapeView {

    /**
     * Stays null while the super constructor runs, which the elevation and translationZ overrides
     * guard against.
     */
    private ShadowDelegate shadowDelegate;

    public JFTextView(Context context) {
        this(context, null);
    }

    public JFTextView(Context context, AttributeSet attrs) {
        // Passes the platform text view style as the default, so theme text settings apply as they
        // do for a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public JFTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate is created only here, after the super constructor has returned.
        initAttrs(attrs, defStyle);
    }

    /**
     * Runs from the constructor; an override must call super first, which creates the delegate.
     */
    protected void initAttrs(AttributeSet attrs, int defStyle) {
        shadowDelegate = new ShadowDelegate(getContext(), this);
        // The delegate must be assigned before init, since init applies the attributes through
        // this view's own setters, which use shadowDelegate.
        shadowDelegate.init(attrs, R.styleable.JFTextView, defStyle);
    }

    @Override
    public void setSolidColor(int solidColor) {
        shadowDelegate.setSolidColor(solidColor);
    }

    @Override
    public void setGradientColors(int startGradientColor, int endGradientColor) {
        shadowDelegate.setGradientColors(startGradientColor, endGradientColor);
    }

    public int[] getGradientColor() {
        return shadowDelegate.getGradientColors();
    }

    @Override
    public void setGradientOrientation(int orientation) {
        shadowDelegate.setGradientOrientation(orientation);
    }

    public int getGradientOrientation() {
        return shadowDelegate.getGradientOrientation();
    }

    @Override
    public void drawShadow(Canvas canvas) {
        shadowDelegate.drawShadow(canvas);
    }

    @Override
    public float getElevation() {
        // The delegate value is the requested one; the platform value may be 0 when the coloured
        // shadow replaces the platform shadow.
        return shadowDelegate != null ? shadowDelegate.elevation : super.getElevation();
    }

    @Override
    public void setElevation(float elevation) {
        if (shadowDelegate == null) {
            super.setElevation(elevation);
            return;
        }
        // Pie and later can colour shadows, so the requested elevation and stored translationZ go
        // straight to the platform.
        if (ShadowAttributes.supportsPie) {
            super.setElevation(elevation);
            super.setTranslationZ(shadowDelegate.translationZ);
        } else if (ShadowAttributes.supportsLollipop) {
            // Between Lollipop and Pie, both colours set means the coloured shadow is painted
            // elsewhere, so the platform shadow is removed with zero elevation and translationZ.
            if (shadowDelegate.ambientShadowColor != null && shadowDelegate.spotShadowColor != null) {
                super.setElevation(0);
                super.setTranslationZ(0);
            } else {
                super.setElevation(elevation);
                super.setTranslationZ(shadowDelegate.translationZ);
            }
        } else {
            // Before Lollipop there is no platform elevation; a changed value makes the parent
            // redraw and repaint the shadow, and it must be compared before the delegate is
            // updated.
            if (elevation != shadowDelegate.elevation && getParent() != null) {
                ((View) getParent()).postInvalidate();
            }
        }
        // Recorded on every non-null path, whatever the platform received.
        shadowDelegate.setElevation(elevation);
    }

    @Override
    public float getTranslationZ() {
        return shadowDelegate != null ? shadowDelegate.translationZ : super.getTranslationZ();
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (shadowDelegate == null) {
            super.setTranslationZ(translationZ);
            return;
        }
        // A repeated value returns without touching the platform or the parent.
        if (translationZ != shadowDelegate.translationZ) {
            if (ShadowAttributes.supportsPie) {
                super.setTranslationZ(translationZ);
            } else if (ShadowAttributes.supportsLollipop) {
                // Either colour null keeps the platform shadow at the requested depth.
                if (shadowDelegate.ambientShadowColor != null && shadowDelegate.spotShadowColor != null) {
                    super.setTranslationZ(0);
                } else {
                    super.setTranslationZ(translationZ);
                }
            } else if (getParent() != null) {
                ((View) getParent()).postInvalidate();
            }
            shadowDelegate.setTranslationZ(translationZ);
        }
    }

    @Override
    public void setElevationShadowColor(ColorStateList color) {
        shadowDelegate.setElevationShadowColor(color);
        // Reapplying elevation lets the both-colours test pick the platform value anew; clearing
        // the colour with null brings the platform elevation back.
        setElevation(shadowDelegate.elevation);
    }

    public void setElevationShadowColor(int color) {
        shadowDelegate.setElevationShadowColor(color);
        // An int always yields a non-null colour, so this overload never restores the platform
        // shadow.
        setElevation(shadowDelegate.elevation);
    }

    @Override
    public ColorStateList getElevationShadowColor() {
        return shadowDelegate.getElevationShadowColor();
    }

    @Override
    public void setOutlineAmbientShadowColor(ColorStateList color) {
        shadowDelegate.setOutlineAmbientShadowColor(color);
        // Null maps to black, the colour the platform is then given.
        if (ShadowAttributes.supportsPie) {
            super.setOutlineAmbientShadowColor(color != null ? color.getColorForState(getDrawableState(), color.getDefaultColor()) : Color.BLACK);
        } else {
            // Below Pie the colours only change which values reach the platform, so both depths
            // are pushed again.
            setElevation(shadowDelegate.elevation);
            setTranslationZ(shadowDelegate.translationZ);
        }
    }

    @Override
    public void setOutlineSpotShadowColor(ColorStateList color) {
        shadowDelegate.setOutlineSpotShadowColor(color);
        if (ShadowAttributes.supportsPie) {
            super.setOutlineSpotShadowColor(color != null ? color.getColorForState(getDrawableState(), color.getDefaultColor()) : Color.BLACK);
        } else {
            setElevation(shadowDelegate.elevation);
            setTranslationZ(shadowDelegate.translationZ);
        }
    }

    @Override
    public void setShadowCanvasEnable(boolean shadowCanvasEnable) {
        shadowDelegate.setShadowCanvasEnable(shadowCanvasEnable);
    }

    @Override
    public ShapeModel getShapeModel() {
        return shadowDelegate.getShapeModel();
    }

    @Override
    public void setShapeModel(ShapeModel shape) {
        shadowDelegate.setShapeModel(shape);
    }

    public void setCornerCut(float cornerCut) {
        shadowDelegate.setCornerCut(cornerCut);
    }

    public void setCornerRadius(float cornerRadius) {
        shadowDelegate.setCornerRadius(cornerRadius);
    }

    @Override
    public void setEnableCrop(boolean enableCrop) {
        shadowDelegate.setEnableCrop(enableCrop);
    }

    @Override
    public void setStroke(ColorStateList stroke) {
        shadowDelegate.setStroke(stroke);
    }

    public void setStroke(int stroke) {
        shadowDelegate.setStroke(stroke);
    }

    public ColorStateList getStroke() {
        return shadowDelegate.getStroke();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        shadowDelegate.setStrokeWidth(strokeWidth);
    }

    public float getStrokeWidth() {
        return shadowDelegate.getStrokeWidth();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(@NonNull Canvas c) {
        // The set colours are re-resolved for the current drawable state on every draw.
        if (ShadowAttributes.supportsPie) {
            if (shadowDelegate.spotShadowColor != null) {
                super.setOutlineSpotShadowColor(shadowDelegate.spotShadowColor.getColorForState(getDrawableState(), shadowDelegate.spotShadowColor.getDefaultColor()));
            }
            if (shadowDelegate.ambientShadowColor != null) {
                super.setOutlineAmbientShadowColor(shadowDelegate.ambientShadowColor.getColorForState(getDrawableState(), shadowDelegate.ambientShadowColor.getDefaultColor()));
            }
        }
        // Fill goes under and stroke over the content, which the delegate reaches through
        // drawContent; super.draw is not called here directly.
        shadowDelegate.draw(c, new ShadowDelegate.DrawCallback() {
            @Override
            public void drawContent(Canvas canvas) {
                JFTextView.this.drawContent(canvas);
            }
        });
    }

    /**
     * Runs the stock AppCompatTextView drawing; the delegate calls it during draw.
     */
    public void drawContent(@NonNull Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped when unchanged or when either dimension is 0.
        if (changed && getWidth() != 0 && getHeight() != 0) {
            shadowDelegate.updateLayout();
        }
    }
}
