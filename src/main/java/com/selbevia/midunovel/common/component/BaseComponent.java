package com.selbevia.midunovel.common.component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentUtils;

/**
 * Base of every component: keeps the context given to init; the other lifecycle hooks do nothing
 * unless a subclass overrides them.
 */
public abstract class BaseComponent implements Component {

  private Context context;

  @Override
  public void init(Context context) {
    this.context = context;
  }

  /**
   * Null before init.
   */
  public Context getContext() {
    return context;
  }

  @Override
  public void onApplicationCreate(Context context) {
  }

  @Override
  public void onApplicationTerminate() {
  }

  @Override
  public void onAppLowMemory() {
  }

  @Override
  public void onAppConfigurationChanged(Configuration newConfig) {
  }

  @Override
  public String getName() {
    return ComponentUtils.getComponentName(this);
  }

  @Override
  public void onApplicationAttachBaseContext(Application app, Context context) {
  }
}
