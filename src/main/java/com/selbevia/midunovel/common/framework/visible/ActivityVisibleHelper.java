/*
 * Tracks one visibility flag, starting false, and a list of listeners. onResume and onPause set
 * the flag, and setVisible notifies listeners only when the value actually flips. Subclasses work
 * out visibility their own way and then call setVisible.
 */
package com.selbevia.midunovel.common.framework.visible;

import java.util.ArrayList;
import java.util.List;

/**
 * Visible between onResume and onPause. Listeners hear only real changes.
 */
public class ActivityVisibleHelper implements VisibleHelper {

    private final List<VisibleListener> listeners = new ArrayList<>();
    private boolean visible;

    @Override
    public void register(VisibleListener listener) {
        // Null and already registered listeners are ignored, so each listener hears a change at
        // most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregister(VisibleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addVisibleListener(VisibleListener listener) {
        register(listener);
    }

    public void onResume() {
        setVisible(true);
    }

    public void onPause() {
        setVisible(false);
    }

    protected void setVisible(boolean visible) {
        // A second onResume with no onPause between them tells nobody.
        if (this.visible != visible) {
            this.visible = visible;
            // A copy, so a listener may unregister itself while being told.
            for (VisibleListener listener : new ArrayList<>(listeners)) {
                listener.onVisibleChanged(visible);
            }
        }
    }
}
