package com.norvarel.open.biz.login.util;

import android.content.Context;

import com.inno.innosdk.pb.InnoMain;

public class LoginKitUtils {

    /**
     * The device token (tk) from the device-id SDK.
     */
    public static String getTk(Context context) {
        return InnoMain.loadInfo(context);
    }
}
