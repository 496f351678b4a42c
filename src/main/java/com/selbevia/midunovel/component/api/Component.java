package com.selbevia.midunovel.component.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Call order as driven by ComponentManager: onApplicationAttachBaseContext first, then init on
 * every component, then onApplicationCreate. An empty getName makes timing reports use the class
 * simple name.
 */
public interface Component {

  /**
   * 初始化
   */
  void init(Context cxt);

  /**
   * Notifies that application is being created.
   */
  void onApplicationCreate(Context cxt);

  /**
   * Notifies that application is being terminated.
   */
  void onApplicationTerminate();

  /**
   * Notifies on low memory on the system.
   */
  void onAppLowMemory();

  /**
   * Notifies when configuration changed.
   */
  void onAppConfigurationChanged(Configuration newConfig);

  /**
   * Get the component name
   */
  String getName();

  /**
   * 初始化方法，前置到onApplicationCreate
   */
  void onApplicationAttachBaseContext(Application app, Context cxt);
}
