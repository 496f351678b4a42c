package com.selbevia.midunovel.common.framework.service;

import com.selbevia.midunovel.common.runtime.HubProxy;

/**
 * Finds service implementations through the HubProxy delegate (set at app start).
 */
public class ServiceManager {

  private static final ServiceManager INSTANCE = new ServiceManager();

  public static ServiceManager getInstance() {
    return INSTANCE;
  }

  /**
   * Null until HubProxy has a delegate, or when no implementation is registered.
   */
  public <T> T getService(Class<T> serviceClass) {
    return HubProxy.getInstance().get(serviceClass);
  }
}
