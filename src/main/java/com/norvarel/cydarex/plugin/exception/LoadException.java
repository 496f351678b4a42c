package com.norvarel.cydarex.plugin.exception;

/**
 * A plugin class could not be loaded.
 */
public class LoadException extends PluginException {

    public LoadException(String message) {
        super(message);
    }
}
