/*
 * Body text item for alert dialogs: 16-size text in text_color_5D646E, left-aligned by default,
 * with 32 dp side margins and a 12 dp top margin.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.item.AlertTextItem;
import com.selbevia.midunovel.ui.R;

public class AlertContentItem extends AlertTextItem {

    public AlertContentItem(Context context, String text) {
        this(context, text, Gravity.LEFT);
    }

    public AlertContentItem(Context context, String text, int gravity) {
        setText(text);
        setGravity(gravity);
        setTextColor(ContextCompat.getColor(context, R.color.text_color_5D646E));
        setTextSize(16);
        int leftPadding = DisplayUtils.dip2px(context, 32);
        int rightPadding = DisplayUtils.dip2px(context, 32);
        int topPadding = DisplayUtils.dip2px(context, 12);
        setMargin(new int[]{leftPadding, topPadding, rightPadding, 0});
    }
    /**
     * Renders the text as HTML, treating null as an empty string. It also makes the TextView
     * scrollable, so text taller than the view can still be read.
     */
    @Override
    protected void drawText(TextView textView) {
        textView.setText(Html.fromHtml(text==null?"":text));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
