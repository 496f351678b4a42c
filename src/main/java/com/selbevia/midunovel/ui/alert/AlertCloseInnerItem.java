/*
 * Image item showing ic_dialog_close_inner at wrap-content width. createView adds 12 dp of padding
 * on every side of the base view, which widens the view by 24 dp without changing the drawable's
 * size.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.item.AlertImageItem;
import com.selbevia.midunovel.ui.R;

public class AlertCloseInnerItem extends AlertImageItem {

    public AlertCloseInnerItem() {
        setImageResource(R.drawable.ic_dialog_close_inner);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public View createView(Context context, JFAlertDialog dialog) {
        View view = super.createView(context, dialog);
        int padding = DisplayUtils.dip2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
