package com.norvarel.qu.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.qu.open.monitor.BlankPageMonitor;
import com.norvarel.qu.open.web.bridge.LocaleBridgeApi;

/**
 * The web container: set up once by the app with its locale bridge and platform id.
 */
public class QApp {

    private static final QApp INSTANCE = new QApp();

    private Context context;
    private IH5LocaleBridge localeBridge;
    private String nativeId;
    private Class<? extends Activity> webViewActivity;

    public static QApp get() {
        return INSTANCE;
    }

    /**
     * Keeps the app context, the locale bridge and the platform id, and opens the locale bridge to
     * pages under the "qapp" namespace.
     */
    public static void fastInit(Context context, IH5LocaleBridge localeBridge, String platformId) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.localeBridge = localeBridge;
        INSTANCE.nativeId = platformId;
        JSApiResolver.registerApiHandler(LocaleBridgeApi.class, LocaleBridgeApi.NAMESPACE);
    }

    /**
     * Starts the blank-page monitor.
     */
    public static void lateInit(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            BlankPageMonitor.getInstance().init((Application) app);
        }
    }

    /**
     * The Activity class that opens web pages for the container.
     */
    public static void registerWebViewActivity(Class<? extends Activity> activityClass) {
        INSTANCE.webViewActivity = activityClass;
    }

    /**
     * The platform id given to fastInit.
     */
    public static String getNativeId() {
        return INSTANCE.nativeId;
    }

    public Context getContext() {
        return context;
    }

    public IH5LocaleBridge getLocaleBridge() {
        return localeBridge;
    }
}
