/*
 * Signs in and checks a feed row end to end. Each tappable part opens its own detail activity,
 * which shows a text only that target has. A like toggles the count and the server's likes set,
 * following adds a follows entry, and the more button opens a sheet with the report entry. The
 * tall 2400dp screen qualifier lets more rows be laid out, so that row() and tap() can find them.
 */
package com.selbevia.biz.home.sub;

import static com.selbevia.biz.home.HomeScreens.part;
import static com.selbevia.biz.home.HomeScreens.screen;
import static com.selbevia.biz.home.ui.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeFeedRowJobTest {

    @Test
    public void feedRowOpensItsPartsLikesFollowsAndOffersTheReportSheet() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        // each part of a row opens its own page, with its own id (the comment count opens the post)
        String[][] taps = {{"Film night picks", "PostDetailActivity", "Three films for a cold evening."},
                {"Thirty seconds of rain.", "VideoDetailActivity", "@Marco"},
                {"Home Kitchen", "CircleDetailActivity", "What we cooked this week."},
                {"recipes", "TagDetailActivity", "Ten-minute noodles"},
                {"Clips(1篇)", "AlbumDetailActivity", "Little films."},
                {"Yuki", "UserCenterActivity", "Sunday soup"},
                {"评论", "PostDetailActivity", "Three films for a cold evening."}};
        // Each entry holds the text to tap, the expected activity's simple name, and a text the
        // opened screen must show. back() returns to the feed before the next tap.
        for (String[] tap : taps) {
            host.tap(tap[0]);
            assertEquals(tap[0], tap[1], host.current.getClass().getSimpleName());
            assertTrue(tap[0] + screen(host), screen(host).contains(tap[2]));
            host.back();
        }

        // like, then unlike: the count and the server follow
        View soup = row("Sunday soup");
        // settle() after each click lets the server call and the UI update finish before the count
        // or the state is read.
        part(host, soup, "ivLike").performClick();
        host.settle();
        assertEquals("1", ((TextView) part(host, soup, "tvLikeCnt")).getText().toString());
        // The server keys a like as the user id and the post id joined by a colon: here user 1001
        // and the soup post, 5.
        assertTrue(Screens.<Set<String>>state(host, "likes").contains("1001:5"));
        part(host, soup, "ivLike").performClick();
        host.settle();
        assertFalse(Screens.<Set<String>>state(host, "likes").contains("1001:5"));

        // follow the author
        part(host, soup, "ivFollowStatus").performClick();
        host.settle();
        assertTrue(Screens.<Set<String>>state(host, "follows").contains("1001:1003"));

        // more: the report sheet
        part(host, soup, "ivMore").performClick();
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains("举报"));
        host.server.stop();
    }
}
