/*
 * Hooks that CommonComponent runs when a BaseFragment is created or destroyed, starting with the
 * newest callback added.
 */
package com.selbevia.midunovel.common.config;

import com.selbevia.midunovel.common.ui.BaseFragment;

public interface BaseFragmentCallback {

  void onCreate(BaseFragment baseFragment);

  void onDestroy(BaseFragment baseFragment);
}
