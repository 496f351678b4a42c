/*
 * Exercises QkVideoView with a VideoController inside a plain Activity, playing a 16-byte file
 * whose 60 s duration comes from ShadowMediaMetadataRetriever. show() builds a fresh view and
 * controller, makes the view the content, sets the URI and waits until it plays. The test advances
 * the main looper to check the position, then taps play and fullscreen and seeks through the seek
 * bar's listener. Finally it pauses and shows a second view on the same URI, expecting it to start
 * at the paused position.
 */
package com.selbevia.midunovel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.selbevia.midunovel.common.utils.PrefsManager;
import com.selbevia.midunovel.player.R;
import com.selbevia.midunovel.videoplayer.controller.VideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QkVideoViewTest {

    @Test
    public void theControllerPausesResumesSeeksGoesFullScreenAndANewViewResumesWhereItPaused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the caller sets up the preferences the controller reads; it may play on mobile data
        PrefsManager.getInstance().init(activity, "player", Context.MODE_PRIVATE);
        PrefsManager.getInstance().putBoolean("CONFIG_AUTO_PLAY", true);
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Sixteen zero bytes are enough for the file to exist on disk; its duration comes from
            // the shadow metadata registered below for the same path.
            out.write(new byte[16]);
        }
        // The duration is 60000 ms, so the seek to 50 further down is expected to land near 30000
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Uri uri = Uri.parse(clip.getAbsolutePath());

        VideoController controller = show(activity, uri);
        QkVideoView view = (QkVideoView) controller.getParent();
        // 5 s of looper time gives exactly 5000 ms, so the position follows the looper clock, not
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5000, view.getCurrentPosition());

        controller.findViewById(R.id.play).performClick();
        assertFalse(view.isPlaying());
        controller.findViewById(R.id.play).performClick();
        assertTrue(view.isPlaying());

        SeekBar bar = controller.findViewById(R.id.media_controller_progress);
        bar.setProgress(50);
        // setProgress alone does not end a drag, so the test calls the listener's
        // onStopTrackingTouch itself, as a finished user drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The seek interrupts playback, so the test waits until it plays again before reading the
        // position.
        awaitPlaying(view);
        // A delta of 1000 ms allows for time that passes while playback restarts after the seek.
        assertEquals(30000, view.getCurrentPosition(), 1000);

        controller.findViewById(R.id.fullscreen).performClick();
        assertTrue(view.isFullScreen());
        controller.findViewById(R.id.fullscreen).performClick();
        assertFalse(view.isFullScreen());

        controller.findViewById(R.id.play).performClick();
        assertFalse(view.isPlaying());
        long kept = view.getCurrentPosition();
        // A new view and controller replace the first as the content. Matching positions show that
        // the paused position carried over to the new view.
        QkVideoView again = (QkVideoView) show(activity, uri).getParent();
        assertEquals(kept, again.getCurrentPosition());
    }

    /**
     * Returns the controller; the view is its parent because setVideoController attaches it there,
     * which the casts to QkVideoView rely on.
     */
    private static VideoController show(Activity activity, Uri uri) throws InterruptedException {
        QkVideoView view = new QkVideoView(activity, null);
        VideoController controller = new VideoController(activity, null);
        view.setVideoController(controller);
        activity.setContentView(view);
        view.setPlayUri(uri);
        awaitPlaying(view);
        return controller;
    }

    /** The player reads the clip's metadata off the main thread, then starts on the main looper. */
    private static void awaitPlaying(QkVideoView view) throws InterruptedException {
        // This tries at most 200 times, sleeping 10 ms of real time and idling the main looper
        // each round, about 2 s in all; the assertion fails if playback never starts.
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.isPlaying());
    }
}
