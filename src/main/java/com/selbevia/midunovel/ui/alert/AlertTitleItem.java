/*
 * Title text item for alert dialogs: bold 18-size text in text_color_303741, centered both ways.
 * Its margins run left, top, right, bottom as 32, 24, 32 and 0 dp.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.item.AlertTextItem;
import com.selbevia.midunovel.ui.R;

public class AlertTitleItem extends AlertTextItem {

    public AlertTitleItem(Context context, String text) {
        setText(text);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        setTextColor(ContextCompat.getColor(context, R.color.text_color_303741));
        setTextSize(18);
        setBold(true);
        int leftPadding = DisplayUtils.dip2px(context, 32);
        int rightPadding = DisplayUtils.dip2px(context, 32);
        int topPadding = DisplayUtils.dip2px(context, 24);
        setMargin(new int[]{leftPadding, topPadding, rightPadding, 0});
    }
}
