/*
 * Checks two rules of the comment list on post 1's detail screen. First, further pages load when
 * the list is scrolled to its end. Second, a blank comment is neither sent nor closes the input.
 * Eleven comments are added through the API before the screen opens, so the post has more comments
 * than one page holds.
 */
package com.selbevia.biz.home.ui.post;

import static com.selbevia.biz.home.ui.Screens.api;
import static com.selbevia.biz.home.ui.Screens.find;
import static com.selbevia.biz.home.ui.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PostCommentPagingTest {

    @Test
    public void laterCommentPagesLoadAtTheEndAndABlankCommentIsNotSent() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        for (int i = 1; i <= 11; i++) {
            // parent_id 0 makes each note a top-level comment on biz_id 1. Together with the
            // post's existing comment that makes the twelve the assertion below counts on.
            api(host, "/v1/comment/add", "{\"content\":\"note " + i + "\",\"parent_id\":0,\"reply_id\":0,\"biz_id\":1}");
        }
        ARouter.getInstance().build("/post/detail").withLong("postId", 1L).navigation(host.current);
        host.settle();
        RecyclerView list = host.view("m_recycler_view");
        // The first count is measured rather than fixed, so the check depends only on the two rows
        // the next page adds.
        int firstPage = list.getAdapter().getItemCount();
        // A scroll of 100000 reaches the end whatever the list's height. The settle after each
        // scroll lets the page request finish before the list is measured again.
        list.scrollBy(0, 100000);
        host.settle();
        list.scrollBy(0, 100000);
        host.settle();
        // 12 top-level comments, 10 a page: the last two arrive with the next page
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());
        assertTrue(host.texts().contains("note 11"));

        Map<Long, JsonObject> comments = state(host, "comments");
        int before = comments.size();
        host.click("text_comment");
        // Spaces only: the send must be refused. The comments map therefore keeps its size, and
        // et_input stays on screen for editing.
        Screens.<EditText>find("et_input").setText("   ");
        find("tv_send").performClick();
        host.settle();
        assertEquals(before, comments.size());
        assertTrue(find("et_input").isShown());
        host.server.stop();
    }
}
