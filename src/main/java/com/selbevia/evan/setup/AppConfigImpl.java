/*
 * Supplies the app-level settings and helpers the common framework asks for through
 * ConfigProvider. Version data comes from the app context, account identity comes from the
 * AccountService, event reporting goes to a lazily created ReportImpl, and the stat tracker is a
 * lazily created tracker whose methods do nothing. Several hooks (init, clearCache, getChannel)
 * have no effect or return null.
 */
package com.selbevia.evan.setup;

import android.content.Context;

import com.selbevia.evan.dialog.LoadingDialogController;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.config.ConfigProvider;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.runtime.events.EventSink;
import com.selbevia.midunovel.common.runtime.tracking.Tracker;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.account.AccountService;

public class AppConfigImpl implements ConfigProvider {

    /**
     * Each of these is created on first request and then reused for later calls.
     */
    private EventSink reporter;

    private Tracker logger;

    @Override
    public void init() {

    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.getVersionName(CommonComponent.get().getContext());

    }

    @Override
    public String getChannel() {
        // Returns null, so callers must tolerate a missing channel.
        return null;
    }

    public String getAccountName() {
        return ServiceManager.getInstance().getService(AccountService.class).getUserId();
    }

    @Override
    public String getDeviceId() {
        // The device id is the signed-in account's user id from AccountService rather than a
        // hardware id, so it changes with the account.
        return getAccountName();
    }

    @Override
    public EventSink getEventReporter() {
        if (reporter == null) {
            reporter = new ReportImpl();
        }
        return reporter;
    }

    @Override
    public Tracker getStatTracker() {
        if (logger == null) {
            // Every tracking method is empty, so page and click tracking calls through this
            // tracker are dropped.
            logger = new Tracker() {
                @Override
                public void trackPageStart(String pageName, String pageId) {

                }

                @Override
                public void trackPageEnd(String pageName, String pageId) {

                }

                @Override
                public void trackEvent(String pageName, String params) {

                }

                @Override
                public void trackClick(String pageName, String params) {

                }
            };
        }
        return logger;
    }

    @Override
    public DialogController createViewController(Context context) {
        // A new controller is built on each call; none is cached here.
        return new LoadingDialogController(context);
    }

    @Override
    public void clearCache() {

    }

    @Override
    public void initSdk(Context context, String accountId) {
        // Only shows the account id as a toast; nothing else is initialized.
        ToastUtils.makeToast(context, accountId);
    }

    @Override
    public String getUserAgent() {
        // Returns the same version name as getVersionName, not a browser-style agent string.
        return AppInfoUtils.getVersionName(CommonComponent.get().getContext());
    }

    @Override
    public int getEnvironment() {
        // Returns the app's version code as the environment value.
        return AppInfoUtils.getVersionCode(CommonComponent.get().getContext());
        //版本号
    }
}
