/*
 * The component framework calls onCreate on this factory and gets a new PublishComponent each
 * time.
 */
package com.selbevia.evan.publish.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class PublishComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new PublishComponent();
    }
}
