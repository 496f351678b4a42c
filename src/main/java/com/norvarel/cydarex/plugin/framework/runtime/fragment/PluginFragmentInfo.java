/*
 * Result of prepareFragment: the resolved plugin package, and whether the fragment's class loader
 * differs from the app's.
 */
package com.norvarel.cydarex.plugin.framework.runtime.fragment;

public class PluginFragmentInfo {
    private String packageName;
    private boolean foreign;

    public PluginFragmentInfo(String packageName, boolean foreign) {
        this.packageName = packageName;
        this.foreign = foreign;
    }
}
