/*
 * Models a set of plugin coordinates, each identified by group, name, platform version and host
 * version, with a string form for logging.
 */
package com.norvarel.cydarex.plugin.versioning;

import android.text.TextUtils;

import java.util.HashSet;

public class PluginSet {

    public HashSet<PluginCoordinate> coordinates;

    @Override
    public String toString() {
        // Writes each coordinate as "0@[name-platformVersion-hostVersion] " with a trailing space.
        // Group is left out, and the order follows HashSet iteration.
        StringBuilder sb = new StringBuilder();
        for (PluginCoordinate pluginCoordinate : coordinates) {
            sb.append(0).append("@[").append(pluginCoordinate.toString()).append("] ");
        }
        return sb.toString();
    }

    public static class PluginCoordinate {
        public String group;
        /**
         * 插件名称
         */
        public String name;
        /**
         * 平台版本号
         */
        public String platformVersion;
        /**
         * 支持的项目版本号
         */
        public String hostVersion;

        @Override
        public String toString() {
            return this.name + "-" + this.platformVersion + "-" + this.hostVersion;
        }

        @Override
        public int hashCode() {
            // Multiplies the four field hashes, so equal coordinates hash alike; all four fields
            // must be non-null or this throws.
            return group.hashCode() * name.hashCode() * platformVersion.hashCode() * hostVersion.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            // isInstance also accepts subclasses; all four fields are compared null-safely.
            if (PluginCoordinate.class.isInstance(obj)) {
                PluginCoordinate other = (PluginCoordinate) obj;
                return TextUtils.equals(other.group, group)
                        && TextUtils.equals(other.name, name)
                        && TextUtils.equals(other.platformVersion, platformVersion)
                        && TextUtils.equals(other.hostVersion, hostVersion);
            }
            return false;
        }
    }
}
