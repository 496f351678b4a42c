/*
 * Network status helpers built on ConnectivityManager. refreshNetworkState classifies the Wi-Fi
 * and mobile states and stores the result in two public static flags, which other code reads
 * without a Context. The other methods query the system directly on each call. Enums name network
 * kinds, carriers and kinds of request failure for callers.
 */
package com.selbevia.midunovel.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    //网络是否连接
    public static boolean isConnected = true;

    // 最近一次刷新时是否为wifi连接
    public static boolean isMobile = true;

    /**
     * 刷新网络状态
     * @param context
     */
    public static void refreshNetworkState(Context context) {
        // A null context leaves both flags unchanged.
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo wifiNetworkInfo;
        NetworkInfo mobileNetworkInfo;
        NetworkInfo.State wifiState = null;
        NetworkInfo.State mobileState = null;
        // Each lookup is guarded separately, so a failure reading one type still lets the other be
        // read; a failed read leaves its state null.
        try {
            wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                wifiState = wifiNetworkInfo.getState();
            }
        } catch (Throwable e) {
            wifiState = null;
        }

        try {
            mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetworkInfo != null) {
                mobileState = mobileNetworkInfo.getState();
            }
        } catch (Throwable e) {
            mobileState = null;
        }
        // Mobile connected with Wi-Fi not connected sets isConnected true and isMobile false, so
        // isMobile is false on mobile data.
        if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {
            // 手机网络连接成功
            isConnected = true;
            isMobile = false;

        } else if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            // 手机没有任何的网络
            isConnected = false;
            isMobile = false;
        } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
            // 无线网络连接成功
            isMobile = true;
            // Wi-Fi connected sets isMobile true whatever the mobile state is. If neither branch
            // above matches, as with Wi-Fi unreadable and mobile connected, the flags keep their
            // previous values.
            isConnected = true;
        }
    }

    /**
     * wifi是否可用
     *
     * @return
     */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // True only when the default active network is Wi-Fi, so a connected Wi-Fi that is not
            // the active network gives false.
            return connectivity.getActiveNetworkInfo() != null
                    && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        }

    }

    /**
     * Check if there is any connectivity
     *
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isAvailable reports that a connection is possible, not that one is established.
        return info != null && info.isAvailable();
    }

    /**
     * Returns null when there is no ConnectivityManager or no network is active.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }

        return cm.getActiveNetworkInfo();
    }


    /**
     * Check if there is any connectivity to a mobile network
     *
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the mobile network itself, whether or not it is the active one.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check if there is any connectivity to a Wifi network
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check if there is any connectivity to a mobile or Wifi network
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean mobileConnected = isMobileConnected(context);
        boolean wifiConnected = isWifiConnected(context);
        // Both queries run before the result is combined; it is true if either type reports
        // connected.
        return (mobileConnected || wifiConnected);
    }

    /**
     * Network kinds from none, through mobile generations, to Wi-Fi, with NET_UNKNOWN for anything
     * else.
     */
    public enum NetState {
        /**
         * 没有网络
         */
        NET_NO,
        /**
         * 移动2G
         */
        NET_2G,
        /**
         * 移动3G
         */
        NET_3G,
        /**
         * 移动4G
         */
        NET_4G,
        /**
         * WIFI
         */
        NET_WIFI,
        /**
         * 未知
         */
        NET_UNKNOWN
    }

    /**
     * Mobile carriers, with UNKNOW as the fallback.
     */
    public enum Providers {
        /**
         * 未知
         */
        UNKNOW,
        /**
         * 移动
         */
        CHINA_YIDONG,
        /**
         * 联通
         */
        CHINA_LIANTONG,
        /**
         * 电信
         */
        CHINA_DIANXIN
    }

    public enum NetworkFialEnum {
        /**
         * 网络错误
         */
        NETWORK_ERROR,
        /**
         * 返回空值，data数据
         */
        DATA_NULL,
        /**
         * 没有网络
         */
        NO_NETWORK
    }
}
