package com.selbevia.evan.biz;

import android.support.v4.app.FragmentActivity;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;

import io.reactivex.s;
import io.reactivex.t;

/**
 * Calendar dialog. activity must be set before use, because the dialog is built with it and shown
 * on its support fragment manager.
 */
final class PermissionDialogs$3 implements t<Boolean> {
    FragmentActivity activity;
    
    @Override
    public void a(final s<Boolean> emitter) throws Exception {
        // The dialog cannot be cancelled, so exactly one button ends it. Refuse emits false,
        // continue emits true, and each then completes.
        new com.selbevia.midunovel.ui.alert.JFAlertDialogBuilder(this.activity).setTitle(new StringBuilder().append("示例APP").append("将访问\"日历\"").toString()).setMessage("为了您使用日历的提醒的服务，请允许APP访问您的日历").setButtons("拒绝", "继续", new ClickCallback<JFAlertDialog>() {
            public void clickCallback(JFAlertDialog view) {
                // The dialog is dismissed before the result is emitted.
                view.dismiss();
                emitter.onNext(false);
                emitter.onComplete();
            }
        }, new ClickCallback<JFAlertDialog>() {
            public void clickCallback(JFAlertDialog view) {
                view.dismiss();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).show(this.activity.getSupportFragmentManager()).setCancelable(false);
    }
}
