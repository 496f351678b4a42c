/*
 * Image item that loads its picture from a URL through ImageLoader, passing a transparent color
 * resource for both image arguments. The size comes from one of three constructors: a fixed width
 * and height, full width with a ratio, or full width with no ratio set. In the last case, when the
 * ratio reads 0, the image loads through a callback and the ratio is derived from the downloaded
 * drawable.
 */
package com.selbevia.midunovel.ui.alert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selbevia.midunovel.image.ImageLoader;
import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.item.AlertImageItem;
import com.selbevia.midunovel.framework.ui.widget.JFImageView;
import com.selbevia.midunovel.ui.R;

public class AlertRemoteImageItem extends AlertImageItem {

    private final String imageUrl;

    public AlertRemoteImageItem(String imageUrl, int width, int height) {
        super();
        this.imageUrl = imageUrl;
        setWidth(width);
        setHeight(height);
    }

    public AlertRemoteImageItem(String imageUrl, float ratio) {
        super();
        this.imageUrl = imageUrl;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(0);
        setRatio(ratio);
    }

    public AlertRemoteImageItem(String imageUrl) {
        super();
        this.imageUrl = imageUrl;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(0);
    }

    @NonNull
    @Override
    public View createView(Context context, JFAlertDialog dialog) {
        return super.createView(context, dialog);
    }

    @Override
    protected void loadImage(JFImageView view) {
        // Every other combination takes the plain load below, including a full-width item built
        // with a nonzero ratio.
        if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT && getRatio() == 0) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImageWithCallback(view.getContext(), imageUrl, view, R.color.transparent, R.color.transparent,
                    new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            if (drawable != null) {
                                view.setImageDrawable(drawable);
                                adjustSize(view, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            }
                        }
                    });
        } else {
            ImageLoader.loadImage(view.getContext(), imageUrl, view, R.color.transparent, R.color.transparent);
        }
    }

    /**
     * Example: a 900 by 300 intrinsic size gives 3.0, so a ConstraintLayout child gets
     * dimensionRatio "3.0:1" and its layout params are set again. Any other parent instead gets
     * setRatio(3.0) stored on the item. A zero height yields an infinite ratio, because the
     * division is done in float.
     */
    private void adjustSize(JFImageView view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams clParams = (ConstraintLayout.LayoutParams) layoutParams;
            clParams.dimensionRatio = width * 1.0f / height + ":1";
            view.setLayoutParams(clParams);
        } else {
            setRatio(width * 1.0f / height);
        }
    }
}
