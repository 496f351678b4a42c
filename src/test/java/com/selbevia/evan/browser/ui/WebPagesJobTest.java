/*
 * Checks the app's web pages under Robolectric, whose WebView loads nothing, so the test calls the
 * WebViewClient and WebChromeClient callbacks itself in the order a browser would. The title comes
 * from the real HTML that titleOf reads over the local server. The callbacks drive the progress
 * bar, the title text and the error view. A second test switches tabs and uses loadedBy to read
 * the URL each tab's fragment handed to its WebView. The helpers request and error build the
 * minimal request and failure objects that onReceivedError takes.
 */
package com.selbevia.evan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvarel.open.webcache.config.WebCacheConfig;
import com.selbevia.evan.browser.ui.fragment.EvanFindFragment;
import com.selbevia.evan.browser.ui.fragment.EvanMessageFragment;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Robolectric's WebView does not fetch: the test plays the browser's part with the stand-in's page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebPagesJobTest {

    @Test
    public void aWebPageLoadsWithItsTitleAndProgressAndShowsTheErrorViewWhenItFails() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        // the app's web cache reads the settings the app registered
        assertEquals("15", WebCacheConfig.getPlatformId());
        String url = host.server.url() + "/evan/about.html?from=mine";
        ARouter.getInstance().build("/browser/webView").withString("url", url).navigation(host.current);
        host.settle();
        assertEquals("EvanWebViewActivity", host.current.getClass().getSimpleName());
        WebView web = host.view("q_web_view");
        ShadowWebView browser = shadowOf(web);
        // The activity must pass on the route's URL unchanged, query string included.
        assertEquals(url, browser.getLastLoadedUrl());

        browser.getWebViewClient().onPageStarted(web, url, null);
        // Progress 40 falls mid-load, so the progress bar is expected to be visible.
        browser.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, host.view("pb_web_progress").getVisibility());
        browser.getWebChromeClient().onReceivedTitle(web, titleOf(url));
        browser.getWebViewClient().onPageFinished(web, url);
        host.settle();
        // After onPageFinished and a settle, the title text is shown, the progress bar is gone and
        // the error view stays hidden.
        assertTrue(host.texts().toString(), host.texts().contains("/evan/abouthtml"));
        assertEquals(View.GONE, host.view("pb_web_progress").getVisibility());
        assertEquals(View.GONE, host.view("error_view").getVisibility());

        // a failed load shows the error view
        browser.getWebViewClient().onReceivedError(web, request(url), error());
        browser.getWebViewClient().onPageFinished(web, url);
        host.settle();
        assertEquals(View.VISIBLE, host.view("error_view").getVisibility());

        // Back closes the web activity and returns to the main activity beneath it.
        host.back();
        assertEquals("EvanMainActivity", host.current.getClass().getSimpleName());
        host.server.stop();
    }

    @Test
    public void theFindAndMessageTabsLoadTheirPages() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        host.tap("发现");
        assertEquals("https://m.reader.example/evan/find.html", loadedBy(host, EvanFindFragment.class));
        host.tap("消息");
        assertEquals("https://m.reader.example/evan/news.html", loadedBy(host, EvanMessageFragment.class));
        host.server.stop();
    }

    /**
     * The first fragment of the given type is used, and the last URL its WebView was asked to load
     * is returned. If no such fragment is attached, an AssertionError naming the type fails the
     * test.
     */
    private static String loadedBy(AppHost host, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                WebView web = f.getView().findViewById(host.app.getResources().getIdentifier("q_web_view", "id", host.app.getPackageName()));
                return shadowOf(web).getLastLoadedUrl();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The page's title as the browser reads it from the stand-in's HTML. */
    static String titleOf(String url) throws Exception {
        // The "\A" delimiter makes the Scanner return the whole stream as one token. The
        // non-greedy group takes the first title element. Without DOTALL, a title that spans lines
        // does not match, and "" is returned then, as it is when there is no title.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
            return m.find() ? m.group(1) : "";
        }
    }

    private static WebResourceRequest request(String url) {
        // This describes a main-frame GET with no redirect, no user gesture and no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
