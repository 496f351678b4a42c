/*
 * ARouter resolves the /browser/service path to this class, whose init does nothing.
 */
package com.selbevia.evan.browser;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.service.browser.BrowserService;

@Route(path = "/browser/service")
public class BrowserServiceImpl implements BrowserService {

    @Override
    public void init(Context context) {
    }
}
