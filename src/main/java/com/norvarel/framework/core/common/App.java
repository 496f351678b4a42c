package com.norvarel.framework.core.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The running Application for library code that has no Context of its own. It is taken from the
 * process (ActivityThread) the first time it is asked for.
 */
public class App {

    /**
     * True for a debuggable build; set when the Application is first found.
     */
    public static boolean isDebug;

    private static volatile Application sApplication;

    public static Application get() {
        if (sApplication == null) {
            synchronized (App.class) {
                if (sApplication == null) {
                    Application app = null;
                    try {
                        app = (Application) Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication").invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (app != null) {
                        isDebug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    }
                    sApplication = app;
                }
            }
        }
        return sApplication;
    }

    public static Context getContext() {
        return get();
    }

    public static boolean isDebug() {
        get();
        return isDebug;
    }
}
