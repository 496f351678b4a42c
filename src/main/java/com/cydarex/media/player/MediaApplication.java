package com.cydarex.media.player;

import android.app.Application;

/**
 * Application of a host that runs the player as its app; getInstance() is null in any other host.
 */
public class MediaApplication extends Application {
    private static MediaApplication instance;

    public static MediaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
