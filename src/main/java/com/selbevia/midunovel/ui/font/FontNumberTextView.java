/*
 * Text view that switches to FontManager's number font if that font is already loaded when the
 * view is constructed. Otherwise it keeps its usual typeface, and a font loaded later does not
 * reach views already built.
 */
package com.selbevia.midunovel.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontNumberTextView extends AppCompatTextView {

    public FontNumberTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public FontNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public FontNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface numberTypeface = FontManager.getInstance(context).getNumberTypeface();

        if (numberTypeface != null) {
            setTypeface(numberTypeface);
        }
    }
}
