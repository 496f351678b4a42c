/*
 * Checks whether a fragment's class came from a loader other than the app's. If so, it finds the
 * plugin package and replaces the support library's private mHost field. The replacement is a
 * PluginV4FragmentHostCallback that wraps the original host and an ActivityWrapperForFragment
 * bound to that package. prepareFragment runs the whole path and reports the result as a
 * PluginFragmentInfo.
 */
package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.PluginV4FragmentHostCallback;
import android.text.TextUtils;

import com.norvarel.cydarex.plugin.framework.PluginManager;
import com.norvarel.cydarex.plugin.framework.PluginPackage;
import com.norvarel.cydarex.plugin.framework.runtime.PluginClassLoader;
import com.norvarel.cydarex.plugin.utils.Reflector;

public class FragmentHostHelper {

  /**
   * 判断fragment是否由其他ClassLoader加载；如果是，找到其插件包名并替换其host callback
   */
  public static PluginFragmentInfo prepareFragment(Fragment fragment, Context appContext) {
    // Foreignness is decided by class-loader identity. A fragment loaded by the app's loader keeps
    // an empty package name, and its host is left alone.
    boolean foreignFragment = fragment.getClass().getClassLoader() != appContext.getClassLoader() ;
    String pluginPackage = "" ;
    if (foreignFragment) {
      pluginPackage = resolvePluginPackage(fragment) ;
      injectHostCallback(fragment, pluginPackage);
    }
    return new PluginFragmentInfo(pluginPackage,foreignFragment) ;
  }

  /**
   * 将fragment的mHost包装为PluginV4FragmentHostCallback（已包装过则跳过）
   */
  private static void injectHostCallback(Fragment fragment, String packageName) {
    // An empty package name, or a package PluginManager does not know, leaves the host unchanged.
    if (!TextUtils.isEmpty(packageName)) {
      PluginPackage plugin = PluginManager.getPlugin(packageName) ;
      if (plugin != null) {
        Object originHost = Reflector.QuietReflector.with(fragment).field("mHost").get() ;
        if (!(originHost instanceof PluginV4FragmentHostCallback)) {
          // The owning activity is read from the original host's private mActivity field.
          FragmentActivity owner = (FragmentActivity) Reflector.QuietReflector.with(originHost).field("mActivity").get();
          ActivityWrapperForFragment mCopy = new ActivityWrapperForFragment(owner, packageName);
          PluginV4FragmentHostCallback callback = new PluginV4FragmentHostCallback((FragmentHostCallback) originHost, mCopy);
          Reflector.QuietReflector.with(fragment).field("mHost").set(callback);
        }
      }
    }
  }

  /**
   * 优先取插件ClassLoader记录的包名，取不到时再从arguments里读取
   */
  @SuppressWarnings("ConstantConditions")
  private static String resolvePluginPackage(Fragment localfragment) {
    String pluginPackage = null;
    if (null != localfragment) {
      ClassLoader classLoader = localfragment.getClass().getClassLoader() ;
      // The fallback key fragment_package is the same argument key that FragmentWrapper reads. If
      // neither source gives a name, null is returned.
      pluginPackage = (classLoader instanceof PluginClassLoader)
              ? ((PluginClassLoader) classLoader).getPackageName()
              : null ;
      if (TextUtils.isEmpty(pluginPackage) && localfragment.getArguments() != null) {
        pluginPackage = localfragment.getArguments().getString("fragment_package");
      }
    }
    return pluginPackage;
  }
}
