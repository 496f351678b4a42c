/*
 * Routes to the large-image screen with a URL on the app's server. It then checks that a file with
 * the image's name exists in the activity's files directory, which shows the screen fetched the
 * image itself.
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LargeImageTest {

    @Test
    public void theLargeImageIsFetchedAndShown() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        // Prefixing host.server.url() sends the fetch to the running server. "ridge-1.png" is the
        // name the saved file is checked under.
        ARouter.getInstance().build("/post/large_image").withString("imgUrl", host.server.url() + "/files/ridge-1.png")
                .navigation(host.current);
        host.settle();
        assertEquals("LargeImageActivity", host.current.getClass().getSimpleName());
        assertTrue(new File(host.current.getFilesDir(), "ridge-1.png").exists());
        host.server.stop();
    }
}
