/*
 * Builds platform Dialogs around a given view with a style resource, cancel behaviour and optional
 * swallowing of the back key. The bottom variant then moves the window to the bottom edge at full
 * width.
 */
package com.selbevia.midunovel.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selbevia.midunovel.common.R;

public class DialogUtils{

    public static Dialog createBottomDialog(Context context, View contentView){
        // The dialog can be cancelled by back and by an outside touch, and the back key is not
        // intercepted.
        Dialog dialog = createDialog(context, contentView,true,false, R.style.CommonBottomDialogStyle);
        Window window = dialog.getWindow();
        if (window != null){
            // Overrides the centre gravity that createDialog set.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public static Dialog createDialog(Context context,View contentView,boolean cancelable,boolean interceptBack,int styleResId){
        Dialog dialog = new Dialog(context,styleResId);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // When set, back presses are consumed by the key listener, so they neither cancel nor
        // dismiss the dialog.
        if (interceptBack){
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the event, and only back events with repeat count 0
                    // are consumed; repeats from a held key are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // The window is centred by default, and createBottomDialog changes this afterwards.
        if (window != null){
            window.setGravity(Gravity.CENTER);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        return dialog;
    }

}
