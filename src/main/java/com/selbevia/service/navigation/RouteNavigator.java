/*
 * Opens screens from strings. navigateTo routes a parsed URI through ARouter, openWebView and
 * openCircleById build fixed ARouter paths with extras, and openExternalUrl hands a URI to
 * whatever app handles ACTION_VIEW. The context is taken from the ContextProvider on every call
 * rather than held directly. When that context is not an Activity, each launch adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an activity from a non-Activity
 * context.
 */
package com.selbevia.service.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.midunovel.common.mvp.view.context.ContextProvider;

public class RouteNavigator {

    private ContextProvider contextProvider;

    public RouteNavigator(ContextProvider provider) {
        this.contextProvider = provider;
    }

    /**
     * A plain Context is wrapped in a provider, so both constructors take the context the same
     * way.
     */
    public RouteNavigator(Context context) {
        this(new ContextProvider() {
            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    public void navigateTo(String uri) {
        // Any failure while parsing or routing is swallowed, so a bad uri does nothing.
        try {
            Postcard postcard = ARouter.getInstance()
                    .build(Uri.parse(uri));
            applyActivityFlags(contextProvider.getContext(), postcard);
            postcard.navigation(contextProvider.getContext());
        } catch (Throwable throwable) {
        }
    }

    public void openExternalUrl(String uri) {
        // A null or empty uri does nothing.
        if (!TextUtils.isEmpty(uri)) {
            Uri parseUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, parseUri);
            // 校验Intent
            if (intent.resolveActivity(contextProvider.getContext().getPackageManager()) != null) {
                // The same non-Activity rule as applyActivityFlags, applied here to a plain
                // Intent.
                if (!(contextProvider.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                contextProvider.getContext().startActivity(intent);
            }
        }
    }

    public void openWebView(String uri) {
        // The URL is passed under two keys, webview_url and url.
        Postcard postcard = ARouter.getInstance().build("/browser/webView")
                .withString("webview_url", uri)
                .withString("url", uri);
        applyActivityFlags(contextProvider.getContext(), postcard);
        postcard.navigation(contextProvider.getContext());
    }

    public void openCircleById(int circleId) {
        Postcard postcard = ARouter.getInstance().build("/content/circle")
                .withInt("id", circleId);
        applyActivityFlags(contextProvider.getContext(), postcard);
        postcard.navigation(contextProvider.getContext());
    }

    private static void applyActivityFlags(@NonNull Context context, @NonNull Postcard postcard) {
        if (!(context instanceof Activity)) {
            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

}
