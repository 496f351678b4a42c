/*
 * Fragment context for one plugin package, which it looks up by name in PluginManager on every
 * request. It builds and caches a theme from the plugin's resources. When the flag is set, it also
 * hands out a layout inflater bound to itself.
 */
package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.norvarel.cydarex.plugin.framework.PluginManager;
import com.norvarel.cydarex.plugin.framework.PluginPackage;

public class PluginFragmentContext extends FragmentContextWrapper {

    private String pluginPackage;
    private Resources.Theme overrideTheme;
    private int themeResId;

    private Resources.Theme cachedTheme;
    private LayoutInflater layoutInflater;
    private boolean useCustomInflater = false;

    public PluginFragmentContext(Context base, Resources.Theme overrideTheme, int themeResId, String packageName) {
        // The constructor that takes a theme always leaves the custom inflater switched off.
        this(base, packageName, false);
        this.overrideTheme = overrideTheme;
        this.themeResId = themeResId;
    }

    public PluginFragmentContext(Context base, String packageName, boolean flag) {
        super(base);
        pluginPackage = packageName;
        useCustomInflater = flag;
    }

    @Override
    public Resources.Theme getTheme() {
        // If the plugin is not registered, the cache stays null, null is returned, and the next
        // call tries again.
        if (cachedTheme == null) {

            PluginPackage plugin = PluginManager.getPlugin(pluginPackage);
            if (plugin != null) {
                cachedTheme = plugin.getResources().newTheme();

                // 有指定的theme和style时以其为准，否则沿用插件自身的theme
                if (overrideTheme != null && themeResId != 0) {
                    cachedTheme.setTo(overrideTheme);
                    cachedTheme.applyStyle(themeResId, true);
                } else {
                    cachedTheme.setTo(plugin.getTheme());
                }
            }
        }
        return cachedTheme;
    }

    @Override
    public void setTheme(int resid) {
        // The style is forced onto the cached theme, overriding attributes it already sets.
        getTheme().applyStyle(resid, true);
    }

    @Override
    public Object getSystemService(String name) {
        if (useCustomInflater && Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
                // The inflater is cloned into this context only once, so the views it inflates see
                // this context's resources, theme and class loader.
                layoutInflater = inflater.cloneInContext(this);
            }
            return layoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    protected PluginPackage getPlugin() {
        return PluginManager.getPlugin(pluginPackage);
    }
}
