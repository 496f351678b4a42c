package com.selbevia.evan.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.account.ServerCalls;
import com.selbevia.biz.account.session.UserSession;
import com.selbevia.evan.publish.ui.PublishActivity;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishJobTest {

    @Test
    public void anImagePostFromACirclesPageIsUploadedAndPublishedInThatCircleWithANewTag() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        DevicePhotos.install(host.app);
        ARouter.getInstance().build("/content/circle").withInt("id", 1).navigation(host.current);
        host.settle().click("image_publish");

        // the image post opens the picker at once; the picked picture is uploaded right away
        host.tap("发图");
        host.recreate(); // a configuration change: the system rebuilds the picker and its fragment
        host.click("media_check").click("text_titlebar_right");
        assertEquals(PublishActivity.class, host.current.getClass());
        assertTrue(host.texts().contains("Trail Walkers"));

        // a tag the server does not have yet is created from the search
        host.click("con_tag").type("edit_tag", "snow");
        host.<RecyclerView>view("recyclerView").getChildAt(0).performClick();
        host.settle();
        host.click("text_titlebar_right");
        host.type("edit_content", "Snow on the ridge.").click("btn_submit");

        // the detail page of the new post opens; the circle's list and the feed hold it with its picture
        assertTrue(host.texts().contains("Snow on the ridge."));
        String token = UserSession.getInstance().getToken();
        String circlePosts = ServerCalls.call(host, "/v1/circle/list/posts", token, "{\"circle_id\":1,\"page\":1}");
        assertTrue(circlePosts, circlePosts.contains("Snow on the ridge.") && circlePosts.contains("/files/upload-1.png"));
        assertTrue(circlePosts, circlePosts.contains("\"name\":\"snow\""));
        assertTrue(ServerCalls.call(host, "/v1/index/recommend", token, "{\"page\":1}").contains("Snow on the ridge."));
        host.server.stop();
    }
}
