/*
 * Stand-in for the video player SDK's player interface (com.cydarex.media.player, not served):
 * modes, aspect ratios, states and the listeners QkmPlayerView reports through.
 */
package com.cydarex.media.player.utils;

import com.cydarex.media.player.PlayerReport;

public interface IQkmPlayer {

    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_COMPLETED = 5;

    int ERROR_NO_SOURCE = -1001;
    int ERROR_SOURCE_NOT_FOUND = -1002;

    enum PlayerMode {
        PLAYER_MODE_MP4, PLAYER_MODE_HLS, PLAYER_MODE_FLV
    }

    enum AspectRatio {
        AR_ASPECT_FIT_PARENT, AR_ASPECT_FILL_PARENT, AR_ASPECT_WRAP_CONTENT
    }

    interface OnErrorListener {
        void onError(int errorCode);
    }

    interface OnInfoListener {
        /** Any other player info code. */
        void onInfo(int what);

        void onPrepared();

        void onFirstFrame();

        /** playing is true while frames advance; state is one of the STATE_ constants. */
        void onStateChanged(boolean playing, int state);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onBufferingStart(int position);

        void onBufferingEnd(int position);

        void onSeekComplete(int position);

        /** Percent of the source buffered. */
        void onBufferingUpdate(int percent);

        void onRotationChanged(int degrees);

        /** Statistics of a finished playback. */
        void onReport(PlayerReport report);

        void onLoadingChanged(boolean loading);
    }
}
