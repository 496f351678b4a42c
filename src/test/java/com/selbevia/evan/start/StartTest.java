/*
 * Runs a first start with no consent given. It goes through the consent dialog, the login screen
 * and the screen reached by backing out of it, then checks the main screen's tab labels and a post
 * title served by the backend.
 */
package com.selbevia.evan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenReachesTheMainScreenWithItsTabsAndTheRecommendFeed() throws Exception {
        AppHost host = AppHost.start().launch();
        assertTrue(host.texts().contains("同意并继续"));

        // first run: the login check opens the login screen, backing out of it leads to interest picking
        host.tap("同意并继续");
        assertEquals("LoginActivity", host.current.getClass().getSimpleName());
        // Tapping the "跳过" label on the screen shown after leaving login must reach the main
        // screen.
        host.back().tap("跳过");

        assertEquals("EvanMainActivity", host.current.getClass().getSimpleName());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "发现", "发布", "消息", "我的", "推荐", "关注")));
        assertTrue(texts.toString(), texts.contains("Film night picks"));
        host.server.stop();
    }
}
