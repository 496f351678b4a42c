/*
 * Opens post 1's detail as a signed-in user and exercises comments in two places: the comment
 * sheet on the detail screen, and the thread screen reached by tapping a reply. Each send is
 * followed by host.settle before any assertion, so the request and the list refresh have finished.
 * The server's "comments" map and "commentLikes" set confirm that the screen actions reached the
 * server.
 */
package com.selbevia.biz.home.ui.comment;

import static com.selbevia.biz.home.ui.Screens.find;
import static com.selbevia.biz.home.ui.Screens.row;
import static com.selbevia.biz.home.ui.Screens.state;
import static com.selbevia.biz.home.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.content.ContentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2400dp")
public class CommentJobTest {

    @Test
    public void theSheetListsAndTakesCommentsAndTheThreadTakesRepliesAndLikes() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000003");
        // The detail is opened through the ContentService that ServiceManager hands out rather
        // than through a route. The current activity is cast to FragmentActivity because
        // openContentDetail takes one.
        ServiceManager.getInstance().getService(ContentService.class)
                .openContentDetail((FragmentActivity) host.current, 1L, "1001");
        host.settle();
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("What a view!", "Worth the early start.")));

        // a comment from the sheet shows in it and reaches the server
        find("text_add_comment").performClick();
        host.settle();
        // The text is set directly on et_input and then sent with tv_send. settle lets the send
        // and the list refresh complete before the new comment is looked for.
        Screens.<EditText>find("et_input").setText("Which trail was it?");
        find("tv_send").performClick();
        host.settle();
        assertTrue(host.texts().contains("Which trail was it?"));

        // the reply block opens the thread: the comment, the reply count, the replies
        tap(host, "Worth the early start.");
        assertEquals("CommentDetailActivity", host.current.getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("What a view!", "全部回复 · 1", "Worth the early start.")));

        host.click("text_comment");
        Screens.<EditText>find("et_input").setText("The north one");
        find("tv_send").performClick();
        host.settle();
        assertTrue(host.texts().contains("The north one"));
        Map<Long, JsonObject> comments = state(host, "comments");
        // Matching both content and parentId 1 ties the new reply to the thread that was opened,
        // not just to any comment with that text.
        assertTrue(comments.values().stream().anyMatch(c -> c.get("content").getAsString().equals("The north one")
                && c.get("parentId").getAsLong() == 1L));

        // like_lay is looked up by resource name inside the reply's own row, so the click likes
        // that comment and not another row's.
        row(host, "Worth the early start.").findViewById(host.app.getResources().getIdentifier("like_lay", "id", host.app.getPackageName())).performClick();
        host.settle();
        // After settle, the server's commentLikes set holds "1003:2" for the like just sent from
        // the thread.
        assertTrue(Screens.<Set<String>>state(host, "commentLikes").contains("1003:2"));
        host.server.stop();
    }
}
