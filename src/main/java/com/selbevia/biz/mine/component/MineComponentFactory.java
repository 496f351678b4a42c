/*
 * The component framework calls onCreate on this factory, which returns a new MineComponent on
 * each call.
 */
package com.selbevia.biz.mine.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class MineComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new MineComponent();
    }
}
