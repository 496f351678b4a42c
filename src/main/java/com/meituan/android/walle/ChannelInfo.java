package com.meituan.android.walle;

import java.util.Map;

/**
 * Part of the walle-format channel reader (walle is not served): the channel written into an APK
 * and the extra key-values written with it.
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
