/*
 * Text view that takes FontManager's main downloaded font in each of its three constructors. When
 * no font is loaded yet, the typeface from attributes or style stays, and later loads do not reach
 * existing views.
 */
package com.selbevia.midunovel.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface fontTypeface = FontManager.getInstance(context).getFontTypeface();

        if (fontTypeface != null) {
            setTypeface(fontTypeface);
        }
    }
}
