/*
 * Keeps playback positions in a static, process-wide map keyed by the hashCode of the URI string,
 * so different URIs with equal hash codes share one entry. Empty or null URIs are ignored on save
 * and read back as position 0.
 */
package com.selbevia.midunovel.videoplayer.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class PositionCache {

    // 按 uri 的 hashCode 记录播放位置
    private static LinkedHashMap<Integer, Long> positions = new LinkedHashMap<>();


    public static void savePosition(String uri, long position) {
        if (!TextUtils.isEmpty(uri)) {
            positions.put(uri.hashCode(), position);
        }
    }

    public static long getPosition(String uri) {
        long position = 0;
        if (!TextUtils.isEmpty(uri) && positions.containsKey(uri.hashCode())) {
            position = positions.get(uri.hashCode());
        }
        return position;
    }

    public static void removePosition(String uri) {
        positions.remove(uri.hashCode());
    }
}
