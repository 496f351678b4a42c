/*
 * ToastController backed by a Context. Both methods pass the message and the stored context to the
 * app config's initSdk, so short and normal toasts take one path.
 */
package com.selbevia.midunovel.common.mvp.view.controller.toast;

import android.content.Context;

import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;

public class ContextToast implements ToastController {
    private Context context;

    public ContextToast(Context context) {
        // The context is kept as given; ViewProxy passes its host activity, which is null until a
        // host is set.
        this.context = context;
    }

    @Override
    public void showToast(String msg) {
        // ConfigProvider.initSdk(Context, String) is the app's toast (AppConfigImpl shows the text).
        CommonComponent.getConfig().initSdk(context, msg);
    }

    @Override
    public void showShortToast(String text) {
        showToast(text);
    }
}
