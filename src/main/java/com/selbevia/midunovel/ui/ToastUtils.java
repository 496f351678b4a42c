/*
 * Shows one toast at a time. Each new toast first cancels the one tracked by ToastCanceller and
 * the one last remembered here. It is then shown and kept through a weak reference, so it can be
 * cancelled later without being kept alive.
 */
package com.selbevia.midunovel.ui;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selbevia.midunovel.framework.ui.widget.toast.IToast;
import com.selbevia.midunovel.framework.ui.widget.toast.ToastBuilder;

import java.lang.ref.WeakReference;

public class ToastUtils {

    private static WeakReference<IToast> lastToast;

    /**
     * Returns null, after printing the failure, if cancelling or showing throws. Exceptions from
     * prepare or setText in makeToast happen before this try and are not caught.
     */
    private static IToast showToast(ToastBuilder builder) {
        IToast toast = null;
        try {
            ToastCanceller.cancel();
            cancel();
            toast = builder.show();
            rememberToast(toast);
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
        return toast;
    }

    public static IToast makeToast(Context context, String text) {
        return showToast(new ToastBuilder().prepare(context).setText(text));
    }

    private static void rememberToast(IToast toast) {
        try {
            if (lastToast == null || lastToast.get() == null) {
                synchronized (ToastCanceller.class) {
                    lastToast = new WeakReference<>(toast);
                }
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    public static void cancel() {
        if (lastToast != null) {
            IToast cancelToast = lastToast.get();
            if (cancelToast != null) {
                cancelToast.cancel();
            }
            lastToast = null;
        }
    }
}
