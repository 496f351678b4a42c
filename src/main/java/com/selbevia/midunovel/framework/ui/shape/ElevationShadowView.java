package com.selbevia.midunovel.framework.ui.shape;

import android.content.res.ColorStateList;
import android.graphics.Canvas;

/**
 * A view with an elevation shadow in its own colours. Below Pie the parent paints the shadow
 * through drawShadow before drawing the view.
 */
public interface ElevationShadowView {

    float getElevation();

    void setElevation(float elevation);

    float getTranslationZ();

    void setTranslationZ(float translationZ);

    ColorStateList getElevationShadowColor();

    void setElevationShadowColor(ColorStateList color);

    void setOutlineAmbientShadowColor(ColorStateList color);

    void setOutlineSpotShadowColor(ColorStateList color);

    void setShadowCanvasEnable(boolean shadowCanvasEnable);

    void drawShadow(Canvas canvas);
}
