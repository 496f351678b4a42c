/*
 * A framework component whose application-create hook sets up the publish settings store.
 */
package com.selbevia.evan.publish.component;

import android.content.Context;

import com.selbevia.evan.publish.config.ConfigManager;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.norvarel.framework.core.utils.ProcessUtils;

public class PublishComponent extends BaseComponent {

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onApplicationCreate(Context context) {
        super.onApplicationCreate(context);
        // Only the main process initializes ConfigManager, so in any other process
        // ConfigManager.getPreferences keeps returning null.
        if (ProcessUtils.isMainProcess(context)) {
            ConfigManager.getInstance().init(context, context.getPackageName() + "_publish_config_sp");
        }
    }
}
