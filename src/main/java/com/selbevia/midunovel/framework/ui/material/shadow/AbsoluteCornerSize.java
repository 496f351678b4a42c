/*
 * Corner size that ignores the bounds, so the radius stays fixed; ShapeModel still clamps it to
 * half the shorter side.
 */
package com.selbevia.midunovel.framework.ui.material.shadow;

import android.graphics.RectF;

/**
 * Corner radius in pixels.
 */
public class AbsoluteCornerSize extends CornerSize {

    public AbsoluteCornerSize(float size) {
        super(size);
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
