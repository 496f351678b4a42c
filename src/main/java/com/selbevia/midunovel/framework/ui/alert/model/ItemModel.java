/*
 * Describes one alert row, either a single item or a group of items, tagged TYPE_SINGLE or
 * TYPE_MULTI by whichever constructor ran. Only the matching field is set and the other stays
 * null.
 */
package com.selbevia.midunovel.framework.ui.alert.model;

import com.selbevia.midunovel.framework.ui.alert.item.IAlertItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemModel implements Serializable {

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    /**
     * Tells whether item or items holds this row's content.
     */
    private int type;
    private IAlertItem item;
    private ArrayList<IAlertItem> items;

    public ItemModel(IAlertItem item) {
        this.type = TYPE_SINGLE;
        this.item = item;
    }

    public ItemModel(ArrayList<IAlertItem> items) {
        this.type = TYPE_MULTI;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public IAlertItem getItem() {
        return item;
    }

    public ArrayList<IAlertItem> getItems() {
        return items;
    }

}
