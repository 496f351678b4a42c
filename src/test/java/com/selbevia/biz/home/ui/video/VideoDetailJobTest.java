/*
 * Drives the video detail screen end to end: after sign-in it registers a 30000 ms duration for
 * the seeded clip with Robolectric's metadata shadow, adds a second clip to the same album through
 * the server API, and only then opens the detail route for post 3. The seek, pause and resume
 * checks depend on that registered duration. The like and follow steps are checked against the
 * server's own "likes" and "follows" sets, read through Screens.state, not only against what the
 * views show.
 */
package com.selbevia.biz.home.ui.video;

import static com.selbevia.biz.home.ui.Screens.api;
import static com.selbevia.biz.home.ui.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydarex.media.player.QkmPlayerView;
import com.selbevia.biz.home.ui.Screens;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h800dp")
public class VideoDetailJobTest {

    @Test
    public void theVideoPlaysPausesSeeksTakesALikeAFollowAndOpensItsComments() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.signIn("13800000001");
        // the platform reads a 30 s length for the seeded clip; a second clip joins its album
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(host.server.url() + "/files/rain.mp4", new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // The post must exist before the route opens, because the pager count of 2 checked below
        // counts it as the album's next page.
        api(host, "/v1/post/create", "{\"kind\":3,\"album_id\":2,\"title\":\"More rain\",\"content\":\"Ten more seconds.\","
                + "\"links\":[{\"url\":\"/files/rain-2.mp4\",\"width\":720,\"height\":1280}]}");

        // The like key "1001:3" checked later pairs the signed-in user's id with this post id.
        ARouter.getInstance().build("/video/detail").withLong("postId", 3L).navigation(host.current);
        host.settle();
        assertEquals("VideoDetailActivity", host.current.getClass().getSimpleName());
        assertTrue(host.texts().contains("@Marco"));
        QkmPlayerView player = host.view("video_view");
        assertTrue(player.isPlaying());
        // the album's next video was fetched as the next page
        assertEquals(2, host.<ViewPager>view("vpRoomItems").getAdapter().getCount());

        SeekBar bar = host.view("videoSeekbar");
        // The listener is called directly with fromUser true, as a drag would call it; progress 50
        // is expected to reach at least 15000 ms, half of the 30000 ms registered above.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        assertTrue(player.getCurrentPosition() >= 15000);
        // The seek-time overlay is checked while the drag is still open, before
        // onStopTrackingTouch ends it.
        assertTrue(host.view("clSeekTime").isShown());
        // Ending the drag commits the seek; after settling, the bar must still read 50 or more, so
        // later player updates have not pulled it back.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.settle();
        assertTrue(bar.getProgress() >= 50);

        // The same control view toggles playback, so the second click below is expected to resume
        // rather than restart.
        host.click("viewControl");
        assertFalse(player.isPlaying());
        assertTrue(host.view("ivPlay").isShown());
        // tapped again, it resumes where it stopped
        long paused = player.getCurrentPosition();
        host.click("viewControl");
        assertTrue(player.isPlaying());
        // Resuming must not rewind: the paused position is still past the seek target, and
        // playback continues from there.
        assertTrue(paused >= 15000 && player.getCurrentPosition() >= paused);

        host.click("tvLikeCnt");
        assertEquals("1", host.<TextView>view("tvLikeCnt").getText().toString());
        // Keys take the form "user:post", so this entry means the signed-in user 1001 liked post
        // 3.
        assertTrue(Screens.<Set<String>>state(host, "likes").contains("1001:3"));

        host.click("ivFollow");
        // Follow keys take the form "follower:followed"; 1002 is the clip's author, the same user
        // the user-center test opens.
        assertTrue(Screens.<Set<String>>state(host, "follows").contains("1001:1002"));

        host.click("tvCommentCnt");
        // The comment sheet is found by its fragment tag, which shows it was added to the detail
        // activity's fragment manager.
        assertNotNull(((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("CommentFragment"));
        host.server.stop();
    }
}
