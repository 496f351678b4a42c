/*
 * Static helpers that read styled attributes from a TypedArray and push them onto views through
 * the ElevationSupport, ElevationShadowView, CropShapeView and GradientBackground interfaces, plus
 * a few small queries used when drawing shapes and shadows. Each apply method reads fixed
 * positions of the caller's styleable index array, so the order of that array must match the
 * layout its method expects. The nine-patch shadow drawable is built on first request and then
 * kept in a static field, so every later caller shares one instance.
 */
package com.selbevia.midunovel.framework.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.View;

import com.selbevia.midunovel.framework.ui.shape.ElevationShadowView;
import com.selbevia.midunovel.framework.ui.shape.ElevationSupport;
import com.selbevia.midunovel.framework.ui.shape.GradientBackground;
import com.selbevia.midunovel.framework.ui.shape.CropShapeView;
import com.selbevia.midunovel.framework.ui.material.drawable.base.AlphaDrawable;
import com.selbevia.midunovel.framework.ui.material.animator.AnimatedColorStateList;
import com.selbevia.midunovel.framework.ui.material.shadow.RelativeCornerSize;
import com.selbevia.midunovel.framework.ui.material.shadow.AbsoluteCornerSize;
import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;

public class ShadowAttributes {

    /**
     * Fixed once at class load from SDK_INT; API 21 is Lollipop and API 28 is Pie.
     */
    public static final boolean supportsLollipop = Build.VERSION.SDK_INT >= 21;
    public static final boolean supportsPie = Build.VERSION.SDK_INT >= 28;
    /**
     * Null until getShadowDrawable first runs, then holds the shared instance.
     */
    public static NinePatchDrawable shadowDrawable;
    /**
     * One shared CLEAR transfer mode, which erases destination pixels wherever it is drawn.
     */
    public static PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * The Context is used only on the first call to decode bg_shadow with its nine-patch chunk;
     * later calls return the cached drawable whatever context they pass.
     */
    public static Drawable getShadowDrawable(Context context) {
        if (shadowDrawable == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_shadow);
            shadowDrawable = new NinePatchDrawable(
                    context.getResources(),
                    bitmap,
                    bitmap.getNinePatchChunk(), new Rect(), ""
            );
        }
        return shadowDrawable;
    }

    /**
     * True only when all four corner sizes are at most 0.2; for example 0.15 on every corner gives
     * true, while a single corner at 0.3 gives false.
     */
    public static boolean isSmallCornerShape(ShapeModel shapeModel) {
        return shapeModel.getTopLeftCorner().getCornerSize() <= 0.2f &&
                shapeModel.getTopRightCorner().getCornerSize() <= 0.2f &&
                shapeModel.getBottomLeftCorner().getCornerSize() <= 0.2f &&
                shapeModel.getBottomRightCorner().getCornerSize() <= 0.2f;
    }

    /**
     * Reads getCurrent(), so for a state-list drawable the alpha comes from the child selected for
     * the current state; null and any other drawable type count as fully opaque (255).
     */
    public static int getDrawableAlpha(Drawable bgDrawable) {
        if (bgDrawable == null) {
            return 255;
        }
        Drawable current = bgDrawable.getCurrent();
        if (current instanceof ColorDrawable) {
            return ((ColorDrawable) current).getAlpha();
        } else if (current instanceof AlphaDrawable) {
            return ((AlphaDrawable) current).getFillAlpha();
        } else {
            return 255;
        }
    }

    /**
     * Index layout: positions 0 to 3 are lt_rx, rt_rx, rb_rx and lb_rx, 4 is the common value for
     * them, 5 to 8 are lt, rt, rb and lb, 9 is the common ratio, and 10 is the crop flag.
     */
    public static void applyShapeAttributes(ElevationSupport targetView,
                                            TypedArray attrs, int[] styleableAttrs) {
        int lt_rx = styleableAttrs[0];
        int rt_rx = styleableAttrs[1];
        int rb_rx = styleableAttrs[2];
        int lb_rx = styleableAttrs[3];
        int common = styleableAttrs[4];
        int lt = styleableAttrs[5];
        int rt = styleableAttrs[6];
        int rb = styleableAttrs[7];
        int lb = styleableAttrs[8];
        int ratio = styleableAttrs[9];
        int cuttable = styleableAttrs[10];

        ShapeModel shapeModel = targetView.getShapeModel();

        // The common value is floored at 0.1, so a corner with nothing set still gets a small
        // positive absolute size; each per-corner value falls back to it.
        float _common = Math.max(attrs.getDimension(common, 0), 0.1f);
        float _lt_rx = attrs.getDimension(lt_rx, _common);
        float _rt_rx = attrs.getDimension(rt_rx, _common);
        float _rb_rx = attrs.getDimension(rb_rx, _common);
        float _lb_rx = attrs.getDimension(lb_rx, _common);

        // Defaults to 0, so a corner with no ratio set always loses the comparison below to its
        // positive absolute value.
        float _ratio = attrs.getDimension(ratio, 0);
        float _lt = attrs.getDimension(lt, _ratio);
        float _rt = attrs.getDimension(rt, _ratio);
        float _rb = attrs.getDimension(rb, _ratio);
        float _lb = attrs.getDimension(lb, _ratio);

        boolean _cuttable = attrs.getBoolean(cuttable, false);
        // Per corner, the larger of the two values decides the type. With nothing set: 0 < 0.1
        // gives Absolute 0.1. With ratio 0.5 and no radius: 0.5 >= 0.1 gives Relative 0.5. With
        // radius 12 and ratio 0.5: Absolute 12.
        shapeModel.setTopLeftCorner(_lt >= _lt_rx ? new RelativeCornerSize(_lt) : new AbsoluteCornerSize(_lt_rx));
        shapeModel.setTopRightCorner(_rt >= _rt_rx ? new RelativeCornerSize(_rt) : new AbsoluteCornerSize(_rt_rx));
        shapeModel.setBottomRightCorner(_rb >= _rb_rx ? new RelativeCornerSize(_rb) : new AbsoluteCornerSize(_rb_rx));
        shapeModel.setBottomLeftCorner(_lb >= _lb_rx ? new RelativeCornerSize(_lb) : new AbsoluteCornerSize(_lb_rx));

        targetView.setShapeModel(shapeModel);

        // The crop flag defaults to false and is written on every call.
        targetView.setEnableCrop(_cuttable);
    }

    /**
     * Index layout: 0 elevation, 1 spot colour, 2 ambient colour, 3 outline spot colour, 4
     * shadow-canvas flag.
     */
    public static void applyShadowAttributes(ElevationShadowView targetView,
                                             TypedArray attrs, int[] styleableAttrs) {
        int elevation = styleableAttrs[0];
        int spotColor = styleableAttrs[1];
        int ambientColor = styleableAttrs[2];
        int outlineSpotColor = styleableAttrs[3];
        int shadowCanvas = styleableAttrs[4];

        float _elevation = attrs.getDimension(elevation, 0);
        // The spot colour is always written: null when the attribute is missing, otherwise with
        // every state forced to alpha 255.
        ColorStateList colorStateList = attrs.getColorStateList(spotColor);
        targetView.setElevationShadowColor(colorStateList == null ? null : colorStateList.withAlpha(255));

        // Ambient and outline-spot colours are written only when present, so a view keeps its
        // current values for attributes it does not declare.
        if (attrs.hasValue(ambientColor)) {
            colorStateList = attrs.getColorStateList(ambientColor);
            targetView.setOutlineAmbientShadowColor(colorStateList == null ? null : colorStateList.withAlpha(255));
        }

        if (attrs.hasValue(outlineSpotColor)) {
            colorStateList = attrs.getColorStateList(outlineSpotColor);
            targetView.setOutlineSpotShadowColor(colorStateList == null ? null : colorStateList.withAlpha(255));
        }

        boolean _shadowCanvas = attrs.getBoolean(shadowCanvas, false);
        targetView.setShadowCanvasEnable(_shadowCanvas);

        // Elevation is set last, after the colours and the canvas flag, and is 0 when the
        // attribute is absent.
        targetView.setElevation(_elevation);
    }

    /**
     * Index layout: 0 stroke colour, 1 stroke width. The cast needs targetView to also be a View,
     * or it throws ClassCastException.
     */
    public static void applyStrokeAttributes(CropShapeView targetView,
                                             TypedArray attrs, int[] styleableAttrs) {
        int stroke = styleableAttrs[0];
        int strokeWidth = styleableAttrs[1];

        View view = (View) targetView;

        ColorStateList strokeList = null;
        if (strokeList == null) {
            strokeList = attrs.getColorStateList(stroke);
        }

        // With no stroke colour declared, setStroke is skipped and the view keeps its current
        // stroke; otherwise each callback from the wrapper calls postInvalidate, which schedules a
        // redraw from any thread.
        if (strokeList != null) {
            targetView.setStroke(
                    AnimatedColorStateList.create(strokeList, animator -> view.postInvalidate())
            );
        }

        // The width is written on every call, as 0 when the attribute is absent.
        float _strokeWidth = attrs.getDimension(strokeWidth, 0);
        targetView.setStrokeWidth(_strokeWidth);

    }

    /**
     * Index layout: 0 start colour, 1 end colour, 2 orientation, 3 solid colour. Missing colours
     * become 0 (transparent) and a missing orientation becomes -1; all three setters run on every
     * call, solid colour first.
     */
    public static void applyBackgroundAttributes(GradientBackground targetView,
                                                 TypedArray attrs, int[] styleableAttrs) {
        int startColor = styleableAttrs[0];
        int endColor = styleableAttrs[1];
        int gradientOrientation = styleableAttrs[2];
        int solidColor = styleableAttrs[3];

        int _startColor = attrs.getColor(startColor, 0);
        int _endColor = attrs.getColor(endColor, 0);

        int _gradientOrientation = attrs.getInt(gradientOrientation, -1);
        int _solidColor = attrs.getColor(solidColor, 0);

        targetView.setSolidColor(_solidColor);
        targetView.setGradientOrientation(_gradientOrientation);
        targetView.setGradientColors(_startColor, _endColor);

    }

}
