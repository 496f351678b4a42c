/*
 * LoadingDialogBuilder drives it in the order createDialog, applyParams, then show. The spinner
 * view plays either Lottie playback or an Animator; a non-null animator field selects the Animator
 * path, and window focus changes start and stop whichever path is active.
 */
package com.selbevia.midunovel.framework.ui.loading;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selbevia.midunovel.framework.ui.R;
import com.norvarel.framework.core.utils.DisplayUtils;

/**
 * Loading dialog that shows either a Lottie animation or a rotating image, plus an optional
 * message. createDialog() must run before applyParams() because it binds the views that the apply
 * methods use.
 */
public class LoadingDialog extends Dialog {
    private Context context;
    /**
     * Always this instance; the methods return it so calls can be chained.
     */
    private LoadingDialog dialog;

    private LottieAnimationView loadingView;
    private Animator animator;
    private TextView messageView;
    private View rootView;

    LoadingDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        this.dialog = this;
    }

    /**
     * Content is set before the findViewById calls, because those views exist only after
     * inflation.
     */
    LoadingDialog createDialog() {
        // 加载欲创建的布局
        dialog.setContentView(R.layout.loading_dialog);

        // 设置窗口属性
        configureWindow();

        rootView = dialog.findViewById(R.id.root_view);
        loadingView = (LottieAnimationView) dialog.findViewById(R.id.iv_loading);
        messageView = dialog.findViewById(R.id.tv_message);

        setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void configureWindow() {
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            if (layoutParams != null) {
                layoutParams.gravity = Gravity.CENTER;
                // Shifts the centred window by -screenHeight/18, so a 1920px screen gives -106.
                layoutParams.y = -DisplayUtils.getScreenHeight(context) / 18;
            }
        }
    }

    /**
     * Gaining focus starts the spinner if it is not already running and losing focus cancels it.
     * Lottie playback on this path starts only here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (dialog != null) {
            if (hasFocus) {
                if (animator != null) {
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                } else if (!loadingView.isAnimating()) {
                    loadingView.playAnimation();
                }
            } else {
                if (animator != null) {
                    if (animator.isStarted()) {
                        animator.cancel();
                    }
                } else if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation();
                }
            }
        }
    }

    /**
     * A null or empty message hides the text. Size and colour apply only when positive or
     * non-zero, so colour 0 means the layout's colour is kept.
     */
    private void applyMessage(LoadingParams style) {
        if (messageView != null && style != null) {
            if (TextUtils.isEmpty(style.message))
                messageView.setVisibility(View.GONE);
            else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(style.message);

                if (style.textSize > 0)
                    messageView.setTextSize(style.textSize);

                if (style.textColor != 0)
                    messageView.setTextColor(style.textColor);
            }
        }
    }

    /**
     * Picks one of three spinners: Lottie when an animation resource or name is set, otherwise the
     * given image with a custom or rotation animator, otherwise ic_loading with the rotation
     * animator.
     */
    private void applyLoadingView(LoadingParams style) {
        if (loadingView != null && style != null) {
            // Both dimensions must be positive; the existing layout params are edited in place.
            if (style.width > 0 && style.height > 0) {
                ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
                layoutParams.width = style.width;
                layoutParams.height = style.height;
            }

            // Values outside 0 to 1 are ignored and the view keeps its alpha.
            if (style.alpha >= 0 && style.alpha <= 1)
                loadingView.setAlpha(style.alpha);

            if (style.animationRes > 0 || !TextUtils.isEmpty(style.animationName)) {
                if (!TextUtils.isEmpty(style.assetsFolder)) {
                    loadingView.setImageAssetsFolder(style.assetsFolder);
                }
                applyAnimation(style);
                loadingView.setRepeatCount(ValueAnimator.INFINITE);
            } else if (style.imageRes > 0) {
                if (style.animator != null) {
                    // The caller's animator is retargeted to the spinner view so it animates this
                    // dialog.
                    animator = style.animator;
                    animator.setTarget(loadingView);
                } else {
                    animator = createRotationAnimator();
                }

                startLoadingAnimation(style.imageRes, animator);
            } else {
                animator = createRotationAnimator();
                startLoadingAnimation(R.drawable.ic_loading, animator);
            }
        }
    }

    /**
     * A positive resource id wins over the asset name.
     */
    public void applyAnimation(LoadingParams style) {
        if (style.animationRes > 0) {
            loadingView.setAnimation(style.animationRes);
        } else {
            loadingView.setAnimation(style.animationName);
        }
    }

    /**
     * One full turn per 1000ms at constant speed, repeating forever.
     */
    private ObjectAnimator createRotationAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(Animation.INFINITE);
        return animator;
    }

    /**
     * Starts the animator at once, before the dialog is shown; the focus handler then leaves it
     * alone because isStarted() is already true.
     */
    private void startLoadingAnimation(int image, Animator animator) {
        loadingView.setImageResource(image);
        animator.start();
    }

    private void applyBackground(LoadingParams style) {
        if (rootView != null && style != null) {
            // A backgroundRes that is not positive falls back to bg_loading.
            if (style.backgroundRes > 0) {
                rootView.setBackgroundResource(style.backgroundRes);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_loading);
            }
        }
    }

    /**
     * Sets the cancelable flag, then the message, spinner and background. createDialog() must already
     * have bound the views.
     */
    LoadingDialog applyParams(LoadingParams style) {
        setCancelable(style.cancelable);

        applyMessage(style);
        applyLoadingView(style);
        applyBackground(style);

        return dialog;
    }
}
