/*
 * Reports how long each activity stays visible. Activity lifecycle callbacks stamp a start time on
 * resume, keyed by the activity's toString. On pause they compute the elapsed milliseconds, build
 * a parameter map and send it through the report service, and the entry is removed on destroy.
 * init also attaches an ApplicationObserver to the process lifecycle to track app-wide foreground
 * time. The timing map and current activity are shared state on the single instance, and init
 * takes effect only on its first call.
 */
package com.selbevia.evan.report.component;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.runtime.events.page.PageInfo;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.service.report.ReportService;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面的停留时长上报
 */
public class PageDurationReporter {

    private PageDurationReporter() {
        activityResumeTimes = new HashMap<>();
    }

    /**
     * Class initialization of the holder creates the instance once, on the first call to
     * getInstance.
     */
    private static class SingletonHolder {

        private static PageDurationReporter instance = new PageDurationReporter();
    }

    /**
     * 单例
     */
    public static PageDurationReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化
     * @param context 可能是application, 或者是单个activity
     */
    public void init(Context context) {
        // Returning early keeps the callbacks and observer from being registered twice, which
        // would double every report.
        if (initialized) {
            return;
        }
        initialized = true;
        registerLifecycleCallbacks(context);
        observer = new ApplicationObserver();
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(observer);
    }

    private ApplicationObserver observer;
    private Activity currentActivity;
    private boolean initialized = false;
    /**
     * 记录每个页面的计时起点
     */
    private HashMap<String, Long> activityResumeTimes;

    /**
     * 注册监听页面(activity)的生命周期
     */
    private void registerLifecycleCallbacks(Context context) {
        Application application;
        // An Activity context is swapped for its application context, because only an Application
        // can register activity lifecycle callbacks.
        if (!(context instanceof Application)) {
            application = (Application) context.getApplicationContext();
        } else {
            application = (Application) context;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Object's default toString includes the identity hash, so two live instances of
                // the same activity class keep separate start times.
                activityResumeTimes.put(activity.toString(), SystemClock.elapsedRealtime());
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                reportPageStay(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping the entry on destroy stops the map from growing with every activity
                // instance ever shown.
                activityResumeTimes.remove(activity.toString());
                if (currentActivity != null && currentActivity.equals(activity)) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * 上报页面的停留时长
     */
    private void reportPageStay(Activity activity) {
        Long resumeTime = activityResumeTimes.get(activity.toString());
        // Activities paused without a recorded resume are skipped, for example ones resumed before
        // init registered the callbacks.
        if (resumeTime != null && resumeTime > 0) {
            long now = SystemClock.elapsedRealtime();
            sendPageDuration(activity, now - resumeTime);
            // Moving the start to now means time already reported is never counted again from this
            // entry.
            activityResumeTimes.put(activity.toString(), now);
        }
    }

    /**
     * 发送
     */
    private void sendPageDuration(Activity activity, long duration) {
        // The duration is in milliseconds, and zero-length stays are dropped.
        if (duration > 0L && activity != null) {
            // PageInfo pages and the welcome page get the detailed parameter set; any other
            // activity gets a null result here and falls back to the generic set.
            Map<String, Object> params = buildPageParamsFromPage(activity, duration);
            if (params == null) {
                params = buildPageParams(activity, duration);
            }
            ServiceManager.getInstance()
                    .getService(ReportService.class)
                    .report("136", params);
            Log.d("--00--", "页面时长：" + params + "，" + activity.getClass().getName());
        }
    }

    private Map<String, Object> buildPageParams(Activity activity, long duration) {
        Map<String, Object> params = new HashMap<>();
        // For example, a 4500 ms stay gives time "4500". pageType is "3" for activities under one
        // fixed package prefix and "2" for all others.
        params.put("time", String.valueOf(duration));
        params.put("mainPage", "1");
        String pageName = activity.getClass().getName();
        params.put("pageName", pageName);
        if (pageName.startsWith("com.norvarel.qu.open.single.activity")) {
            params.put("pageType", "3");
        } else {
            params.put("pageType", "2");
        }
        return params;
    }

    private Map<String, Object> buildPageParamsFromPage(Activity activity, long duration) {
        Map<String, Object> params = null;
        if ((activity instanceof PageInfo) || isWelcomePage(activity)) {
            params = new HashMap<>();
            params.put("time", String.valueOf(duration));
            params.put("mainPage", "1");
            String pageName = "";
            if ((activity instanceof PageInfo)) {
                pageName = ((PageInfo) activity).getPageName();
            }
            // A null or empty name from PageInfo, and the welcome page, which has no PageInfo
            // name, fall back to the class name.
            if (!TextUtils.isEmpty(pageName)) {
                params.put("pageName", pageName);
            } else {
                params.put("pageName", activity.getClass().getName());
            }
            params.put("pageType", "1");
            if (activity instanceof BaseActivity) {
                Map<String, Object> pos = ((BaseActivity) activity).getExtraPosition();
                if (pos != null) {
                    // The position entries are merged last, so a key such as time or pageName in
                    // them overwrites the value set above.
                    params.putAll(pos);
                }
            }
        }
        return params;
    }

    private boolean isWelcomePage(Activity activity) {
        //欢迎页不走通用的PageInfo
        if (activity == null) {
            return false;
        }
        String activityName = activity.getClass()
                .getName();
        // Only an exact full class-name match counts, so a subclass of the welcome activity is not
        // treated as the welcome page.
        if (TextUtils.equals(activityName, "com.selbevia.evan.ui.activity.WelcomeActivity")) {
            return true;
        } else {
            return false;
        }
    }

}
