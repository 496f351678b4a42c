package com.luseen.autolinklibrary;

/**
 * Stand-in for AutoLinkTextView (com.luseen.autolinklibrary, not served): the kinds of links an
 * AutoLinkTextView looks for; MODE_URL finds web addresses.
 */
public enum AutoLinkMode {
    MODE_URL
}
