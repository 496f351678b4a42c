package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * The owner activity as a plugin fragment sees it: the activity's context with the plugin's class
 * loader, resources, theme and a layout inflater bound to them.
 */
public class ActivityWrapperForFragment extends PluginFragmentContext {

    private final FragmentActivity activity;

    public ActivityWrapperForFragment(FragmentActivity activity, String packageName) {
        super(activity, packageName, true);
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }
}
