/*
 * Sets up the `Tracker` library when the application is created, only in the main process, and
 * registers a `MetricsConfig` plus a `TrackConfig` whose ids are constants. Other processes skip
 * tracking setup entirely.
 */
package com.selbevia.evan.component;

import android.content.Context;

import com.norvarel.platform.datatracker.TrackConfig;
import com.norvarel.platform.datatracker.Tracker;
import com.selbevia.evan.application.MetricsConfig;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.norvarel.framework.core.utils.ProcessUtils;

public class AppComponent extends BaseComponent {

    @Override
    public void onApplicationCreate(Context context) {
        super.onApplicationCreate(context);
        // 只需要初始化一个进程
        if (ProcessUtils.isMainProcess(context)) {
            // 数据流初始化
            initDataTrack(context);
        }
    }

    /**
     * Initializes the tracker first and sets its track config second; both calls run once per
     * main-process start.
     */
    private void initDataTrack(Context context) {
        Tracker.init(context, new MetricsConfig());
        // The anonymous config returns fixed values, so its primary and secondary ids stay -1 and
        // its app id never changes after setup.
        Tracker.setTrackConfig(new TrackConfig() {
            @Override
            public int getPrimaryId() {
                return -1;
            }

            @Override
            public int getSecondaryId() {
                return -1;
            }

            @Override
            public int getAppId() {
                return 5270;
            }
        });
    }
}
