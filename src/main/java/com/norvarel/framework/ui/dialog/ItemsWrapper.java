package com.norvarel.framework.ui.dialog;

import java.io.Serializable;
import java.util.List;

/**
 * Rows of operations for the horizontal and grid layouts of the bottom dialogs.
 */
public class ItemsWrapper implements Serializable {

    private final List<List<DialogOperationBean>> items;

    public ItemsWrapper(List<List<DialogOperationBean>> items) {
        this.items = items;
    }

    public List<List<DialogOperationBean>> getItems() {
        return items;
    }
}
