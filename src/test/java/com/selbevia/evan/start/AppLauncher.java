package com.selbevia.evan.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The start command (build/start.sh): runs the app as Android would, on the stand-in backend, prints what the
 * screen shows and saves a screenshot; then taps the given texts in order (-Dtaps="a|b"), printing and saving the
 * screen after each; BACK presses the system back button. Left out of the test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.start();
        System.out.println("backend stand-in: " + host.server.url());
        host.launch();
        show(host, 0, "start");
        int step = 1;
        for (String tap : System.getProperty("taps", "").split("\\|")) {
            if (tap.trim().isEmpty()) continue;
            System.out.println("\n> tap \"" + tap.trim() + "\"");
            if ("BACK".equals(tap.trim())) host.back(); else host.tap(tap.trim());
            show(host, step++, tap.trim());
        }
        host.server.stop();
    }

    private static void show(AppHost host, int step, String name) throws Exception {
        if (host.current == null) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== screen: " + host.current.getClass().getSimpleName());
        for (String text : host.texts()) System.out.println("  " + text.replace("\n", "\n  "));
        File png = host.screenshot(new File("target/screens", String.format("%02d-%s.png", step, name.replaceAll("\\W+", "_"))));
        System.out.println("== screenshot: " + png.getPath());
    }
}
