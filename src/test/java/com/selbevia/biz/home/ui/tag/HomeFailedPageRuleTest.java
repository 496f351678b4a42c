/*
 * Checks two rules. First, an album with no posts shows its name and an empty notice. Second, with
 * the server down, failed loads leave the tag page and the circle page standing with what they
 * already show. The server is stopped midway, so every request after that fails, and it is not
 * stopped again at the end.
 */
package com.selbevia.biz.home.ui.tag;

import static com.selbevia.biz.home.HomeScreens.pull;
import static com.selbevia.biz.home.HomeScreens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeFailedPageRuleTest {

    @Test
    public void anAlbumWithoutPostsSaysSoAndAFailedPageLeavesTheTagAndCirclePagesStanding() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        // The route then opens album 3, the one this call creates, as its name "Autumn" on screen
        // confirms.
        Screens.api(host, "/v1/album/create", "{\"name\":\"Autumn\"}");
        ARouter.getInstance().build("/content/album").withLong("albumId", 3L).navigation(host.current);
        host.settle();
        assertTrue(screen(host).toString(), screen(host).containsAll(Arrays.asList("Autumn", "专辑里还没有内容")));
        host.back();

        ARouter.getInstance().build("/content/tag").withInt("id", 4).navigation(host.current);
        host.settle();
        // Stopping the server here makes every later request fail, which is the condition both
        // checks below depend on.
        host.server.stop();
        pull(host, host.view("refreshLayout"), -600);      // the next page fails: the posts stay
        // "Sunday soup" was loaded before the server stopped, so it must survive the failed page.
        assertTrue(screen(host).contains("Sunday soup"));
        host.tap("Home Kitchen");
        host.tap("最新");                                    // the circle's posts fail: the page stays
        assertEquals("CircleDetailActivity", host.current.getClass().getSimpleName());
    }
}
