package com.selbevia.midunovel.common.framework.visible;

/**
 * Visibility of a page shown as an activity (web pages).
 */
public class PageVisibleHelper extends ActivityVisibleHelper {
}
