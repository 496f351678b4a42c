package com.norvarel.framework.ui.listener;

/**
 * Buttons of a bottom operation dialog: 0 cancel/confirm, 1 cross, 2 back.
 */
public interface ButtonClickListener {
    void onButtonClick(int which);
}
