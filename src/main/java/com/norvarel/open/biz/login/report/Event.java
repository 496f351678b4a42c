/*
 * Sends login-page analytics events through Tracker, each tagged with topic bizAccount, event type
 * text1 and platform android. The serviceAccount argument becomes the tracker action, and from,
 * action and message go into the extend map as channel, extra and selectid. The three overloads
 * build the same five-key map and differ only in which of source and message they fill. Keys an
 * overload does not take are sent as empty strings, so every event carries all five keys. Only the
 * five-argument form writes a debug log.
 */
package com.norvarel.open.biz.login.report;

import android.util.Log;

import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.platform.datatracker.Tracker;

import java.util.HashMap;
import java.util.Map;

public class Event {
    private static final String TAG = Event.class.getSimpleName();
    /**
     * Page path for the fast-login page, meant for the page argument of onEvent.
     */
    public static final String PAGE_FAST_LOGIN = "/page/fast_login";



    public static void onEvent(String page, String serviceAccount, String from, String action, String message) {
        if (LoginConfig.get().isDebugMode()) {
            Log.d(TAG, "page:" + page + ", action:" + serviceAccount + ", channel:" + from + ", extra:" + action + ", selectid:" + message);
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel", from);
        params.put("extra", action);
        params.put("selectid", message);
        // Source and message are not parameters here, so both are sent empty.
        params.put("source", "");
        params.put("message", "");
        Tracker.newEvent().page(page).topic("bizAccount").action(serviceAccount).eventType("text1").platform("android").extendInfo(params).track();
    }

    public static void onEvent(String page, String serviceAccount, String from, String action, String message, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", from);
        params.put("extra", action);
        params.put("selectid", message);
        // Message is still sent empty. Only the seven-argument overload fills it, from dtu.
        params.put("source", source);
        params.put("message", "");
        Tracker.newEvent().page(page).topic("bizAccount").action(serviceAccount).eventType("text1").platform("android").extendInfo(params).track();
    }

    public static void onEvent(String page, String serviceAccount, String from, String action, String message, String source, String dtu) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", from);
        params.put("extra", action);
        params.put("selectid", message);
        params.put("source", source);
        params.put("message", dtu);
        Tracker.newEvent().page(page).topic("bizAccount").action(serviceAccount).eventType("text1").platform("android").extendInfo(params).track();
    }
}
