/*
 * Registers a tab at position 1 whose content is a new EvanFindFragment built on every newFragment
 * call.
 */
package com.selbevia.evan.browser.tab;

import android.support.v4.app.Fragment;

import com.selbevia.evan.browser.ui.fragment.EvanFindFragment;
import com.selbevia.evan.common.tab.TabItem;
import com.selbevia.midunovel.common.ui.BaseActivity;

public class FindTabProvider extends TabItem {

  @Override
  public Fragment newFragment(BaseActivity activity) {
    return new EvanFindFragment();
  }

  @Override
  public int getPosition() {
    return 1;
  }

}
