/*
 * Holds plugin packages keyed by a pair of strings in one lazily created registry and hands out
 * snapshots of them.
 */
package com.norvarel.cydarex.plugin;

import android.support.v4.util.Pair;

import com.norvarel.cydarex.plugin.framework.PluginPackage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginRegistry {

    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile PluginRegistry instance = null;
    /**
     * 插件集合
     */
    private Map<Pair<String, String>, PluginPackage> plugins = new ConcurrentHashMap<>();

    public static PluginRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginRegistry.class) {
                if (instance == null) {
                    instance = new PluginRegistry();
                }
            }
        }
        return instance;
    }

    public List<PluginPackage> getPlugins() {
        // The copy is taken from the current map values, so later registry changes do not show up
        // in the returned list.
        List<PluginPackage> copy = new CopyOnWriteArrayList<>(plugins.values());
        return copy;
    }
}
