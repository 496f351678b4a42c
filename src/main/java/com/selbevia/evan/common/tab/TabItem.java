/*
 * Base for one tab: a subclass supplies its fragment and its position, and the label is looked up
 * in `tabNames` by that position.
 */
package com.selbevia.evan.common.tab;

import android.support.v4.app.Fragment;

import com.selbevia.midunovel.common.ui.BaseActivity;

public abstract class TabItem implements TabConfig {

    public abstract Fragment newFragment(BaseActivity activity);

    public abstract int getPosition();

    public String getTabName() {

        int position = getPosition();

        // An out-of-range position, such as 5 or -1 with five names, yields an empty label instead
        // of throwing.
        return (position >= 0 && position < tabNames.length) ? tabNames[getPosition()] : "";
    }
}
