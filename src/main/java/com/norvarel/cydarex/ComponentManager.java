/*
 * Keeps a process-wide registry of component names and their version strings, filled by
 * addComponent and read back as copies, as single live entries, or as a compact JSON array. The
 * one instance sits in a holder class, so it is created on the first getInstance call, and the
 * concurrent map lets threads add and read at the same time.
 */
package com.norvarel.cydarex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {
    private final Map<String, ComponentEntry> componentMaps = new ConcurrentHashMap<>();

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addComponent(String name, String version) {
        // A repeated name replaces the earlier entry, and ConcurrentHashMap rejects a null name.
        componentMaps.put(name, new ComponentEntry(version));
    }

    public Map<String, ComponentEntry> getAllComponent() {
        Map<String, ComponentEntry> copyMap = new HashMap<>();

        Set<Map.Entry<String, ComponentEntry>> entries = componentMaps.entrySet();
        for (Map.Entry<String, ComponentEntry> entry : entries) {
            // Each entry is copied, so changing version on the result leaves the registry
            // untouched, unlike getComponent, which hands back the live entry.
            copyMap.put(entry.getKey(), ComponentEntry.copy(entry.getValue()));
        }

        return copyMap;
    }

    public String dumpComponentJson() {
        int size = componentMaps.size();
        if (size <= 0) {
            // An empty registry gives null, not "[]".
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Map.Entry<String, ComponentEntry> entry : componentMaps.entrySet()) {
            sb.append(String.format("{\"n\":\"%s\",\"v\":\"%s\"},", entry.getKey(), entry.getValue().version));
        }

        // Drops the comma after the last object, giving for example [{"n":"a","v":"1.0"}].
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");

        return sb.toString();
    }

    public ComponentEntry getComponent(String key) {
        return componentMaps.get(key);
    }

    public static class ComponentEntry {
        public String version;

        private static ComponentEntry copy(ComponentEntry srcEntry) {
            return new ComponentEntry(srcEntry);
        }

        ComponentEntry(String version) {
            this.version = version;
        }

        ComponentEntry(ComponentEntry srcEntry) {
            this.version = srcEntry.version;
        }
    }

    private static class InstanceHolder {
        private static final ComponentManager instance = new ComponentManager();
    }
}
