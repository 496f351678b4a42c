/*
 * Component whose application-create hook registers a MineFragmentProvider callback with the
 * AppService obtained from ServiceManager, but only in the main process. init adds nothing beyond
 * the base class.
 */
package com.selbevia.biz.mine.component;

import android.content.Context;

import com.selbevia.biz.mine.tab.MineFragmentProvider;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.selbevia.service.app.AppService;

public class MineComponent extends BaseComponent {

    @Override
    public void init(Context application) {
        super.init(application);

    }

    @Override
    public void onApplicationCreate(Context application) {
        super.onApplicationCreate(application);

        // Other processes skip this step, so only the main process holds the callback.
        if (ProcessUtils.isMainProcess(application)) {
            ServiceManager.getInstance().getService(AppService.class).registerAppCallback(new MineFragmentProvider());
        }
    }
}
