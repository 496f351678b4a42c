package com.selbevia.midunovel.common.framework.app;

/**
 * Registered with AppShowNotifier to hear about the app being shown; it has no callbacks yet.
 */
public interface AppShowListener {
}
