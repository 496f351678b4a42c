/*
 * Hosts a web page in a fragment that wraps it with pull-to-refresh, a top progress bar, a timed
 * Lottie loading overlay and a status view. initView wires these up in a fixed order. First the JS
 * API object is looked up and given a view. Then the layout's views are found, the overlay is
 * shown, the WebView is configured and the status model is bound. After that, page callbacks from
 * the base class drive the bar, the overlay and the status model, while the page can enable, start
 * and finish refresh through the IWebBaseView methods.
 */
package com.selbevia.evan.browser.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.OnScrollChangedCallback;
import com.selbevia.evan.browser.R;
import com.selbevia.evan.browser.bean.JsTitleBean;
import com.selbevia.evan.browser.jsapi.BaseMDApi;
import com.selbevia.evan.browser.jsapi.IWebBaseView;
import com.selbevia.evan.browser.status.MDWebStatusViewModel;
import com.selbevia.evan.browser.widget.IWebViewOpenFileChooser;
import com.selbevia.evan.browser.widget.MDWebView;
import com.selbevia.evan.util.WebViewConfigurer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 有下拉刷新
 */
public abstract class MDBaseWebFragment extends BaseWebViewFragment implements IWebBaseView {

    /**
     * Refresh and load-more both start disabled, so pull-to-refresh only works after the page
     * calls showRefresh or mountRefreshPlugin(true).
     */
    protected SmartRefreshLayout mRefreshLayout;
    private ProgressBar mProgressBar;

    /**
     * 状态装载
     **/
    protected MDWebStatusViewModel mdWebStatusViewModel = new MDWebStatusViewModel();

    /**
     * The overlay container and its animation are both found in initRefresh, so showLoading and
     * updateLoadingStatus must not run before that.
     */
    private ConstraintLayout mClLoading;
    private LottieAnimationView mLottieLoading;

    //设置别名
    @NonNull
    protected abstract String getApiName();

    /**
     * Found by the name from getApiName; it stays null when there is no WebView or nothing is
     * registered under that name.
     */
    protected BaseMDApi mJsApi;

    @Override
    protected int getLayoutResId() {
        return R.layout.common_browser_md_base_webview_fragment;
    }

    @Override
    protected void initView(View view) {
        // initRefresh must run before showLoading, because showLoading touches mClLoading, which
        // stays null until initRefresh finds it.
        super.initView(view);
        initPageShowReport();
        initRuntime();
        initRefresh(view);
        showLoading();
        initMDWebView();
        initWebViewStatus(view);
    }

    private void initPageShowReport() {
        if (mWebView != null) {

        }
    }

    private void initRuntime() {
        if (getWebView() != null) {
            // The instance registered under the subclass's name is cast to BaseMDApi, so
            // registering any other type there throws ClassCastException here.
            mJsApi = (BaseMDApi) getWebView().getApiInstance(getApiName());
            if (mJsApi != null) {
                if (getIWebBaseView() != null) {
                    mJsApi.setView(getIWebBaseView());
                } else {
                    mJsApi.setView(this);
                }
            }
        }
    }

    /**
     * Subclasses can return another view to receive the JS API's calls; the default null makes
     * initRuntime hand this fragment to the API.
     */
    protected IWebBaseView getIWebBaseView() {
        return null;
    }

    protected void initRefresh(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_web_progress);
        mRefreshLayout = view.findViewById(R.id.webview_smart_refresh_layout);
        mClLoading = view.findViewById(R.id.clLoading);
        mLottieLoading = view.findViewById(R.id.lottieLoading);
        // Keeps the loading animation looping until updateLoadingStatus(false) cancels it.
        mLottieLoading.setRepeatCount(LottieDrawable.INFINITE);

        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mWebView != null) {
                    // The page answers asynchronously in onValue, so the refresh header keeps
                    // spinning until pageFinish or closeRefresh finishes it.
                    getWebView().hasJavascriptMethod("native.showRefresh", new OnReturnValue<Boolean>() {
                        @Override
                        public void onValue(Boolean retValue) {
                            // let the page refresh itself when it registered the handler, otherwise reload
                            if (retValue == null) {
                                // A null reply gets the same reload as false.
                                getWebView().reload();
                            } else if (retValue) {
                                getWebView().callHandler("native.showRefresh", new Object[0]);
                            } else {
                                getWebView().reload();
                            }
                        }
                    });
                }
            }
        });
    }

    protected void initWebViewStatus(View view) {
        View webStatus = view.findViewById(R.id.web_status);
        // Binds the layout's status view to the same WebView whose page callbacks feed the model.
        mdWebStatusViewModel.init(webStatus, getWebView());
    }

    /**
     * Empty hook that subclasses can override to react to the scroll offsets forwarded from
     * initMDWebView.
     */
    protected void scrollChanged(int l, int t) {

    }

    protected void initMDWebView() {
        if (mWebView != null) {
            getWebView().getSettings().setBlockNetworkImage(false);

            WebViewConfigurer.configure(getWebView());
            // Each scroll the WebView reports goes to scrollChanged, so overriding that hook is
            // enough to track page scrolling.
            getWebView().setOnScrollChangedCallback(new OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t) {
                    scrollChanged(l, t);
                }
            });
            if (getWebView() instanceof MDWebView) {
                ((MDWebView) getWebView()).setWebViewOpenFileChooser(new IWebViewOpenFileChooser() {
                    @Override
                    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String
                            capture) {

                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                            filePathCallback,
                                                     WebChromeClient.FileChooserParams fileChooserParams) {
                        return true;
                    }
                });
            }
        }

    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go back in WebView history; false lets the
        // caller handle it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private void enterBackground(int flag) {
        mWebView.callHandler("switchScreenLocked", new String[]{String.valueOf(flag)});
    }

    @Override
    public void showRefresh() {
        // Refresh is enabled first, since it starts disabled; autoRefresh then opens the header
        // and runs the listener set in initRefresh.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void mountRefreshPlugin(boolean pram) {
        mRefreshLayout.setEnableRefresh(pram);
    }

    @Override
    public void closeRefresh() {
        // Needed when the page's own handler did the refresh, since that path does not reload and
        // so never reaches pageFinish.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void pageFinish(View view, String url) {
        super.pageFinish(view, url);
        if (getWebView() != null) {
            // Keeps network images unblocked after the load as well, matching the setting in
            // initMDWebView.
            getWebView().getSettings().setBlockNetworkImage(false);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        // Hides the bar even when onProgressChanged never reported 100.
        mProgressBar.setVisibility(View.GONE);
        loadDataFinish();
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
        super.pageStart(view, url, favicon);
        mProgressBar.setVisibility(View.VISIBLE);
        // Sends false here, where pageError sends true, so each new load resets the flag that the
        // error path sets.
        mdWebStatusViewModel.updateLoadingStatus(false);
        mdWebStatusViewModel.finishLoad();

    }

    /**
     * Passes true to the status model, which then shows the error view, and hides the loading
     * overlay so the status view is not covered.
     */
    @Override
    public void pageError(View view, String url) {
        super.pageError(view, url);
        mdWebStatusViewModel.updateLoadingStatus(true);
        mdWebStatusViewModel.finishLoad();
        // Hides the overlay at once instead of leaving it up until the 5-second fallback from
        // showLoading.
        loadDataFinish();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        super.onProgressChanged(newProgress);
        // For example, 42 shows the bar at 42, and 100 hides it because the load is done.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void showToolbarRightView(boolean b) {

    }

    @Override
    public void navigationBarStyle(JsTitleBean jsTitleBean) {

    }

    @Override
    public FragmentManager getFm() {
        // Returns the child fragment manager, so fragments added through it are tied to this
        // fragment rather than to the activity.
        return getChildFragmentManager();
    }

    public void loadDataFinish() {
        updateLoadingStatus(false);
    }

    public void showLoading() {
        updateLoadingStatus(true);
        // Fallback: the overlay hides after 5000 ms even if no callback calls loadDataFinish; the
        // posted task is not removed anywhere, so it runs once for every call.
        mClLoading.postDelayed(() -> updateLoadingStatus(false), 5000);
    }

    /**
     * true shows the overlay and plays the animation; false cancels the animation before hiding
     * the container.
     */
    private void updateLoadingStatus(boolean loading) {
        if (loading) {
            mClLoading.setVisibility(View.VISIBLE);
            mLottieLoading.playAnimation();
        } else {
            mLottieLoading.cancelAnimation();
            mClLoading.setVisibility(View.GONE);
        }
    }
}
