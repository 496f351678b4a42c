/*
 * Shows a custom-layout system Toast and, on API level 25 only, swaps the Toast's internal handler
 * for a proxy. Once installed, exceptions thrown while that handler dispatches messages are
 * printed instead of propagating. The constructor inflates the layout, creates the Toast from the
 * application context, sets a short duration and a centered position, and attaches the view.
 * setText, show and cancel then all act on that one Toast, and every instance shares the Field
 * objects resolved once in the static block.
 */
package com.selbevia.midunovel.framework.ui.widget.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.R;

import java.lang.reflect.Field;

public class CompatToast implements IToast {

    private static Field toastTnField;
    private static Field handlerField;

    static {
        // If either lookup fails, the failure is printed and the fields stay null.
        // hookToastHandler then throws on the null field and catches that, so show still goes
        // ahead without the proxy.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    /**
     * Reads the Toast's private mTN object, takes its mHandler and writes back a HandlerProxy that
     * wraps it. Writing is the last step, so any failure before it leaves the original handler in
     * place.
     */
    private static void hookToastHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new HandlerProxy(handler));
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    /**
     * Swallows exceptions thrown while the toast's internal handler dispatches messages.
     */
    private static class HandlerProxy extends Handler {

        private Handler target;

        HandlerProxy(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // For messages without their own callback, super.dispatchMessage calls handleMessage
            // below, which forwards to the wrapped handler. The original handling therefore runs
            // inside this try block.
            try {
                super.dispatchMessage(msg);
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }

    private View view;

    private TextView messageView;

    private TextView titleView;

    private ImageView iconView;

    private Toast toast;


    public CompatToast(Context context) {
        view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.toast_layout, null);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        toast = new Toast(context.getApplicationContext());
        setDuration(Toast.LENGTH_SHORT);
        // Example: with a 1920 px screen height and a 72 px status bar, the y offset is -1920/18 +
        // 72 = -106 + 72 = -34, because integer division truncates toward zero.
        setGravity(Gravity.CENTER, 0, -DisplayUtils.getScreenHeight(context.getApplicationContext()) / 18 + DisplayUtils.getStatusBarHeight(context));
        toast.setView(view);
    }

    @Override
    public void setText(CharSequence charSequence) {
        if (messageView != null) {
            // Null or empty text hides the message view instead of leaving a blank line.
            if (TextUtils.isEmpty(charSequence)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(charSequence);
            }
        }
    }

    public void setDuration(@Duration int duration) {
        if (toast != null) {
            toast.setDuration(duration);
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }

    @Override
    public void show() {
        if (toast != null) {
            // Each show on API level 25 wraps whatever handler is currently set, so a second show
            // wraps the earlier proxy again.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                hookToastHandler(toast);
            }
            toast.show();
        }
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
