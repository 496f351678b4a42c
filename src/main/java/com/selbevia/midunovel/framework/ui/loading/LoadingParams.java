package com.selbevia.midunovel.framework.ui.loading;

import android.animation.Animator;
import android.content.Context;

/**
 * What a LoadingDialog shows. Unset values keep the layout defaults: size and text size 0,
 * colours 0, resources 0, alpha -1 (outside 0..1).
 */
public class LoadingParams {

    public final Context context;
    public String message;
    public float textSize;
    public int textColor;
    public int width;
    public int height;
    public float alpha = -1;
    public int animationRes;
    public String animationName;
    public String assetsFolder;
    public int imageRes;
    public Animator animator;
    public int backgroundRes;
    public boolean cancelable = true;

    public LoadingParams(Context context) {
        this.context = context;
    }
}
