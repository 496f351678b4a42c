/*
 * Holds one global, mutable plugin switch, off by default.
 */
package com.norvarel.cydarex.plugin;

public class PluginFlags {
    public static boolean enabled = false;
}
