/*
 * Runs the app's startup. Every launch initializes MMKV under files/mmkv and the private
 * preference store named after the package. All other setup runs only when PrivacyPrefs reports
 * the privacy dialog as shown: security and device identity, push, ARouter with the shared service
 * hub, RxJava error handling, component dispatch, OkGo on the simple OkHttp client, the config
 * provider, the image preview loader and crash reporting. Memory callbacks also trim Glide's
 * caches.
 */
package com.selbevia.evan.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.getkeepsafe.relinker.ReLinker;
import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.open.manager.JFIdentifierManager;
import com.selbevia.evan.api.HttpClientFactory;
import com.selbevia.evan.biz.PrivacyPrefs;
import com.selbevia.evan.imageloader.PreviewImageLoader;
import com.selbevia.evan.setup.AppConfigImpl;
import com.selbevia.evan.setup.CrashReportInit;
import com.selbevia.evan.util.PushManager;
import com.selbevia.midunovel.common.BaseApplication;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.runtime.HubProxy;
import com.selbevia.midunovel.common.runtime.ServiceHub;
import com.selbevia.midunovel.common.utils.ConfigPrefs;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.PrefsManager;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.component.api.ComponentManager;
import com.lzy.okgo.OkGo;
import com.previewlibrary.ZoomMediaLoader;
import com.tencent.mmkv.MMKV;

import okhttp3.OkHttpClient;

public class EvanApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both stores are set up on every launch, before the privacy check and whatever it
        // returns.
        initMmkv();
        initPreference();
        if (PrivacyPrefs.isPrivacyDialogShown()) {
            initializeApp();
        }
    }

    @Override
    protected void initSdk(Context context) {
        MultiDex.install(context);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's memory cache is dropped entirely; for every level the
        // level is also passed to Glide's trimMemory.
        if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    //arouter
    private void initRouter() {
        ARouter.init(this);
        // Must follow ARouter.init. post injects routed fields into the given object, and get
        // resolves a service by class through ARouter navigation.
        HubProxy.getInstance().setDelegate(new ServiceHub() {
            @Override
            public void post(Object activity) {
                ARouter.getInstance().inject(activity);
            }

            @Override
            public <T> T get(Class<? extends T> target) {
                return ARouter.getInstance().navigation(target);
            }
        });
    }

    private void initPreference() {
        PrefsManager.getInstance()
                .init(this, this.getPackageName() + "_preference", MODE_PRIVATE);
    }

    private void initMetrics() {
        ComponentManager.dispatchCreate(this);
    }

    //init security
    private void initSecurity() {
        InnoSecureUtils.init(this);
        InnoSecureUtils.sCid = "YOUR_INNOSECURE_CID";
        JFIdentifierManager.getInstance().initIdentifier(this);
        // Push is registered with the USERNAME stored in config prefs, or an empty string when
        // none is stored.
        PushManager.init(this, ConfigPrefs.getStringOrDefault(this, "USERNAME", ""), null);
    }

    //init logger
    private void initLogger() {
        RxUtils.setGlobalErrorHandler();
        RxUtils.setDebugMode(false);
    }

    private void initNetwork() {
        // OkGo reuses the simple client, which adds headers and error logging but no signing, and
        // retries a failed request once.
        OkHttpClient client = HttpClientFactory.getSimpleClient();
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(client)
                .setRetryCount(1)
                .setCacheTime(259200L);
        // Catching Throwable means a failure here is only logged and does not stop the rest of
        // initializeApp.
        try {
            com.lzy.okserver.OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
        } catch (Throwable t) {
            LogUtils.printStackTrace(t);
        }
    }

    private void initMmkv() {
        // MMKV's native library is loaded through ReLinker's callback rather than loaded directly.
        MMKV.initialize(getFilesDir().getAbsolutePath() + "/mmkv",
                libName -> ReLinker.loadLibrary(EvanApplication.this, libName));
    }

    public void initializeApp() {
        // Logging is switched off first, before any other setup step runs.
        LogUtils.setEnabled(false);
        initSecurity();
        initRouter();
        initLogger();
        initMetrics();
        initNetwork();
        // Set after initNetwork; the shared clients read CommonComponent.getConfig() only inside
        // interceptor lambdas, at request time.
        CommonComponent.setConfigProvider(new AppConfigImpl());
        ZoomMediaLoader.getInstance().init(new PreviewImageLoader());
        CrashReportInit.init(this);
    }
}
