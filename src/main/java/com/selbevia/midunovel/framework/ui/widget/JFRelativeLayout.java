/*
 * A RelativeLayout that gives its fill, gradient, outline shape, crop, stroke and elevation shadow
 * to a ShadowDelegate built just after the superclass constructor and set up from the
 * JFRelativeLayout styleable. Nearly every public setter and getter forwards to that delegate.
 * Elevation and translationZ live in the delegate and are copied onto the platform view per
 * ShadowAttributes: Pie keeps the platform shadow, Lollipop zeroes it when both custom colors are
 * present, and older versions invalidate the parent. draw passes normal drawing through the
 * delegate, and drawChild draws custom-colored shadows of children below Pie.
 */
package com.selbevia.midunovel.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbevia.midunovel.framework.ui.R;
import com.selbevia.midunovel.framework.ui.ShadowAttributes;
import com.selbevia.midunovel.framework.ui.shape.CropShapeView;
import com.selbevia.midunovel.framework.ui.shape.ElevationShadowView;
import com.selbevia.midunovel.framework.ui.shape.ElevationSupport;
import com.selbevia.midunovel.framework.ui.shape.GradientBackground;
import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;

public class JFRelativeLayout extends RelativeLayout implements GradientBackground, ElevationShadowView, ElevationSupport, CropShapeView {

    /**
     * Null until initShadow runs, which happens after the superclass constructor; the elevation
     * and translationZ accessors guard against that window.
     */
    private ShadowDelegate shadowDelegate;

    public JFRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JFRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(attrs, defStyle);
    }

    /**
     * Invoked from the constructor once super has returned, and protected so subclasses can
     * replace it. The delegate reads attributes from the given styleable array, using defStyle as
     * the default style.
     */
    protected void initShadow(AttributeSet attrs, int defStyle) {
        shadowDelegate = new ShadowDelegate(getContext(), this);
        shadowDelegate.init(attrs, R.styleable.JFRelativeLayout, defStyle);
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

    /**
     * Before the delegate exists, for example during the superclass constructor, the platform
     * value is returned. After that the delegate's stored elevation is reported, which may not
     * match the platform value on Lollipop once the platform shadow has been set to zero.
     */
    @Override
    public float getElevation() {
        if (shadowDelegate == null) {
            return super.getElevation();
        }
        return shadowDelegate.elevation;
    }

    @Override
    public void setElevation(float elevation) {
        if (shadowDelegate == null) {
            super.setElevation(elevation);
            return;
        }
        // With Pie the platform shadow is kept, so the requested elevation goes to the platform
        // together with the delegate's stored translationZ.
        if (ShadowAttributes.supportsPie) {
            super.setElevation(elevation);
            super.setTranslationZ(shadowDelegate.translationZ);
        } else if (ShadowAttributes.supportsLollipop) {
            // Custom shadow colors are drawn by the delegate, so the platform shadow is turned off
            if (shadowDelegate.ambientShadowColor != null && shadowDelegate.spotShadowColor != null) {
                super.setElevation(0);
                super.setTranslationZ(0);
            } else {
                super.setElevation(elevation);
                super.setTranslationZ(shadowDelegate.translationZ);
            }
        } else {
            // Without platform shadows the parent draws this view's shadow
            if (elevation != shadowDelegate.elevation && getParent() != null) {
                ((View) getParent()).postInvalidate();
            }
        }
        // Saved only at the end because the pre-Lollipop branch tests the new value against the
        // previous one kept here; going from 2 to 4 invalidates the parent, repeating 4 does not.
        shadowDelegate.setElevation(elevation);
    }

    @Override
    public float getTranslationZ() {
        if (shadowDelegate == null) {
            return super.getTranslationZ();
        }
        return shadowDelegate.translationZ;
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (shadowDelegate == null) {
            super.setTranslationZ(translationZ);
            return;
        }
        // Setting the same depth again does nothing at all, neither on the platform nor in the
        // delegate.
        if (translationZ != shadowDelegate.translationZ) {
            if (ShadowAttributes.supportsPie) {
                super.setTranslationZ(translationZ);
            } else if (ShadowAttributes.supportsLollipop) {
                if (shadowDelegate.ambientShadowColor != null && shadowDelegate.spotShadowColor != null) {
                    super.setTranslationZ(0);
                } else {
                    super.setTranslationZ(translationZ);
                }
            } else {
                if (translationZ != shadowDelegate.translationZ && getParent() != null) {
                    ((View) getParent()).postInvalidate();
                }
            }
            // Saved after the version branches so their comparisons still use the old depth.
            shadowDelegate.setTranslationZ(translationZ);
        }
    }

    @Override
    public void setElevationShadowColor(@NonNull ColorStateList color) {
        shadowDelegate.setElevationShadowColor(color);
        // Calls setElevation again with the stored elevation so that on Lollipop the platform
        // shadow is turned off or on according to the new color.
        setElevation(shadowDelegate.elevation);
    }

    public void setElevationShadowColor(int color) {
        shadowDelegate.setElevationShadowColor(color);
        setElevation(shadowDelegate.elevation);
    }

    @Override
    public ColorStateList getElevationShadowColor() {
        return shadowDelegate.getElevationShadowColor();
    }

    @Override
    public void setOutlineAmbientShadowColor(@NonNull ColorStateList color) {
        shadowDelegate.setOutlineAmbientShadowColor(color);
        if (ShadowAttributes.supportsPie) {
            // Picks the color for the current drawable state from the ColorStateList, using its
            // default color if no state matches.
            super.setOutlineAmbientShadowColor(color.getColorForState(getDrawableState(), color.getDefaultColor()));
        } else {
            // Below Pie, reapplying the stored elevation lets setElevation zero the platform
            // shadow once both ambient and spot colors exist.
            setElevation(shadowDelegate.elevation);
            setTranslationZ(shadowDelegate.translationZ);
        }
    }

    @Override
    public void setOutlineSpotShadowColor(@NonNull ColorStateList color) {
        shadowDelegate.setOutlineSpotShadowColor(color);
        if (ShadowAttributes.supportsPie) {
            super.setOutlineSpotShadowColor(color.getColorForState(getDrawableState(), color.getDefaultColor()));
        } else {
            setElevation(shadowDelegate.elevation);
            setTranslationZ(shadowDelegate.translationZ);
        }
    }

    @Override
    public void setShadowCanvasEnable(boolean isShadowView) {
        shadowDelegate.setShadowCanvasEnable(isShadowView);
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

    /**
     * super.draw is not called here directly but inside drawContent through the delegate's
     * callback, hence the suppressed lint check. On Pie the outline shadow colors are resolved
     * against the drawable state on each pass so state changes reach the platform shadow. The time
     * taken by the whole pass is logged in milliseconds at debug level.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(@NonNull Canvas c) {
        long time = System.currentTimeMillis();
        if (ShadowAttributes.supportsPie) {
            if (shadowDelegate.spotShadowColor != null) {
                super.setOutlineSpotShadowColor(shadowDelegate.spotShadowColor.getColorForState(getDrawableState(), shadowDelegate.spotShadowColor.getDefaultColor()));
            }
            if (shadowDelegate.ambientShadowColor != null) {
                super.setOutlineAmbientShadowColor(shadowDelegate.ambientShadowColor.getColorForState(getDrawableState(), shadowDelegate.ambientShadowColor.getDefaultColor()));
            }
        }

        // The delegate wraps the default drawing with its shape, crop and stroke handling
        shadowDelegate.draw(c, new ShadowDelegate.DrawCallback() {
            @Override
            public void drawContent(Canvas canvas) {
                JFRelativeLayout.this.drawContent(canvas);
            }
        });
        Log.d("耗时", "View draw:" + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Reachable by the delegate's callback because it is public; performs RelativeLayout's
     * standard drawing of background, children and decorations on the canvas the delegate
     * provides.
     */
    public void drawContent(@NonNull Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The delegate is told to update only when the bounds changed and the view has a non-zero
        // width and height.
        if (changed && getWidth() != 0 && getHeight() != 0) {
            shadowDelegate.updateLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Below Pie, shadows of children with a custom shadow color are drawn here before the child
        if (child instanceof ElevationShadowView && !ShadowAttributes.supportsPie
                && ((ElevationShadowView) child).getElevationShadowColor() != null) {
            ((ElevationShadowView) child).drawShadow(canvas);
        }
        // Because the shadow was drawn just before, the child now paints over it.
        return super.drawChild(canvas, child, drawingTime);
    }

}
