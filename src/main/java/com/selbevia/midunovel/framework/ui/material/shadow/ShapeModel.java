package com.selbevia.midunovel.framework.ui.material.shadow;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Four corner sizes of a rectangle, rounded or cut. Each corner is clamped to half of the shorter
 * side when the outline is built.
 */
public class ShapeModel {

    private CornerSize topLeftCorner = new AbsoluteCornerSize(0);
    private CornerSize topRightCorner = new AbsoluteCornerSize(0);
    private CornerSize bottomRightCorner = new AbsoluteCornerSize(0);
    private CornerSize bottomLeftCorner = new AbsoluteCornerSize(0);
    private boolean cornerCut;

    public CornerSize getTopLeftCorner() {
        return topLeftCorner;
    }

    public void setTopLeftCorner(CornerSize topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
    }

    public CornerSize getTopRightCorner() {
        return topRightCorner;
    }

    public void setTopRightCorner(CornerSize topRightCorner) {
        this.topRightCorner = topRightCorner;
    }

    public CornerSize getBottomRightCorner() {
        return bottomRightCorner;
    }

    public void setBottomRightCorner(CornerSize bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
    }

    public CornerSize getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public void setBottomLeftCorner(CornerSize bottomLeftCorner) {
        this.bottomLeftCorner = bottomLeftCorner;
    }

    /**
     * Same size on all four corners.
     */
    public void setAllCorners(CornerSize cornerSize) {
        topLeftCorner = cornerSize;
        topRightCorner = cornerSize;
        bottomRightCorner = cornerSize;
        bottomLeftCorner = cornerSize;
    }

    public boolean isCornerCut() {
        return cornerCut;
    }

    /**
     * True cuts the corners with a straight line instead of rounding them.
     */
    public void setCornerCut(boolean cornerCut) {
        this.cornerCut = cornerCut;
    }

    /**
     * Radii in pixels for the bounds, in top-left, top-right, bottom-right, bottom-left order.
     */
    public float[] getCornerRadii(RectF bounds) {
        float max = Math.min(bounds.width(), bounds.height()) / 2f;
        return new float[]{
                Math.min(topLeftCorner.getCornerSize(bounds), max),
                Math.min(topRightCorner.getCornerSize(bounds), max),
                Math.min(bottomRightCorner.getCornerSize(bounds), max),
                Math.min(bottomLeftCorner.getCornerSize(bounds), max)
        };
    }

    /**
     * Replaces the contents of path with the outline of this shape in bounds.
     */
    public void buildPath(RectF bounds, Path path) {
        path.reset();
        float[] r = getCornerRadii(bounds);
        if (!cornerCut) {
            path.addRoundRect(bounds, new float[]{r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3]}, Path.Direction.CW);
            return;
        }
        path.moveTo(bounds.left, bounds.top + r[0]);
        path.lineTo(bounds.left + r[0], bounds.top);
        path.lineTo(bounds.right - r[1], bounds.top);
        path.lineTo(bounds.right, bounds.top + r[1]);
        path.lineTo(bounds.right, bounds.bottom - r[2]);
        path.lineTo(bounds.right - r[2], bounds.bottom);
        path.lineTo(bounds.left + r[3], bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom - r[3]);
        path.close();
    }
}
