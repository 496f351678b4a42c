/*
 * Builds and immediately shows preconfigured LoadingDialogBuilder dialogs, returning each dialog
 * so the caller can dismiss it later.
 */
package com.selbevia.midunovel.ui;

import android.app.Dialog;
import android.content.Context;

import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.loading.LoadingDialogBuilder;

public class DialogFactory {

    /**
     * The animation dialog has a transparent background and a 64 by 100 dp size, converted to
     * pixels for the context's density. dimAmount is passed to setAlpha.
     */
    public static Dialog createLoadingDialog(Context context, boolean withCancel, float dimAmount) {
        return new LoadingDialogBuilder(context)
                .setAnimationRes(R.raw.loading_xiong)
                .setAssetsFolder("loading/")
                .setAlpha(dimAmount)
                .setSize(DisplayUtils.dip2px(context, 64), DisplayUtils.dip2px(context, 100))
                .setBackgroundRes(android.R.color.transparent)
                .setCancelable(withCancel)
                .show();
    }

    public static Dialog createDialog(Context context, String text, boolean withCancel, float dimAmount) {
        return new LoadingDialogBuilder(context)
                .setMessage(text)
                .setCancelable(withCancel)
                .setAlpha(dimAmount)
                .show();
    }

}
