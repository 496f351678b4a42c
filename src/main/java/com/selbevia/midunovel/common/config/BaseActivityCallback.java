/*
 * Lifecycle hooks for every BaseActivity; CommonComponent runs each registered callback for each
 * step in the order the callbacks were added.
 */
package com.selbevia.midunovel.common.config;

import android.os.Bundle;

import com.selbevia.midunovel.common.ui.BaseActivity;

public interface BaseActivityCallback {

  void onStart(BaseActivity baseActivity);

  void onCreate(BaseActivity baseActivity, Bundle savedInstanceState);

  void onResume(BaseActivity baseActivity);

  void onSaveInstanceState(BaseActivity activity, Bundle outState);

  void onPause(BaseActivity baseActivity);

  void onStop(BaseActivity baseActivity);

  void onDestroy(BaseActivity baseActivity);

  void onBackPressed(BaseActivity baseActivity);
}
