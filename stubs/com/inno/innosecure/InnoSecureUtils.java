/*
 * Stand-in for the security SDK (com.inno.innosecure.InnoSecureUtils), which is not served. It
 * does no encryption: secureSo hands back the data's UTF-8 bytes, so a stand-in server can read
 * the request.
 */
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.Charset;

public class InnoSecureUtils {

    /**
     * The app's client id at the security service.
     */
    public static String sCid;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Packs data for the server; null when there is nothing to pack.
     */
    public static byte[] secureSo(Context context, String data, String resPackageName) {
        if (data == null) {
            return null;
        }
        return data.getBytes(Charset.forName("UTF-8"));
    }
}
