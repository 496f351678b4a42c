/*
 * Holds the two gradient end colors used by the point views here.
 */
package com.selbevia.midunovel.ui.widget.point;

import android.graphics.Color;

public class PointColors {

    public static final int startColor = Color.parseColor("#F64343");
    public static final int endColor = Color.parseColor("#FE8A6F");
}
