/*
 * Checks that launching the main screen on a connected Wi-Fi network, after consent, downloads two
 * fonts from the test server into files/download/fonts/global. It also checks that their paths are
 * saved in the "fontPath" preferences and that the font text views then use the typefaces
 * FontManager builds. The server URL goes into EvanMainActivity's static fontHost before launch.
 * The test polls until both preference keys are filled, checks the files' leading bytes, then
 * reloads FontManager and compares the typefaces.
 */
package com.selbevia.evan.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selbevia.evan.start.AppHost;
import com.selbevia.midunovel.ui.font.FontManager;
import com.selbevia.midunovel.ui.font.FontNumberTextView;
import com.selbevia.midunovel.ui.font.FontTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FontsJobTest {

    @Test
    public void onWifiTheMainScreenDownloadsBothFontsAndTheFontViewsUseThem() throws Exception {
        AppHost host = AppHost.start();
        // This has to be set before launch() below, so that the font download launch() starts goes
        // to this test server.
        EvanMainActivity.fontHost = host.server.url();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected Wi-Fi network as active through the Robolectric shadow, so the app's
        // connectivity checks see Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.consented().launch();

        File fonts = new File(host.app.getFilesDir(), "download/fonts/global");
        String saved = "";
        String savedFont = "";
        // This runs at most 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s of
        // wall time. The real sleep lets download threads run while idleFor drains the work they
        // post to the main looper. The loop stops once both paths are non-empty.
        for (int i = 0; i < 200 && (saved.isEmpty() || savedFont.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            saved = host.app.getSharedPreferences("fontPath", Context.MODE_PRIVATE).getString("number_font_path", "");
            savedFont = host.app.getSharedPreferences("fontPath", Context.MODE_PRIVATE).getString("font_path", "");
        }
        // If the loop timed out, saved is still "" and this assertion fails, showing the expected
        // path.
        assertEquals(new File(fonts, "globalNumberFont").getAbsolutePath(), saved);
        assertEquals(new File(fonts, "globalFont").getAbsolutePath(), savedFont);
        for (String path : new String[]{savedFont, saved}) {
            // an sfnt (TrueType) font, not a page
            assertArrayEquals(new byte[]{0, 1, 0, 0}, Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), 4));
        }

        // Reloading after the files exist means the typefaces compared below are the ones in
        // effect after the download.
        FontManager.getInstance(host.app).loadFontPaths();
        assertNotNull(FontManager.getInstance(host.app).getFontTypeface());
        // A freshly constructed view must pick up the same typeface the shared FontManager
        // instance returns.
        assertEquals(FontManager.getInstance(host.app).getFontTypeface(), new FontTextView(host.current).getTypeface());
        assertEquals(FontManager.getInstance(host.app).getNumberTypeface(), new FontNumberTextView(host.current).getTypeface());
        host.server.stop();
    }
}
