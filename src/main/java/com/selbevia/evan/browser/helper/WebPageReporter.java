/*
 * Reports page view events for a web page described by a PageInfo. onCreate sends a page-start
 * event with the page name and an optional URL on a background thread, while onResume and onPause
 * send start and end marks to the stat tracker. Every method does nothing when the page name is
 * empty.
 */
package com.selbevia.evan.browser.helper;

import android.content.Context;
import android.text.TextUtils;

import com.selbevia.midunovel.common.runtime.events.page.PageInfo;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class WebPageReporter {
    private MvpView view;

    private PageInfo page;

    public WebPageReporter(MvpView view, PageInfo page) {
        this.view = view;
        this.page = page;
    }

    /**
     * The event map holds pageName and, only when url is non-empty, url; e.g. onCreate("") sends
     * just the page name.
     */
    public void onCreate(String url) {
        if (!TextUtils.isEmpty(getPageName())) {
            // The event reporter is called off the main thread, and the emitter completes after
            // the single report.
            RxUtils.runInBackground(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("pageName", getPageName());
                    if (!TextUtils.isEmpty(url)) {
                        extra.put("url", url);
                    }
                    CommonComponent.getConfig().getEventReporter().reportPageStart(extra, getPageName());
                    emitter.onComplete();
                }
            });
        }
    }

    private String getPageName() {
        return page.getPageName();
    }

    private String getPageId() {
        return page.getPageId();
    }

    private Context getContext() {
        return view.getViewContext();
    }

    /**
     * onResume and onPause pass the same page name and id, so each resume mark can be matched with
     * the pause mark that follows it.
     */
    public void onResume() {
        if (!TextUtils.isEmpty(getPageName())) {
            CommonComponent.getConfig().getStatTracker().trackPageStart(getPageName(), getPageId());
        }
    }

    public void onPause() {
        if (!TextUtils.isEmpty(getPageName())) {
            CommonComponent.getConfig().getStatTracker().trackPageEnd(getPageName(), getPageId());
        }
    }
}
