/*
 * Routed web-view screen that fills its url, webview_url and cpcNo fields from the intent on a
 * fresh start, or restores saved state otherwise, before the base setup runs. It binds the page
 * bridge to EvanApi and reports itself as a statistics page named /browser/webview.
 */
package com.selbevia.evan.browser.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.browser.jsapi.EvanApi;
import com.selbevia.midunovel.common.framework.savestate.SaveStateHelper;

@Route(path = "/browser/webView")
public class EvanWebViewActivity extends EvanBaseWebViewActivity {


    @Autowired
    public String url;

    @Autowired
    public String webview_url;

    @Autowired
    public String cpcNo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are injected before super.onCreate so they are set before any base-class
        // setup; after recreation SaveStateHelper restores them from the bundle instead.
        if (savedInstanceState == null) {
            initIntentArgs(getIntent());
        } else {
            SaveStateHelper.restore(this, savedInstanceState);
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    @NonNull
    protected String getApiName() {
        // The base initRuntime looks the api instance up by this class name.
        return EvanApi.class.getName();
    }

    @Nullable
    @Override
    public String getPageName() {
        return "/browser/webview";
    }




    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public boolean isStatisticsPage() {
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
    }
}
