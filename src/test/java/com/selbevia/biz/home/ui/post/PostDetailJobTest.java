/*
 * Exercises post 1's detail screen as a signed-in user. It checks the title, tags, circle and
 * comment texts shown, then a post like, a comment and a comment like, each verified on screen and
 * in the server state read through Screens.state. It then creates a two-image post through the API
 * and checks three things: the image pager's counter, that sending a comment sends the pager back
 * to the first image, and that "查看原图" opens the large-image screen with that image's URL.
 */
package com.selbevia.biz.home.ui.post;

import static com.selbevia.biz.home.ui.Screens.api;
import static com.selbevia.biz.home.ui.Screens.find;
import static com.selbevia.biz.home.ui.Screens.row;
import static com.selbevia.biz.home.ui.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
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
public class PostDetailJobTest {

    @Test
    public void postShowsItsPartsAndTakesALikeACommentAndACommentLike() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        ARouter.getInstance().build("/post/detail").withLong("postId", 1L).navigation(host.current);
        host.settle();
        assertEquals("PostDetailActivity", host.current.getClass().getSimpleName());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sunrise on the ridge", "hiking", "weekend",
                "Trail Walkers", "全部评论 · 1", "What a view!", "Worth the early start.", "2")));

        // like the post: the count goes up and the server holds the like
        host.click("image_like");
        // Clicking image_like raises tx_like from "2" to "3".
        assertEquals("3", host.<TextView>view("tx_like").getText().toString());
        Set<String> likes = state(host, "likes");
        // The like is stored with the post id as its suffix, as "1001:1" here and "1001:6" for
        // post 6 in the album test.
        assertTrue(likes.toString(), likes.contains("1001:1"));

        // comment on the post: it shows in the list and the title counts it
        host.click("text_comment");
        Screens.<EditText>find("et_input").setText("Clear skies all week");
        find("tv_send").performClick();
        host.settle();
        // The header count moving from "全部评论 · 1" to "全部评论 · 2" shows the count is recomputed
        // after a send, not only the list.
        assertTrue(host.texts().containsAll(Arrays.asList("Clear skies all week", "全部评论 · 2")));
        Map<Long, JsonObject> comments = state(host, "comments");
        assertTrue(comments.values().stream().anyMatch(c -> c.get("content").getAsString().equals("Clear skies all week")));

        // like a comment
        row(host, "What a view!").findViewById(host.app.getResources().getIdentifier("like_lay", "id", host.app.getPackageName())).performClick();
        host.settle();
        assertTrue(Screens.<Set<String>>state(host, "commentLikes").contains("1001:1"));

        // a post with a tall first image ("查看原图" shows) and a second one: swipe to the second
        long postId = api(host, "/v1/post/create", "{\"kind\":2,\"title\":\"Tower\",\"links\":["
                + "{\"url\":\"/files/tower-1.png\",\"width\":600,\"height\":2400},{\"url\":\"/files/tower-2.png\",\"width\":800,\"height\":600}]}")
                .getAsJsonObject("data").getAsJsonObject("post").get("id").getAsLong();
        ARouter.getInstance().build("/post/detail").withLong("postId", postId).navigation(host.current);
        host.settle();
        // setCurrentItem(1) shows the second image, and the 1-based counter reads "2/2".
        host.<ViewPager>view("photoView").setCurrentItem(1);
        host.settle();
        assertEquals("2/2", host.<TextView>view("tvCount").getText().toString());
        // a comment redraws the list, the images start again at the first; "查看原图" opens that one
        host.click("text_comment");
        Screens.<EditText>find("et_input").setText("So tall");
        find("tv_send").performClick();
        host.settle();
        // "1/2" after the send confirms the pager restarted. "查看原图" tapped next therefore belongs
        // to the first image, which is why imgUrl ends in tower-1.png.
        assertEquals("1/2", host.<TextView>view("tvCount").getText().toString());
        host.tap("查看原图");
        assertEquals("LargeImageActivity", host.current.getClass().getSimpleName());
        // The link was created with a relative url, and the large-image screen receives it joined
        // to the server's address.
        assertEquals(host.server.url() + "/files/tower-1.png", host.current.getIntent().getStringExtra("imgUrl"));
        host.server.stop();
    }
}
