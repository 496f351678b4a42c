/*
 * Tests QkVideoPlayer on its own with a 16-byte clip whose 60000 ms duration comes from
 * ShadowMediaMetadataRetriever. Each player is prepared, given PositionCache's position for the
 * URI through savePosition, and awaited until it plays. After 5 s of looper time it pauses at 5000
 * and seeks to 20000. The test itself then writes that position to PositionCache, keyed by
 * getDataSource(), and releases the player. A second player on the same URI must start at 20000.
 */
package com.selbevia.midunovel.videoplayer.qk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.selbevia.midunovel.videoplayer.base.PlayerOptions;
import com.selbevia.midunovel.videoplayer.util.PositionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QkVideoPlayerTest {

    @Test
    public void playsPausesSeeksAndResumesAtTheKeptPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[16]);
        }
        String uri = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

        QkVideoPlayer player = new QkVideoPlayer();
        player.prepare(context, new PlayerOptions.Builder().build(), uri);
        // This is called right after prepare and before playback starts, so the start position is
        // in place when the player begins.
        player.savePosition(uri, PositionCache.getPosition(uri));
        awaitPlaying(player);
        assertEquals(60000, player.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.pause();
        assertFalse(player.isPlaying());
        // The player paused after exactly 5 s of looper time, so the position is 5000 with no
        // tolerance.
        assertEquals(5000, player.getCurrentPosition());

        player.seekTo(20000);
        // While paused, seekTo changes the reported position at once, without waiting for
        // playback.
        assertEquals(20000, player.getCurrentPosition());
        // The second player finds this entry only if getDataSource() returns the same string as
        // uri, the key it is looked up by below.
        PositionCache.savePosition(player.getDataSource(), player.getCurrentPosition());
        player.release();

        QkVideoPlayer again = new QkVideoPlayer();
        again.prepare(context, new PlayerOptions.Builder().build(), uri);
        again.savePosition(uri, PositionCache.getPosition(uri));
        awaitPlaying(again);
        assertEquals(20000, again.getCurrentPosition());
    }

    /** The player reads the clip's metadata off the main thread, then starts on the main looper. */
    private static void awaitPlaying(QkVideoPlayer player) throws InterruptedException {
        // This tries at most 200 times, sleeping 10 ms and idling the main looper each round; the
        // assertion fails if the player never starts.
        for (int i = 0; i < 200 && !player.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.isPlaying());
    }
}
