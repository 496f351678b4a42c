package com.selbevia.midunovel.common.framework.visible;

/**
 * Told when the page (activity, fragment, dialog) it listens to becomes visible or not.
 */
public interface VisibleListener {
    void onVisibleChanged(boolean visible);
}
