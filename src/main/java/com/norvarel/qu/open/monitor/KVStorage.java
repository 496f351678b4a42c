/*
 * Keeps per-page success load counts in private SharedPreferences. The counts are keyed by JSON
 * made from the url, strategy and view type. Lifecycle callbacks later read and clear all counts
 * at once. Every method reads the context through BlankPageMonitor, so init must have run first.
 */
package com.norvarel.qu.open.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.framework.core.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class KVStorage {
    public static final String BLANK_PAGE_PREF = "blank_page_pref";
    private static final String TAG = "BlankPageMonitor";
    public static final String TOTAL_SUCCESS_COUNT_KEY = "total_success";

    /**
     * 成功加载次数+1
     */
    public static synchronized void addSuccessLoadCount(int webViewType, String url) {
        LogUtil.d(TAG, "addSuccessLoadCount() called with: viewType = [" + webViewType + "], url = [" + url + "]");
        // Read-modify-write under the class lock, so concurrent increments are not lost; apply
        // writes to disk asynchronously.
        SharedPreferences preferences = BlankPageMonitor.getInstance().context.getSharedPreferences(BLANK_PAGE_PREF, Context.MODE_PRIVATE);
        int blankStrategy = BlankPageMonitor.getInstance().getBlankStrategy();
        // The strategy comes from the monitor, so the same url under different strategies or view
        // types keeps separate counts.
        String key = CountKey.create(url, blankStrategy, webViewType).getKey();
        long count = preferences.getLong(key,0L);
        preferences.edit().putLong(key,count + 1).apply();
    }

    /**
     * 获得所有baseUrl+strategy+viewType 的成功次数
     */
    public static synchronized Map<String, Long> getAllSuccessLoadCountAndRemove() {
        //获取完毕手动消除
        LogUtil.d(TAG, "getAllSuccessLoadCountAndRemove() called");
        Map<String, ?> all = BlankPageMonitor.getInstance().context.getSharedPreferences(BLANK_PAGE_PREF, Context.MODE_PRIVATE).getAll();
        HashMap<String, Long> result = new HashMap<>();
        if (all != null) {
            for (String key : all.keySet()) {
                Object object = all.get(key);
                // Values that are not Long are left out of the result, but are still removed by
                // the clear below.
                if (object instanceof Long) {
                    result.put(key, (Long) object);
                }
            }
        }
        // The clear happens while the class lock is still held, so no increment can land between
        // the read and the clear.
        clearAllSuccessCounts();
        return result;

    }

    private static void clearAllSuccessCounts() {
        LogUtil.d(TAG, "clearAllSuccessCounts() called");
        BlankPageMonitor.getInstance().context.getSharedPreferences(BLANK_PAGE_PREF, Context.MODE_PRIVATE).edit().clear().apply();
    }

    static CountKey unWrapUrl(String key) {
        return CountKey.restore(key);
    }

    static class CountKey {
        String url;
        int strategy;
        int viewType;

        public static CountKey create(String url, int blankStrategy, int webViewType) {
            CountKey result = new CountKey();
            result.url = url;
            result.strategy = blankStrategy;
            result.viewType = webViewType;
            return result;
        }

        /**
         * Parses a key produced by getKey back into its url, strategy and view type.
         */
        public static CountKey restore(String str) {
            return JsonUtils.getGson().fromJson(str, CountKey.class);
        }

        /**
         * Serializes this key's three fields to JSON; the string is the preference key.
         */
        public String getKey() {
            return JsonUtils.getGson().toJson(this);
        }
    }
}
