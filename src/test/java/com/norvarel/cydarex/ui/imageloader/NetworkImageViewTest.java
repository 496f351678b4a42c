/*
 * Checks that a NetworkImageView built with isCircle set to true loads a local PNG and shows a
 * square bitmap. The test writes a red 40×20 PNG, builds the view from a Robolectric attribute
 * set, registers a listener that counts successes, and loads the file. It then pumps the main
 * looper until success is reported and compares the shown bitmap's width and height.
 */
package com.norvarel.cydarex.ui.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norvarel.cydarex.ui.imageloader.core.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.open.qu.upload.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkImageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void circleAttributeShowsTheImageCroppedToACircle() throws Exception {
        File png = folder.newFile("red.png");
        // A source wider than it is tall makes a square result show that the crop ran.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.isCircle, "true").build();
        NetworkImageView view = new NetworkImageView(app, attrs);
        view.setLayoutParams(new FrameLayout.LayoutParams(40, 40));
        // An atomic counter can be incremented by a callback on another thread; expecting exactly
        // 1 also catches a double delivery.
        final AtomicInteger loaded = new AtomicInteger();
        view.setLoadListener(new ImageLoadListener() {
            @Override
            public void onLoadSuccess() {
                loaded.incrementAndGet();
            }

            @Override
            public void onLoadFailed(String message) {
            }
        });

        view.setImage(png);

        // Waits at most 200 rounds of 20 ms, about four seconds, idling the main looper so posted
        // callbacks run.
        for (int i = 0; i < 200 && loaded.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs any main-looper tasks still pending before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.get());
        // The cast holds only if the view shows a BitmapDrawable; anything else throws
        // ClassCastException.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // the circle crop makes a square of the shorter side
        assertEquals(shown.getWidth(), shown.getHeight());
    }
}
