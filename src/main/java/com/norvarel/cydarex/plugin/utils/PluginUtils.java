package com.norvarel.cydarex.plugin.utils;

/**
 * Helpers of the plugin runtime.
 */
public class PluginUtils {

    /**
     * Logs one version match of a remote plugin: the asked platform/host/higher versions against the
     * plugin's name, version and joined host versions.
     */
    public static void onExtraVersion(String platVersion, String hostVersion, String higher,
                                      String name, String version, String hostVersions) {
        PluginLogger.log("qtt_plugin", "extraVersion plat=" + platVersion + " host=" + hostVersion
                + " higher=" + higher + " | plugin " + name + " " + version + " hosts=" + hostVersions);
    }
}
