/*
 * Only URL links are found and coloured here; the library's text view also has modes for hashtags,
 * mentions, phone numbers, emails and custom patterns.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Stand-in for AutoLinkTextView (com.luseen.autolinklibrary.AutoLinkTextView, not served): a text
 * view that finds the links of the modes it was given in its text, colours (and optionally
 * underlines) them and passes a tapped link to its click listener.
 */
public class AutoLinkTextView extends TextView {

    private final List<AutoLinkMode> modes = new ArrayList<>();
    private int urlModeColor = Color.BLUE;
    private boolean underLine;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            if (!modes.contains(mode)) {
                modes.add(mode);
            }
        }
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
    }

    public void enableUnderLine() {
        underLine = true;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void setAutoLinkText(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (modes.contains(AutoLinkMode.MODE_URL)) {
            Matcher matcher = Patterns.WEB_URL.matcher(spannable);
            while (matcher.find()) {
                final String matched = matcher.group().trim();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onAutoLinkTextClick(AutoLinkMode.MODE_URL, matched);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(urlModeColor);
                        ds.setUnderlineText(underLine);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }
}
