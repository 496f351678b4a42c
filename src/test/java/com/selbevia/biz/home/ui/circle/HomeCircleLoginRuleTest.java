/*
 * Checks that backing out of the login that a join triggers joins nothing: the activity returns to
 * circle 2, the title bar still offers "加入", and the server keeps exactly one membership entry for
 * circle 2.
 */
package com.selbevia.biz.home.ui.circle;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeCircleLoginRuleTest {

    @Test
    public void joiningACircleAndBackingOutOfTheLoginJoinsNothing() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        ARouter.getInstance().build("/content/circle").withInt("id", 2).navigation(host.current);
        host.settle();
        host.click("image_join");
        assertEquals("LoginActivity", host.current.getClass().getSimpleName());
        host.back();
        assertEquals("CircleDetailActivity", host.current.getClass().getSimpleName());
        assertEquals("加入", host.<TextView>view("text_titlebar_right").getText().toString());
        // The ":2" suffix selects the entries for circle 2. A count of exactly one means the entry
        // that was already there stayed and the aborted login added no second one.
        assertEquals(1, Screens.<Set<String>>state(host, "joined").stream().filter(j -> j.endsWith(":2")).count());
        host.server.stop();
    }
}
