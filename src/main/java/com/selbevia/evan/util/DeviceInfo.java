package com.selbevia.evan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts sent with requests and reports. Values that cannot be read come back as "".
 */
public class DeviceInfo {

    private static String uniqueId;

    /**
     * The Android id, or, where there is none, a random id kept for this install.
     */
    public static synchronized String getUniqueId(Context context) {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getAndroidId(context);
            if (TextUtils.isEmpty(uniqueId)) {
                SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
                uniqueId = prefs.getString("unique_id", null);
                if (TextUtils.isEmpty(uniqueId)) {
                    uniqueId = UUID.randomUUID().toString();
                    prefs.edit().putString("unique_id", uniqueId).apply();
                }
            }
        }
        return uniqueId;
    }

    /**
     * Needs the phone-state permission, which the app does not request; without it this is "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
