package com.selbevia.midunovel.videoplayer.controller;

import android.view.ViewGroup;

/**
 * Told by VideoController, with the view it is attached to, once the video is prepared.
 */
public interface PlayCompleteListener {

    void onPlayComplete(ViewGroup attachView);
}
