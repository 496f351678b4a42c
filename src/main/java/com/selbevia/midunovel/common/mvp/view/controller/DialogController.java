/*
 * Loading-dialog contract. showLoadingDialog accepts null parameters and returns an Observable of
 * DialogEvent values. The cancel and dismiss methods close the dialog from code.
 */
package com.selbevia.midunovel.common.mvp.view.controller;

import android.support.annotation.Nullable;

import com.selbevia.midunovel.common.mvp.view.controller.dialog.DialogEvent;
import com.selbevia.midunovel.common.mvp.view.controller.dialog.LoadingDialogParam;

import io.reactivex.Observable;

public interface DialogController {
    Observable<DialogEvent> showLoadingDialog(@Nullable LoadingDialogParam loadingDialogParam);

    void cancelLoadingDialog();

    void dismissLoadingDialog();
}
