/*
 * Static Glide helpers that load a URL into an ImageView with placeholder and error drawables and
 * animation disabled. Each method starts a request only when the context is non-null and the call
 * is made on the main thread; otherwise it does nothing, and any exception thrown while building
 * the request is swallowed without a trace. loadImageWithCallback also passes success and failure
 * to an optional SimpleTarget and decodes at original size, while loadRoundedImage applies
 * RoundedCornersWithStrokeTransformation and caches every disk variant.
 */
package com.selbevia.midunovel.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    /**
     * 加载图片
     */
    public static void loadImageWithCallback(Context context, String url, ImageView target, int placeId,
                                             int errorId, final SimpleTarget<Drawable> callback) {
        // Calls from a background thread or with a null context return silently, so the view keeps
        // whatever it showed.
        try {
            if (context != null && isMainThread()) {
                Glide.with(context) // 上下文
                        .load(url) // 请求路径
                        .apply(new RequestOptions() // 请求参数
                                .placeholder(placeId) // 加载图片
                                .error(errorId) // 错误图片
                                .dontAnimate())
                        .into(new ImageViewTarget<Drawable>(target) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                setDrawable(resource);
                            }

                            // Original size, as before: callers size the view from the drawable.
                            @Override
                            public void getSize(SizeReadyCallback cb) {
                                // Reporting SIZE_ORIGINAL makes Glide decode at the image's source
                                // dimensions instead of waiting for the view to be laid out.
                                cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The superclass sets the drawable on the view first, so the
                                // callback runs after the image is visible.
                                super.onResourceReady(resource, transition);
                                // A null callback is allowed; the drawable is then only shown in
                                // the target view.
                                if (callback != null) {
                                    callback.onResourceReady(resource, transition);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // The superclass shows the error drawable given by errorId before
                                // the callback receives it.
                                super.onLoadFailed(errorDrawable);
                                if (callback != null) {
                                    callback.onLoadFailed(errorDrawable);
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }
    }


    /**
     * 加载图片
     */
    public static void loadImage(Context context, String url, ImageView target, int placeId,
                                 int errorId) {
        try {
            if (context != null && isMainThread()) {
                Glide.with(context) // 上下文
                        .load(url) // 请求路径
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(new RequestOptions() // 请求参数
                                .placeholder(placeId) // 加载图片
                                .error(errorId) // 错误图片
                                .dontAnimate())
                        .into(target); // 目标容器
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadRoundedImage(Context context, String url, ImageView target, int placeId,
                                        int errorId, int roundedRadius, int roundedMargin, int roundedBorderColor) {
        try {
            if (context != null && isMainThread()) {
                // The rounded transformation extends CenterCrop and crops before rounding; with
                // DiskCacheStrategy.ALL the transformed result is cached on disk under the
                // transformation's key as well as the source.
                Glide.with(context) // 上下文
                        .load(url) // 请求路径
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(new RequestOptions() // 请求参数
                                .placeholder(placeId) // 加载图片
                                .error(errorId) // 错误图片
                                .centerCrop()
                                .dontAnimate()
                                .transform(new RoundedCornersWithStrokeTransformation(roundedRadius, roundedMargin, roundedBorderColor))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(new ImageViewTarget<Drawable>(target) {

                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                setDrawable(resource);
                            }

                            @Override
                            public void setDrawable(@Nullable Drawable drawable) {
                                super.setDrawable(drawable);
                            }

                        }); // 目标容器
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断当前是否是主线程
     */
    public static boolean isMainThread() {
        // Compares the main Looper with the calling thread's Looper; a thread without a Looper
        // gets null and so counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
