/*
 * Chooses how a message is displayed. On the main thread, when the context leads to an Activity
 * with a content view, a JFSnackbar is made on that view; otherwise a CompatToast is created.
 * prepare must run before setText or show, which act on the chosen IToast.
 */
package com.selbevia.midunovel.framework.ui.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;

import com.selbevia.midunovel.framework.ui.widget.snack.ContentViews;
import com.selbevia.midunovel.framework.ui.widget.snack.JFSnackbar;

public class ToastBuilder {

    private IToast toast;

    public ToastBuilder prepare(Context context) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            View contentView = null;
            if (context instanceof Activity) {
                contentView = ContentViews.getContentView((Activity) context);
            }
            // A wrapper whose base context is an Activity also qualifies, and when both checks
            // pass this later lookup wins.
            if (context instanceof ContextWrapper
                    && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
                contentView = ContentViews.getContentView((Activity) ((ContextWrapper) context).getBaseContext());
            }
            if (contentView != null) {
                toast = JFSnackbar.make(contentView);
                return this;
            }
        }
        toast = new CompatToast(context);
        return this;
    }

    public ToastBuilder setText(String text) {
        toast.setText(text);
        return this;
    }

    public IToast show() {
        toast.show();
        return toast;
    }
}
