/*
 * Drives tag 4 and albums 1 and 2 as a signed-in user. It covers post order under both sort tabs,
 * an album's header and posts, a like and a tag link from an album post, and paging. Posts are
 * added through the API to push the lists past one page. The album then loads the rest as its list
 * reaches the end, and the tag list shows a failed next page being requested again once the server
 * restarts on its old port.
 */
package com.selbevia.biz.home.ui.tag;

import static com.selbevia.biz.home.HomeScreens.part;
import static com.selbevia.biz.home.HomeScreens.pull;
import static com.selbevia.biz.home.HomeScreens.screen;
import static com.selbevia.biz.home.HomeScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeTagAlbumJobTest {

    @Test
    public void tagAndAlbumPagesListTheirPostsByOrderAndAlbumPostsTakeLikesAndOpenTheirTag() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        // tag "weekend": its name, its count and its posts, newest first, then hottest first
        ARouter.getInstance().build("/content/tag").withInt("id", 4).navigation(host.current);
        host.settle();
        List<String> texts = screen(host);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("weekend", "3", "Sunday soup", "Flat and easy, good for a first hike.")));
        // In the default tab the posts run 12-05, 12-04, 12-01 from the top.
        assertTrue(texts.toString(), texts.indexOf("12-05") < texts.indexOf("12-04") && texts.indexOf("12-04") < texts.indexOf("12-01"));
        host.tap("最热");
        texts = screen(host);
        // Under "最热", the 12-01 post, which has two likes per the circle test, rises above 12-05.
        assertTrue(texts.toString(), texts.indexOf("12-01") >= 0 && texts.indexOf("12-01") < texts.indexOf("12-05"));
        host.back();

        // album "Mountain days": its header and its two posts; a like on a post reaches the server
        ARouter.getInstance().build("/content/album").withLong("albumId", 1L).navigation(host.current);
        host.settle();
        texts = screen(host);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mountain days", "A summer of trails.", "共2篇", "Lina", "Film night picks")));
        View post = row(host, "Film night picks");
        // part looks up a view by id name inside this post's row, so the like and the tag below
        // act on "Film night picks" only.
        TextView like = part(host, post, "tv_like_num");
        like.performClick();
        host.settle();
        // The like shows at once as "1", and the server's likes set holds "1001:6" for post 6.
        assertEquals("1", like.getText().toString());
        assertTrue(Screens.<Set<String>>state(host, "likes").contains("1001:6"));
        // a post's tag opens the tag's page
        part(host, post, "tvTagName").performClick();
        host.settle();
        assertEquals("TagDetailActivity", host.current.getClass().getSimpleName());
        assertTrue(screen(host).contains("Film night picks"));

        // album "Clips" grown to 25 posts: twenty come with the album, the other five as the list reaches its end
        for (int i = 1; i <= 24; i++) {
            Screens.api(host, "/v1/post/create", "{\"kind\":1,\"title\":\"Clip " + i + "\",\"album_id\":2}");
        }
        // The leading "+" changes only the height, so the 400dp width from @Config stays.
        RuntimeEnvironment.setQualifiers("+h700dp");   // a phone's height, so the list scrolls
        ARouter.getInstance().build("/content/album").withLong("albumId", 2L).navigation(host.current);
        host.settle();
        RecyclerView list = host.view("m_recycler_view");
        // One header row plus the first twenty posts.
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        // Three scrolls to the end, each with settle, give the next page time to load and attach
        // before the count is read.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 100000);
            host.settle();
        }
        assertEquals(1 + 25, list.getAdapter().getItemCount());

        // tag "weekend" grown to 11 posts: a next page that fails while the server is down comes once it is back
        for (int i = 1; i <= 8; i++) {
            // Tag 4 showed a count of 3 earlier; 8 more make 11, one more than the 10 its first
            // page holds.
            Screens.api(host, "/v1/post/create", "{\"kind\":1,\"title\":\"Walk " + i + "\",\"tag_ids\":[4]}");
        }
        ARouter.getInstance().build("/content/tag").withInt("id", 4).navigation(host.current);
        host.settle();
        RecyclerView posts = host.view("recyclerView");
        assertEquals(10, posts.getAdapter().getItemCount());
        // The port is kept so the server can come back on the same address the app already uses.
        int port = java.net.URI.create(host.server.url()).getPort();
        host.server.stop();
        posts.scrollBy(0, 100000);
        host.settle();
        // Scrolling to the end and pulling while the server is down both fail, so the list stays
        // at 10.
        pull(host, host.view("refreshLayout"), -600);
        assertEquals(10, posts.getAdapter().getItemCount());
        host.server.start(port);
        pull(host, host.view("refreshLayout"), -600);
        // After the restart, the same pull brings the eleventh post, so the failed page is
        // requested again and not skipped.
        assertEquals(11, posts.getAdapter().getItemCount());
        host.server.stop();
    }
}
