/*
 * Keeps one process-wide list of app show listeners, reached through getInstance. addListener
 * ignores null and duplicates, so each listener is held at most once.
 */
package com.selbevia.midunovel.common.framework.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app show listeners.
 */
public class AppShowNotifier {

  private static final AppShowNotifier INSTANCE = new AppShowNotifier();

  private final List<AppShowListener> listeners = new ArrayList<>();

  public static AppShowNotifier getInstance() {
    return INSTANCE;
  }

  public void addListener(AppShowListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(AppShowListener listener) {
    // Removing a listener that was never added does nothing.
    listeners.remove(listener);
  }
}
