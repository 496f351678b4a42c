/*
 * Static helpers that read the install channel and the package's version code and name. The
 * channel lookup tries an in-memory cache, then a stored preference, then the channel info that
 * Walle reads from the APK. A channel found in the APK is saved to the preference so later lookups
 * skip the APK read.
 */
package com.selbevia.midunovel.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

public class AppInfoUtils{

    /**
     * An empty or null value makes the next call read the preference again.
     */
    private static String channelCache = null;


    public static String getChannel(Context context){
        if (!TextUtils.isEmpty(channelCache)) return channelCache;
        String channel = PrefsManager.getInstance().getString("ChannelName","");
        // A channel found in the APK below is not put into this cache, so the next call picks it
        // up from the preference instead.
        channelCache = channel;
        if (!TextUtils.isEmpty(channel)) return channel;
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        if (channelInfo != null){
            channel = channelInfo.getChannel();
            PrefsManager.getInstance().putString("ChannelName",channel);
        } else {
            // This fallback is returned but neither stored nor cached, so each call reads the APK
            // again.
            channel = "ErrorChannel";
        }
        return channel;
    }

    public static int getVersionCode(Context ctx) {
        // Stays 0 when the package lookup throws.
        int versionCode = 0;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionCode;
    }


    /**
     * Get the version name, such as "1.0.2", "2.2.1" .etc
     *
     * @param ctx
     * @return
     */
    public static String getVersionName(Context ctx) {
        // Stays null when the package lookup throws.
        String versionName = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionName;
    }
}
