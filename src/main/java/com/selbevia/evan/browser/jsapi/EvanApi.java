/*
 * Concrete JS API for this app: it reports com.selbevia.evan as the package name, builds user info
 * with WebViewUtils from the view's application context, and does nothing on a version check.
 */
package com.selbevia.evan.browser.jsapi;

import com.selbevia.evan.browser.utils.WebViewUtils;
import com.selbevia.midunovel.common.mvp.view.MvpView;

public class EvanApi extends BaseMDApi {

    @Override
    protected void checkVersion(MvpView baseView, boolean silent) {

    }

    @Override
    protected String getName() {
        return "com.selbevia.evan";
    }

    @Override
    protected String getUserInfo(MvpView baseView) {

        return WebViewUtils.getJsUserInfo(baseView.getViewContext().getApplicationContext()).toString();
    }
}
