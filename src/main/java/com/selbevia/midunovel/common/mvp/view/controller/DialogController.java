package com.selbevia.midunovel.common.mvp.view.controller;

import android.support.annotation.Nullable;

import com.selbevia.midunovel.common.mvp.view.controller.dialog.DialogEvent;
import com.selbevia.midunovel.common.mvp.view.controller.dialog.LoadingDialogParam;

import io.reactivex.q;

public interface DialogController {
    /**
     * Emits DialogEvent values telling how the loading dialog closed; the param may be null.
     */
    q<DialogEvent> showLoadingDialog(@Nullable LoadingDialogParam loadingDialogParam);

    void cancelLoadingDialog();

    void dismissLoadingDialog();
}
