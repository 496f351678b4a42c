/*
 * Checks that ComponentManager keeps only the newest version added for each name and dumps its
 * components as a JSON array of objects with keys n and v. contains is used, so other entries in
 * the shared instance do not affect these checks.
 */
package com.norvarel.cydarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComponentManagerTest {

    @Test
    public void registeredComponentsAreDumpedWithTheirLatestVersion() {
        ComponentManager manager = ComponentManager.getInstance();
        manager.addComponent("player", "1.0");
        manager.addComponent("player", "1.1");
        manager.addComponent("tracker", "2.3");

        String json = manager.dumpComponentJson();

        assertTrue(json, json.startsWith("[") && json.endsWith("]"));
        assertTrue(json, json.contains("{\"n\":\"player\",\"v\":\"1.1\"}"));
        assertTrue(json, json.contains("{\"n\":\"tracker\",\"v\":\"2.3\"}"));
        // Changing the entry returned by getAllComponent must leave the one from getComponent at
        // 1.1, so the map handed out is not the stored state.
        manager.getAllComponent().get("player").version = "9";
        assertEquals("1.1", manager.getComponent("player").version);
    }
}
