/*
 * Filled alert button with a gradient background, 4 dp corners, white centered 16-size text and a
 * 40 dp height. The default gradient runs from main_color_gradient_start to
 * main_color_gradient_end.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.item.AlertButtonItem;
import com.selbevia.midunovel.ui.R;

public class AlertSolidButtonItem extends AlertButtonItem {

    public AlertSolidButtonItem(Context context, String text) {
        this(context, text, R.color.main_color_gradient_start, R.color.main_color_gradient_end);
    }


    /**
     * Both color arguments are color resource ids, resolved here through ContextCompat, not color
     * values.
     */
    public AlertSolidButtonItem(Context context, String text, int gradientStartColor, int gradientEndColor) {
        setGradientOrientation(4);
        setGradientStartColor(ContextCompat.getColor(context, gradientStartColor));
        setGradientEndColor(ContextCompat.getColor(context, gradientEndColor));
        setRadius(DisplayUtils.dip2px(context, 4));
        setText(text);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setHeight(DisplayUtils.dip2px(context, 40));
    }
}
