/*
 * Alert builder with one extra method. That method appends a gradient solid button with fixed dp
 * margins and an event id, then returns the builder from addItem so calls can be chained.
 */
package com.selbevia.evan.ui.widgets;

import android.content.Context;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;
import com.selbevia.midunovel.ui.alert.AlertBuilder;

/**
 * des :实心按钮
 */
public class SolidButtonAlertDialog extends AlertBuilder {
    public SolidButtonAlertDialog(Context context) {
        super(context);
    }

    public AlertBuilder addSolidButton(Context context,
                                       String text,
                                       ClickCallback<JFAlertDialog> clickListener) {
        int left = DisplayUtils.dp2px(context, 16f);
        int top = DisplayUtils.dp2px(context, 24f);
        int right = DisplayUtils.dp2px(context, 16f);
        int bottom = DisplayUtils.dp2px(context, 14f);
        // The array follows the order left, top, right, bottom: 16, 24, 16 and 14 dp, converted to
        // pixels with the given context.
        int[] margins = {left, top, right, bottom};
        CommonAlertSolidButtonItem buttonItem = new CommonAlertSolidButtonItem(context, text);
        buttonItem.setClickListener(clickListener);
        buttonItem.setMargin(margins);
        buttonItem.setEventId("601");
        return addItem(buttonItem);
    }
}
