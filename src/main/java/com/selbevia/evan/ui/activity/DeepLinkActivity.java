/*
 * Entry point for incoming links. It reads the link from the launching Intent and sends it to the
 * consent screen if consent has not been given. Otherwise it maps the link through
 * ConfigureService and either starts the main page with the link as an extra or navigates to it
 * directly. Every path ends with the activity finishing itself.
 */
package com.selbevia.evan.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.biz.PrivacyPrefs;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.runtime.SessionTracker;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.service.config.ConfigureService;
import com.selbevia.service.navigation.RouteNavigator;

public class DeepLinkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when there is no Intent or no data URI. In that case the consent path forwards a
        // null extra.
        String uriString = getIntent() != null && getIntent().getData() != null ? getIntent().getData().toString() : null;
        SessionTracker.getInstance().reset();
        // Before consent the app is not initialised: the link goes to the consent gate instead.
        if (!PrivacyPrefs.isPrivacyDialogShown()) {
            startActivity(new Intent(this, WelcomeActivity.class).putExtra("uriString", uriString));
            finish();
            return;
        }
        // Any failure here, including a missing service, is logged, and the activity closes
        // without navigating.
        try {
            ConfigureService configureService = ServiceManager.getInstance().getService(ConfigureService.class);
            String folkUrl = configureService.getConfig(uriString);
            dispatchUri(folkUrl);
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
            finish();
        }
    }

    private void dispatchUri(String uriString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            openDeepLink(uriString);
        } else {
            openDeepLink(uriString);
        }
    }


    /**
     * Starts the main page with the link when this is a fresh task root, otherwise navigates to the link directly.
     */
    private void openDeepLink(String folkUrl) {
        // The task-root check with FLAG_ACTIVITY_BROUGHT_TO_FRONT clear means the link opened a
        // new task with no app screen below it, so the main page is started to host the link.
        if (isTaskRoot() && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0)) {
            // The advertisement extra is "0" only when the link contains advertisement=0, and "1"
            // otherwise, including a null link. For example, ...?id=5&advertisement=0 gives "0".
            ARouter.getInstance().build("/app/main")
                    .withString("uriString", folkUrl)
                    .withString("advertisement", (null != folkUrl && folkUrl.contains("advertisement=0") ? "0" : "1"))
                    .navigation(this);
        } else if (!TextUtils.isEmpty(folkUrl)) {
            // An empty link in a task that already has screens navigates nowhere, and the activity
            // just finishes.
            new RouteNavigator(this).navigateTo(folkUrl);
        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
