/*
 * Combines four fragment states into one visibility. Each lifecycle or state event stores its part
 * and calls update, which passes the AND of resumed, the user visible hint, not hidden and a
 * visible parent to setVisible. Listeners hear only when that combined result flips.
 */
package com.selbevia.midunovel.common.framework.visible;

/**
 * Fragment visibility: resumed, with a true user visible hint (view pagers), not hidden, inside a
 * shown parent.
 */
public class DefaultVisibleHelper extends ActivityVisibleHelper {

    private final FragmentVisibleAdapter adapter;
    private boolean resumed;
    private boolean userVisibleHint = true;
    private boolean hidden;

    public DefaultVisibleHelper(FragmentVisibleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResume() {
        resumed = true;
        // The hint and hidden flag are read again from the fragment on resume, so changes made
        // while paused are picked up.
        userVisibleHint = adapter.getUserVisibleHint();
        hidden = adapter.isHidden();
        update();
    }

    @Override
    public void onPause() {
        // Pausing keeps the stored hint and hidden flag; only resumed changes.
        resumed = false;
        update();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        update();
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        update();
    }

    private void update() {
        // Parent visibility is not stored; it is read fresh on every update.
        setVisible(resumed && userVisibleHint && !hidden && adapter.isParentVisible());
    }
}
