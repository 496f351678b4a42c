/*
 * Base dialog fragment for the MVP layer. Attaching records the host Activity, which then backs
 * dialog(), toast() and getViewContext(), while activity-result handling is delegated to a host
 * that implements MvpView. Subclasses supply a layout through getLayoutId and receive the inflated
 * view in onContentViewCreated. Resume, pause, hint and hidden changes are forwarded to a
 * visibility helper. show and dismiss catch every Throwable, so a call made after state saving
 * never throws.
 */
package com.selbevia.midunovel.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.midunovel.common.R;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.framework.visible.DefaultVisibleHelper;
import com.selbevia.midunovel.common.framework.visible.FragmentVisibleAdapter;
import com.selbevia.midunovel.common.framework.visible.VisibleHelper;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.mvp.view.controller.DialogController;
import com.selbevia.midunovel.common.mvp.view.controller.ToastController;
import com.selbevia.midunovel.common.mvp.view.controller.toast.ContextToast;
import com.selbevia.midunovel.common.tools.ActivityResultDispatcher;
import com.zq.view.recyclerview.holder.DirectViewHolder;
import com.zq.view.recyclerview.holder.HolderView;

/**
 * Dialog fragment base that tolerates state loss on show and dismiss, and serves MvpView calls
 * through the host activity.
 */
public abstract class BaseDialogFragment
        extends DialogFragment
        implements MvpView {

    /**
     * Created lazily on first use from hostActivity, so these must not be requested before
     * onAttach.
     */
    private DialogController dialogController;
    private ContextToast toastController;
    private HolderView viewHolderHelper;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;
    protected Activity hostActivity;

    /**
     * Driven only by the lifecycle overrides below; subclasses read it via getVisibleHelper.
     */
    protected DefaultVisibleHelper visibleHelper = new DefaultVisibleHelper(new FragmentVisibleAdapter(this));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = null;
        int layoutId = getLayoutId();
        // The default layout id of 0 inflates nothing and returns null, leaving only the dialog
        // itself; onContentViewCreated runs only when a layout was inflated.
        if (layoutId > 0) {
            root = inflater.inflate(layoutId, container, false);
            viewHolderHelper = new DirectViewHolder(root);
            onContentViewCreated(root);
        }
        return root;
    }

    @Override
    public int getTheme() {
        return R.style.BaseTheme_Dialog;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void onContentViewCreated(View contentView) {

    }

    @Override
    public void dismiss() {
        try {
            // A failure here is swallowed, so callers cannot tell whether the dismiss took effect.
            dismissAllowingStateLoss();
        } catch (Throwable tr) {

        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // Skips the call while this dialog is already showing; before attach (hostActivity
            // null) it always proceeds.
            if (hostActivity == null || !isDialogShowing()) {
                FragmentTransaction fg = fragmentManager.beginTransaction();
                Fragment old = fragmentManager.findFragmentByTag(tag);
                // The old fragment with the same tag is removed in the same transaction that show
                // commits, so a single instance remains under that tag.
                if (old != null) {
                    fg.remove(old);
                    super.show(fg, tag);
                } else {
                    super.show(fragmentManager, tag);
                }
            }
        } catch (Throwable tr) {
            // fall back to a commit that tolerates a saved state
            try {
                // This path adds without removing an existing fragment under the tag.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleHelper.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleHelper.onHiddenChanged(hidden);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The dialog's listeners and the stored listeners are cleared only when a dialog exists;
        // otherwise the fields keep their values.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(null);
            getDialog().setOnCancelListener(null);
            onCancelListener = null;
            onDismissListener = null;
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public DialogController dialog() {
        if (dialogController == null) {
            // Built through the shared CommonComponent config for the host activity and then
            // reused for the fragment's lifetime.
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
        FragmentActivity activity = getActivity();
        // Only hosts that implement MvpView are supported; any other host throws.
        if (!(activity instanceof MvpView)) {
            throw new RuntimeException("not support yet");
        }
        return ((MvpView) activity).getActivityStartHelper();
    }

    /**
     * Intentionally empty: a dialog fragment does not close its host here.
     */
    @Override
    public void finishActivity() {

    }

    @NonNull
    @Override
    public VisibleHelper getVisibleHelper() {
        return visibleHelper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An exception from the superclass is only printed, so the stored dismiss listener is
        // still called afterwards.
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public Context getViewContext() {
        return hostActivity;
    }

    private boolean isDialogShowing() {
        // Reports false when no dialog has been created yet.
        return getDialog() != null ? getDialog().isShowing() : false;
    }
}
