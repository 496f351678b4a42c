package com.selbevia.midunovel.framework.ui.shape;

/**
 * A view that fills its shape with a solid colour or a two-colour gradient.
 */
public interface GradientBackground {

    void setSolidColor(int solidColor);

    /**
     * Orientation as read from the gradient orientation attribute, see GradientOrientationUtil;
     * -1 means no gradient.
     */
    void setGradientOrientation(int orientation);

    void setGradientColors(int startColor, int endColor);
}
