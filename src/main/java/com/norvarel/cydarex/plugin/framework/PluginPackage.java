/*
 * Holds one plugin's runtime pieces (context, asset manager, application, resources, theme and
 * class loader) behind getters that PluginContextWrapper and the fragment contexts read. Activity
 * lookups are handed to an IntentResolver. Two packages count as equal when both the package name
 * and the process name match.
 */
package com.norvarel.cydarex.plugin.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.norvarel.cydarex.plugin.framework.resolver.IntentResolver;
import com.norvarel.cydarex.plugin.framework.activity.PluginContextWrapper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PluginPackage {
  
  private final static ConcurrentMap<String, Vector<Method>> pluginCache = new ConcurrentHashMap<String, Vector<Method>>(1);
  
  private String packageName ;
  private String processName ;
  
  private Context context ;
  private AssetManager assets ;
  private Application application ;
  private Resources resources ;
  private Resources.Theme theme ;
  
  private ClassLoader classLoader ;
  
  private IntentResolver resolver ;
  
  public Application getApplication() {
    return application ;
  }
  
  public Resources.Theme getTheme() {
    return  theme ;
  }
  
  public ClassLoader getClassLoader() {
    return classLoader ;
  }
  
  public Context getContext() {
    return context ;
  }
  
  public Resources getResources() {
    return resources ;
  }
  
  public AssetManager getAssets() {
    return assets ;
  }
  
  /**
   * wrap the given base context; if the base context is NULL, the plugin's own context is wrapped
   */
  public Context wrapContext(Context baseContext) {
    // Each call builds a new wrapper. Whichever base is used, resources, class loader and theme
    // still come from this package.
    return (baseContext == null)? new PluginContextWrapper(this) : new PluginContextWrapper(this, baseContext);
  }
  
  /**
   * resolve a component from the given intent, returns the first match or null
   */
  public ResolveInfo resolveActivity(Intent intent, int flags) {
    // The resolver receives the plugin's application, so the order in which it returns entries
    // decides which one counts as the match.
    List<ResolveInfo> resList = resolver.queryActivities(application, intent, flags) ;
    if (resList != null && !resList.isEmpty()) {
      return resList.get(0) ;
    }
    return null ;
  }

  @Override
  public int hashCode() {
    // Concatenating with an empty string turns a null name into the text "null", so hashing does
    // not fail on unset fields. Equal package and process names give equal hashes, which keeps it
    // consistent with equals.
    return (31 * ("" + packageName).hashCode()) + (17 * ("" + processName).hashCode());
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true ;
    }
    if (PluginPackage.class.isInstance(o)) {
      PluginPackage target = (PluginPackage) o ;
      return target.packageName.equals(packageName) && target.processName.equals(processName)  ;
    }
    return super.equals(o);
  }
  
  @Override
  public String toString() {
    return super.toString();
  }
  
}
