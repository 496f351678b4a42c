package com.selbevia.midunovel.common.framework.visible;

/**
 * Tells listeners when its page becomes visible or invisible.
 */
public interface VisibleHelper {

    void register(VisibleListener listener);

    void unregister(VisibleListener listener);

    /**
     * Same as register.
     */
    void addVisibleListener(VisibleListener listener);
}
