/*
 * Shows the find page as a toolbar-less web tab, bound to the JS API registered under EvanApi's
 * class name. On each visible event it may call enter(), then sends report code "1003" and stores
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

public class EvanFindFragment extends MDBaseWebFragment {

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
        url = "https://m.reader.example/evan/find.html";
        return url;
    }

    @Nullable
    @Override
    public String getPageName() {
        return "/evan/find";
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Java evaluates url before getOriginUrl(), so this compares the field's earlier value
        // with the constant; enter() runs only while no earlier getOriginUrl call has set it.
        if (!TextUtils.equals(url, getOriginUrl())) {
            enter();
        }
        ServiceManager.getInstance().getService(ReportService.class).report("1003", null);
        SessionStore.setToken(getPageName());
    }
}
