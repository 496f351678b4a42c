/*
 * onCreate sets the content layout, then onViewCreated wires the toolbar and the page listeners,
 * then enter loads getUrl() or falls back to onUrlException. Subclasses must supply
 * getContentLayoutId and may override the toolbar id, the URL source and the no-URL handling. The
 * WebView is looked up lazily and cached. The toolbar container is looked up once in
 * onViewCreated, so hideToolBar and showToolBar do nothing when the layout has none. The page and
 * chrome callbacks have empty bodies for subclasses to fill. onDestroy detaches and destroys the
 * WebView before the Activity goes.
 */
package com.norvarel.qu.open;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvarel.qu.open.R;
import com.norvarel.qu.open.utlis.SystemBarTintManager;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;

/**
 * Activity of the web container. Its content layout (getContentLayoutId) holds a QAppWebView with
 * id q_web_view and a ViewGroup with id q_toolbar_layout, into which the toolbar layout
 * (getToolbarLayoutId) is inflated. It then opens getUrl().
 */
public abstract class AbstractWebViewActivity extends FragmentActivity implements IPageLifeCycleListener, IWebChromeClientListener {

    private static final String TAG = "AbstractWebViewActivity";

    /**
     * Set only inside getUrl, so onUrlException logs whatever the last getUrl call stored.
     */
    protected String mOriginUrl;
    private QAppWebView mWebView;
    private ViewGroup mToolbarLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so the findViewById calls find the views. Listeners are
        // attached before enter, so events from the first load already reach this Activity.
        setContentView(getContentLayoutId());
        onViewCreated();
        enter();
    }

    protected abstract int getContentLayoutId();

    /**
     * 0 for no toolbar.
     */
    protected int getToolbarLayoutId() {
        return 0;
    }

    /**
     * Finds the WebView and the toolbar container, inflates the toolbar and listens to the page.
     */
    protected void onViewCreated() {
        mToolbarLayout = findViewById(R.id.q_toolbar_layout);
        // Both a container and a non-zero toolbar id are needed; inflating with a root attaches
        // the toolbar to that container.
        if (mToolbarLayout != null && getToolbarLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getToolbarLayoutId(), mToolbarLayout);
        }
        QAppWebView webView = getWebView();
        if (webView != null) {
            webView.setPageLifeCycleListener(this);
            webView.setWebChromeClientListener(this);
        }
    }

    public QAppWebView getWebView() {
        // Cached after the first successful lookup. While the layout lacks q_web_view, the method
        // returns null and looks again on each call.
        if (mWebView == null) {
            mWebView = findViewById(R.id.q_web_view);
        }
        return mWebView;
    }

    protected ViewGroup getToolbarLayout() {
        return mToolbarLayout;
    }

    /**
     * The page to open; by default the WEBVIEW_URL extra.
     */
    protected String getUrl() {
        // Null when the intent has no WEBVIEW_URL extra, which enter then treats as no page.
        mOriginUrl = getIntent().getStringExtra(Const.WEBVIEW_URL);
        return mOriginUrl;
    }

    protected void enter() {
        String url = getUrl();
        // A null or empty URL, or no WebView in the layout, goes to onUrlException instead of
        // loading.
        if (!TextUtils.isEmpty(url) && getWebView() != null) {
            getWebView().loadUrl(url);
        } else {
            onUrlException();
        }
    }

    /**
     * Called when there is no page to open.
     */
    protected void onUrlException() {
        Log.w(TAG, "no url to open: " + mOriginUrl);
    }

    /**
     * Tints the status bar with customStatusResource, or customStatusResourceM from Android 6.
     */
    public void initSystemBar(Activity activity, int customStatusResource, int customStatusResourceM,
                              boolean changeStatusBarTextColor, boolean supportTranslucentStatusBar) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setTranslucentStatus(supportTranslucentStatusBar);
        // From Android 6 the M resource is used; below it, the plain one.
        tintManager.setStatusBarTintResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? customStatusResourceM : customStatusResource);
        // The light-status-bar flag exists from Android 6, so dark text is only set there; OR-ing
        // keeps the flags already set on the decor view.
        if (changeStatusBarTextColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setFullScreenStatus(boolean fullScreen) {
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar for this window; clearing it brings the bar
            // back.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideToolBar() {
        if (mToolbarLayout != null) {
            mToolbarLayout.setVisibility(View.GONE);
        }
    }

    public void showToolBar() {
        if (mToolbarLayout != null) {
            mToolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes back in the page's history, or closes the Activity at its start.
     */
    protected void back() {
        // Steps back one page while the WebView has history; otherwise the Activity closes.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through back(), so it walks page history before leaving.
        back();
    }

    @Override
    protected void onDestroy() {
        QAppWebView webView = getWebView();
        if (webView != null) {
            // The WebView is taken out of its parent before destroy, since a WebView should be
            // detached from the view tree when destroyed; QAppWebView.destroy also tells the
            // blank-page monitor.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
    }

    @Override
    public void pageFinish(View view, String url) {
    }

    @Override
    public void pageError(View view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        return false;
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
