/*
 * A standalone in-app browser screen. start puts a URL in the intent, and onCreate reads it, wires
 * the views, configures the WebView and loads the URL if one was given. A WebViewClient and a
 * WebChromeClient drive the progress bar and the toolbar title, and the toolbar's back and close
 * buttons go through back() and finish(). back() steps over the trailing history entries that
 * share the current URL, and closes the screen when every entry does.
 */
package com.selbevia.evan.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvarel.framework.core.utils.MessageUtils;
import com.selbevia.evan.browser.widget.WebToolBar;

import java.io.File;

public class WebViewActivity extends AppCompatActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Stays "" only if there is no intent; getStringExtra gives null when the extra is absent, and
     * TextUtils.isEmpty in onCreate treats both the same, so nothing is loaded.
     */
    String url = "";
    WebView mWebView;
    ProgressBar mProgressBar;
    WebToolBar mWebToolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        // initView must run first because initWebView and initWebSetting use the mWebView it
        // finds; loading starts only after all three so the settings and listeners apply to the
        // first page.
        initView();
        initWebView();
        initWebToolbar();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_progress);

        // The progress bar is shown on every page start and hidden on finish; onProgressChanged
        // below also toggles it, so both paths leave it hidden once loading completes.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebToolBar != null && title != null) {
                    mWebToolBar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden instead of drawn full; any lower value, e.g. 40, makes
                // it visible and sets its fill to 40 out of the default max of 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }


    private void initWebView() {
        try {
            // Removes these three named JavaScript interfaces in case the platform WebView
            // registered them; any failure is only printed, so setup continues.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, does not start.
        mWebView.setOnLongClickListener(view -> true);
        initWebSetting();

    }


    public void initWebSetting() {
        // 获得Websettings
        WebSettings websettings = mWebView.getSettings();
        // When getSettings returns null the user sees a message and none of the settings below are
        // applied, but onCreate still loads the page.
        if (websettings == null) {
            MessageUtils.show("发生了一些错误，部分功能不可用，建议重启当前页面！");
            return;
        }
        websettings.setJavaScriptEnabled(true);
        // 优先渲染文字和图片
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websettings.setUseWideViewPort(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websettings.setLoadWithOverviewMode(false);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(false);
        websettings.setTextSize(WebSettings.TextSize.NORMAL);

        // The database and the app cache share one folder under the app cache directory; the app
        // cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        String cacheDataPath = mWebView.getContext().getCacheDir().getAbsolutePath() + File.separator + "cydarex";
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 存储
        websettings.setDomStorageEnabled(true);
        // 数据库存储
        websettings.setDatabaseEnabled(true);
        websettings.setDatabasePath(cacheDataPath);
        // 缓存
        websettings.setAppCacheEnabled(true);
        websettings.setAppCachePath(cacheDataPath);
        websettings.setAppCacheMaxSize(50 * 1024 * 1024);
        // 对于Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            websettings.setMediaPlaybackRequiresUserGesture(true);
        }
        /**
         * 5.0 设置混合模式 webview在安卓5.0之前默认允许其加载混合网络协议内容
         * 在安卓5.0之后，默认不允许加载http与https混合内容 此处只允许加载图片等被动内容，不允许加载脚本
         *
         */
        if (Build.VERSION.SDK_INT >= 21) {
            websettings.setMixedContentMode(websettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        websettings.setDisplayZoomControls(false);
    }

    private void initWebToolbar() {
        // The result is cast directly, so the layout must contain a WebToolBar with this id.
        mWebToolBar = (WebToolBar) findViewById(R.id.webToolBar);
        mWebToolBar.setOnToolBarClickListener(new WebToolBar.OnToolBarClickListener() {
            @Override
            public void onClickBack() {
                back();
            }

            @Override
            public void onClickClose() {
                finish();
            }
        });
    }

    protected void back() {
        // With no WebView or no back history the screen closes. Otherwise the loop below counts
        // how many entries, starting from the newest, carry the current URL.
        if (mWebView != null && mWebView.canGoBack()) {
            String curUrl = mWebView.getUrl();
            WebBackForwardList historyList = mWebView.copyBackForwardList();
            if (historyList != null && historyList.getCurrentIndex() > 0) {
                /** 判断历史页面是否与当前页面是一个 */
                int count = 0;
                // Example: history A, B, B with current URL B gives count 2, because the loop
                // stops at A, so goBackOrForward(-2) lands on A. History B, B gives count 2, equal
                // to the size, so the screen closes. The loop starts at the last entry, not at the
                // current index.
                for (int i = historyList.getSize() - 1; i >= 0; i--) {
                    String itemUrl = historyList.getItemAtIndex(i) == null ? null :
                            historyList.getItemAtIndex(i).getUrl();
                    if (TextUtils.equals(itemUrl, curUrl)) {
                        count++;
                    } else {
                        break;
                    }
                }
                if (count > 0) {
                    if (count == historyList.getSize()) {
                        finish();
                    } else {
                        mWebView.goBackOrForward(-count);
                    }
                } else {
                    // count is 0 when the newest entry differs from the current URL, e.g. after
                    // stepping back once already; a plain one-step goBack is then used.
                    mWebView.goBack();
                }

            }
        } else {
            finish();
        }
    }
}
