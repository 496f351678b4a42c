/*
 * Supplies the component framework with a new `AppComponent` whenever `onCreate` is called.
 */
package com.selbevia.evan.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class AppComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new AppComponent();
    }
}
