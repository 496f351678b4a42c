package com.norvarel.framework.ui.listener;

import android.content.DialogInterface;

import com.norvarel.framework.ui.dialog.DialogOperationBean;

import java.util.List;

/**
 * Choices made in a bottom operation dialog.
 */
public interface ItemCallback {
    /**
     * One item picked (single-choice mode).
     */
    void onItemClick(DialogOperationBean item);

    /**
     * The items checked, in the order checked, when multi-choice is confirmed.
     */
    void onItemsSelected(List<DialogOperationBean> items);

    void onDismiss(DialogInterface dialog);
}
