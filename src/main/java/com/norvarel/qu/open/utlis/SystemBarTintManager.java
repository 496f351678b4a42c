/*
 * Changes the status bar of the one Activity given at construction. setTranslucentStatus adds or
 * clears the translucent-status window flag on any API level. setStatusBarTintResource colours the
 * bar only on Lollipop and later, and does nothing on older devices.
 */
package com.norvarel.qu.open.utlis;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints an Activity's status bar.
 */
public class SystemBarTintManager {
    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lays the content under a translucent status bar, or takes it back out.
     */
    public void setTranslucentStatus(boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only while the window draws its own system bar
            // backgrounds, so this flag is set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a colour resource id, which is resolved against the activity to an ARGB
            // int.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
