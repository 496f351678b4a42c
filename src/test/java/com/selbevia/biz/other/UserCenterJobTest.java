/*
 * Opens another user's center page by route and checks the profile and post texts, then the albums
 * list. It follows and then unfollows that user through the confirmation choice, checking the
 * server's follows set after each step.
 */
package com.selbevia.biz.other;

import static com.selbevia.biz.home.ui.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
public class UserCenterJobTest {

    @Test
    public void anotherUsersPageShowsProfilePostsAlbumsAndTakesAFollowAndAnUnfollow() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        ARouter.getInstance().build("/user/center").withLong("user_id", 1002L).navigation(host.current);
        host.settle();
        assertEquals("UserCenterActivity", host.current.getClass().getSimpleName());
        // Passing the texts as the message shows everything on screen when an expected string is
        // missing.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Marco", "Thirty seconds of rain.", "Garlic, chilli, soy, a spoon of sesame paste.")));

        host.click("tvAlbum");
        assertTrue(host.texts().toString(), host.texts().contains("Clips"));

        // The set is read once before the clicks; the later checks rely on it reflecting the
        // server's changes, so the same object has to stay live.
        Set<String> follows = state(host, "follows");
        host.click("tvFollowStatus");
        assertTrue(follows.contains("1001:1002"));
        assertTrue(host.texts().contains("已关注"));
        // An unfollow goes through a confirmation choice; only after that choice is the
        // "1001:1002" key removed.
        host.click("tvFollowStatus").tap("不再关注");
        assertFalse(follows.contains("1001:1002"));
        host.server.stop();
    }
}
