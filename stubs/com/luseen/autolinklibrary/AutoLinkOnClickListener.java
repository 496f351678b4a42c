package com.luseen.autolinklibrary;

/**
 * Stand-in for AutoLinkTextView (com.luseen.autolinklibrary, not served): told which link was
 * tapped.
 */
public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
