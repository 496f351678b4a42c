package com.norvarel.cydarex.plugin.exception;

/**
 * A plugin could not be found or used.
 */
public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }
}
