/*
 * Reports whether plugins are supported; here the answer is always false.
 */
package com.norvarel.cydarex.plugin;

public class PluginSupport {
    public static boolean isSupported() {
        return false;
    }
}
