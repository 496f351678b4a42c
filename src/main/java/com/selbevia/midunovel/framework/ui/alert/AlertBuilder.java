/*
 * Collects alert items, gives each a view id from a fixed pool of twenty layout ids, and packs
 * them into the arguments Bundle of a JFAlertDialog. addItem, addItems and setFullItem all draw
 * from the same pool through itemIndex, so the order of these calls decides which id each item
 * gets. build() takes the dialog from the DialogProvider when one is set and returns one, and
 * otherwise creates a plain JFAlertDialog. The show methods call build() and then show the result
 * on the given FragmentManager.
 */
package com.selbevia.midunovel.framework.ui.alert;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.selbevia.midunovel.framework.ui.R;
import com.selbevia.midunovel.framework.ui.alert.item.IAlertItem;
import com.selbevia.midunovel.framework.ui.alert.model.ItemModel;
import com.selbevia.midunovel.framework.ui.alert.model.ReportParams;

import java.util.ArrayList;
import java.util.List;

public class AlertBuilder {

    /**
     * Rows in the order they were added; each entry is either one item or one whole group from a
     * single addItems call.
     */
    private ArrayList<ItemModel> items = new ArrayList<>();
    private IAlertItem closeInnerItem;
    private IAlertItem closeOuterItem;
    private IAlertItem outerItem;
    private float outerSplitRatio;
    private IAlertItem fullItem;
    private DialogProvider dialogProvider;

    /**
     * Position of the next free id in idList; every added item moves it forward, including grouped
     * items and the full item.
     */
    private int itemIndex = 0;
    private List<Integer> idList = new ArrayList<>();
    private ReportParams reportParams;

    public AlertBuilder() {
        initIds();
    }

    private void initIds() {
        idList.add(R.id.alert_item1);
        idList.add(R.id.alert_item2);
        idList.add(R.id.alert_item3);
        idList.add(R.id.alert_item4);
        idList.add(R.id.alert_item5);
        idList.add(R.id.alert_item6);
        idList.add(R.id.alert_item7);
        idList.add(R.id.alert_item8);
        idList.add(R.id.alert_item9);
        idList.add(R.id.alert_item10);
        idList.add(R.id.alert_item11);
        idList.add(R.id.alert_item12);
        idList.add(R.id.alert_item13);
        idList.add(R.id.alert_item14);
        idList.add(R.id.alert_item15);
        idList.add(R.id.alert_item16);
        idList.add(R.id.alert_item17);
        idList.add(R.id.alert_item18);
        idList.add(R.id.alert_item19);
        idList.add(R.id.alert_item20);
    }

    /**
     * Maps itemIndex to a layout id, e.g. the third item added (index 2) gets R.id.alert_item3.
     * Returns 0 past the end of the pool, but the add methods call checkItemLimit first and throw
     * before that.
     */
    private int nextItemId() {
        return itemIndex >= idList.size() ? 0 : idList.get(itemIndex);
    }


    public AlertBuilder addItem(IAlertItem item) {
        checkItemLimit();

        item.setId(nextItemId());
        items.add(new ItemModel(item));
        itemIndex++;

        return this;
    }

    /**
     * All items from one call share one ItemModel row, while each still takes its own id. If the
     * limit is hit partway, the exception leaves the earlier ids consumed and the group not added.
     */
    public AlertBuilder addItems(IAlertItem... alertItems) {
        ArrayList<IAlertItem> list = new ArrayList<>();
        for (int i = 0; i < alertItems.length; i++) {
            checkItemLimit();

            alertItems[i].setId(nextItemId());
            list.add(alertItems[i]);
            itemIndex++;
        }

        items.add(new ItemModel(list));

        return this;
    }

    /**
     * Takes an id from the same pool as the rows; a second call replaces the item but consumes
     * another id.
     */
    public AlertBuilder setFullItem(IAlertItem item) {
        checkItemLimit();

        item.setId(nextItemId());
        this.fullItem = item;
        itemIndex++;

        return this;
    }

    /**
     * Throws once all twenty ids are used, so the twenty-first add of any kind fails.
     */
    private void checkItemLimit() {
        if (itemIndex == idList.size()) {
            throw new IndexOutOfBoundsException("Alert max item size:" + idList.size());
        }
    }

    public JFAlertDialog build() {
        JFAlertDialog dialog = null;
        if (dialogProvider != null) {
            dialog = dialogProvider.provideDialog();
        }

        if (dialog == null) {
            dialog = new JFAlertDialog();
        }

        Bundle bundle = new Bundle();
        // Optional parts go into the Bundle only when set; outerSplitRatio is written only when
        // positive, so a ratio of 0 leaves the key absent.
        bundle.putSerializable("bundle_items", items);

        if (closeInnerItem != null) {
            bundle.putSerializable("bundle_close_inner", closeInnerItem);
        }
        if (closeOuterItem != null) {
            bundle.putSerializable("bundle_close_outer", closeOuterItem);
        }
        if (outerItem != null) {
            bundle.putSerializable("bundle_outer", outerItem);
        }
        if (outerSplitRatio > 0) {
            bundle.putFloat("bundle_outer_split_ratio", outerSplitRatio);
        }
        if (fullItem != null) {
            bundle.putSerializable("bundle_full", fullItem);
        }
        // ReportParams is not Serializable, so it is handed to the dialog directly instead of
        // through the Bundle.
        if (reportParams != null) {
            dialog.setDialogModel(reportParams);
        }

        dialog.setArguments(bundle);

        return dialog;
    }

    public JFAlertDialog show(FragmentManager fm) {
        JFAlertDialog dialog = this.build();
        // The tag includes the current time in milliseconds, so dialogs shown at different moments
        // get different tags.
        dialog.show(fm, "JFAlertDialog_" + System.currentTimeMillis());
        return dialog;
    }

    public JFAlertDialog showAllowingStateLoss(FragmentManager fm) {
        JFAlertDialog dialog = this.build();
        dialog.show(fm, "JFAlertDialog_" + System.currentTimeMillis());
        return dialog;
    }

    /**
     * Supplies the dialog instance build() fills, e.g. a JFAlertDialog subclass.
     */
    public interface DialogProvider {
        JFAlertDialog provideDialog();
    }
}
