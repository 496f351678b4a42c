package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Support fragment base of the plugin runtime. A fragment whose class comes from a plugin's class
 * loader gets, when attached, a host that serves the plugin's context, resources and inflater
 * ({@link FragmentHostHelper#prepareFragment}); host fragments stay as they are.
 * {@link FragmentStateSaver} leaves these fragments out of a wrapper's saved state.
 */
public class PluginV4Fragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        FragmentHostHelper.prepareFragment(this, context.getApplicationContext());
        super.onAttach(context);
    }
}
