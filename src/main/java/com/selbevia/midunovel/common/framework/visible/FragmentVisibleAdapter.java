package com.selbevia.midunovel.common.framework.visible;

import android.support.v4.app.Fragment;

/**
 * Reads the state of a fragment that decides whether it is shown to the user.
 */
public class FragmentVisibleAdapter {

    private final Fragment fragment;

    public FragmentVisibleAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean getUserVisibleHint() {
        return fragment.getUserVisibleHint();
    }

    public boolean isHidden() {
        return fragment.isHidden();
    }

    /**
     * A child fragment is shown only while its parent is shown.
     */
    public boolean isParentVisible() {
        Fragment parent = fragment.getParentFragment();
        return parent == null || (parent.getUserVisibleHint() && !parent.isHidden());
    }
}
