/*
 * A fluent builder that collects options into one LoadingParams and produces a LoadingDialog.
 * create() only inflates and binds views, while show() also applies the collected options and
 * shows the dialog.
 */
package com.selbevia.midunovel.framework.ui.loading;

import android.content.Context;

import com.selbevia.midunovel.framework.ui.R;

public class LoadingDialogBuilder {
    /**
     * One params object per builder, reused by every create or show call on it.
     */
    private LoadingParams style;

    public LoadingDialogBuilder(Context context) {
        this.style = new LoadingParams(context);
    }

    public LoadingDialogBuilder setMessage(String message) {
        style.message = message;
        return this;
    }

    /**
     * The dialog ignores values outside 0 to 1.
     */
    public LoadingDialogBuilder setAlpha(float alpha) {
        style.alpha = alpha;
        return this;
    }

    /**
     * A positive id selects the Lottie path over images.
     */
    public LoadingDialogBuilder setAnimationRes(int res) {
        style.animationRes = res;
        return this;
    }

    public LoadingDialogBuilder setAssetsFolder(String assetsFolder) {
        style.assetsFolder = assetsFolder;
        return this;
    }

    /**
     * The dialog applies these only when both are positive.
     */
    public LoadingDialogBuilder setSize(int width, int height) {
        style.width = width;
        style.height = height;
        return this;
    }

    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        style.cancelable = cancelable;
        return this;
    }

    public LoadingDialogBuilder setBackgroundRes(int resId) {
        style.backgroundRes = resId;
        return this;
    }

    /**
     * The dialog returned here has no options applied, so its message, size and background keep
     * their layout values.
     */
    public LoadingDialog create() {
        return new LoadingDialog(style.context, R.style.LoadingDialogStyle).createDialog();
    }

    /**
     * Exceptions are only logged; the result is null if creation failed, and may be a dialog that
     * never showed if show itself threw.
     */
    public LoadingDialog show() {
        LoadingDialog loadingDialog = null;
        try {
            loadingDialog = create();
            loadingDialog.applyParams(style);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingDialog;
    }
}
