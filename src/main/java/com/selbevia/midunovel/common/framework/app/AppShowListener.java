package com.selbevia.midunovel.common.framework.app;

/**
 * Hears the app come to the foreground or go to the background; both hooks do nothing by default.
 */
public interface AppShowListener {

  default void onAppShow() {
  }

  default void onAppHide() {
  }
}
