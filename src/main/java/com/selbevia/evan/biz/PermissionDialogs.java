/*
 * Shows one alert per permission topic (camera, storage, calendar), each wrapped as an RxJava
 * ObservableOnSubscribe that turns the user's button choice into a single Boolean. Subscribing
 * builds and shows the dialog on the activity's support fragment manager. The first button emits
 * false and the second emits true, and each then completes the stream. Callers must set the
 * activity field before subscribing, since none of the classes has a constructor that takes it.
 */
package com.selbevia.evan.biz;

import android.support.v4.app.FragmentActivity;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.util.ClickCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The permission dialogs, each an emitter of the user's choice.
 */
public class PermissionDialogs {
    /**
     * Asks about camera use; emits false for the refuse button and true for continue.
     */
    static final class CameraDialog implements ObservableOnSubscribe<Boolean> {
        /**
         * Package-visible and not set by any constructor, so it must be assigned before subscribe
         * runs, or getSupportFragmentManager will be called on null.
         */
        FragmentActivity activity;

        @Override
        public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
            // Each callback dismisses the dialog before emitting, then completes, so a subscriber
            // sees one value and one completion. setCancelable(false) is applied to the shown
            // dialog so that it is closed through one of the two buttons.
            new com.selbevia.midunovel.ui.alert.AlertBuilder(this.activity).addTitle(new StringBuilder().append("示例APP").append("将使用\"相机\"").toString()).addContent("为了您使用相机的拍照、录制视频功能，请允许APP使用相机").addButtons("拒绝", "继续", new ClickCallback<JFAlertDialog>() {
                public void clickCallback(JFAlertDialog view) {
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

    /**
     * Same flow as the camera dialog, but about storage; here the first button reads close and
     * still emits false.
     */
    static final class StorageDialog implements ObservableOnSubscribe<Boolean> {
        FragmentActivity activity;

        @Override
        public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
            new com.selbevia.midunovel.ui.alert.AlertBuilder(this.activity).addTitle(new StringBuilder().append("示例APP").append("将使用\"存储\"功能").toString()).addContent("为了您使用书籍缓存、文件存储、上传照片的服务，请允许APP使用您的存储功能").addButtons("关闭", "继续", new ClickCallback<JFAlertDialog>() {
                public void clickCallback(JFAlertDialog view) {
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

    /**
     * Same flow again, for calendar access; refuse emits false and continue emits true.
     */
    static final class CalendarDialog implements ObservableOnSubscribe<Boolean> {
        FragmentActivity activity;

        @Override
        public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
            new com.selbevia.midunovel.ui.alert.AlertBuilder(this.activity).addTitle(new StringBuilder().append("示例APP").append("将访问\"日历\"").toString()).addContent("为了您使用日历的提醒的服务，请允许APP访问您的日历").addButtons("拒绝", "继续", new ClickCallback<JFAlertDialog>() {
                public void clickCallback(JFAlertDialog view) {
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
}
