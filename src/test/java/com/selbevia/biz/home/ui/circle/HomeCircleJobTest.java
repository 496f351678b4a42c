/*
 * Drives circle 1's detail screen end to end against the app's own server. It checks the header
 * texts and the post order under both sort tabs, then joining (which goes through login first),
 * quitting, and opening the publish choices. Every step acts on host.current, so each assertion on
 * an activity's simple name also confirms where the next click lands. Each join or quit is proved
 * by the server-side "joined" set read through Screens.state, not only by the screen.
 */
package com.selbevia.biz.home.ui.circle;

import static com.selbevia.biz.home.HomeScreens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeCircleJobTest {

    @Test
    public void circleShowsItsPostsByOrderJoinsAfterLoginQuitsAndPublishesIntoIt() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        ARouter.getInstance().build("/content/circle").withInt("id", 1).navigation(host.current);
        host.settle();
        List<String> texts = screen(host);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Trail Walkers", "1人参与", "Routes, gear and views.", "hiking", "weekend")));
        // hottest first: post 1 (two likes) above post 4; newest first: the other way round
        assertTrue(texts.toString(), texts.indexOf("12-01") >= 0 && texts.indexOf("12-01") < texts.indexOf("12-04"));
        host.tap("最新");
        texts = screen(host);
        assertTrue(texts.toString(), texts.indexOf("12-04") >= 0 && texts.indexOf("12-04") < texts.indexOf("12-01"));

        // joining asks for a login first, then joins
        host.click("image_join");
        assertEquals("LoginActivity", host.current.getClass().getSimpleName());
        host.type("etPhoneNumber", "13800000002").click("tvGetCaptcha");
        // The captcha is read back from host.server for the same phone number, so the login
        // completes without any outside message.
        host.type("etCaptcha", host.server.smsCode("13800000002")).click("cbAgree").click("tvLogin");
        // Login returns straight to the circle screen and finishes the join that started it, which
        // the title bar then shows as "已加入".
        assertEquals("CircleDetailActivity", host.current.getClass().getSimpleName());
        assertTrue(Screens.<Set<String>>state(host, "joined").contains("1002:1"));
        assertEquals("已加入", host.<TextView>view("text_titlebar_right").getText().toString());

        // quitting asks first
        host.click("image_join").tap("退出");
        assertFalse(Screens.<Set<String>>state(host, "joined").contains("1002:1"));
        // publishing asks a non-member to join, then opens the publish choices for this circle
        host.click("image_publish").tap("加入");
        assertTrue(Screens.<Set<String>>state(host, "joined").contains("1002:1"));
        host.click("image_publish");
        Screens.find("ivPublishPost").performClick();
        host.settle();
        assertEquals("PublishActivity", host.current.getClass().getSimpleName());
        // The publish screen opens bound to the circle it came from, so the circle's name appears
        // on it.
        assertTrue(screen(host).toString(), screen(host).contains("Trail Walkers"));
        host.server.stop();
    }
}
