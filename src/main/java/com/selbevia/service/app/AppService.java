/*
 * ARouter provider with a single call that registers an app callback for a TabItem.
 */
package com.selbevia.service.app;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selbevia.evan.common.tab.TabItem;

public interface AppService extends IProvider {

    void registerAppCallback(TabItem tabItem);

}
