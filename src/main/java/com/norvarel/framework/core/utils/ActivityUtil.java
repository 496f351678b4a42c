package com.norvarel.framework.core.utils;

import android.app.Activity;

public class ActivityUtil {

    /**
     * False for null, finishing or destroyed activities.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
