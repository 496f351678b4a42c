package com.norvarel.cydarex.ui.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.cydarex.ui.imageloader.model.Callback;
import com.norvarel.cydarex.ui.imageloader.model.ImageOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageOptionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void circleImageIsShownInTheView() throws Exception {
        File png = folder.newFile("red.png");
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        view.setLayoutParams(new FrameLayout.LayoutParams(40, 40));
        final AtomicInteger successes = new AtomicInteger();

        new ImageOptions.Builder(app).setFile(png).setCircle().setCallback(new Callback() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onFailed(String message) {
            }
        }).show(view);

        for (int i = 0; i < 200 && successes.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successes.get());
        Drawable shown = view.getDrawable();
        assertNotNull(shown);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // circle crop gives a square of the shorter side
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
    }
}
