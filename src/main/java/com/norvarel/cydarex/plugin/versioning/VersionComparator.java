/*
 * Orders plugin coordinates, or remote plugins, that share a name by dotted version, newest first.
 */
package com.norvarel.cydarex.plugin.versioning;

import android.text.TextUtils;

import com.norvarel.cydarex.plugin.RemotePlugin;

import java.util.Comparator;

public class VersionComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        // Names are compared ignoring case. Different names or mixed types return 0 and count as
        // equal.
        if (lhs instanceof PluginSet.PluginCoordinate && rhs instanceof PluginSet.PluginCoordinate) {
            if (((PluginSet.PluginCoordinate) lhs).name.equalsIgnoreCase(((PluginSet.PluginCoordinate) rhs).name)) {
                return compareVersions(((PluginSet.PluginCoordinate) lhs).platformVersion, ((PluginSet.PluginCoordinate) rhs).platformVersion);
            }
        } else if (lhs instanceof RemotePlugin && rhs instanceof RemotePlugin) {
            if (((RemotePlugin) lhs).name.equalsIgnoreCase(((RemotePlugin) rhs).name)) {
                return compareVersions(((RemotePlugin) lhs).version, ((RemotePlugin) rhs).version);
            }
        }

        return 0;
    }

    /**
     * Compares major, then minor, then patch, and the larger one sorts first. For example, "2.1"
     * against "2.0.5" is [2,1,0] against [2,0,5]: the majors tie and minor 1 beats 0, so the
     * result is -1 and 2.1 comes first.
     */
    private static int compareVersions(String v1, String v2) {
        long[] vs1 = parseVersion(v1);
        long[] vs2 = parseVersion(v2);

        return vs1[0] == vs2[0]
                ? (vs1[1] == vs2[1] ? (vs1[2] == vs2[2] ? 0 : (vs1[2] >= vs2[2] ? -1 : 1)) : (vs1[1] >= vs2[1] ? -1 : 1))
                : (vs1[0] >= vs2[0] ? -1 : 1);
    }

    private static long[] parseVersion(String version) {
        long[] vs = new long[]{0l, 0l, 0l};
        if (TextUtils.isEmpty(version)) {
            return vs;
        }

        String[] split = version.split("\\.");
        if (split == null || split.length <= 0) {
            return vs;
        }

        vs[0] = parseSegment(split[0], 0);
        if (split.length > 1) {
            vs[1] = parseSegment(split[1], 0);
        }

        if (split.length > 2) {
            vs[2] = parseSegment(split[2], 0);
        }

        return vs;
    }

    /**
     * Any parse failure returns the fallback, so "3-beta" becomes 0.
     */
    private static long parseSegment(String s, long i) {
        try {
            long l = Long.parseLong(s);
            return l;
        } catch (Throwable e) {
        }

        return i;
    }
}
