package com.selbevia.midunovel.component.api;

public abstract class ComponentFactory {

  private Component mComponent;

  /**
   * Create a new instance for module
   *
   * @return new module
   */
  public abstract Component onCreate();

  /**
   * Returns the cached component; onCreate runs again while it returns null.
   */
  public final Component create() {
    if (mComponent == null) {
      mComponent = onCreate();
    }
    return mComponent;
  }
}
