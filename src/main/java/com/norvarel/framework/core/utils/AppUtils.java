package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.norvarel.framework.core.common.App;

/**
 * Version and channel of the running app.
 */
public class AppUtils {

    private static PackageInfo packageInfo() {
        Context context = App.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The channel written into the APK's signing block, or "" when it has none.
     */
    public static String getChannel(Context context) {
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        return channelInfo == null || channelInfo.getChannel() == null ? "" : channelInfo.getChannel();
    }

    /**
     * The distribution tag sent to servers: the channel.
     */
    public static String getDtu(Context context) {
        return getChannel(context);
    }
}
