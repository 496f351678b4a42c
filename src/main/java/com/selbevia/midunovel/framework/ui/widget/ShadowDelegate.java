/*
 * Holds the shape model, fill, stroke, crop flag and shadow colours of one JF view and paints
 * them. The view creates it in initAttrs, and init hands the parsed jf_ attributes with the view
 * to ShadowAttributes. Setters store values here and invalidate the view. The shape path is
 * rebuilt from the current size on each draw and outline request; it feeds the fill, the crop
 * clip, the stroke and, from Lollipop on, the view's outline. Below Pie a coloured shadow is
 * painted by drawShadow, onto the parent's canvas from its drawChild or onto the view's own canvas
 * when shadowCanvasEnable is set.
 */
package com.selbevia.midunovel.framework.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.selbevia.midunovel.framework.ui.R;
import com.selbevia.midunovel.framework.ui.ShadowAttributes;
import com.selbevia.midunovel.framework.ui.material.shadow.AbsoluteCornerSize;
import com.selbevia.midunovel.framework.ui.material.shadow.ShapeModel;
import com.selbevia.midunovel.framework.ui.shape.CropShapeView;
import com.selbevia.midunovel.framework.ui.shape.ElevationShadowView;
import com.selbevia.midunovel.framework.ui.shape.ElevationSupport;
import com.selbevia.midunovel.framework.ui.shape.GradientBackground;
import com.selbevia.midunovel.framework.ui.shape.GradientOrientationUtil;

/**
 * Shape, background, stroke, crop and shadow state of a JF view, and the drawing of it. The view
 * forwards its setters here and draws through {@link #draw(Canvas, DrawCallback)}: shape fill,
 * then the view's own content (cropped to the shape when crop is on), then the stroke.
 */
public class ShadowDelegate {

    public interface DrawCallback {
        void drawContent(Canvas canvas);
    }

    /**
     * indices keeps this order, so each position in the index array passed on matches the same
     * position here.
     */
    private static final int[] SHAPE_ATTRS = {
            R.attr.jf_cornerRadiusTopLeft, R.attr.jf_cornerRadiusTopRight,
            R.attr.jf_cornerRadiusBottomRight, R.attr.jf_cornerRadiusBottomLeft, R.attr.jf_cornerRadius,
            R.attr.jf_cornerRatioTopLeft, R.attr.jf_cornerRatioTopRight,
            R.attr.jf_cornerRatioBottomRight, R.attr.jf_cornerRatioBottomLeft, R.attr.jf_cornerRatio,
            R.attr.jf_enableCrop};
    private static final int[] SHADOW_ATTRS = {
            R.attr.jf_elevation, R.attr.jf_elevationShadowColor, R.attr.jf_outlineAmbientShadowColor,
            R.attr.jf_outlineSpotShadowColor, R.attr.jf_shadowCanvas};
    private static final int[] STROKE_ATTRS = {R.attr.jf_stroke, R.attr.jf_strokeWidth};
    private static final int[] BACKGROUND_ATTRS = {
            R.attr.jf_gradientStartColor, R.attr.jf_gradientEndColor, R.attr.jf_gradientOrientation,
            R.attr.jf_solidColor};

    /**
     * Only stored here; the views decide what reaches the platform and read these fields directly.
     */
    public float elevation;
    public float translationZ;
    /**
     * Both non-null is the test the views use between Lollipop and Pie to turn the platform shadow
     * off.
     */
    public ColorStateList ambientShadowColor;
    public ColorStateList spotShadowColor;

    private final Context context;
    private final View view;

    /**
     * Returned as is by getShapeModel; setCornerCut and setCornerRadius change this object in
     * place.
     */
    private ShapeModel shapeModel = new ShapeModel();
    private boolean enableCrop;
    private boolean shadowCanvasEnable;
    private ColorStateList stroke;
    private float strokeWidth;
    private int solidColor;
    /**
     * Start colour then end colour; both 0 means no gradient even when an orientation is set.
     */
    private int[] gradientColors = new int[]{0, 0};
    /**
     * -1 means no gradient, so the solid colour is used.
     */
    private int gradientOrientation = -1;

    /**
     * Reused on every draw and outline request; updateBounds resets bounds and shapePath from the
     * current size.
     */
    private final RectF bounds = new RectF();
    private final Path shapePath = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowDelegate(Context context, View view) {
        this.context = context;
        this.view = view;
        strokePaint.setStyle(Paint.Style.STROKE);
        if (ShadowAttributes.supportsLollipop) {
            // The platform shadow follows the shape rather than the background drawable.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    updateBounds();
                    float[] radii = shapeModel.getCornerRadii(bounds);
                    // A round rect is used when corners are rounded and all four radii match;
                    // radii 8, 8, 8, 8 give a round rect of 8, while 8, 8, 0, 0 or any cut corner
                    // fall through to the path.
                    if (!shapeModel.isCornerCut() && radii[0] == radii[1] && radii[1] == radii[2] && radii[2] == radii[3]) {
                        outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radii[0]);
                    } else if (Build.VERSION.SDK_INT >= 30) {
                        outline.setPath(shapePath);
                    } else {
                        outline.setConvexPath(shapePath);
                    }
                }
            });
        }
    }

    /**
     * Reads the shape, shadow, stroke and background attributes. styleable is the view's own
     * declare-styleable; each JF styleable holds all the jf_ attributes.
     */
    public void init(AttributeSet attrs, int[] styleable, int defStyle) {
        // defStyleRes 0, so defaults come only from XML and the defStyle theme attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable, defStyle, 0);
        try {
            // Each group is applied only when the view implements the matching interface.
            if (view instanceof ElevationSupport) {
                ShadowAttributes.applyShapeAttributes((ElevationSupport) view, a, indices(styleable, SHAPE_ATTRS));
            }
            if (view instanceof CropShapeView) {
                ShadowAttributes.applyStrokeAttributes((CropShapeView) view, a, indices(styleable, STROKE_ATTRS));
            }
            if (view instanceof GradientBackground) {
                ShadowAttributes.applyBackgroundAttributes((GradientBackground) view, a, indices(styleable, BACKGROUND_ATTRS));
            }
            if (view instanceof ElevationShadowView) {
                ShadowAttributes.applyShadowAttributes((ElevationShadowView) view, a, indices(styleable, SHADOW_ATTRS));
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if applying an attribute
            // throws.
            a.recycle();
        }
    }

    /**
     * Maps each attribute id to its position in the styleable, or -1 when absent; styleable {A, B,
     * C} with attrs {C, X} gives {2, -1}.
     */
    private static int[] indices(int[] styleable, int[] attrs) {
        int[] result = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            result[i] = -1;
            for (int j = 0; j < styleable.length; j++) {
                if (styleable[j] == attrs[i]) {
                    result[i] = j;
                    break;
                }
            }
        }
        return result;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        // The paint is rebuilt from these fields on the next draw, so setters only invalidate.
        view.invalidate();
    }

    public void setGradientColors(int startColor, int endColor) {
        // A new array each time, so an array returned earlier by getGradientColors keeps its old
        // values.
        gradientColors = new int[]{startColor, endColor};
        view.invalidate();
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
        view.invalidate();
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public void setElevation(float elevation) {
        // No invalidation here; the views handle redraws for depth changes.
        this.elevation = elevation;
    }

    public void setTranslationZ(float translationZ) {
        this.translationZ = translationZ;
    }

    /**
     * One colour for both the ambient and the spot shadow; null goes back to the platform shadow.
     */
    public void setElevationShadowColor(ColorStateList color) {
        ambientShadowColor = color;
        spotShadowColor = color;
        view.invalidate();
    }

    public void setElevationShadowColor(int color) {
        // An int always sets a non-null colour, so it cannot restore the platform shadow.
        setElevationShadowColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getElevationShadowColor() {
        // Spot wins when both are set; the result is non-null when either colour is set.
        return spotShadowColor != null ? spotShadowColor : ambientShadowColor;
    }

    public void setOutlineAmbientShadowColor(ColorStateList color) {
        ambientShadowColor = color;
        view.invalidate();
    }

    public void setOutlineSpotShadowColor(ColorStateList color) {
        spotShadowColor = color;
        view.invalidate();
    }

    /**
     * True makes the view paint its own coloured shadow on its canvas (below Pie), for parents
     * that do not paint it in drawChild.
     */
    public void setShadowCanvasEnable(boolean shadowCanvasEnable) {
        this.shadowCanvasEnable = shadowCanvasEnable;
        view.invalidate();
    }

    public ShapeModel getShapeModel() {
        return shapeModel;
    }

    public void setShapeModel(ShapeModel shapeModel) {
        // The caller's object is kept, not copied, and the path and outline are rebuilt for it.
        this.shapeModel = shapeModel;
        updateLayout();
    }

    /**
     * Cuts all four corners by cornerCut pixels.
     */
    public void setCornerCut(float cornerCut) {
        // Every corner gets the same absolute size and is marked cut; 12 takes 12 px off each
        // corner.
        shapeModel.setAllCorners(new AbsoluteCornerSize(cornerCut));
        shapeModel.setCornerCut(true);
        updateLayout();
    }

    /**
     * Rounds all four corners with cornerRadius pixels.
     */
    public void setCornerRadius(float cornerRadius) {
        shapeModel.setAllCorners(new AbsoluteCornerSize(cornerRadius));
        shapeModel.setCornerCut(false);
        updateLayout();
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        view.invalidate();
    }

    public void setStroke(ColorStateList stroke) {
        this.stroke = stroke;
        view.invalidate();
    }

    public void setStroke(int stroke) {
        setStroke(ColorStateList.valueOf(stroke));
    }

    public ColorStateList getStroke() {
        return stroke;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        view.invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Rebuilds the outline for the current size.
     */
    public void updateLayout() {
        // The path is rebuilt first so the outline provider and the next draw see the new shape.
        updateBounds();
        if (ShadowAttributes.supportsLollipop) {
            view.invalidateOutline();
        }
        view.invalidate();
    }

    private void updateBounds() {
        // Starts at 0,0 because drawing happens in the view's own coordinates.
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        shapeModel.buildPath(bounds, shapePath);
    }

    public void draw(Canvas canvas, DrawCallback callback) {
        // With no size there is no shape, so only the content is drawn, without fill, crop or
        // stroke.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            callback.drawContent(canvas);
            return;
        }
        updateBounds();

        // Painted first so fill and content cover it; offset 0,0 because this canvas is already in
        // the view's coordinates.
        if (shadowCanvasEnable && !ShadowAttributes.supportsPie && getElevationShadowColor() != null) {
            drawShadow(canvas, 0, 0);
        }

        // Fill lies under the content and is not affected by the crop clip.
        if (applyFill()) {
            canvas.drawPath(shapePath, fillPaint);
        }

        if (enableCrop) {
            // save and restoreToCount confine the clip to the content, so the stroke below is
            // drawn unclipped.
            int save = canvas.save();
            canvas.clipPath(shapePath);
            callback.drawContent(canvas);
            canvas.restoreToCount(save);
        } else {
            callback.drawContent(canvas);
        }

        // No stroke without a colour or with a width of 0 or less.
        if (stroke != null && strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(stroke.getColorForState(view.getDrawableState(), stroke.getDefaultColor()));
            // The stroke lies inside the bounds, so it is not cut off at the view's edges.
            RectF inner = new RectF(bounds);
            // A stroke is centred on its path, so insetting by half keeps it inside; width 4 on
            // 100x50 gives an inner rect 2,2 to 98,48 and paint from 0 to 100.
            inner.inset(strokeWidth / 2, strokeWidth / 2);
            Path strokePath = new Path();
            // Built fresh from the smaller rect, so the corners follow the shape model at that
            // size.
            shapeModel.buildPath(inner, strokePath);
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    /**
     * Sets up fillPaint with the gradient (orientation not -1 and a colour set) or the solid colour;
     * false when there is nothing to fill.
     */
    private boolean applyFill() {
        fillPaint.setStyle(Paint.Style.FILL);
        // A gradient needs an orientation and at least one non-zero colour; otherwise the solid
        // colour is tried.
        if (gradientOrientation != -1 && (gradientColors[0] != 0 || gradientColors[1] != 0)) {
            float l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
            float x0, y0, x1, y1;
            GradientDrawable.Orientation orientation = GradientOrientationUtil.toOrientation(gradientOrientation);
            switch (orientation) {
                case BOTTOM_TOP: x0 = l; y0 = b; x1 = l; y1 = t; break;
                case RIGHT_LEFT: x0 = r; y0 = t; x1 = l; y1 = t; break;
                // LEFT_RIGHT on a 200x100 view runs from 0,0 to 200,0.
                case LEFT_RIGHT: x0 = l; y0 = t; x1 = r; y1 = t; break;
                case TL_BR: x0 = l; y0 = t; x1 = r; y1 = b; break;
                case BR_TL: x0 = r; y0 = b; x1 = l; y1 = t; break;
                case TR_BL: x0 = r; y0 = t; x1 = l; y1 = b; break;
                case BL_TR: x0 = l; y0 = b; x1 = r; y1 = t; break;
                // Covers TOP_BOTTOM and any unlisted value: top edge to bottom edge.
                default: x0 = l; y0 = t; x1 = l; y1 = b; break;
            }
            // CLAMP extends the end colours past the two points.
            fillPaint.setShader(new LinearGradient(x0, y0, x1, y1, gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP));
            return true;
        }
        // Cleared so a gradient from an earlier draw does not cover the solid colour.
        fillPaint.setShader(null);
        // A solid colour of 0 means no fill.
        if (solidColor != 0) {
            fillPaint.setColor(solidColor);
            return true;
        }
        return false;
    }

    /**
     * Paints this view's coloured shadow on the parent's canvas, where the view will be drawn
     * next. Used below Pie, where the platform cannot colour shadows.
     */
    public void drawShadow(Canvas canvas) {
        // Left and top plus translation place the shadow where the parent draws the view.
        drawShadow(canvas, view.getLeft() + view.getTranslationX(), view.getTop() + view.getTranslationY());
    }

    private void drawShadow(Canvas canvas, float left, float top) {
        ColorStateList shadowColor = getElevationShadowColor();
        // Total depth; elevation 6 plus translationZ 2 gives z 8.
        float z = elevation + translationZ;
        // Returns when there is no colour, no depth, the view is not visible or has no size.
        if (shadowColor == null || z <= 0 || view.getVisibility() != View.VISIBLE
                || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // Rebuilt here because this can run from the parent's drawChild, before the view's own
        // draw.
        updateBounds();
        int color = shadowColor.getColorForState(view.getDrawableState(), shadowColor.getDefaultColor());
        // A translucent background casts a lighter shadow.
        int alpha = Color.alpha(color) * ShadowAttributes.getDrawableAlpha(view.getBackground()) / 255;
        // View alpha scales it too, then it is quartered; colour and background alpha 255 with
        // view alpha 0.5 give 255 * 127 / 255 / 4 = 31, and with view alpha 1 give 63.
        alpha = alpha * (int) (view.getAlpha() * 255) / 255 / 4;

        canvas.save();
        // Moved down by half the depth, so z 8 sits 4 px lower; restore undoes the translation.
        canvas.translate(left, top + z / 2);
        if (ShadowAttributes.isSmallCornerShape(shapeModel)) {
            // Square corners: the shared nine-patch shadow, stretched z beyond the bounds.
            Drawable shadow = ShadowAttributes.getShadowDrawable(context);
            shadow.setBounds((int) -z, (int) -z, (int) (bounds.right + z), (int) (bounds.bottom + z));
            // The quartering is undone here, capped at 255: alpha 63 becomes 252.
            shadow.setAlpha(Math.min(255, alpha * 4));
            shadow.draw(canvas);
        } else {
            // Other shapes get the path blurred with radius z, in the resolved colour at the
            // quartered alpha.
            shadowPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            shadowPaint.setMaskFilter(new BlurMaskFilter(z, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(shapePath, shadowPaint);
        }
        canvas.restore();
    }
}
