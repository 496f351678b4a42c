/*
 * Shows a loading dialog and exposes how it closes as an RxJava `Observable` of `DialogEvent`. The
 * returned `Observable` does nothing until it is subscribed. Each subscription closes the current
 * dialog, builds a new one through `DialogFactory`, shows it, and attaches a listener that emits
 * CANCEL or DISMISS and then completes. All calls share the single `dialog` field, so each new
 * subscription replaces the previous dialog. `clearListeners` detaches the callbacks so later
 * closes emit nothing, and `dismissLoadingDialog` uses that to close quietly. The static click
 * helpers dismiss an alert and forward to a `LoadingController`.
 */
package com.selbevia.evan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.LoadingController;
import com.selbevia.midunovel.common.mvp.view.controller.dialog.DialogEvent;
import com.selbevia.midunovel.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.ui.DialogFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.lang.ref.WeakReference;

public class LoadingDialogController implements DialogController {
    private final String dialogTag = "dialogsinglebottombutton";

    /**
     * The one dialog owned by this controller; it is replaced on each subscription and is never
     * reset to null, so the helper methods can still reach the last one.
     */
    private Dialog dialog;

    private Context context;

    public LoadingDialogController(Context context) {
        this.context = context;
    }

    @Override
    public Observable<DialogEvent> showLoadingDialog(@Nullable LoadingDialogParam param) {
        // Any dialog from an earlier call is closed first, and its listeners are then detached,
        // before the new stream is built.
        this.cancelLoadingDialog();
        this.clearListeners();
        // No param gives the defaults: a loading dialog without a message.
        final LoadingDialogParam dialogParam = param != null ? param : new LoadingDialogParam();
        return Observable.create(new ObservableOnSubscribe<DialogEvent>() {
            @Override
            public void subscribe(ObservableEmitter<DialogEvent> emitter) throws Exception {
                LoadingDialogController.this.cancelLoadingDialog();
                // A cancelable param gets the dialog that shows the message; otherwise a
                // message-less loading dialog is built. Both receive the touch-outside flag and
                // the progress value.
                if (dialogParam.isCancelable()) {
                    LoadingDialogController.this.dialog = DialogFactory.createDialog(LoadingDialogController.this.context, dialogParam.getMessage(), dialogParam.isCanceledOnTouchOutside(), dialogParam.getProgress());
                } else {
                    LoadingDialogController.this.dialog = DialogFactory.createLoadingDialog(LoadingDialogController.this.context, dialogParam.isCanceledOnTouchOutside(), dialogParam.getProgress());
                }

                LoadingDialogController.this.dialog.show();
                // One listener object serves both callbacks. A cancelled Android dialog also
                // dismisses, so CANCEL arrives first and completes the stream, and the emitter
                // then drops the later DISMISS.
                DialogEventListener listener = new DialogEventListener(emitter);
                LoadingDialogController.this.dialog.setOnCancelListener(listener);
                LoadingDialogController.this.dialog.setOnDismissListener(listener);
                // Disposing the subscription, including the automatic disposal after completion,
                // only detaches the listeners; the dialog itself stays on screen.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        LoadingDialogController.this.clearListeners();
                    }
                });
            }
        });
    }

    @Override
    public void cancelLoadingDialog() {
        // Only a showing dialog is dismissed, and the reference is kept, so a repeat call or an
        // already closed dialog is a no-op.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Alert-button helpers each dismiss the alert first and then notify the controller if one is
     * given: cancel hides loading, while confirm and neutral show it.
     */
    static final void onCancelClick(LoadingController controller, JFAlertDialog alertDialog) {
        alertDialog.dismiss();
        if (controller != null) {
            controller.hideLoading();
        }
    }

    static final void onConfirmClick(LoadingController controller, JFAlertDialog alertDialog) {
        alertDialog.dismiss();
        if (controller != null) {
            controller.showLoading();
        }
    }

    static final void onNeutralClick(LoadingController controller, JFAlertDialog alertDialog) {
        alertDialog.dismiss();
        if (controller != null) {
            controller.showLoading();
        }
    }

    /**
     * Null listeners stop a closing dialog from emitting into a stream that was disposed or
     * replaced.
     */
    public void clearListeners() {
        if (this.dialog != null) {
            this.dialog.setOnCancelListener(null);
            this.dialog.setOnDismissListener(null);
        }
    }

    /**
     * Detaches the listeners, then closes the dialog, so the stream gets no further events.
     */
    @Override
    public void dismissLoadingDialog() {
        this.clearListeners();
        this.cancelLoadingDialog();
    }

    private static class DialogEventListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
        /**
         * Holds the emitter weakly, so the dialog's callbacks do not keep the subscriber's emitter
         * alive; once it is collected, events are silently dropped.
         */
        protected final WeakReference<ObservableEmitter<DialogEvent>> dialogRef;

        private DialogEventListener(ObservableEmitter<DialogEvent> emitter) {
            this.dialogRef = new WeakReference<>(emitter);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Emits the event and completes at once, so each dialog produces at most one event per
            // subscription.
            ObservableEmitter<DialogEvent> dialogRef = this.dialogRef.get();
            if (dialogRef != null) {
                dialogRef.onNext(DialogEvent.CANCEL);
                dialogRef.onComplete();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reached by `dismiss()` paths, including `cancelLoadingDialog`, whenever the
            // listeners are still attached.
            ObservableEmitter<DialogEvent> dialogRef = this.dialogRef.get();
            if (dialogRef != null) {
                dialogRef.onNext(DialogEvent.DISMISS);
                dialogRef.onComplete();
            }
        }
    }
}
