/*
 * Holds the home screen's tab titles in display order.
 */
package com.selbevia.biz.home;

public interface HomeTabs {

    String[] tabTitles = {"推荐","关注"};

}
