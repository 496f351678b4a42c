package com.selbevia.midunovel.framework.ui.shape;

import android.content.res.ColorStateList;

/**
 * A view that strokes the outline of its shape.
 */
public interface CropShapeView {

    void setStroke(ColorStateList stroke);

    void setStrokeWidth(float strokeWidth);
}
