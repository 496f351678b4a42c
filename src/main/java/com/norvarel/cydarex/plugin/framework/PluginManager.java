/*
 * Static facade over one ActivityManagerProxy created when the class loads. Every lookup goes
 * through that proxy's package-name table. loadClass resolves a class through the matching
 * plugin's own class loader and logs each successful load.
 */
package com.norvarel.cydarex.plugin.framework;

import android.app.Application;

import com.norvarel.cydarex.plugin.framework.activity.ActivityManagerProxy;
import com.norvarel.cydarex.plugin.utils.PluginLogger;

import java.util.ArrayList;

/**
 * Static entry point onto the proxy manager's plugin table.
 */
public class PluginManager {
    private static ActivityManagerProxy proxyManager = new ActivityManagerProxy();

    public static final ArrayList<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

    /**
     * Expects the plugin to be registered already; FragmentWrapper calls hasPlugin before calling
     * this.
     */
    public static Class<?> loadClass(String packageName, String className) throws ClassNotFoundException {
        ClassLoader cl = proxyManager.getPlugin(packageName).getClassLoader();
        Class<?> clz = cl.loadClass(className);
        PluginLogger.log("qtt_plugin", (Object) ("class with name: " + className + " loaded!!"));
        return clz;
    }

    public static PluginPackage getPlugin(String packageName) {
        return proxyManager.getPlugin(packageName);
    }

    public static boolean hasPlugin(String packageName) {
        return proxyManager.getPlugin(packageName) != null;
    }

    public static ActivityManagerProxy getProxyManager() {
        return proxyManager;
    }
}
