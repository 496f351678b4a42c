package com.selbevia.midunovel.framework.ui.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * Maps the int gradient orientation of the shape attributes (enum values of the gradient
 * orientation attribute) to GradientDrawable.Orientation: 1 top-bottom, 2 bottom-top,
 * 3 right-left, 4 left-right, 5 top-left to bottom-right, 6 bottom-right to top-left,
 * 7 top-right to bottom-left, 8 bottom-left to top-right. Anything else is top-bottom.
 */
public class GradientOrientationUtil {

    public static GradientDrawable.Orientation toOrientation(int orientation) {
        switch (orientation) {
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 4:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case 5:
                return GradientDrawable.Orientation.TL_BR;
            case 6:
                return GradientDrawable.Orientation.BR_TL;
            case 7:
                return GradientDrawable.Orientation.TR_BL;
            case 8:
                return GradientDrawable.Orientation.BL_TR;
            default:
                return GradientDrawable.Orientation.TOP_BOTTOM;
        }
    }
}
