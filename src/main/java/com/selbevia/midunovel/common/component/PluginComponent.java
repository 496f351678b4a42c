/*
 * Lets a component run with a plugin's Context in place of the host's. In the main process, init
 * keeps the host context and looks up the plugin context by getPluginPackageName(), which
 * subclasses may override. getContext prefers the plugin context and falls back to the base one
 * when none was found or the process is not the main one.
 */
package com.selbevia.midunovel.common.component;

import android.content.Context;

import com.selbevia.midunovel.common.utils.PluginUtils;
import com.norvarel.framework.core.utils.ProcessUtils;

public abstract class PluginComponent extends BaseComponent {

  public static final String PLUGIN_PACKAGE_NAME = "com.selbevia.midunovel.plugin";

  public static final String PLUGIN_NAME = "novel_plugin";

  private Context pluginContext;
  private Context hostContext;

  @Override
  public void init(Context context) {
    super.init(context);
    // Both contexts stay null outside the main process, so there getContext always returns
    // super.getContext().
    if (ProcessUtils.isMainProcess(context)) {
      hostContext = context;
      pluginContext = PluginUtils.getPluginContext(getPluginPackageName());
    }
  }

  @Override
  public Context getContext() {
    if (pluginContext != null) {
      return pluginContext;
    } else {
      return super.getContext();
    }
  }

  public Context getPluginContext() {
    return pluginContext;
  }

  public Context getHostContext() {
    return hostContext;
  }

  /**
   * @return 插件包名
   */
  public String getPluginPackageName() {
    return PLUGIN_PACKAGE_NAME;
  }
}
