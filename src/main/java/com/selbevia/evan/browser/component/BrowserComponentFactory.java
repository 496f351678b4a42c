/*
 * The component framework calls this factory to create the browser component; each onCreate builds
 * a new BrowserComponent, which replaces the static instance.
 */
package com.selbevia.evan.browser.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class BrowserComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new BrowserComponent();
    }
}
