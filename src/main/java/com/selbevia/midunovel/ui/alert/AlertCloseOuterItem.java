/*
 * Image item showing ic_dialog_close_outer at wrap-content width. Unlike the inner close item it
 * adds no padding, and createView returns the base view unchanged.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.item.AlertImageItem;
import com.selbevia.midunovel.ui.R;

public class AlertCloseOuterItem extends AlertImageItem {

    public AlertCloseOuterItem() {
        setImageResource(R.drawable.ic_dialog_close_outer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public View createView(Context context, JFAlertDialog dialog) {
        View view = super.createView(context, dialog);
        return view;
    }
}
