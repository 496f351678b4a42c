package com.norvarel.platform.trace;

import com.norvarel.platform.log.Logger;

/**
 * Passes the message and priority through unchanged to the platform Logger.
 */
public class LogForwarder {
    public static void log(String message, int priority) {
        Logger.log(message, priority);
    }
}
