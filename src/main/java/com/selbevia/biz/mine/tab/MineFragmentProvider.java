/*
 * Provides the mine tab: each newFragment call builds a new EvanMineFragment without using the
 * activity passed in, and the tab reports position 4.
 */
package com.selbevia.biz.mine.tab;

import android.support.v4.app.Fragment;

import com.selbevia.biz.mine.fragment.EvanMineFragment;
import com.selbevia.evan.common.tab.TabItem;
import com.selbevia.midunovel.common.ui.BaseActivity;

public class MineFragmentProvider extends TabItem {

    @Override
    public Fragment newFragment(BaseActivity baseActivity) {
        return new EvanMineFragment();
    }

    @Override
    public int getPosition() {
        return 4;
    }
}
