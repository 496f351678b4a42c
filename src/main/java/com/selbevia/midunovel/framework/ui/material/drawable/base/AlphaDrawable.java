package com.selbevia.midunovel.framework.ui.material.drawable.base;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base of drawables that fill with a colour at an alpha of their own; ShadowAttributes reads that
 * alpha to tell how opaque a view's background is.
 */
public abstract class AlphaDrawable extends Drawable {

    protected int fillAlpha = 255;

    public int getFillAlpha() {
        return fillAlpha;
    }

    @Override
    public void setAlpha(int alpha) {
        if (fillAlpha != alpha) {
            fillAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return fillAlpha;
    }

    @Override
    public int getOpacity() {
        if (fillAlpha == 255) {
            return PixelFormat.OPAQUE;
        }
        return fillAlpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }
}
