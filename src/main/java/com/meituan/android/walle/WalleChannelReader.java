package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Part of the walle-format channel reader (walle is not served): reads the channel of the running
 * APK from the JSON payload stored under the channel id in its APK Signing Block.
 */
public final class WalleChannelReader {
    /** Id of the channel entry in the APK Signing Block. */
    static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    private WalleChannelReader() {
    }

    /** The channel of the installed APK, or null when it has none. */
    public static ChannelInfo getChannelInfo(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        return get(new File(info.sourceDir));
    }

    /** The channel written into apkFile, or null when it has no channel entry. */
    public static ChannelInfo get(File apkFile) {
        String raw = PayloadReader.getString(apkFile, CHANNEL_BLOCK_ID);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            String channel = null;
            Map<String, String> extraInfo = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (CHANNEL_KEY.equals(key)) {
                    channel = json.getString(key);
                } else {
                    extraInfo.put(key, json.getString(key));
                }
            }
            return new ChannelInfo(channel, extraInfo);
        } catch (Exception ex) {
            return null;
        }
    }
}
