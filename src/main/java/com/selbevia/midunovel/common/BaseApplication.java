/*
 * A base Application that initialises SDKs and registers module components as soon as the base
 * context is attached, before onCreate runs. It then forwards terminate, configuration-change and
 * low-memory callbacks to ComponentManager. Subclasses must supply initSdk and may override
 * registerComponents.
 */
package com.selbevia.midunovel.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.PluginUtils;
import com.selbevia.midunovel.component.api.ComponentFactory;
import com.selbevia.midunovel.component.api.ComponentManager;

public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SDKs are initialised first, so components created by registerComponents can rely on
        // them.
        initSdk(base);
        registerComponents(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ComponentManager.dispatchTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ComponentManager.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ComponentManager.dispatchLowMemory();
    }

    /**
     * 注册各个模块的组建
     */
    protected void registerComponents(Context base) {
        // The factory resolves each component class name through the plugin lookup first and falls
        // back to Class.forName when that returns null.
        ComponentManager.attachBaseContext(componentClassName -> {
            Class target = PluginUtils.findPluginClass(componentClassName);

            if(target == null){
                target = Class.forName(componentClassName);
            }

            try {
                // newInstance needs an accessible no-argument constructor; any failure here is
                // logged and the factory returns null for that name.
                return (ComponentFactory) target.newInstance();
            } catch (InstantiationException e) {
                LogUtils.printStackTrace(e);
            } catch (IllegalAccessException e) {
                LogUtils.printStackTrace(e);
            } catch (Throwable t){
                LogUtils.printStackTrace(t);
            }

            return null;
        }, this, base);
    }

    /**
     * 初始化各SDK
     */
    protected abstract void initSdk(Context base);
}
