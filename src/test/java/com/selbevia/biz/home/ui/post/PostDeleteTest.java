/*
 * Signs in as the author of post 6 and deletes it from its detail screen. It checks three results:
 * the server's "posts" map drops id 6, the app returns to the main screen, and the feed no longer
 * shows the post's title.
 */
package com.selbevia.biz.home.ui.post;

import static com.selbevia.biz.home.ui.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PostDeleteTest {

    @Test
    public void theAuthorDeletesAPostAndTheFeedDropsIt() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        // The title is confirmed on the feed before deleting, so its absence at the end can only
        // come from the deletion.
        assertTrue(host.texts().contains("Film night picks"));
        ARouter.getInstance().build("/post/detail").withLong("postId", 6L).navigation(host.current);
        // "删除" is tapped twice: first to pick it from the menu that ivMore opens, then to confirm
        // it.
        host.settle().click("ivMore").tap("删除").tap("删除");

        Map<Long, JsonObject> posts = state(host, "posts");
        assertFalse(posts.containsKey(6L));
        assertEquals("EvanMainActivity", host.current.getClass().getSimpleName());
        assertFalse(host.texts().contains("Film night picks"));
        host.server.stop();
    }
}
