/*
 * Component factory whose onCreate returns a new HomeComponent on each call.
 */
package com.selbevia.biz.home.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class HomeComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new HomeComponent();
    }
}
