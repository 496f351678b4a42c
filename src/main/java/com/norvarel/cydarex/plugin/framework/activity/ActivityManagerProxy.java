/*
 * Keeps the process-wide plugin table, keyed by package name; it is static, so every instance
 * shares it. Rewrites intents so that implicit or host-addressed ones go to a plugin activity.
 * Also keeps a registry of plugin services with one counter per service. The service map and the
 * counter map are only touched under the service map's lock, so the two stay in step.
 */
package com.norvarel.cydarex.plugin.framework.activity;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.util.ArrayMap;

import com.norvarel.cydarex.plugin.framework.PluginPackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityManagerProxy {

  private static Map<String, PluginPackage> plugins = new ConcurrentHashMap<String, PluginPackage>() ;

  private String hostPackage ;
  private IActivityManager activityManager;
  private ArrayMap<ComponentName, Service> services = new ArrayMap<>();
  private ArrayMap<Service, AtomicInteger> serviceCounts = new ArrayMap<>();

  public Intent resolveComponent(Intent intent) {
    ComponentName component = intent.getComponent();
    // Only implicit intents and intents addressed to the host package are rewritten. An intent
    // naming another package is returned unchanged.
    if (component == null || component.getPackageName().equals(hostPackage)) {
      ResolveInfo info = resolveFromPlugins(intent);
      if (info != null && info.activityInfo != null) {
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
      }
    }
    return intent;
  }

  private ResolveInfo resolveFromPlugins(Intent intent) {
    if (hasPlugins()) {
      // Plugins are tried in map iteration order with flags fixed at zero, and the first non-null
      // match wins.
      for (PluginPackage pluginPackage : plugins.values()) {
        ResolveInfo resovle = pluginPackage.resolveActivity(intent, 0);
        if (resovle != null) {
          return resovle;
        }
      }
    }

    return null;
  }

  private boolean hasPlugins() {
    return plugins != null && plugins.size() > 0;
  }

  public PluginPackage getPlugin(String packageName) {
    return plugins.get(packageName);
  }

  public PluginPackage getPluginFor(ComponentName componentName) {
    return componentName == null ? null : getPlugin(componentName.getPackageName());
  }

  public void putService(ComponentName component, Service service) {
    synchronized (services) {
      services.put(component, service);
      // Registering a service gives it a fresh counter starting at zero. getServiceCount returns
      // that same counter object for callers to update.
      serviceCounts.put(service, new AtomicInteger(0));
    }
  }

  public Service removeService(ComponentName component) {
    synchronized (services) {
      Service service = services.remove(component);
      serviceCounts.remove(service);
      return service;
    }
  }

  public boolean hasService(ComponentName name) {
    synchronized (services) {
      return services.containsKey(name);
    }
  }

  public Service getService(ComponentName name) {
    synchronized (services) {
      return services.get(name);
    }
  }

  public AtomicInteger getServiceCount(Service service) {
    synchronized (services) {
      return serviceCounts.get(service);
    }
  }

  public IActivityManager getActivityManager() {
    return activityManager;
  }
}
