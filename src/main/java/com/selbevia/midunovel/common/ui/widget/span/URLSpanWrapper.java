/*
 * A URLSpan whose clicks go to a held listener first, else to a wrapped span, else to the normal
 * URLSpan behaviour. Drawing, type id and URL come from the wrapped span when one is present, and
 * underlining is always turned off.
 */
package com.selbevia.midunovel.common.ui.widget.span;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 拦截Span点击
 */
public class URLSpanWrapper extends URLSpan {
    private OnUrlClickListener clickListener;
    private URLSpan delegate;

    /**
     * With no wrapped span, getURL falls back to the superclass and returns the null passed here.
     */
    protected URLSpanWrapper(){
        super((String) null);
    }

    public interface OnUrlClickListener {
        void onLinkClick(View view, String url);
    }


    @Override
    public void onClick(View widget) {
        if (clickListener !=null){
            // The URL comes from getURL, so it is the wrapped span's URL when one is held.
            clickListener.onLinkClick(widget,getURL());
        }else if (delegate != null){
            delegate.onClick(widget);
        }else {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (delegate != null){
            delegate.updateDrawState(ds);
        }else {
            super.updateDrawState(ds);
        }
        // Runs after either branch, so the underline set by the default URLSpan drawing is
        // removed.
        ds.setUnderlineText(false);
    }

    @Override
    public int getSpanTypeId() {
        return delegate != null ? delegate.getSpanTypeId() : super.getSpanTypeId();
    }

    @Override
    public String getURL() {
        return delegate != null ? delegate.getURL() : super.getURL();
    }

}
