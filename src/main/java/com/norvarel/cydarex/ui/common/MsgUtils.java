/*
 * Shows a message as a long toast; the Toast is built and shown inside a Runnable handed to
 * ThreadUtils.runOnUiThread rather than on the calling thread.
 */
package com.norvarel.cydarex.ui.common;

import android.content.Context;
import android.widget.Toast;

import com.norvarel.framework.core.utils.ThreadUtils;

public class MsgUtils {
    public enum Type {
        SUCCESS, WARNING, ERROR
    }

    public static void showToast(final Context context, final String message, Type type) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

}
