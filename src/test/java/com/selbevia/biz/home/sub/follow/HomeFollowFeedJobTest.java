/*
 * Signs in as a user who follows no one and checks the follow tab. It shows her joined circle and
 * recommended authors with their posts, but not a circle she has not joined. After Yuki is
 * followed from the recommended list and the list is pulled down, Yuki's posts replace the
 * recommendations and the load-more footer is hidden. Once the server's posts map gets seven more
 * copies of Yuki's post, another pull shows the footer loading. Tapping a circle in the strip
 * opens its page.
 */
package com.selbevia.biz.home.sub.follow;

import static com.selbevia.biz.home.HomeScreens.part;
import static com.selbevia.biz.home.HomeScreens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbevia.biz.home.HomeScreens;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeFollowFeedJobTest {

    @Test
    public void followFeedShowsJoinedCirclesRecommendsAuthorsThenTheirPostsOnceFollowed() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        host.tap("关注");
        HomeScreens.frames(host);
        // Lina follows no one: her joined circle, then recommended authors with their posts
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Trail Walkers", "Marco", "Yuki", "Ten-minute noodles")));
        assertFalse(texts.toString(), texts.contains("Home Kitchen"));

        // follows a recommended author, then pulls the list down: the author's posts are shown
        ViewGroup authors = Screens.find("rvRecommend");
        // Starts from the first child and switches to the row whose tvTop reads Yuki, so the click
        // lands on Yuki's follow button. part() can return null for rows that have no tvTop.
        View yuki = authors.getChildAt(0);
        for (int i = 0; i < authors.getChildCount(); i++) {
            TextView name = part(host, authors.getChildAt(i), "tvTop");
            if (name != null && name.getText().toString().equals("Yuki")) yuki = authors.getChildAt(i);
        }
        part(host, yuki, "ivFollowStatus").performClick();
        host.settle();
        assertTrue(Screens.<Set<String>>state(host, "follows").contains("1001:1003"));
        View list = Screens.find("rvCircle");
        while (!(list instanceof SmartRefreshLayout)) list = (View) list.getParent();
        pull(host, list, 600);
        texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Trail Walkers", "Sunday soup", "Flat and easy, good for a first hike.")));
        assertFalse(texts.toString(), texts.contains("Marco"));
        assertEquals(View.GONE, part(host, list, "la_view").getVisibility());   // all shown: no more to load

        // Yuki posts seven more: pulled down again, the list can load more and its footer shows loading again
        Map<Long, JsonObject> posts = Screens.state(host, "posts");
        // Ids 7 to 13 are seven copies of post 5, each with a new id, written into the server's
        // own map so that the next request returns them.
        for (long id = 7; id <= 13; id++) {
            JsonObject soup = posts.get(5L).deepCopy();
            soup.addProperty("id", id);
            posts.put(id, soup);
        }
        pull(host, list, 600);
        assertEquals(View.VISIBLE, part(host, list, "llLoading").getVisibility());
        assertEquals(View.VISIBLE, part(host, list, "la_view").getVisibility());

        // a circle of the strip opens its page
        host.tap("Trail Walkers");
        assertEquals("CircleDetailActivity", host.current.getClass().getSimpleName());
        host.server.stop();
    }
}
