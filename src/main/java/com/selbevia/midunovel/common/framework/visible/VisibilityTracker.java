package com.selbevia.midunovel.common.framework.visible;

/**
 * Visibility helper of BaseFragment; see DefaultVisibleHelper.
 */
public class VisibilityTracker extends DefaultVisibleHelper {

    public VisibilityTracker(FragmentVisibilityBridge bridge) {
        super(bridge);
    }
}
