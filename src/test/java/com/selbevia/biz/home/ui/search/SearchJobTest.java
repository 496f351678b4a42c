/*
 * Searches for "film" and walks the three result tabs: tags first, then circles through clCircle,
 * then posts through clPost. In each tab it opens the first matching row and checks that the right
 * detail activity opened. host.back returns to the search screen each time, so the next tab view
 * can be clicked.
 */
package com.selbevia.biz.home.ui.search;

import static com.selbevia.biz.home.ui.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchJobTest {

    @Test
    public void aKeyFindsTagsCirclesAndPostsInThreeTabsAndEachRowOpensItsScreen() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.click("ivSearch");
        assertEquals("SearchActivity", host.current.getClass().getSimpleName());

        // The same ivSearch id that opened the search screen now submits the key typed into
        // etSearch.
        host.type("etSearch", "film").click("ivSearch");
        assertTrue(host.texts().contains("film"));
        // row(host, "film") finds the list row holding that text, so the click opens the tag
        // itself.
        row(host, "film").performClick();
        host.settle();
        assertEquals("TagDetailActivity", host.current.getClass().getSimpleName());
        host.back();

        host.click("clCircle");
        assertTrue(host.texts().contains("Short Films"));
        row(host, "Short Films").performClick();
        host.settle();
        assertEquals("CircleDetailActivity", host.current.getClass().getSimpleName());
        host.back();

        host.click("clPost");
        assertTrue(host.texts().contains("Film night picks"));
        row(host, "Film night picks").performClick();
        host.settle();
        assertEquals("PostDetailActivity", host.current.getClass().getSimpleName());
        host.back();
        host.server.stop();
    }
}
