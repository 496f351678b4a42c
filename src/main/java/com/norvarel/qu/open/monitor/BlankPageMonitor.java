/*
 * Detects web pages that stay blank after a load starts, tracking each WebView by its hashCode and
 * passing outcomes to counting and reporting. init reads an IBlankWatchConfig and must run first,
 * because the config and context it stores are used by the later calls. onWebViewCreateNode
 * records when the view was created. onUrlRequest then starts a LoadDuration with a blank timeout
 * and, in capture mode, a screenshot poll. onJsStartNode and onContentLoadFinishNode add
 * timestamps, and content loaded counts as a success. If the timeout fires first, the page timing
 * is queried for up to PERFORMANCE_TIMEOUT ms and then a blank is reported. State is shared
 * through DurationDepot, keyed by the view's hashCode, and through the timeout tokens each
 * LoadDuration holds.
 */
package com.norvarel.qu.open.monitor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

public class BlankPageMonitor {


    static final String TAG = "BlankPageMonitor";

    //webView type
    static final int WEBVIEW_TYPE_NATIVE = 1;
    /**
     * These type values are stored in LoadDuration.webViewType, sent as the "x5" report parameter
     * and included in success count keys; a type of 0 (any other view) disables tracking in
     * onWebPageLoadUrl.
     */
    static final int WEBVIEW_TYPE_X5 = 2;

    //白屏检测strategy
    public static final int STRATEGY_BRIDGE = 1;
    /**
     * Capture mode judges blankness from screenshots and reports under the "blank-pixel" event;
     * bridge mode relies on the page's content-loaded callback and reports under "blank".
     */
    public static final int STRATEGY_CAPTURE = 2;

    //jsBridge对象名字
    public static final String BRIDGE_OBJECT_NAME = "qapp_monitor";


    //带timing参数的接口超时时间
    public static final int PERFORMANCE_TIMEOUT = 3000;


    //单例pattern
    private static final BlankPageMonitor INSTANCE = new BlankPageMonitor();

    /**
     * Eager singleton; KVStorage reaches the context and the strategy through this instance.
     */
    public static BlankPageMonitor getInstance() {return INSTANCE;}

    /**
     * Set only by init and read directly by KVStorage, so counting before init has no context to
     * use.
     */
    Context context;

    /**
     * Gates only the two entry points that create LoadDuration entries; the timestamp callbacks
     * act on whatever entries already exist.
     */
    private boolean enable;

    private int blankStrategy = STRATEGY_BRIDGE;

    /**
     * Null until init; timeout, getCountUrl and getBlankColorCnt dereference it.
     */
    private IBlankWatchConfig watchConfig;

    /**
     * Source-only marker types with no members; the config's blankStrategy javadoc points to
     * BlankStrategy.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BlankStrategy {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface WebViewType {

    }

    /*
     * step 1
     * */
    public void init(Application context) {
        // Rejects null before any field changes, so a failed call leaves the earlier state intact.
        if (context == null) {
            throw new IllegalArgumentException("BlankPageMonitor init parameter context shouldn't be null!");
        }
        this.context = context;
        // Cleared first, so a failed lookup on a repeated init falls back to DEFAULT instead of
        // keeping the previous config.
        watchConfig = null;
        try {
            watchConfig = ServiceLocator.get(IBlankWatchConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (watchConfig == null) {
            Log.e(TAG, "init: blank page not configured!!!");
            // DEFAULT reports enable() as false, so no loads are tracked without a registered
            // config.
            watchConfig = IBlankWatchConfig.DEFAULT;
        }
        // Registers lifecycle callbacks that upload stored success counts; each init call
        // registers another set.
        BlankPageReporter.config(context);
        blankStrategy = watchConfig.blankStrategy();
        enable = watchConfig.enable();
    }

    /*
     * step 2-1
     * injection js for cutting performance.timing from system webview
     * */
    public void injectMonitorJavascriptInterface(WebView webView) {
        PerformanceTimingHelper.injectPerformanceTimingJS(webView);
    }

    /*
     * step 2-2
     * injection js for cutting performance.timing from TBS
     * */
    public void injectMonitorJavascriptInterface(com.tencent.smtt.sdk.WebView webView) {
        PerformanceTimingHelper.injectPerformanceTimingJS(webView);
    }

    /*
     * step 3-1
     * get performance.timing from system
     * */
    public void triggerPerformanceTimingQuery(final WebView webView, final LoadDuration loadDuration) {
        LogUtil.d(TAG, "triggerPerformanceTimingQuery() called with: webView = [" + webView + "]");
        // Guard timer: if no timing answer arrives within 3000 ms, the blank is reported without
        // performanceTiming.
        final TimePiece.TimeoutToken token = TimePiece.setTimeout(PERFORMANCE_TIMEOUT, new IResultCallback<Void>() {
            @Override
            public void onResult(Void aVoid) {
                reportLoadBlank(loadDuration);
            }
        });
        //在webView上抛出任务，获取js内容
        webView.post(new Runnable() {
            @Override
            public void run() {
                // View.post runs the JS query on the view's UI thread.
                PerformanceTimingHelper.getPerformanceTiming(webView, new IResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        LogUtil.d(TAG, "onResult() called with: s = [" + s + "]");
                        // An answer that comes after the guard fired is dropped, so each blank is
                        // reported once: either by the guard or here.
                        if (!token.isTimeout()) {
                            TimePiece.cancelTimeout(token);
                            // Stored before reporting so it goes out as the "performance" step
                            // point.
                            loadDuration.performanceTiming = s;
                            reportLoadBlank(loadDuration);
                        }
                    }
                });
            }
        });
    }

    /*
     * step 3-2
     * get performance.timing from TBS
     * */
    public void triggerPerformanceTimingQuery(final com.tencent.smtt.sdk.WebView webView, final LoadDuration loadDuration) {
        // Same flow as the system WebView overload; the only difference is an extra log line on
        // success.
        LogUtil.d(TAG, "triggerPerformanceTimingQuery() called with: webView = [" + webView + "]");
        final TimePiece.TimeoutToken token = TimePiece.setTimeout(PERFORMANCE_TIMEOUT, new IResultCallback<Void>() {
            @Override
            public void onResult(Void aVoid) {
                reportLoadBlank(loadDuration);
            }
        });
        webView.post(new Runnable() {
            @Override
            public void run() {
                PerformanceTimingHelper.getPerformanceTiming(webView, new IResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        LogUtil.d(TAG, "onResult() called with: s = [" + s + "]");
                        if (!token.isTimeout()) {
                            Logger.log(TAG," succeeded with performance.timing");
                            TimePiece.cancelTimeout(token);
                            loadDuration.performanceTiming = s;
                            reportLoadBlank(loadDuration);
                        }
                    }
                });
            }
        });
    }

    /*
     * step 4
     * 耗时测量项入口幂等
     * @param view webView
     * */
    public void onWebViewCreateNode(View view, long webViewCreateStartTs) {
        // Only the creation timestamp is stored here; onWebPageLoadUrl copies it into each load's
        // new entry for this view.
        LogUtil.d(TAG, "onWebViewCreateNode() called with: view = [" + view + "], beforeCreateTs = [" + webViewCreateStartTs + "]");
        if (isEnable()) {
            LoadDuration loadDuration = new LoadDuration();
            // The mark is the view's hashCode; every later callback must pass the same value to
            // find this entry.
            loadDuration.mark = view.hashCode();
            loadDuration.webViewCreateStartTs = webViewCreateStartTs;
            DurationDepot.put(loadDuration.mark, loadDuration);
        }
    }

    /*
     * step 5
     * 设置白屏超时检测
     * */
    private TimePiece.TimeoutToken timeout(final View view, final LoadDuration scheduledDuration) {
        // In milliseconds; DEFAULT returns 0.
        final long blankTimeout = watchConfig.blankTimeout();

        // Snapshotting mark, url and nonce lets the callback tell whether the depot entry is still
        // the load it was scheduled for.
        final int mark = scheduledDuration.mark;
        final String scheduledUrl = scheduledDuration.url;
        final long scheduledNonce = scheduledDuration.getNonce();

        TimePiece.TimeoutToken token = TimePiece.setTimeout(blankTimeout, new IResultCallback<Void>() {
            @Override
            public synchronized void onResult(Void aVoid) {
                Log.d(TAG, "onResult() called with: aVoid = [" + aVoid + "]");
                // Removing the entry means a later onContentLoadFinishNode for this load finds
                // nothing, so it is never also counted as a success.
                LoadDuration duration = DurationDepot.remove(mark);
                // No entry: the view was destroyed or the entry was already removed.
                if (duration == null) {
                    Log.d(TAG, "onResult() called with: loadDuration is null");
                } else if (!TextUtils.equals(duration.url, scheduledUrl)) {
                    Log.d(TAG, "onResult() called with: loadDuration reported");
                } else if (duration.getNonce() == scheduledNonce) {
                    Log.d(TAG, "onResult() called with: loadDuration bingo!");
                    // Views of neither WebView class produce no report.
                    if (view instanceof WebView) {
                        triggerPerformanceTimingQuery((WebView) view, duration);
                    } else if (view instanceof com.tencent.smtt.sdk.WebView) {
                        triggerPerformanceTimingQuery((com.tencent.smtt.sdk.WebView) view, duration);
                    }
                } else {
                    // Reached when the url matches but the nonce differs.
                    Log.e(TAG, "unknown status->\nscheduledDuration:" + scheduledDuration + "\nloadDuration:" + duration);
                }
            }
        });
        // Kept so cancelObsoleteTiming can stop this timer on success, on a new load or on
        // destroy.
        scheduledDuration.timeoutTokens.add(token);
        return token;
    }

    /**
     * @param view webView
     */
    private void onWebPageLoadUrl(final View view, String url) {
        LogUtil.d(TAG, "onWebPageLoadUrl() called with: view = [" + view + "], url = [" + url + "]");
        if (isEnable()) {
            final int mark = view.hashCode();
            LoadDuration loadDuration = DurationDepot.get(mark);
            // The creation time comes from onWebViewCreateNode or from the previous load's entry;
            // it is 0 if the view was never registered.
            long createStartTs = loadDuration != null ? loadDuration.webViewCreateStartTs : 0;

            // Stays 0 for other view classes, and then neither strategy branch runs.
            int webViewType = 0;
            if (view instanceof WebView) {
                webViewType = WEBVIEW_TYPE_NATIVE;
            } else if (view instanceof com.tencent.smtt.sdk.WebView) {
                webViewType = WEBVIEW_TYPE_X5;
            }
            // Only the tokens are cancelled here; the old entry is overwritten by the put in a
            // strategy branch, and stays in the depot if neither branch runs.
            if (loadDuration != null) {
                // 如果发现前面还有加载过程，直接取消其计时
                cancelObsoleteTiming(loadDuration);
            }

            // In bridge mode, success comes only from onContentLoadFinishNode before the timeout
            // removes the entry.
            if (blankStrategy == STRATEGY_BRIDGE && webViewType != 0) {
                loadDuration = new LoadDuration();
                loadDuration.mark = mark;
                loadDuration.webViewCreateStartTs = createStartTs;
                loadDuration.url = url;
                loadDuration.urlLoadStartTs = TimePiece.getTimestamp();
                loadDuration.loading = true;
                loadDuration.webViewType = webViewType;

                //设置超时
                timeout(view, loadDuration);

                //赋值
                DurationDepot.put(loadDuration.mark, loadDuration);
            } else if (blankStrategy == STRATEGY_CAPTURE && webViewType != 0) {
                final LoadDuration finalLoadDuration = new LoadDuration();
                finalLoadDuration.resetPage();
                finalLoadDuration.mark = mark;
                finalLoadDuration.webViewCreateStartTs = createStartTs;
                finalLoadDuration.url = url;
                finalLoadDuration.loading = true;
                finalLoadDuration.webViewType = webViewType;

                // The poll gap is at least 100 ms: a config value of 0 (DEFAULT) or 50 becomes
                // 100, while 500 stays 500.
                final long pollGap = Math.max(watchConfig.blankCapturePollGap(), 100);
                //设置超时
                final TimePiece.TimeoutToken timeoutToken = timeout(view, finalLoadDuration);

                //设置定时轮询
                final TimePiece.TimeoutToken pollToken = TimePiece.setTimeout(pollGap, new IResultCallback<Void>() {
                    @Override
                    public void onResult(Void voidValue) {
                        // Once the blank timeout has fired, the timeout path owns reporting and
                        // polling stops.
                        if (timeoutToken.isTimeout()) {
                            return;
                        }
                        LoadDuration loadDuration;
                        // A non-blank capture counts as success; reportLoadSuccess also cancels
                        // the blank timeout and any pending poll.
                        if (!isCaptureBlank(view)) {
                            if ((loadDuration = DurationDepot.get(mark)) != null) {
                                reportLoadSuccess(loadDuration);
                            }
                        } else {
                            // Still blank: the same callback is rescheduled, about one capture per
                            // gap until the timeout. Each new token is added so cancellation
                            // reaches the latest poll.
                            TimePiece.TimeoutToken pollToken = TimePiece.setTimeout(pollGap, this);
                            finalLoadDuration.timeoutTokens.add(pollToken);
                        }
                    }
                });
                // The first poll's token is registered like the later ones.
                finalLoadDuration.timeoutTokens.add(pollToken);

                //赋值
                DurationDepot.put(finalLoadDuration.mark, finalLoadDuration);
            }
        }
    }

    /*
     * step 6
     * 开始在主标签执行js的时间
     * @param view webView的hashCode
     * */
    public void onJsStartNode(int view) {
        LogUtil.d(TAG, "onJsStartNode() called with: view = [" + view + "]");
        // The argument is the view's hashCode, not a view; with no entry the call does nothing.
        LoadDuration loadDuration = DurationDepot.get(view);
        if (loadDuration != null) {
            loadDuration.jsExecutingStartTs = TimePiece.getTimestamp();
        }
    }

    /*
     * step 7
     * dom loaded
     * */
    public synchronized void onContentLoadFinishNode(final int view) {
        // Synchronized on the monitor instance. The entry stays in the depot after the success is
        // counted.
        LogUtil.d(TAG, "onContentLoadFinishNode() called with: view = [" + view + "]");
        LoadDuration loadDuration = DurationDepot.get(view);
        if (loadDuration != null) {
            loadDuration.contentLoadedTs = TimePiece.getTimestamp();
            reportLoadSuccess(loadDuration);
        }
    }

    /*
     * step 8
     * webview stop
     * */
    public void onViewDestroy(View view) {
        // Not gated by enable; the tokens are cancelled before removal so no pending timeout or
        // poll runs for a destroyed view.
        int mark = view.hashCode();
        LoadDuration loadDuration = DurationDepot.get(mark);
        cancelObsoleteTiming(loadDuration);
        if (loadDuration != null) {
            DurationDepot.remove(mark);
        }
    }

    /**
     * Cancels every non-null token in the entry; a null entry or list is ignored.
     */
    private void cancelObsoleteTiming(LoadDuration loadDuration) {
        if (loadDuration != null && loadDuration.timeoutTokens != null) {
            for (TimePiece.TimeoutToken token : loadDuration.timeoutTokens) {
                if (token != null) {
                    TimePiece.cancelTimeout(token);
                }
            }
        }
    }

    /*
     * step 9-1
     * 监听加载url
     * @param webView
     * @param url
     * */
    public void onUrlRequest(WebView webView, String url) {
        LogUtil.d(TAG, "onUrlRequest() called with: webView = [" + webView + "], url = [" + url + "]");
        // Only urls beginning with "http" are tracked; other schemes never create an entry.
        if (url.startsWith("https") || url.startsWith("http")) {
            onWebPageLoadUrl(webView, url);
        }
    }

    /*
     * step 9-2
     * 监听加载url TBS
     * @param webView
     * @param url
     * */
    public void onUrlRequest(com.tencent.smtt.sdk.WebView webView, String url) {
        LogUtil.d(TAG, "onUrlRequest() called with: webView = [" + webView + "], url = [" + url + "]");
        if (url.startsWith("https") || url.startsWith("http")) {
            onWebPageLoadUrl(webView, url);
        }
    }

    /*
     * loaded success callback
     * @param loadDuration
     * */
    private void reportLoadSuccess(LoadDuration loadDuration) {
        LogUtil.d(TAG, "judgeNodes() called with: loadDuration = [" + loadDuration + "]");
        // Tokens are cancelled first, so a pending timeout cannot report this load as blank after
        // the success.
        cancelObsoleteTiming(loadDuration);
        // The count url and view type are read before resetPage runs on the entry.
        String url = getCountUrl(loadDuration);
        int webViewType = loadDuration.webViewType;
        loadDuration.resetPage();
        // Only loads whose url matches a watched prefix are counted.
        if (!TextUtils.isEmpty(url)) {
            KVStorage.addSuccessLoadCount(webViewType, url);
        }
    }

    /*
     * loaded unsuccess callback
     * @param loadDuration
     * */
    private void reportLoadBlank(LoadDuration loadDuration) {
        // Only watched urls are reported; unmatched or null urls produce no event.
        String url = getCountUrl(loadDuration);

        if (!TextUtils.isEmpty(url)) {
            HashMap<String, Object> stepPoints = new HashMap<>();
            stepPoints.put("performance", loadDuration.performanceTiming);
            stepPoints.put("create", loadDuration.webViewCreateStartTs);
            stepPoints.put("start", loadDuration.urlLoadStartTs);
            // "head" carries the time the page's JS started, and "dom" carries the time the
            // content finished loading.
            stepPoints.put("head", loadDuration.jsExecutingStartTs);
            stepPoints.put("dom", loadDuration.contentLoadedTs);
            BlankPageReporter.reportFail(loadDuration.url, loadDuration.webViewType, getBlankStrategy(), stepPoints);
        }
    }


    /**
     * Returns the first watched entry that the trimmed url starts with, trimmed. For example, with
     * watched entries "abx" and "ab", the url " abc" yields "ab". A null url, a null or empty
     * list, or no match yields "".
     */
    private String getCountUrl(LoadDuration loadDuration) {
        String url = loadDuration.url;
        String result = "";
        if (url == null) {
            result = "";
        } else {

            List<String> watchedUrls = watchConfig.watchedUrls();
            if (watchedUrls != null && watchedUrls.size() > 0) {
                for (String watchedUrl : watchedUrls) {
                    if (url.trim().startsWith(watchedUrl.trim())) {
                        result = watchedUrl.trim();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Blank means the capture has at most the configured number of distinct colors. With a
     * threshold of 1, an all-white capture is blank. With DEFAULT's 0, nothing is blank, because
     * the bitmap has at least one pixel.
     */
    public boolean isCaptureBlank(View view) {
        //截图并统计颜色数，这个方法会比较耗时
        int result = Capture.isWhitePage(view);
        return result <= getBlankColorCnt();
    }

    public int getBlankColorCnt() {
        return watchConfig.blankCaptureJudgeColorCount();
    }

    int getBlankStrategy() {
        return blankStrategy;
    }

    /**
     * Read by onWebViewCreateNode and onWebPageLoadUrl only.
     */
    boolean isEnable() {
        return enable;
    }
}
