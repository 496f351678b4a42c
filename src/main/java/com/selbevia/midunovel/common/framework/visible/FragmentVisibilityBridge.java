package com.selbevia.midunovel.common.framework.visible;

import android.support.v4.app.Fragment;

/**
 * The fragment state reader that VisibilityTracker takes.
 */
public class FragmentVisibilityBridge extends FragmentVisibleAdapter {

    public FragmentVisibilityBridge(Fragment fragment) {
        super(fragment);
    }
}
