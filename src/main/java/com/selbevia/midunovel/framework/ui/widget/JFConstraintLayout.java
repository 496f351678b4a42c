/*
 * A ConstraintLayout that hands background colour or gradient, corner shape, cropping, stroke and
 * a custom elevation shadow to a ShadowDelegate created in the constructor. Elevation and
 * translationZ are always stored in the delegate. The platform values depend on API level: on Pie
 * the platform shadow is used with tinted colours, on Lollipop only when a custom colour is
 * missing, and otherwise they are zeroed. Below Lollipop the parent is invalidated instead. draw
 * runs through the delegate, which calls back into super.draw for the content, and drawChild
 * paints the shadows of ElevationShadowView children before Pie.
 */
package com.selbevia.midunovel.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selbevia.midunovel.framework.ui.R;
import com.selbevia.midunovel.framework.ui.ShadowAttributes;
import com.selbevia.midunovel.framework.ui.shape.CropShapeView;
import com.selbevia.midunovel.framework.ui.shape.ElevationShadowView;
import com.selbevia.midunovel.framework.ui.shape.ElevationSupport;
import com.selbevia.midunovel.framework.ui.shape.GradientBackground;
import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;

/**
 * 实现阴影，角裁剪，描边的布局
 */
public class JFConstraintLayout extends ConstraintLayout implements GradientBackground, ElevationShadowView, ElevationSupport, CropShapeView {
    /**
     * Null while the ConstraintLayout constructor runs, so the elevation and translationZ
     * overrides fall back to the platform until initShadow assigns it; the other methods assume it
     * is set.
     */
    private ShadowDelegate shadowHelper;

    public JFConstraintLayout(Context context) {
        this(context, null);
    }

    public JFConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JFConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(attrs, defStyleAttr);
    }

    /**
     * Protected so a subclass can change the setup; it passes this layout's styleable set to the
     * delegate.
     */
    protected void initShadow(AttributeSet attrs, int defStyleAttr) {
        shadowHelper = new ShadowDelegate(getContext(), this);
        shadowHelper.init(attrs, R.styleable.JFConstraintLayout, defStyleAttr);
    }

    @Override
    public void setSolidColor(int solidColor) {
        shadowHelper.setSolidColor(solidColor);
    }

    @Override
    public void setGradientColors(int startColor, int endColor) {
        shadowHelper.setGradientColors(startColor, endColor);
    }

    public int[] getGradientColor() {
        return shadowHelper.getGradientColors();
    }

    @Override
    public void setGradientOrientation(int gradientDirection) {
        shadowHelper.setGradientOrientation(gradientDirection);
    }

    public int getGradientOrientation() {
        return shadowHelper.getGradientOrientation();
    }

    @Override
    public void drawShadow(Canvas canvas) {
        shadowHelper.drawShadow(canvas);
    }

    @Override
    public float getElevation() {
        if (shadowHelper == null) {
            return super.getElevation();
        }
        // Reports the stored value, which can differ from the platform value when that was forced
        // to 0.
        return shadowHelper.elevation;
    }

    @Override
    public void setElevation(float elevation) {
        if (shadowHelper == null) {
            super.setElevation(elevation);
            return;
        }
        // On Pie the platform draws the shadow, and draw sets its colours.
        if (ShadowAttributes.supportsPie) {
            super.setElevation(elevation);
            super.setTranslationZ(shadowHelper.translationZ);
        } else if (ShadowAttributes.supportsLollipop) {
            // On Lollipop the platform shadow is used only when a custom colour is missing; with
            // both colours set, platform elevation and translationZ are zeroed and the real values
            // live only in the delegate.
            if (shadowHelper.ambientShadowColor == null || shadowHelper.spotShadowColor == null) {
                super.setElevation(elevation);
                super.setTranslationZ(shadowHelper.translationZ);
            } else {
                super.setElevation(0f);
                super.setTranslationZ(0f);
            }
        } else {
            // Below Lollipop the parent paints this shadow in drawChild, so it is invalidated on
            // change; the comparison runs before the delegate stores the new value.
            if (elevation != shadowHelper.elevation) {
                if (getParent() != null) {
                    ((View) getParent()).postInvalidate();
                }
            }
        }
        shadowHelper.setElevation(elevation);
    }

    @Override
    public float getTranslationZ() {
        if (shadowHelper == null) {
            return super.getTranslationZ();
        }
        return shadowHelper.translationZ;
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (shadowHelper == null) {
            super.setTranslationZ(translationZ);
            return;
        }
        // An unchanged value returns before any platform or delegate update.
        if (translationZ == shadowHelper.translationZ) {
            return;
        }
        if (ShadowAttributes.supportsPie) {
            super.setTranslationZ(translationZ);
        } else if (ShadowAttributes.supportsLollipop) {
            if (shadowHelper.ambientShadowColor == null || shadowHelper.spotShadowColor == null) {
                super.setTranslationZ(translationZ);
            } else {
                super.setTranslationZ(0f);
            }
        } else {
            if (translationZ != shadowHelper.translationZ) {
                if (getParent() != null) {
                    ((View) getParent()).postInvalidate();
                }
            }
        }
        shadowHelper.setTranslationZ(translationZ);
    }

    @Override
    public void setElevationShadowColor(ColorStateList shadowColor) {
        shadowHelper.setElevationShadowColor(shadowColor);
        // Re-running setElevation re-evaluates the platform-or-custom choice for the new colour.
        setElevation(shadowHelper.elevation);
    }

    public void setElevationShadowColor(int shadowColor) {
        shadowHelper.setElevationShadowColor(shadowColor);
        setElevation(shadowHelper.elevation);
    }

    @Override
    public ColorStateList getElevationShadowColor() {
        return shadowHelper.getElevationShadowColor();
    }

    @Override
    public void setOutlineAmbientShadowColor(ColorStateList ambientShadowColor) {
        shadowHelper.setOutlineAmbientShadowColor(ambientShadowColor);
        if (ShadowAttributes.supportsPie) {
            // The platform takes a single colour, so the one matching the current drawable state
            // is used, falling back to the default.
            super.setOutlineAmbientShadowColor(ambientShadowColor.getColorForState(getDrawableState(), ambientShadowColor.getDefaultColor()));
        } else {
            // Before Pie, re-running the setters lets the Lollipop branch switch platform
            // elevation on or off.
            setElevation(shadowHelper.elevation);
            setTranslationZ(shadowHelper.translationZ);
        }
    }

    @Override
    public void setOutlineSpotShadowColor(ColorStateList spotShadowColor) {
        shadowHelper.setOutlineSpotShadowColor(spotShadowColor);
        if (ShadowAttributes.supportsPie) {
            super.setOutlineSpotShadowColor(spotShadowColor.getColorForState(getDrawableState(), spotShadowColor.getDefaultColor()));
        } else {
            setElevation(shadowHelper.elevation);
            setTranslationZ(shadowHelper.translationZ);
        }
    }

    @Override
    public void setShadowCanvasEnable(boolean shadowCanvasEnable) {
        shadowHelper.setShadowCanvasEnable(shadowCanvasEnable);
    }


    @Override
    public ShapeModel getShapeModel() {
        return shadowHelper.getShapeModel();
    }

    @Override
    public void setShapeModel(ShapeModel builder) {
        shadowHelper.setShapeModel(builder);
    }

    public void setCornerCut(float cornerCut) {
        shadowHelper.setCornerCut(cornerCut);
    }

    public void setCornerRadius(float corner) {
        shadowHelper.setCornerRadius(corner);
    }

    @Override
    public void setEnableCrop(boolean enableCrop) {
        shadowHelper.setEnableCrop(enableCrop);
    }

    @Override
    public void setStroke(ColorStateList strokeColor) {
        shadowHelper.setStroke(strokeColor);
    }

    public void setStroke(int strokeColor) {
        shadowHelper.setStroke(strokeColor);
    }

    public ColorStateList getStroke() {
        return shadowHelper.getStroke();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        shadowHelper.setStrokeWidth(strokeWidth);
    }

    public float getStrokeWidth() {
        return shadowHelper.getStrokeWidth();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Each draw is timed and logged at debug level.
        long st = System.currentTimeMillis();
        // Outline colours are reapplied on every draw so that state-dependent colours follow the
        // current drawable state.
        if (ShadowAttributes.supportsPie) {
            if (shadowHelper.spotShadowColor != null) {
                super.setOutlineSpotShadowColor(shadowHelper.spotShadowColor.getColorForState(getDrawableState(), shadowHelper.spotShadowColor.getDefaultColor()));
            }
            if (shadowHelper.ambientShadowColor != null) {
                super.setOutlineAmbientShadowColor(shadowHelper.ambientShadowColor.getColorForState(getDrawableState(), shadowHelper.ambientShadowColor.getDefaultColor()));
            }
        }
        // The delegate decides what surrounds the content; the callback draws the content itself
        // through super.draw.
        shadowHelper.draw(canvas, new ShadowDelegate.DrawCallback() {
            @Override
            public void drawContent(Canvas canvas) {
                JFConstraintLayout.this.drawContent(canvas);
            }
        });
        long dt = System.currentTimeMillis() - st;
        Log.d("耗时", "View draw:" + dt + "ms");
    }

    /**
     * Bridge to ConstraintLayout.draw, because calling draw here would re-enter this class's
     * override.
     */
    public void drawContent(@NonNull Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The delegate is updated only when the bounds changed and both sides are non-zero.
        if (changed) {
            int mNewWidth = getWidth();
            int mNewHeight = getHeight();
            if (mNewWidth != 0 && mNewHeight != 0) {
                shadowHelper.updateLayout();
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Before Pie, a child with a shadow colour has its shadow painted on this canvas just
        // before the child, so the shadow sits beneath it.
        if (child instanceof ElevationShadowView && !ShadowAttributes.supportsPie) {
            if (((ElevationShadowView) child).getElevationShadowColor() != null) {
                ((ElevationShadowView) child).drawShadow(canvas);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
