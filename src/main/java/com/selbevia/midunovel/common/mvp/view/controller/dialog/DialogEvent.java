/*
 * Ways a loading dialog can end, emitted through DialogController.showLoadingDialog.
 */
package com.selbevia.midunovel.common.mvp.view.controller.dialog;

public enum DialogEvent {
    DISMISS, CANCEL
}
