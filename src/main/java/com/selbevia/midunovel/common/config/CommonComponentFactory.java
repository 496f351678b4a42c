/*
 * Component-framework entry that builds a new CommonComponent, whose constructor makes it what
 * CommonComponent.get() returns.
 */
package com.selbevia.midunovel.common.config;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

/**
 * 公共组件工厂
 */
public class CommonComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new CommonComponent();
    }
}
