/*
 * Hands the component framework a new `CommonEvanComponent` on each `onCreate`, which also
 * replaces the instance that `CommonEvanComponent.get()` returns.
 */
package com.selbevia.evan.common;

import com.selbevia.midunovel.common.config.CommonComponentFactory;
import com.selbevia.midunovel.component.api.Component;

public class CommonEvanComponentFactory extends CommonComponentFactory {
    
    @Override
    public Component onCreate() {
        return new CommonEvanComponent();
    }
}
