/*
 * Walks the interest picker as a signed-in user. Two picks leave the submit control unclickable
 * and show a "(2/3)" counter; a third pick allows submitting. Submitting records a join for each
 * of the three picked circles on the server and moves on to the main screen.
 */
package com.selbevia.biz.home.ui.flavor;

import static com.selbevia.biz.home.ui.Screens.state;
import static com.selbevia.biz.home.ui.Screens.tap;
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

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h1200dp")
public class FlavorJobTest {

    @Test
    public void threePicksAreSubmittedThenTheMainScreenOpens() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000003");
        ARouter.getInstance().build("/content/flavor").navigation(host.current);
        host.settle();
        assertEquals("FlavorActivity", host.current.getClass().getSimpleName());

        tap(host, "Trail Walkers");
        tap(host, "Home Kitchen");
        // The counter shows the number of picks so far against the minimum of three, here 2 of 3.
        assertTrue(host.texts().contains("至少选择3项兴趣(2/3)"));
        // With only two picks, text_submit refuses clicks, so nothing can be submitted before the
        // third pick.
        assertFalse(host.view("text_submit").isClickable());
        tap(host, "Short Films");
        tap(host, "开启首页");

        Set<String> joined = state(host, "joined");
        // Three picks give three "joined" entries, one per circle tapped, ending in 1, 2 and 3.
        assertTrue(joined.toString(), joined.containsAll(java.util.Arrays.asList("1003:1", "1003:2", "1003:3")));
        assertEquals("EvanMainActivity", host.current.getClass().getSimpleName());
        host.server.stop();
    }
}
