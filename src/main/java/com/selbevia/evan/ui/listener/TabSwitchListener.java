package com.selbevia.evan.ui.listener;

/**
 * A screen with tabs that can be switched to by position.
 */
public interface TabSwitchListener {

    void selectTab(int position);
}
