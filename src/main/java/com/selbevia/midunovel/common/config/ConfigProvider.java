package com.selbevia.midunovel.common.config;

import android.content.Context;

import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.runtime.events.EventSink;
import com.selbevia.midunovel.common.runtime.tracking.Tracker;

/**
 * Installed through CommonComponent.setConfigProvider. CommonComponent.getConfig() returns null
 * until then.
 */
public interface ConfigProvider {

    String getChannel();

    String getDeviceId();

    String getVersionName();

    Tracker getStatTracker();

    EventSink getEventReporter();

    /**
     * Shows the text to the user (the app's toast); ContextToast and the list presenters call it.
     */
    void initSdk(Context context, String text);

    void init();

    DialogController createViewController(Context context);

    void clearCache();

    String getUserAgent();

    int getEnvironment();
}
