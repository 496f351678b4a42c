/*
 * Looks up classes and application contexts inside loaded plugins through the plugin framework's
 * registry and proxy manager. findPluginClass walks each registered plugin's class loader in order
 * and returns the first class defined by a plugin loader.
 */
package com.selbevia.midunovel.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.norvarel.cydarex.plugin.PluginRegistry;
import com.norvarel.cydarex.plugin.framework.PluginManager;
import com.norvarel.cydarex.plugin.framework.PluginPackage;
import com.norvarel.cydarex.plugin.framework.activity.ActivityManagerProxy;
import com.norvarel.cydarex.plugin.framework.runtime.PluginClassLoader;

import java.util.List;

public class PluginUtils{

    /**
     * 遍历插件查找List中的插件Class类，如果是插件获得，则返回，否则返回空
     * @param className  类的全名字符串
     * @return  由插件ClassLoader加载的Class，找不到时返回null
     */
    @Nullable
    public static Class<?> findPluginClass(String className){
        Class<?> cls = null;
        PluginRegistry pluginRegistry = PluginRegistry.getInstance();
        // Returns null when there is no registry instance.
        if (pluginRegistry == null) return cls;
        List<com.norvarel.cydarex.plugin.framework.PluginPackage> pluginPackageList
                = pluginRegistry.getPlugins();
        if (pluginPackageList != null && !pluginPackageList.isEmpty()){
            for (PluginPackage pkg: pluginPackageList){
                ClassLoader classLoader = pkg.getClassLoader();
                try {
                    cls = classLoader.loadClass(className);  //当前类的class实例
                    // loadClass may delegate to a parent and return a host class; checking the
                    // defining loader keeps only classes that a plugin loader defined itself.
                    if (cls.getClassLoader() instanceof PluginClassLoader) {
                        return cls;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
        }

        // Also null when no plugin loader defines the name, or when every plugin loader only finds
        // host classes.
        return null;
    }


    /**
     * 获得插件的Application实例
     *
     * @param pkg
     * @return
     */
    public static Context getPluginContext(String pkg){
        Context context = null;
        ActivityManagerProxy APM = PluginManager.getProxyManager();
        if (null != APM){
            PluginPackage pluginPackage = APM.getPlugin(pkg);
            // The plugin's Application serves as its Context; null when there is no proxy manager
            // or no plugin for this package.
            if (null != pluginPackage) context = pluginPackage.getApplication();
        }
        return context;
    }
}
