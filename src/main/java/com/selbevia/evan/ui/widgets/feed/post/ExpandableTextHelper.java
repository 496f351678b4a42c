/*
 * Shows post text in a TextView: the view is hidden when the text is empty, and text over 90
 * characters is cut to a preview that ends with an ellipsis and a colored label.
 */
package com.selbevia.evan.ui.widgets.feed.post;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextHelper {
    public static void setExpandableText(String content, TextView textView) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (content.length() > 90) {
                // The cut text is HTML-escaped so its own characters stay literal once
                // Html.fromHtml parses the added markup. For example, 120 characters show the
                // first 90 plus the label.
                String sub = TextUtils.htmlEncode(content.substring(0, 90));
                sub += "...<font color = \"#2EBAFF\">全文</font>";
                textView.setText(Html.fromHtml(sub));
            } else {
                content = content.trim();
                textView.setText(content);
            }
        }
    }
}
