/*
 * Shows the message page as a toolbar-less web tab, bound to the JS API registered under EvanApi's
 * class name. On each visible event it may call enter(), then sends report code "1004" and stores
 * the page name through SessionStore.setToken.
 */
package com.selbevia.evan.browser.ui.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.selbevia.evan.browser.jsapi.EvanApi;
import com.selbevia.evan.browser.ui.MDBaseWebFragment;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.report.ReportService;

public class EvanMessageFragment extends MDBaseWebFragment {

    private String url;

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        hideToolBar();
    }

    @Override
    @NonNull
    protected String getApiName() {
        return EvanApi.class.getName();
    }

    @Override
    protected String getOriginUrl() {
        // Assigning the field here sets the value that onVisible's check compares against.
        url = "https://m.reader.example/evan/news.html";
        return url;
    }

    @Nullable
    @Override
    public String getPageName() {
        return "/evan/message";
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // url is read before getOriginUrl() reassigns it, so enter() runs only while the field
        // does not yet hold this constant, for example while it is still null.
        if (!TextUtils.equals(url, getOriginUrl())) {
            enter();
        }
        ServiceManager.getInstance().getService(ReportService.class).report("1004", null);
        SessionStore.setToken(getPageName());
    }
}
