/*
 * Checks the plugin runtime with no plugin installed: lookups by class or package name return null
 * or false and the registry's plugin list is empty. A second test adds a PluginV4Fragment to a
 * plain FragmentActivity and expects it to be attached with that activity as its context.
 */
package com.norvarel.cydarex.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.norvarel.cydarex.plugin.framework.PluginManager;
import com.norvarel.cydarex.plugin.framework.runtime.fragment.PluginV4Fragment;
import com.selbevia.midunovel.common.utils.PluginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginRuntimeTest {

    @Test
    public void lookupsAnswerNoPluginWhenNoneIsInstalled() {
        // These names belong to no installed plugin, so each lookup should answer with its empty
        // result.
        assertNull(PluginUtils.findPluginClass("com.example.plugin.Entry"));
        assertNull(PluginUtils.getPluginContext("com.example.plugin"));
        assertFalse(PluginManager.hasPlugin("com.example.plugin"));
        assertTrue(PluginRegistry.getInstance().getPlugins().isEmpty());
    }

    @Test
    public void hostFragmentKeepsItsActivityHost() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PluginV4Fragment fragment = new PluginV4Fragment();
        // commitNow runs the transaction synchronously, so isAdded is already true on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();

        assertTrue(fragment.isAdded());
        assertSame(activity, fragment.getContext());
    }
}
