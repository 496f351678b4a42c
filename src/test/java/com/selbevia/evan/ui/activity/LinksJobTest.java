/*
 * Drives outside links through DeepLinkActivity and in-app links through
 * ConfigureService.isConfigEnabled, asserting which activity is current afterwards. With consent
 * given, an evanopen about-us link opens its screen, and back lands on the main screen. A native
 * evanopen link then opens SearchActivity, and an http page on the test server opens the web
 * screen with that URL loaded. Without consent, the same outside link stops at WelcomeActivity,
 * which shows the consent button text.
 */
package com.selbevia.evan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.selbevia.evan.biz.PrivacyPrefs;
import com.selbevia.evan.start.AppHost;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.config.ConfigureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LinksJobTest {

    @Test
    public void anOutsideLinkOpensItsScreenOverTheMainScreen() throws Exception {
        AppHost host = AppHost.start().consented();
        // The intent names DeepLinkActivity explicitly; the next assertion shows it does not stay
        // current but hands off to the about screen.
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("evanopen://evan/user/about_us"), host.app, DeepLinkActivity.class), -1);
        assertEquals("AboutUsActivity", host.current.getClass().getSimpleName());
        host.back();
        // Back from the linked screen lands on the main screen, so the link must have placed the
        // main screen beneath it.
        assertEquals("EvanMainActivity", host.current.getClass().getSimpleName());

        // in-app links: evanopen:// ones open native screens, the others the web screen
        ConfigureService links = ServiceManager.getInstance().getService(ConfigureService.class);
        // The screen change is asserted only after settle(), so the activity start need not happen
        // inside isConfigEnabled itself.
        assertTrue(links.isConfigEnabled(host.current, "evanopen://evan/home/search"));
        host.settle();
        assertEquals("SearchActivity", host.current.getClass().getSimpleName());
        host.back();
        // This path is not under /v1/ and has no query, so the test server answers it with a small
        // HTML page that the web view can load.
        String page = host.server.url() + "/evan/help.html";
        assertTrue(links.isConfigEnabled(host.current, page));
        host.settle();
        assertEquals("EvanWebViewActivity", host.current.getClass().getSimpleName());
        // This checks the exact URL handed to the WebView, not just the screen class.
        assertEquals(page, shadowOf((WebView) host.view("q_web_view")).getLastLoadedUrl());
        host.server.stop();
    }

    @Test
    public void beforeConsentAnOutsideLinkLeadsToTheConsentGate() throws Exception {
        AppHost host = AppHost.start();
        // This is set after AppHost.start() and before the link opens, so the link arrives with
        // the privacy dialog marked as not shown.
        PrivacyPrefs.setPrivacyDialogShown(false); // a fresh install
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("evanopen://evan/user/about_us"), host.app, DeepLinkActivity.class), -1);
        assertEquals("WelcomeActivity", host.current.getClass().getSimpleName());
        // Passing texts() as the message makes a failure print every text found on screen.
        assertTrue(host.texts().toString(), host.texts().contains("同意并继续"));
        host.server.stop();
    }
}
