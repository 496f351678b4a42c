/*
 * Wraps a two-button alert in an Observable, so callers handle the answer as a stream event. The
 * public methods differ only in the title and the labels they pass to confirm.
 */
package com.selbevia.evan.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.selbevia.midunovel.ui.alert.AlertBuilder;

import io.reactivex.Observable;

/**
 * Yes/no dialogs. Each emits true when the right button is tapped, false for the left one, then
 * completes. The context must be a FragmentActivity.
 */
public class ConfirmDialogs {

    public static Observable<Boolean> showUnfollowConfirm(Context context) {
        return confirm(context, "确定不再关注TA吗？", "取消", "不再关注");
    }

    public static Observable<Boolean> confirmJoin(Context context) {
        return confirm(context, "加入圈子后才能发布内容，是否加入？", "取消", "加入");
    }

    public static Observable<Boolean> showExitCircleConfirm(Context context) {
        return confirm(context, "确定退出圈子吗？", "取消", "退出");
    }

    public static Observable<Boolean> showDeleteConfirm(Context context) {
        return confirm(context, "确定删除这条内容吗？", "取消", "删除");
    }

    public static Observable<Boolean> showSaveDraftConfirm(Context context) {
        return confirm(context, "是否保存草稿？", "不保存", "保存");
    }

    private static Observable<Boolean> confirm(Context context, String title, String no, String yes) {
        // create runs this body once per subscription. Nothing shows until subscribe, and each
        // subscription shows its own dialog. A context that is not a FragmentActivity throws
        // ClassCastException at subscribe, and create delivers it to onError.
        return Observable.create(emitter -> new AlertBuilder(context)
                .addTitle(title)
                .addButtons(no, yes, dialog -> {
                    // The left label, such as 取消. The dialog is dismissed before the answer is
                    // emitted, so it is already closing when subscribers act.
                    dialog.dismiss();
                    emitter.onNext(false);
                    emitter.onComplete();
                }, dialog -> {
                    dialog.dismiss();
                    // The right label, such as 删除 in showDeleteConfirm, gives true.
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .show(((FragmentActivity) context).getSupportFragmentManager()));
    }
}
