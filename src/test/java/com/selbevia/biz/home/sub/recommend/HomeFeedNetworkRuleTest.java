/*
 * Checks the recommend feed's offline path. With the backend stopped, a pull to refresh shows the
 * network error view. Once a new BackendServer listens on the same port, the reconnect button
 * hides that view and loads the feed.
 */
package com.selbevia.biz.home.sub.recommend;

import static com.selbevia.biz.home.HomeScreens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URI;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeFeedNetworkRuleTest {

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAndReconnectLoadsTheFeed() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.server.stop();
        pull(host, host.view("refreshLayout"), 600);
        assertEquals(View.VISIBLE, host.view("clNetworkError").getVisibility());
        // Reuses the old port, so the server URL the app already uses reaches the new instance.
        BackendServer again = new BackendServer().start(URI.create(host.server.url()).getPort());
        host.click("tvReconnect");
        assertEquals(View.GONE, host.view("clNetworkError").getVisibility());
        assertTrue(host.texts().contains("Film night picks"));
        again.stop();
    }
}
