/*
 * Picks the report address and builds request headers from the TrackConfig2 held in
 * TrackerRegistry and from Tracker's TrackConfig. It also asks the package and connectivity
 * services, through Tracker's context, for the app version and network type. Each method falls
 * back to a default when the registry holds no config or the context is null: an empty address,
 * headers without the host fields, the device clock, "" or "0" for the version, and UNKNOWN for
 * the network. The three header builders share one base map and differ only in the log_type entry
 * they add.
 */
package com.norvarel.platform.datatracker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norvarel.platform.datatracker.TrackConfig;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackerRegistry;

import java.util.HashMap;

/**
 * Values the trackers read from the host setup and the device: report addresses, request headers,
 * app version and network type.
 */
public class TrackerUtils {

    private static final TrackerUtils INSTANCE = new TrackerUtils();

    /**
     * Each constant carries the lower-case label getStr returns; for example, MOBILE_4G gives
     * "4g".
     */
    public enum NetworkType {
        NONE("none"), WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), MOBILE_4G("4g"), MOBILE("mobile"),
        UNKNOWN("unknown");

        private final String str;

        NetworkType(String str) {
            this.str = str;
        }

        public String getStr() {
            return str;
        }
    }

    public static TrackerUtils getInstance() {
        return INSTANCE;
    }

    /** Address of the plain event reports (the debug address while the host is in debug mode). */
    public String getDbName() {
        TrackConfig2 config = TrackerRegistry.getInstance().getConfig();
        // No host setup registered yet gives an empty address rather than null.
        if (config == null) {
            return "";
        }
        return config.isDebug() ? config.getDebugReportUrl() : config.getReportUrl();
    }

    /** Command events go to the same address; their headers tell them apart. */
    public String getCmdDbName() {
        return getDbName();
    }

    /**
     * Same address as getDbName; inno events are told apart only by the log_type "inno" header
     * from buildInnoHeaders.
     */
    public String getInnoDbName() {
        return getDbName();
    }

    /**
     * Builds a new mutable map on each call, so the cmd and inno builders can add log_type without
     * touching other callers' maps.
     */
    public static HashMap<String, String> buildHeaders(String versionCode, String versionName) {
        HashMap<String, String> headers = new HashMap<>();
        TrackConfig2 config = TrackerRegistry.getInstance().getConfig();
        if (config != null) {
            putIfSet(headers, "app", config.getAppName());
            putIfSet(headers, "member_id", config.getMemberId());
            putIfSet(headers, "device_id", config.getDeviceId());
            putIfSet(headers, "channel", config.getChannel());
            putIfSet(headers, "tk", config.getToken());
        }
        // This is the Tracker's own TrackConfig, distinct from the registry's TrackConfig2; app_id
        // is sent as a decimal string.
        TrackConfig trackConfig = Tracker.getConfig();
        if (trackConfig != null) {
            headers.put("app_id", String.valueOf(trackConfig.getAppId()));
        }
        // A version code of "0" from getVersionCode is non-empty and so is still sent.
        putIfSet(headers, "version_code", versionCode);
        putIfSet(headers, "version_name", versionName);
        headers.put("Content-Type", "application/json");
        return headers;
    }

    public static HashMap<String, String> buildCmdHeaders(String versionCode, String versionName) {
        // The base map never sets log_type, so this put adds the key and cannot overwrite one.
        HashMap<String, String> headers = buildHeaders(versionCode, versionName);
        headers.put("log_type", "cmd");
        return headers;
    }

    public static HashMap<String, String> buildInnoHeaders(String versionCode, String versionName) {
        HashMap<String, String> headers = buildHeaders(versionCode, versionName);
        headers.put("log_type", "inno");
        return headers;
    }

    /**
     * An empty string counts as unset: channel "" leaves no channel key at all, rather than an
     * empty header.
     */
    private static void putIfSet(HashMap<String, String> headers, String key, String value) {
        if (value != null && !value.isEmpty()) {
            headers.put(key, value);
        }
    }

    /**
     * Uses the host's clock when a config is registered, and the device clock otherwise.
     */
    public static long currentTimeMillis() {
        TrackConfig2 config = TrackerRegistry.getInstance().getConfig();
        return config == null ? System.currentTimeMillis() : config.currentTimeMillis();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Missing package info gives "0", never null, so the header is still set.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /**
     * Returns null with no context or on any failure, such as the NameNotFoundException that
     * getPackageInfo declares; flags 0 asks for no extra data.
     */
    private static PackageInfo getPackageInfo() {
        Context context = Tracker.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static NetworkType getNetworkType() {
        Context context = Tracker.getContext();
        if (context == null) {
            return NetworkType.UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected still counts as NONE.
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            // Connected types other than Wi-Fi and mobile, such as ethernet, map to UNKNOWN.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.UNKNOWN;
            }
            // Only the listed subtypes get a generation; others, for example HSUPA or EVDO_A, fall
            // to the generic MOBILE.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return NetworkType.MOBILE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.MOBILE_4G;
                default:
                    return NetworkType.MOBILE;
            }
        } catch (Exception e) {
            // Covers, for example, a SecurityException when the app lacks network-state
            // permission.
            return NetworkType.UNKNOWN;
        }
    }
}
