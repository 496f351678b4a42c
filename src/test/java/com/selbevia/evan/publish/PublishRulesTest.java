/*
 * Drives the text-post editor through AppHost against the local backend. It checks that a draft is
 * kept when the user leaves the editor, that an emptied content field blocks publishing, and that
 * publishing clears the draft. Each step ends in settle, so every assertion reads the screen after
 * started and finished activities have been handled.
 */
package com.selbevia.evan.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selbevia.evan.publish.ui.PublishActivity;
import com.selbevia.evan.start.AppHost;
import com.selbevia.evan.ui.activity.EvanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishRulesTest {

    @Test
    public void aTextPostsDraftIsKeptOnLeavingRestoredAndDroppedOncePublished() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        host.click("ivPublish").tap("写文");
        host.type("edit_title", "Snow walk").type("edit_content", "Fresh snow.");
        // Backing out and then tapping the shown "保存" label must return to the main screen.
        // Reopening the editor below then proves the draft was kept.
        host.back().tap("保存");
        assertEquals(EvanMainActivity.class, host.current.getClass());

        host.click("ivPublish").tap("写文");
        assertEquals("Snow walk", host.<TextView>view("edit_title").getText().toString());
        assertEquals("Fresh snow.", host.<TextView>view("edit_content").getText().toString());

        // a text post needs a title and content
        host.type("edit_content", "").click("btn_submit");
        // With the content emptied, the submit click must leave the editor open.
        assertEquals(PublishActivity.class, host.current.getClass());

        // published: the user's page shows it, and the draft is gone
        host.type("edit_content", "Fresh snow.").click("btn_submit");
        assertEquals(EvanMainActivity.class, host.current.getClass());
        assertTrue(host.texts().contains("Snow walk"));
        host.click("ivPublish").tap("写文");
        assertEquals("", host.<TextView>view("edit_title").getText().toString());
        host.server.stop();
    }
}
