package com.selbevia.midunovel.common.framework.imageloader;

/**
 * Factor applied to a view's size when an image is requested for it; 1 loads at view size.
 */
public class ImageSizeConfig {

    private static float scale = 1f;

    private ImageSizeConfig() {
    }

    public static float getScale() {
        return scale;
    }
}
