package com.selbevia.midunovel.framework.ui.material.shadow;

import android.graphics.RectF;

/**
 * Corner radius as a fraction of the shorter side of the bounds; 0.5 makes that side fully round.
 */
public class RelativeCornerSize extends CornerSize {

    public RelativeCornerSize(float ratio) {
        super(ratio);
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size * Math.min(bounds.width(), bounds.height());
    }
}
