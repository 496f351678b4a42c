/*
 * Opens search from the main screen and submits an empty key, then checks that the result tabs
 * stay hidden. It also checks that cancel returns to the main screen.
 */
package com.selbevia.biz.home.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchEmptyKeyTest {

    @Test
    public void anEmptyKeyIsRefusedAndCancelCloses() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.click("ivSearch");
        host.type("etSearch", "").click("ivSearch");
        // clSearchType stays hidden, showing that the empty key started no search.
        assertFalse(host.view("clSearchType").isShown());

        // tvCancel closes search, and EvanMainActivity is in front again.
        host.click("tvCancel");
        assertEquals("EvanMainActivity", host.current.getClass().getSimpleName());
        host.server.stop();
    }
}
