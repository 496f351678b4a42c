package com.selbevia.midunovel.framework.ui.material.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Paints the pieces of a ShadowPath: a fading strip beside each edge and a fading ring segment
 * around each corner, both {@code offset} pixels wide, from the shadow colour to transparent.
 */
public class ShadowDrawer {

    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path cornerPath = new Path();
    private int shadowColor = 0x44000000;

    public ShadowDrawer() {
        edgePaint.setStyle(Paint.Style.FILL);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    public ShadowDrawer(int shadowColor) {
        this();
        setShadowColor(shadowColor);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Draws the shadow of a straight edge. rect is the edge laid along the x axis in the space
     * of matrix; the shadow falls on its negative-y side, away from the shape.
     */
    public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF rect, int offset) {
        if (offset <= 0) {
            return;
        }
        RectF strip = new RectF(rect.left, rect.top - offset, rect.right, rect.top);
        edgePaint.setShader(new LinearGradient(0, strip.bottom, 0, strip.top,
                shadowColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(strip, edgePaint);
        canvas.restore();
    }

    /**
     * Draws the shadow of a corner: the ring between oval and oval grown by offset, over the
     * angles startAngle to startAngle + sweepAngle.
     */
    public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF oval, int offset,
                                 float startAngle, float sweepAngle) {
        if (offset <= 0 || sweepAngle == 0) {
            return;
        }
        float radius = Math.max(oval.width(), oval.height()) / 2f;
        float outerRadius = radius + offset;
        RectF outer = new RectF(oval);
        outer.inset(-offset, -offset);

        cornerPath.reset();
        if (radius <= 0) {
            cornerPath.moveTo(oval.centerX(), oval.centerY());
            cornerPath.arcTo(outer, startAngle, sweepAngle);
        } else {
            cornerPath.arcTo(oval, startAngle, sweepAngle, true);
            cornerPath.arcTo(outer, startAngle + sweepAngle, -sweepAngle);
        }
        cornerPath.close();

        float innerStop = radius / outerRadius;
        cornerPaint.setShader(new RadialGradient(oval.centerX(), oval.centerY(), outerRadius,
                new int[]{shadowColor, shadowColor, Color.TRANSPARENT},
                new float[]{0f, innerStop, 1f}, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.restore();
    }
}
