/*
 * Opens the publish screen for type 1 as a signed-in user. It checks that the title-bar action
 * moves on to the preview only once both a title and a text are filled. The preview must then show
 * the "预览模式" label, the title, and each line of the text.
 */
package com.selbevia.biz.home.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreviewTextJobTest {

    @Test
    public void theTextDraftIsPreviewedAsAPost() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        ARouter.getInstance().build("/publish/activity").withInt("type", 1).navigation(host.current);
        host.settle();

        // both a title and a text are needed
        assertEquals("PublishActivity", host.current.getClass().getSimpleName());
        host.type("edit_title", "Packing list").click("text_titlebar_right");
        // With only the title typed, the action leaves PublishActivity in front.
        assertEquals("PublishActivity", host.current.getClass().getSimpleName());

        // The text holds a "\r\n" break, and the preview check expects the part on each side of it
        // as its own text.
        host.type("edit_content", "Water and a map.\r\nA warm layer.").click("text_titlebar_right");
        assertEquals("PreviewTextActivity", host.current.getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("预览模式", "Packing list", "Water and a map.", "A warm layer.")));
        host.server.stop();
    }
}
