/*
 * Outlined alert button with 4 dp corners, centered 16-size text and a 40 dp height. By default
 * the stroke is 1 dp wide in main_color.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.item.AlertButtonItem;
import com.selbevia.midunovel.ui.R;

public class AlertStrokeButtonItem extends AlertButtonItem {

    public AlertStrokeButtonItem(Context context, String text) {
        this(context, text, DisplayUtils.dip2px(context, 1), R.color.main_color);
    }


    /**
     * strokeWidth is already in pixels and strokeColor is a color resource id. The text stays
     * main_color whatever stroke color is passed.
     */
    public AlertStrokeButtonItem(Context context, String text, int strokeWidth, int strokeColor) {
        setStrokeColor(ContextCompat.getColor(context, strokeColor));
        setStrokeWidth(strokeWidth);
        setRadius(DisplayUtils.dip2px(context, 4));
        setText(text);
        setTextColor(ContextCompat.getColor(context, R.color.main_color));
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setHeight(DisplayUtils.dip2px(context, 40));
    }
}
