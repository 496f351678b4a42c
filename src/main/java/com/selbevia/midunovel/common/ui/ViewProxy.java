/*
 * Holds the shared view services for an activity or fragment: dialog and toast controllers bound
 * to the host activity, an optional activity-result dispatcher, the host's lifecycle and its
 * visibility helper. Call setHostActivity before the first dialog() or toast(). Each controller is
 * created once, from the host set at that first call, and then reused.
 */
package com.selbevia.midunovel.common.ui;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.visible.VisibleHelper;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.mvp.view.controller.toast.ContextToast;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;

public class ViewProxy implements MvpView {
    private DialogController dialogController;
    private ContextToast toastController;
    private Lifecycle lifecycle;
    private ActivityResultDispatcher activityStartHelper;
    private VisibleHelper visibleHelper;
    private FragmentActivity hostActivity;

    public ViewProxy(Lifecycle lifecycle, VisibleHelper visibleHelper, ActivityResultDispatcher activityResultDispatcher) {
        this.lifecycle = lifecycle;
        this.activityStartHelper = activityResultDispatcher;
        this.visibleHelper = visibleHelper;
    }

    public void setHostActivity(FragmentActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @NonNull
    @Override
    public DialogController dialog() {
        // Created on the first call through the app config from hostActivity. If the host is still
        // null then, the controller is built from null and kept.
        if (dialogController == null) {
            dialogController = CommonComponent.getConfig().createViewController(hostActivity);
        }
        return dialogController;
    }

    @NonNull
    @Override
    public ToastController toast() {
        if (toastController == null) {
            toastController = new ContextToast(hostActivity);
        }
        return toastController;
    }

    @NonNull
    @Override
    public ActivityResultDispatcher getActivityStartHelper() {
        // A dispatcher given to the constructor takes priority. Otherwise the host activity's
        // dispatcher is used if the host is an MvpView, and any other host throws. BaseFragment
        // passes null and relies on this fallback.
        if (activityStartHelper != null) {
            return activityStartHelper;
        } else {
            if (hostActivity instanceof MvpView) {
                return ((MvpView) hostActivity).getActivityStartHelper();
            } else {
                throw new RuntimeException("not support yet");
            }
        }
    }

    @Override
    public void finishActivity() {
        // Does nothing before a host is set.
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    @Override
    public Context getViewContext() {
        return hostActivity;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void dismissDialog() {
        // There is nothing to dismiss if dialog() was never called.
        if (dialogController != null) {
            dialogController.dismissLoadingDialog();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the constructor's dispatcher directly, without the fallback; BaseActivity, the
        // caller here, always supplies one.
        activityStartHelper.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    @Override
    public VisibleHelper getVisibleHelper() {
        return visibleHelper;
    }
}
