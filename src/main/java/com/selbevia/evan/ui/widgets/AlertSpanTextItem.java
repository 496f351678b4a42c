/*
 * Alert text item that shows caller-supplied text, which may be styled or carry links, in a text
 * view capped at 380 dp. If no such text is set, it falls back to the inherited plain-text
 * drawing.
 */
package com.selbevia.evan.ui.widgets;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.item.AlertTextItem;

/**
 * des :富文本
 */
public class AlertSpanTextItem extends AlertTextItem {

    CharSequence charText;

    public CharSequence getCharText() {
        return charText;
    }

    public void setCharText(CharSequence charText) {
        this.charText = charText;
    }

    @Override
    protected void drawText(TextView textView) {
        textView.setMaxHeight(DisplayUtils.dp2px(380f));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Null and empty charText both defer to the parent. The item behaves as a plain
        // AlertTextItem until setCharText receives non-empty text.
        if (TextUtils.isEmpty(charText)) {
            super.drawText(textView);
        } else {
            textView.setText(charText);
        }

    }
}
