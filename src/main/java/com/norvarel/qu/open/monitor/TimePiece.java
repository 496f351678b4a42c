package com.norvarel.qu.open.monitor;

import android.os.Handler;
import android.os.Looper;

/**
 * Timers on the main thread.
 */
class TimePiece {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Calls callback with null after delay ms unless the token is cancelled first.
     */
    static TimeoutToken setTimeout(long delay, final IResultCallback<Void> callback) {
        final TimeoutToken token = new TimeoutToken();
        token.runnable = new Runnable() {
            @Override
            public void run() {
                token.timeout = true;
                callback.onResult(null);
            }
        };
        HANDLER.postDelayed(token.runnable, delay);
        return token;
    }

    static void cancelTimeout(TimeoutToken token) {
        HANDLER.removeCallbacks(token.runnable);
    }

    static class TimeoutToken {
        private Runnable runnable;
        private volatile boolean timeout;

        /**
         * True once the timer has fired.
         */
        boolean isTimeout() {
            return timeout;
        }
    }
}
