/*
 * Cancels the toast held by a shared weak reference, if it is still reachable, then clears the
 * reference so a second call does nothing.
 */
package com.selbevia.midunovel.ui;

import com.selbevia.midunovel.framework.ui.widget.toast.IToast;

import java.lang.ref.WeakReference;

public class ToastCanceller {

    public static void cancel() {
        if(lastToast != null) {
            IToast cancelToast = lastToast.get();
            if(cancelToast != null) {
                cancelToast.cancel();
            }
            lastToast = null;
        }
    }
    private static WeakReference<IToast> lastToast;
}
