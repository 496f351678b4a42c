/*
 * Three string constants with the "native." prefix, for view-active, page-back and show-refresh
 * events.
 */
package com.selbevia.evan.browser.jsapi;

public interface IJSCallMethord {
    String ON_RESUME = "native.viewDidActive";
    String PAGE_BACK = "native.pageBack";
    String SHOW_REFRESH = "native.showRefresh";;
}
