/*
 * Context wrapper that takes its class loader, application context and resources from whichever
 * plugin the subclass returns from getPlugin. Everything else goes to the base context.
 */
package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.norvarel.cydarex.plugin.framework.PluginPackage;

/**
 * context wrapper that serves class loader, application and resources of a plugin
 */
public abstract class FragmentContextWrapper extends ContextWrapper {
    private ApplicationInfo cachedApplicationInfo = null;

    public FragmentContextWrapper(Context base) {
        super(base);
    }

    @Override
    public ClassLoader getClassLoader() {
        return getPlugin().getClassLoader();
    }

    @Override
    public Context getApplicationContext() {
        return getPlugin().getApplication();
    }


    @Override
    public ApplicationInfo getApplicationInfo() {
        if (cachedApplicationInfo == null) {
            // Copied once from the base context's info and then reused, so every later call
            // returns the same object.
            cachedApplicationInfo = new ApplicationInfo(super.getApplicationInfo());
        }

        return cachedApplicationInfo;
    }

    @Override
    public Resources getResources() {
        return getPlugin().getResources();
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from getResources, so any subclass override of getResources also applies
        // here.
        return getResources().getAssets();
    }

    /**
     * @return 返回插件实例对象
     */
    protected abstract PluginPackage getPlugin();
}
