/*
 * Preconfigured alert button with a two-colour gradient fill, a 20 dp corner radius, white centred
 * 16-size text and a 40 dp height. The colour resource ids are resolved through the given context
 * once, when the item is constructed.
 */
package com.selbevia.evan.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.evan.common.R;
import com.selbevia.midunovel.framework.ui.alert.item.AlertButtonItem;

/**
 * des :通用 实心按钮
 */
public class CommonAlertSolidButtonItem extends AlertButtonItem {

    /**
     * The two-argument form uses the module's default pair of gradient colour resources.
     */
    public CommonAlertSolidButtonItem(Context context, String text) {
        this(context, text, R.color.color_FF785D, R.color.color_FF5D8E);
    }

    public CommonAlertSolidButtonItem(Context context,
                                      String text,
                                      @ColorRes int startColor,
                                      @ColorRes int endColor) {
        setGradientOrientation(4);
        // Colour ids are turned into colour values here, so an id that is not a colour resource
        // fails at this call.
        setGradientStartColor(ContextCompat.getColor(context, startColor));
        setGradientEndColor(ContextCompat.getColor(context, endColor));
        setRadius(DisplayUtils.dp2px(context, 20f));
        setText(text);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setHeight(DisplayUtils.dp2px(context, 40f));
    }
}
