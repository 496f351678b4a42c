/*
 * Shows a short toast with the application context; ThreadUtils runs it at once on the main
 * thread, or posts it there from any other thread.
 */
package com.norvarel.framework.core.utils;

import android.widget.Toast;

import com.norvarel.framework.core.common.App;

/**
 * Short messages to the user.
 */
public class MessageUtils {

    public static void show(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
