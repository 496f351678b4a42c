package com.norvarel.framework.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Process name and main-process test. The process name comes from the running processes the
 * ActivityManager lists, else from /proc/self/cmdline (platform trace ProcessUtils).
 */
public class ProcessUtils {

    private static String sProcessName;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String name = null;
        ActivityManager activityManager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    name = process.processName;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = com.norvarel.platform.trace.utils.ProcessUtils.getCurrentProcessName();
        }
        sProcessName = name;
        return name;
    }

    /** The main process is the one named after the package. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }
}
