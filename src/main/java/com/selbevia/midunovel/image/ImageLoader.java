package com.selbevia.midunovel.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.g;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.a.f;
import com.bumptech.glide.request.a.h;
import com.bumptech.glide.request.b.d;
import com.bumptech.glide.request.e;

public class ImageLoader {

    /**
     * 加载图片
     */
    public static void loadImageWithCallback(Context context, String url, ImageView target, int placeId,
                                             int errorId, final f<Drawable> callback) {
        // Any exception during request setup is caught and dropped, so callers never learn that a
        // load failed.
        try {
            // With a null context, or when called off the main thread, nothing is requested and
            // nothing is reported.
            if (context != null && isMainThread()) {
                c_2.c(context) // 上下文
                        .a(url, context) // 请求路径
                        .a(new com.bumptech.glide.request.f() // 请求参数
                                .a(placeId) // 加载图片
                                .b(errorId) // 错误图片
                                .e())
                        .a(new f<Drawable>() {
                            @Override
                            public void a(Drawable resource, @Nullable d<? super Drawable> transition) {
                                // A null callback is allowed; the loaded drawable is then just
                                // discarded.
                                if (callback != null) {
                                    callback.a(resource, transition);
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
            // Same guard as above: a null context or a background-thread call loads nothing and
            // leaves the target unchanged.
            if (context != null && isMainThread()) {
                c_2.c(context) // 上下文
                        .a(url, context) // 请求路径
                        .a(new e<Drawable>() {
                            @Override
                            public boolean a(@Nullable GlideException e, Object model, h<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean a(Drawable resource, Object model, h<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .a(new com.bumptech.glide.request.f() // 请求参数
                                .a(placeId) // 加载图片
                                .b(errorId) // 错误图片
                                .e())
                        .a(target); // 目标容器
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
            // Off the main thread or with a null context, no rounded image is loaded and the
            // placeholder is not applied.
            if (context != null && isMainThread()) {
                c_2.c(context) // 上下文
                        .a(url, context) // 请求路径
                        .a(new e<Drawable>() {
                            @Override
                            public boolean a(@Nullable GlideException e, Object model, h<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean a(Drawable resource, Object model, h<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .a(new com.bumptech.glide.request.f() // 请求参数
                                .a(placeId) // 加载图片
                                .c(errorId) // 错误图片
                                .g()
                                .e()
                                .b(new RoundedCornersWithStrokeTransformation(roundedRadius, roundedMargin, roundedBorderColor))
                                .b(g.a))
                        .a(new c(target) {

                            @Override
                            protected void a(@Nullable Object resource) {
                                d((Drawable) resource);
                            }

                            @Override
                            protected void d(@Nullable Drawable drawable) {
                                super.d(drawable);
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
        // myLooper() is null on threads that never prepared a looper, so those also count as not
        // main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
