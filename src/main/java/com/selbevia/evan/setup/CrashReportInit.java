/*
 * Configures and starts crash reporting through the Bugly CrashReport SDK. It builds a
 * UserStrategy with the process, version, channel, package and device id, then starts the SDK with
 * that strategy. Only the main process is set to upload.
 */
package com.selbevia.evan.setup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.selbevia.evan.util.DeviceInfo;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportInit {


    public static void init(Context context) {

        // Marks the device as not a development device before the strategy is built.
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(ProcessUtils.isMainProcess(context));
        // A build without FLAG_DEBUGGABLE reports "1.1.2", while a debuggable build reports the
        // string from getDebugVersion.
        strategy.setAppVersion(isReleaseBuild(context) ? "1.1.2" : getDebugVersion(context));
        strategy.setAppChannel(AppInfoUtils.getChannel(context));
        strategy.setAppPackageName(context.getPackageName());
        strategy.setDeviceID(DeviceInfo.getImei(context));
        // The cast requires the passed context to be the Application itself; an Activity context
        // would throw ClassCastException here, before the SDK starts.
        initApplication((Application) context);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

    }

    public static void initApplication(Application context) {

    }

    private static String getDebugVersion(Context context) {

        return "1.1.2-debug";

    }


    private static boolean isReleaseBuild(Context context) {
        // Tests the debuggable bit of the application flags: a clear bit, giving a result of 0,
        // counts as a release build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }


}
