/*
 * Each onCreate builds a new AccountComponent, which replaces the instance AccountComponent.get()
 * returns.
 */
package com.selbevia.biz.account.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class AccountComponentFactory extends ComponentFactory {
    @Override
    public Component onCreate() {
        return new AccountComponent();
    }
}
