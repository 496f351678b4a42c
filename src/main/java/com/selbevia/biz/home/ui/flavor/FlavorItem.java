/*
 * Pairs one circle with a selection flag that starts false. When the circle is null, the getters
 * return "" for cover and name and 0 for the id.
 */
package com.selbevia.biz.home.ui.flavor;

import com.selbevia.evan.bean.circle.FeedCircleBean;

public class FlavorItem {

    private final FeedCircleBean circle;

    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FlavorItem(FeedCircleBean circle) {
        this.circle = circle;
    }

    public String getCover() {
        return circle != null ? circle.getCover() : "";
    }

    public String getName() {
        return circle != null ? circle.getName() : "";
    }

    public int getId() {
        return circle != null ? circle.getId() : 0;
    }

    public boolean isSelected() {
        return selected;
    }
}
