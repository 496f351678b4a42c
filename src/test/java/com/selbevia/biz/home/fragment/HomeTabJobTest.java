/*
 * Signs in as the seeded user and checks the home tabs. The recommend tab shows a feed post; the
 * follow tab shows her joined circle and recommended authors without that post. Switching back
 * restores the post, and the search icon opens SearchActivity.
 */
package com.selbevia.biz.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbevia.biz.home.HomeScreens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeTabJobTest {

    @Test
    public void homeTabSwitchesBetweenRecommendAndFollowAndOpensSearch() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "关注", "Film night picks")));

        // the follow tab: Lina's joined circle and, as she follows no one, recommended authors
        host.tap("关注");
        // Robolectric draws nothing by itself, so frames() draws the screen twice to let the
        // pager's scroll reach the new page before the texts are read.
        HomeScreens.frames(host);
        texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Trail Walkers", "Marco")));
        assertFalse(texts.toString(), texts.contains("Film night picks"));

        host.tap("推荐");
        HomeScreens.frames(host);
        assertTrue(host.texts().contains("Film night picks"));

        host.click("ivSearch");
        assertEquals("SearchActivity", host.current.getClass().getSimpleName());
        host.server.stop();
    }
}
