package com.selbevia.midunovel.framework.ui.material.shadow;

import android.graphics.RectF;

/**
 * Size of one corner of a ShapeModel.
 */
public abstract class CornerSize {

    protected final float size;

    protected CornerSize(float size) {
        this.size = size;
    }

    /**
     * The value the corner was created with: pixels or a fraction of the shorter side.
     */
    public float getCornerSize() {
        return size;
    }

    /**
     * Corner radius in pixels for the given bounds.
     */
    public abstract float getCornerSize(RectF bounds);
}
