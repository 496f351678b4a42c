package com.norvarel.cydarex.ui.imageloader.model;

import android.content.Context;
import android.content.res.Resources;

public class ColorUtils {

    /**
     * True when resId names a colour resource (R.color.*); false for 0, unknown ids and other types.
     */
    public static boolean isColorResource(Context context, int resId) {
        if (context == null || resId == 0) {
            return false;
        }
        try {
            return "color".equals(context.getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
