package com.selbevia.evan.util;

import android.content.Context;

import com.inno.innosdk.pb.InnoMain;

/**
 * Holds the ids this install is known by to the push and security services: tk and tuid come
 * from the security SDK, luid is the user name given at init. There is no OAID provider, so the
 * OAID is "". Before init every id is "".
 */
public class PushManager {

    private static Context appContext;

    private static String luid = "";

    /**
     * options is not read.
     */
    public static void init(Context context, String userName, Object options) {
        appContext = context.getApplicationContext();
        luid = userName == null ? "" : userName;
    }

    public static String getInfo() {
        return appContext == null ? "" : InnoMain.loadInfo(appContext);
    }

    public static String getTuid() {
        return appContext == null ? "" : InnoMain.loadTuid(appContext);
    }

    public static String getLuid() {
        return luid;
    }

    public static String getOaid() {
        return "";
    }
}
