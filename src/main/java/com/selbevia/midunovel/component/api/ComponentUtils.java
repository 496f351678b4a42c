package com.selbevia.midunovel.component.api;

public abstract class ComponentUtils {

  /**
   * Obtain the default name for component named by the class name.
   */
  public static String getComponentName(Component component) {
    // Anonymous classes yield an empty name, as getSimpleName returns.
    return component.getClass().getSimpleName();
  }
}
