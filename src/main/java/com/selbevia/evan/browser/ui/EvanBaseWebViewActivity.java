/*
 * Base web-view screen that loads a URL taken from the launching intent and keeps a status view, a
 * toolbar, a progress bar and a pull-to-refresh layout in step with the page's load events.
 * onViewCreated wires these parts in a fixed order, then enter chooses between reload, load or the
 * error path. The page reaches back through the api object named by getApiName, which gets this
 * activity as its view, while native events such as resume and pull-to-refresh call named handlers
 * in the page. Lifecycle callbacks feed a shared visibility helper and a page reporter, and
 * dialogs, toasts, results and finishing go through one view proxy.
 */
package com.selbevia.evan.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.OnScrollChangedCallback;
import com.selbevia.evan.browser.R;
import com.selbevia.evan.browser.bean.JsTitleBean;
import com.selbevia.evan.browser.helper.WebPageReporter;
import com.selbevia.evan.browser.jsapi.BaseMDApi;
import com.selbevia.evan.browser.jsapi.IWebBaseView;
import com.selbevia.evan.browser.status.MDWebStatusViewModel;
import com.selbevia.evan.browser.status.MDWebToolBarViewModel;
import com.selbevia.evan.browser.widget.WebToolBar;
import com.selbevia.evan.util.WebViewConfigurer;
import com.selbevia.midunovel.common.framework.visible.PageVisibleHelper;
import com.selbevia.midunovel.common.framework.visible.VisibleHelper;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;
import com.selbevia.midunovel.common.tools.RepeatClickDetector;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.runtime.events.page.PageInfo;
import com.selbevia.midunovel.common.observer.DefaultSubscriber;
import com.selbevia.midunovel.common.ui.ViewProxy;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Subclasses must supply getApiName. As PageInfo it reports a null page id and no statistics by
 * default.
 */
public abstract class EvanBaseWebViewActivity extends AbstractWebViewActivity implements IWebBaseView, PageInfo {

    /**
     * Bridge api object looked up by getApiName in initRuntime; it stays null when the web view is
     * missing or the lookup returns nothing.
     */
    protected BaseMDApi mJsApi;
    /**
     * 内置 webview toolbar
     */
    protected WebToolBar mWebToolBar;

    /**
     * Found in initRefresh. The page-load callbacks use it without a null check, so they rely on
     * initRefresh having run during onViewCreated.
     */
    private ProgressBar mProgressBar;

    /**
     * SmartRefreshLayout
     */
    protected SmartRefreshLayout mRefreshLayout;

    /**
     * Shared with the view proxy and returned by getVisibleHelper; onResume and onPause forward to
     * it so it tracks whether this page is shown.
     */
    private PageVisibleHelper visibleHelper = new PageVisibleHelper();
    //统一管理弹窗，和生命周期
    private ViewProxy mBaseViewProxy = new ViewProxy(getLifecycle(), visibleHelper, new ActivityResultDispatcher());
    //web页面状态viewmodel
    protected MDWebStatusViewModel mdWebStatusViewModel = new MDWebStatusViewModel();
    //webtoolbar viewmodel
    private MDWebToolBarViewModel mdWebToolBarViewModel = new MDWebToolBarViewModel();

    /**
     * Cleared by the first onResume, so the page is told it became active again only on later
     * resumes, not on the first show.
     */
    private boolean isFirstEnter = true;

    /**
     * Receives create, resume and pause events; onCreate passes whatever mOriginUrl holds at that
     * moment, and getUrl is what fills it from the intent.
     */
    private WebPageReporter mReporter = new WebPageReporter(this, this);

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mReporter.onCreate(mOriginUrl);
    }


    @CallSuper
    protected void initIntentArgs(Intent intent) {

        //注入路由参数
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onViewCreated() {

        getWebView();
        QAppWebView.setWebContentsDebuggingEnabled(false);

        super.onViewCreated();


        // The proxy needs its host before any dialog, toast or finish request reaches it. The
        // steps after it run in order: the status model takes the web view, the runtime binds the
        // api to this view, and the toolbar must exist before initMDWebView's scroll callback
        // forwards offsets to it.
        mBaseViewProxy.setHostActivity(this);
        initWebViewStatus();//内置显示web错误状态view，
        initRuntime();//初始化javascript
        initToolbar();//处理Titlebar
        initMDWebView();//增加webview状态的改变
        initRefresh();//初始化刷新控制器
    }

    @Override
    protected void enter() {
        // getUrl also caches the URL in mOriginUrl. A mode extra of 2 means full screen; when the
        // extra is absent the default 1 keeps the toolbar.
        String url = getUrl();
        if (getIntent().getIntExtra(Const.WEBVIEW_MODE, 1) == 2) { //全屏模式
            hideToolBar();
            setFullScreenStatus(true);
        }

        boolean isCustomStatusBar = getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, false);
        boolean supportTranslucentStatusBar = getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, true);

        // The two colour resource ids fall back to library defaults when not given; they are
        // passed on only when the custom status bar extra is true.
        if (isCustomStatusBar) {
            int customColor = getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE, R.color.q_bg_system_bar);
            int customColorM = getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M, R.color.q_white_ff);
            initSystemBar(this, customColor, customColorM, false, supportTranslucentStatusBar);
        }

        // If the web view already shows this exact URL it is reloaded instead of loaded again; an
        // empty URL or a missing web view goes to onUrlException.
        if (!TextUtils.isEmpty(url) && getWebView() != null) {
            if (url.equals(getWebView().getUrl())) {
                getWebView().reload();
            } else {
                getWebView().loadUrl(url);
            }
        } else {
            onUrlException();
        }
    }


    /**
     * Does nothing in this class; enter calls it only when the custom status bar extra is true.
     */
    @Override
    public void initSystemBar(Activity mActivity, int customStatusResource, int customStatusResourceM, boolean changeStatusBarTextColor, boolean supportTranslucentStatusBar) {
    }

    /**
     * 检查webview是否为null
     */
    protected boolean checkWebView() {
        if (getWebView() != null) {
            //检查完成，webview不为null
            return true;
        }
        return false;
    }

    /**
     * 重写该方法 获取url
     */
    @Override
    protected String getUrl() {
        // The Const.WEBVIEW_URL extra wins, and the plain "url" extra is read only when that one
        // is null or empty. The result, possibly null, is stored in mOriginUrl on every call.
        mOriginUrl = getIntent().getStringExtra(Const.WEBVIEW_URL);
        if (TextUtils.isEmpty(mOriginUrl)) {
            mOriginUrl = getIntent().getStringExtra("url");
        }

        return mOriginUrl;
    }


    /**
     * 非首次进入时通知 h5 页面重新激活
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstEnter) {
            isFirstEnter = false;
        } else {
            if (getWebView() != null) {
                // Called with no arguments so the page can react to coming back into view after
                // another screen.
                getWebView().callHandler("native.viewDidActive", new Object[0]);
            }
        }
        visibleHelper.onResume();

        mReporter.onResume();
    }

    /**
     * 重写该方法 url出错
     */
    @Override
    protected void onUrlException() {
        super.onUrlException();
        // updateLoadingStatus(true) is the failed-load flag that pageError also sets, here
        // followed by finishLoad because no page load will finish for this screen.
        if (mdWebStatusViewModel != null) {
            mdWebStatusViewModel.updateLoadingStatus(true);
            mdWebStatusViewModel.finishLoad();
        }
    }


    protected void initRefresh() {
        mProgressBar = findViewById(R.id.pb_web_progress);
        mRefreshLayout = findViewById(R.id.webview_smart_refresh_layout);
        // Pull-to-refresh, over-scroll drag and load-more all start off; the page switches refresh
        // on through showRefresh or mountRefreshPlugin.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {


                // A pull first asks whether the page defines native.showRefresh. True hands the
                // refresh to the page, which ends it via closeRefresh; false or no answer reloads
                // the page, and pageFinish then ends the refresh.
                if (checkWebView()) {
                    getWebView().hasJavascriptMethod("native.showRefresh", new OnReturnValue<Boolean>() {

                        @Override
                        public void onValue(Boolean value) {
                            handleShowRefreshResult(value);
                        }

                        public void handleShowRefreshResult(Boolean value) {
                            if (value != null) {
                                if (value) {
                                    getWebView().callHandler("native.showRefresh", new Object[0]);
                                } else {
                                    getWebView().reload();
                                }
                            } else {
                                getWebView().reload();//页面没有返回结果时直接重新加载
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 初始化web的错误状态显示view
     */
    protected void initWebViewStatus() {
        // The status model needs the web_status view and the web view, and the toolbar model needs
        // content_view, so the content layout must contain both ids.
        View rootView = findViewById(R.id.web_status);
        View contentView = findViewById(R.id.content_view);
        mdWebStatusViewModel.init(rootView, getWebView());
        mdWebToolBarViewModel.init(contentView);
    }

    /**
     * 初始化md web视图
     */
    protected void initMDWebView() {
        if (checkWebView()) {

            // Network images are allowed from the start; pageFinish sets the same flag again after
            // each load.
            getWebView().getSettings().setBlockNetworkImage(false);

            WebViewConfigurer.configure(getWebView());
            //滚动时更新toolbar
            getWebView().setOnScrollChangedCallback(new OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t) {
                    // Only the vertical offset t is forwarded; the null check covers an
                    // initToolbar override that leaves the toolbar unset.
                    if (null != mWebToolBar) {
                        mWebToolBar.scrollChanged(t);
                    }
                }
            });


            // Media needs a user gesture unless the URL contains autoPlay=1. For example a URL
            // ending in ?autoPlay=1 lets media start by itself, while a null or empty URL keeps
            // the gesture rule.
            if (Build.VERSION.SDK_INT >= 19) {
                WebSettings settings = getWebView().getSettings();
                String url = getUrl();
                //url 带 autoPlay=1 时允许自动播放音视频
                settings.setMediaPlaybackRequiresUserGesture(TextUtils.isEmpty(url) || !url.contains("autoPlay=1"));
            }


        }

    }

    /**
     * 设置toolbarLayout
     */
    @Override
    protected int getToolbarLayoutId() {
        return R.layout.common_browser_toolbar;
    }

    /**
     * 设置content layout id
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.common_browser_md_base_webview_activity;
    }

    /**
     * Class name of the bridge api; initRuntime looks the instance up by this name and casts it to
     * BaseMDApi.
     */
    @NonNull
    protected abstract String getApiName();

    /**
     * 提供api的支持
     */
    private void initRuntime() {
        if (getWebView() != null) {
            // Giving the api this activity as its view is what lets page calls reach the
            // IWebBaseView methods here, such as showRefresh and navigationBarStyle.
            mJsApi = (BaseMDApi) getWebView().getApiInstance(getApiName());
            if (mJsApi != null) {
                mJsApi.setView(this);
            }
            // The download callback is empty, so download links start nothing from this screen.
            getWebView().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                }
            });
        }
    }


    /**
     * 设置toolBar，子类可以重写该方法去实现toolBar
     */
    protected void initToolbar() {
        // Back steps through web history via back, while close ends the screen through the view
        // proxy.
        mWebToolBar = getToolbarLayout().findViewById(R.id.webToolBar);
        mWebToolBar.setOnToolBarClickListener(new WebToolBar.OnToolBarClickListener() {
            @Override
            public void onClickBack() {
                back();
            }

            @Override
            public void onClickClose() {
                finishActivity();
            }
        });
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    /**
     * webview 页面内返回处理。
     */
    @Override
    protected void back() {
        // Goes back one entry in the web view's history when it can, otherwise finishes the
        // activity.
        if (checkWebView() && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
        }
    }

    /**
     * Dialog, toast, start helper, finish and context requests are all delegated to
     * mBaseViewProxy.
     */
    @NonNull
    @Override
    public DialogController dialog() {
        return mBaseViewProxy.dialog();
    }

    @NonNull
    @Override
    public ToastController toast() {
        return mBaseViewProxy.toast();
    }

    @NonNull
    @Override
    public ActivityResultDispatcher getActivityStartHelper() {
        return mBaseViewProxy.getActivityStartHelper();
    }

    @Override
    public void finishActivity() {
        mBaseViewProxy.finishActivity();
    }

    @Override
    public Context getViewContext() {
        return mBaseViewProxy.getViewContext();
    }

    @NonNull
    @Override
    public VisibleHelper getVisibleHelper() {
        return visibleHelper;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any dialog held by the proxy is dismissed when the activity is destroyed.
        mBaseViewProxy.dismissDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the proxy's dispatcher after the parent has handled them.
        mBaseViewProxy.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showRefresh() {
        // Refresh must be enabled first because initRefresh switches it off; autoRefresh then
        // starts the refresh without a pull.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void mountRefreshPlugin(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * EvanWebViewActivity overrides this to true.
     */
    public boolean isStatisticsPage() {
        return false;
    }

    @Override
    public void hideToolBar() {
        // runOnUiWithLife makes the change on the main thread, bound to this view's lifecycle
        // through RxUtils.bindViewLifecycle.
        runOnUiWithLife("", new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);

                mdWebToolBarViewModel.hideTookbar();
            }
        });
    }

    @Override
    public void showToolBar() {

        runOnUiWithLife("", new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                mdWebToolBarViewModel.showToolbar();
            }
        });

    }

    /**
     * Emits a single value, an empty string when t is null because Observable.just rejects null,
     * on the main thread; the subscriber's onNext does the actual work.
     */
    protected void runOnUiWithLife(Object t, DefaultSubscriber<Object> defaultSubscriber) {
        Observable.just(t != null ? t : "")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindViewLifecycle(this))
                .subscribe(defaultSubscriber);
    }


    @Override
    public void closeRefresh() {
        // Ends a refresh the page took over after native.showRefresh returned true.
        mRefreshLayout.finishRefresh();
    }

    /**
     * 设置导航栏样式
     */
    @Override
    public void navigationBarStyle(JsTitleBean jsTitleBean) {
        // The white style turns on scroll-driven toolbar changes and marks the bar as custom in
        // the toolbar model; any other style turns both off and uses the black style.
        if (mWebToolBar != null && jsTitleBean != null) {

            if (jsTitleBean.getTitle() != null) {
                mWebToolBar.setTitle(jsTitleBean.getTitle());
            }

            if (jsTitleBean.isWhitStyle()) {
                //白色样式，支持随滚动变化
                mWebToolBar.setScrollerChangedEnable(true);
                mWebToolBar.setWhiteStyle();
                mdWebToolBarViewModel.customeToolBar(true);
            } else {
                mdWebToolBarViewModel.customeToolBar(false);
                mWebToolBar.setScrollerChangedEnable(false);
                mWebToolBar.setBlackStyle();
            }

            // The right-hand text is hidden when no option menu is given or its name is empty;
            // otherwise it shows the menu name.
            if (jsTitleBean.getSetOptionMenu() == null || "".equals(jsTitleBean.getSetOptionMenu().getName())) {
                mWebToolBar.setRightTextVisble(false);
            } else {
                mWebToolBar.setRightTextVisble(true);
                if (jsTitleBean.getSetOptionMenu() != null) {
                    mWebToolBar.setRightText(jsTitleBean.getSetOptionMenu().getName());
                }
                // Taps are throttled to the first one in each second, then call the page handler
                // whose name is the menu's register value.
                RxUtils.clicks(mWebToolBar.getRightText())
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new DefaultSubscriber<Object>() {
                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                if (getWebView() != null) {
                                    getWebView().callHandler(jsTitleBean.getSetOptionMenu().getRegister(), new Object[0]);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Each time the content view changes, the status bar colour is set again to white.
        StatusBarUtil.setStatusBarColorAdaptive(this, com.selbevia.midunovel.common.R.color.white);
    }

    @Override
    public void showToolbarRightView(boolean visible) {
        if (mWebToolBar != null) {
            mWebToolBar.setRightTextVisble(visible);
        }
    }


    @Override
    public void pageFinish(View view, String url) {
        // Once a page finishes, network images are allowed, any running refresh is ended, the
        // status model leaves its loading state and the progress bar hides.
        super.pageFinish(view, url);
        if (getWebView() != null) {
            getWebView().getSettings().setBlockNetworkImage(false);
        }
        /**
         * 停止刷新和动画
         */
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }


        mdWebStatusViewModel.finishLoad();

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        if (mWebToolBar != null && title != null) {
            mWebToolBar.setTitle(title.toString());
        }
        // Runs after every title change so the toolbar title it checks is already the new one.
        magicProcess();
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
        super.pageStart(view, url, favicon);


        //显示加载进度，隐藏错误状态
        mProgressBar.setVisibility(View.VISIBLE);
        mdWebStatusViewModel.updateLoadingStatus(false);
    }


    @Override
    public void onProgressChanged(int newProgress) {
        super.onProgressChanged(newProgress);
        // 100 means fully loaded, so the bar hides; any lower value shows it at that value, for
        // example 40 shows the bar at 40.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);//设置加载进度
        }
    }

    @Override
    public void pageError(View view, String url) {
        super.pageError(view, url);
        //加载错误时显示错误状态
        mdWebStatusViewModel.updateLoadingStatus(true);

    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {

        // Deep links go to the system as an ACTION_VIEW intent and return true, so the web view
        // never loads them itself, even when no app can open them; other URLs return false and
        // load normally.
        if (isDeepLinkUrl(url)) {

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // When starting fails, a toast appears only for the "alipay" and "weixin"
                // prefixes; any other scheme is just logged.
                Logger.log("ActivityNotFoundException: " + e.getLocalizedMessage());

                if (url.startsWith("alipay")) {
                    Toast.makeText(getApplicationContext(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("weixin")) {
                    Toast.makeText(getApplicationContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
                }

            }

            return true;
        }

        return false;
    }


    /**
     * 是否deep link url
     */
    private boolean isDeepLinkUrl(String url) {


        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("alipay") && !url.startsWith("weixin") && !url.startsWith("qruntime")) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded to the visibility helper and then the reporter, mirroring onResume.
        visibleHelper.onPause();

        mReporter.onPause();
    }

    @Override
    public FragmentManager getFm() {
        return getSupportFragmentManager();
    }


    /**
     * 在“关于我们”页面连续点击右侧按钮进入实验室页面
     */
    private void magicProcess() {

        // Only when the title equals "关于我们" does the right text get a RepeatClickDetector built
        // with 5 and 2000, whose trigger navigates to the /lab/index route.
        if (mWebToolBar != null && TextUtils.equals(mWebToolBar.getTitle(), "关于我们")) {
            RepeatClickDetector detector = new RepeatClickDetector(5, 2000);
            detector.setOnTriggerListener(new RepeatClickDetector.OnTriggerListener() {
                @Override
                public void onTrigger() {
                    ARouter.getInstance().build("/lab/index")
                            .navigation();
                }
            });
            mWebToolBar.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detector.click();
                }
            });
        }


        if (mWebToolBar != null && TextUtils.equals(mWebToolBar.getTitle(), "帮助与反馈")) {
        }
    }
}
