/*
 * Context handed to plugin code. It answers with the plugin's application, class loader,
 * resources, assets and theme, and passes other calls to the base context. startActivity runs each
 * intent through the proxy manager first, so implicit or host-addressed intents can land on a
 * plugin activity.
 */
package com.norvarel.cydarex.plugin.framework.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.norvarel.cydarex.plugin.framework.PluginManager;
import com.norvarel.cydarex.plugin.framework.PluginPackage;

public class PluginContextWrapper extends ContextWrapper {

  private final PluginPackage plugin;

  public PluginContextWrapper(PluginPackage plugin) {
    // With no base given, the plugin's own context becomes the base, so every call the wrapper
    // does not override goes to that context.
    super(plugin.getContext());
    this.plugin = plugin ;
  }
  
  public PluginContextWrapper(PluginPackage plugin, Context base) {
    super(base);
    this.plugin = plugin ;
  }

  @Override
  public Context getApplicationContext() {
    return plugin.getApplication() ;
  }

  private Context getHostBaseContext() {
    return super.getBaseContext();
  }

  @Override
  public ContentResolver getContentResolver() {
    return super.getContentResolver();
  }

  @Override
  public ClassLoader getClassLoader() {
    return plugin.getClassLoader() ;
  }

  @Override
  public PackageManager getPackageManager() {
    return super.getPackageManager() ;
  }

  @Override
  public Object getSystemService(String name) {
    Object service = null ;
    // Clipboard and notification services are fetched directly from the base context. Every other
    // name goes through the superclass lookup.
    if (name.equals(Context.CLIPBOARD_SERVICE)) {
      service = getHostBaseContext().getSystemService(name) ;
    } else if (name.equals(Context.NOTIFICATION_SERVICE)) {
      service = getHostBaseContext().getSystemService(name) ;
    } else {
      service = super.getSystemService(name) ;
    }
    return service ;
  }

  @Override
  public Resources getResources() {
    return plugin.getResources() ;
  }
  
  @Override
  public AssetManager getAssets() {
    return plugin.getAssets() ;
  }
  
  @Override
  public Resources.Theme getTheme() {
    return plugin.getTheme();
  }

  @Override
  public void startActivity(Intent intent) {
    // The component is resolved before the superclass call, so the rewritten component is the one
    // that gets launched.
    intent = PluginManager.getProxyManager().resolveComponent(intent);
    super.startActivity(intent);
  }
}
