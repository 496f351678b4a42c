/*
 * Tab item for the home tab at position 0, creating a fresh EvanHomeFragment each time one is
 * requested.
 */
package com.selbevia.biz.home.tab;

import android.support.v4.app.Fragment;

import com.selbevia.biz.home.fragment.EvanHomeFragment;
import com.selbevia.evan.common.tab.TabItem;
import com.selbevia.midunovel.common.ui.BaseActivity;

public class HomeTab extends TabItem {

    @Override
    public Fragment newFragment(BaseActivity baseActivity) {
        // Neither the activity argument nor any earlier instance is reused; each call returns a
        // new fragment.
        return new EvanHomeFragment();
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
