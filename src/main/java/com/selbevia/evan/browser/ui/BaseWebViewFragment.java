/*
 * Base fragment that hosts a QAppWebView and loads the URL a subclass supplies through
 * getOriginUrl. initView finds the views, hands the web view to a WebControllerProxy and registers
 * this fragment for page and chrome callbacks. It then inflates an optional toolbar and calls
 * enter to load the page. Visibility changes are forwarded to the controller's resume and pause,
 * and after the first display they also notify the page through JS handlers. Toolbar show and hide
 * travel as SHOW and HIDE messages through a Handler. onDestroy unregisters the URL, detaches and
 * destroys the web view, and clears pending messages.
 */
package com.selbevia.evan.browser.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.utlis.SystemBarTintManager;
import com.norvarel.qu.open.utlis.UrlUtils;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.selbevia.evan.browser.R;
import com.selbevia.evan.browser.helper.WebControllerProxy;
import com.selbevia.midunovel.common.ui.BaseFragment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseWebViewFragment extends BaseFragment implements IPageLifeCycleListener,IWebChromeClientListener {

    private ProgressBar mProgressBar;
    protected QAppWebView mWebView;
    private RelativeLayout mToolbarContainer;

    private SystemBarTintManager mSystemBarTintManager;
    /**
     * Created along with the fragment; initView calls onCreate before setWebView, and its pause,
     * resume and destroy calls follow the fragment's visibility and view teardown.
     */
    private WebControllerProxy mWebViewController = new WebControllerProxy();
    /**
     * Kept so that onDestroy can remove this URL from the UrlUtils registry.
     */
    private String mOriginUrl;

    /**
     * Stays true until the end of the first onVisible, so the initial display does not report a
     * reactivation to the page, and an earlier onInvisible sends nothing.
     */
    private boolean isFirstEnter = true;

    protected int getContentLayoutId() {
        return R.layout.q_activity_abstract_webview;
    }

    /**
     * Zero means no custom toolbar; a subclass can return a layout id to inflate into the toolbar
     * container.
     */
    protected int getToolbarLayoutId() {
        return 0;
    }

    protected RelativeLayout getToolbarLayout() {
        return mToolbarContainer;
    }

    @Override
    protected int getLayoutResId() {
        return getContentLayoutId();
    }

    @Override
    protected void initView(View view) {

        mWebViewController.onCreate();

        mWebView = (QAppWebView) view.findViewById(R.id.q_web_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_web_progress);

        mWebViewController.setWebView(mWebView);

        // Listeners are registered before enter starts the first load, so progress and pageFinish
        // callbacks cover that load.
        setListeners();

        mToolbarContainer = (RelativeLayout) view.findViewById(R.id.q_toolbar_layout);

        int toolbarLayoutId = getToolbarLayoutId();

        if (toolbarLayoutId != 0) {
            // Inflating with a root view attaches the toolbar layout directly to
            // mToolbarContainer.
            LayoutInflater.from(getViewContext()).inflate(toolbarLayoutId, mToolbarContainer);
        }

        // The handler is built after the container lookup because it holds that container;
        // hideToolBar or showToolBar called before initView would find handler still null.
        handler = new MyHandler(mToolbarContainer);

        enter();


    }

    protected void enter() {

        String initUrl = getOriginUrl();

        mOriginUrl = initUrl;

        // If the web view already shows this exact URL, it reloads instead of loading the URL
        // again; an empty URL always goes to loadUrl.
        if (!TextUtils.isEmpty(initUrl) && TextUtils.equals(initUrl, mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(initUrl);
        }

        addCpcBridgeTemp();
    }

    /**
     * 通过反射取得广告SDK的JS接口并注入WebView
     */
    @SuppressLint("JavascriptInterface")
    private void addCpcBridgeTemp() {
        // Any reflection failure, including a missing class, is only printed, and the page keeps
        // loading without the cpcAndroid interface.
        Class<?> cls_ch4ome = null;
        try {
            cls_ch4ome = Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");

            Class<?> cls_adbrower = Class.forName("com.iclicash.advlib.ui.front.ADBrowser");

            // The static method is invoked with a null receiver, and null is passed for the second
            // parameter.
            Object jsInterface = cls_adbrower.getDeclaredMethod("getADJavaScriptInterface", Context.class, cls_ch4ome)
                    .invoke(null, new Object[]{QApp.get().getContext(), null});

            mWebView.addJavascriptInterface(jsInterface, "cpcAndroid");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected abstract String getOriginUrl();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("unused")
    private static void setTranslucentStatus(Activity activity, boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; any exception is
        // discarded.
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
        }
    }

    public QAppWebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        mWebViewController.onResume();

        // On a return to view, switchScreenLocked first receives "0", then native.viewDidActive
        // fires.
        if (!isFirstEnter){
            enterBackground(0);
            mWebView.callHandler("native.viewDidActive", new Object[0]);
        }

        if (isFirstEnter){
            isFirstEnter = false;
        }

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        mWebViewController.onPause();

        // On leaving view, switchScreenLocked receives "1"; nothing is sent before the first
        // onVisible.
        if (!isFirstEnter){
            enterBackground(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setListeners() {
        if (mWebView != null) {
            mWebView.setPageLifeCycleListener(this);
            mWebView.setWebChromeClientListener(this);
        }
    }

    public void setToolBarColor(int pos, int color) {
        // Colors the whole toolbar container background; pos does not affect the result.
        mToolbarContainer.setBackgroundColor(color);
    }

    private Handler handler;
    private static final int SHOW = 0;
    private static final int HIDE = 1;

    public void hideToolBar() {
        // handleMessage runs on the thread whose Looper was current when initView created the
        // handler.
        Message message = new Message();
        message.what = HIDE;
        handler.sendMessage(message);
    }

    public void showToolBar() {
        Message message = new Message();
        message.what = SHOW;
        handler.sendMessage(message);

    }


    /**
     * Static nested class holding only the layout, not the fragment. what codes other than SHOW
     * and HIDE are ignored, and a null layout turns every message into a no-op.
     */
    public static class MyHandler extends Handler {
        private RelativeLayout mLayout;

        public MyHandler(RelativeLayout layout) {
            mLayout = layout;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mLayout == null) {
                return;
            }
            if (msg.what == SHOW) {
                mLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == HIDE) {
                mLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebViewController.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the origin URL from the UrlUtils registry so it no longer counts as existing.
        if (UrlUtils.isUrlExists(mOriginUrl)) {
            UrlUtils.removeUrl(mOriginUrl);
        }

        if (mWebView != null) {
            // The web view is detached from its parent and emptied of child views before it is
            // destroyed.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
            releaseAllWebViewCallback();
        }

        if (handler!=null){
            // Removes queued SHOW and HIDE messages so none reach the layout after teardown.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 通过反射把系统WebView的静态sConfigCallback置空
    private static void releaseAllWebViewCallback() {
        // Below Jelly Bean the field is reached through WebView's mWebViewCore and mBrowserFrame;
        // otherwise BrowserFrame is loaded by name. A failed lookup in either branch is silently
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onProgressChanged(int progress) {
        // Chrome-client progress goes straight to the bar; pageFinish and deep-link handling hide
        // it.
        mProgressBar.setProgress(progress);
    }

    @Override
    public void pageError(View view, String errorUrl) {
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
    }

    @Override
    public void pageFinish(View view, String url) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        if (isDeepLinkUrl(url)) {
            mProgressBar.setVisibility(View.GONE);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Logger.log("ActivityNotFoundException: " + e.getLocalizedMessage());
                // When no activity can open the link, only the alipay and weixin prefixes get a
                // toast; a failed qruntime link is only logged.
                if (url.startsWith("alipay")) {
                    Toast.makeText(getViewContext().getApplicationContext(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("weixin")) {
                    Toast.makeText(getViewContext().getApplicationContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return false;
    }

    private boolean isDeepLinkUrl(String url) {
        return url.startsWith("alipay") || url.startsWith("weixin") || url.startsWith("qruntime");
    }

    private void enterBackground(int location){
        // The location reaches the page as a string: "0" when the fragment becomes visible and "1"
        // when it is hidden.
        mWebView.callHandler("switchScreenLocked",new Object[]{String.valueOf(location)});
    }

}
