/*
 * Turns a factory class name into a ComponentFactory, or throws ClassNotFoundException.
 */
package com.selbevia.midunovel.component.api;

public interface ComponentLoader {

  public ComponentFactory loadFactory(String className) throws ClassNotFoundException;

}
