/*
 * Loads a fixed list of component factories by class name and keeps one Component for each factory
 * that loaded. It then forwards application lifecycle callbacks to those components in
 * registration order. attachBaseContext must run first, since it fills the static lists that every
 * later dispatch call walks. dispatchCreate then runs init on every component before any
 * onApplicationCreate, timing each create call.
 */
package com.selbevia.midunovel.component.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件对象管理类，手动注册引擎模块
 */

public class ComponentManager {

  private static final List<String> sFactoryNames;

  private static final List<Component> sComponents;

  /**
   * Receives per-component create durations; reportTiming skips reporting while this is null.
   */
  private static TimingListener sTimingListener;

  static {
    sFactoryNames = new ArrayList<String>();
    sComponents = new ArrayList<Component>();
  }

  /**
   * Registers the component factory class names and creates their components.
   */
  private static void registerFactories(ComponentLoader loader) {
    // This order becomes the dispatch order for every lifecycle callback below.
    sFactoryNames.add("com.selbevia.evan.report.component.ReportComponentFactory");
    sFactoryNames.add("com.selbevia.evan.browser.component.BrowserComponentFactory");
    sFactoryNames.add("com.selbevia.biz.account.component.AccountComponentFactory");
    sFactoryNames.add("com.selbevia.biz.home.component.HomeComponentFactory");
    sFactoryNames.add("com.selbevia.biz.mine.component.MineComponentFactory");
    sFactoryNames.add("com.selbevia.evan.publish.component.PublishComponentFactory");
    sFactoryNames.add("com.selbevia.evan.common.CommonEvanComponentFactory");
    sFactoryNames.add("com.selbevia.midunovel.common.config.CommonComponentFactory");
    sFactoryNames.add("com.selbevia.evan.component.AppComponentFactory");
    createComponents(loader);
  }


  private static void createComponents(ComponentLoader loader) {
    for (int index = 0; index < sFactoryNames.size(); index++) {
      try {
        ComponentFactory factory = loader.loadFactory(sFactoryNames.get(index));
        sComponents.add(factory.create());
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 获取模块数量
   */
  public static int getComponentCount() {
    return sComponents.size();
  }

  /**
   * 根据Index获取模块
   */
  public static Component getComponent(int index) {
    return sComponents.get(index);
  }

  public static void dispatchCreate(Context context) {
    // Every component is initialised before the first onApplicationCreate, so a create step can
    // rely on all init calls having run.
    dispatchInit(context);
    for (int index = 0; index < getComponentCount(); index++) {
      Long start = System.currentTimeMillis();
      getComponent(index).onApplicationCreate(context);
      // Wall-clock milliseconds around onApplicationCreate alone: a start of 1000 and an end of
      // 1045 reports 45.
      reportTiming(getComponent(index), start);
    }
  }

  private static void reportTiming(Component component, long startTime) {
    if (component != null) {
      String name = component.getClass().getSimpleName();
      // The component's own name wins when non-empty; otherwise its simple class name is reported.
      if (!TextUtils.isEmpty(component.getName())) {
        name = component.getName();
      }
      if (sTimingListener != null) {
        sTimingListener.onTiming(name, System.currentTimeMillis() - startTime);
      }
    }
  }

  private static void dispatchInit(Context context) {
    for (int index = 0; index < getComponentCount(); index++) {
      getComponent(index).init(context);
    }
  }

  public static void attachBaseContext(ComponentLoader loader, Application application,
      Context context) {
    // Registration happens only here, so any dispatch call made before this finds no components.
    registerFactories(loader);
    for (int index = 0; index < getComponentCount(); index++) {
      getComponent(index).onApplicationAttachBaseContext(application, context);
    }
  }

  public static void dispatchTerminate() {
    for (int index = 0; index < getComponentCount(); index++) {
      getComponent(index).onApplicationTerminate();
    }
  }

  public static void dispatchLowMemory() {
    for (int index = 0; index < getComponentCount(); index++) {
      getComponent(index).onAppLowMemory();
    }
  }

  public static void dispatchConfigurationChanged(Configuration newConfig) {
    for (int index = 0; index < getComponentCount(); index++) {
      getComponent(index).onAppConfigurationChanged(newConfig);
    }
  }


  public interface TimingListener {

    void onTiming(String name, long timing);
  }

}
