/*
 * Forces the font scale of a Resources object back to 1, so text sizes ignore the system font-size
 * setting. It does nothing for null or when the scale is already 1.
 */
package com.selbevia.midunovel.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class FontScaleUtils {

    public static void resetFontScale(Resources resources) {
        if (resources != null && resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1f;
            // Pushes the edited configuration back with the current display metrics so that scaled
            // sizes are recomputed.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
