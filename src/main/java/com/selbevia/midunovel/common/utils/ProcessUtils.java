/*
 * Tells whether the current process is the app's main process. It finds this pid among the running
 * processes and compares that process's name with the package name, caching a definite answer for
 * later calls.
 */
package com.selbevia.midunovel.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ProcessUtils {

    private static Boolean mainProcessCache;

    public static boolean isMainProcess(Context context) {
        if (mainProcessCache != null) {
            return mainProcessCache;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            // Without a manager or a process list, the answer falls back to whether the API level
            // is below 20 and is not cached, so later calls try again.
            return isLowApiLevel();
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return isLowApiLevel();
        }

        // Stays false if this pid is not in the list.
        mainProcessCache = false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == pid) {
                // The main process is named after the package, while other processes carry a
                // suffix such as ":remote".
                mainProcessCache = (context.getApplicationInfo().packageName.equals(appProcess.processName));
                break;
            }
        }
        return mainProcessCache;
    }


    private static boolean isLowApiLevel() {
        return android.os.Build.VERSION.SDK_INT < 20;
    }



}
