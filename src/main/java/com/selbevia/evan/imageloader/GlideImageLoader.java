/*
 * Static helpers that load images into ImageViews with Glide. Before a load, non-GIF URLs pass
 * through buildResizedUrl, which appends an x-oss-process step requesting WebP. The step is
 * resized to the view's scaled size when that size is known and the scale is not 1. display uses
 * centre-crop, full disk caching and logged failures. displayRounded adds a corner transformation
 * and runs only on the main thread, while displayWithPlaceholder loads the raw URL.
 */
package com.selbevia.evan.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.selbevia.evan.common.R;
import com.selbevia.midunovel.common.framework.imageloader.ImageSizeConfig;
import com.selbevia.midunovel.common.framework.imageloader.RoundCornerTransformation;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.net.URI;

/**
 * 图片加载类
 */
public class GlideImageLoader {

    public static void display(String url, ImageView imageView) {
        // The same default drawable serves as both placeholder and error image.
        display(url, imageView, R.drawable.common_default_image, R.drawable.common_default_image);
    }

    public static void display(String url, ImageView imageView, int placeHolder, int error) {
        // Returns quietly when there is no view or context; otherwise the view's own context
        // drives the Glide request.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        loadImage(imageView.getContext(), url, imageView, placeHolder, error);
    }



    private static void loadImage(final Context context, final String url, final ImageView imageView,
                                  int placeHolder, int error) {
        if (context == null) {
            return;
        }
        try {
            // A null url passes through unchanged and goes to Glide, which clears the view to the
            // placeholder.
            String tempUrl = buildResizedUrl(url, imageView);

            RequestOptions requestOptions = new RequestOptions();
            // Ids of 0 or less mean none, so no placeholder or error drawable is set.
            if (placeHolder > 0) {
                requestOptions = requestOptions.placeholder(placeHolder);
            }
            if (error > 0) {
                requestOptions = requestOptions.error(error);
            }
            requestOptions = requestOptions.centerCrop();
            requestOptions = requestOptions.dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
            // This check ignores case. GIFs load from the original url as animations, without
            // requestOptions or the failure listener, so placeholder, error and centre-crop do not
            // apply to them.
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                Glide.with(context).asGif().load(url).into(imageView);
            } else {
                Glide.with(context)
                        .load(tempUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> h, boolean b) {
                                // Logs the failure and returns true to mark it handled, so Glide
                                // does not put the error drawable on the view.
                                logLoadFailure(url, e.getMessage());
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> h, DataSource dataSource, boolean b) {
                                // Returning false lets Glide set the drawable on the view as
                                // usual.
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(imageView);
            }
        } catch (Exception e) {
            // Errors thrown while building the request, such as URI.create rejecting a malformed
            // URL, are printed and nothing loads.
            e.printStackTrace();
        }
    }


    public static void displayRounded(final Context context, String url, final ImageView imageView,
                                      int placeHolder, int error, int wh) {
        try {
            // Off the main thread the call does nothing and no image loads.
            if (GlideImageLoader.isMainThread()) {
                String tempUrl = buildResizedUrl(url, imageView);
                Glide.with(context)
                        .load(tempUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> h, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> h, DataSource dataSource, boolean b) {
                                return false;
                            }
                        })
                        .apply(
                                new RequestOptions()
                                        .placeholder(placeHolder)
                                        .error(error)
                                        .centerCrop()
                                        .transform(new RoundCornerTransformation(DisplayUtils.dp2px(context, wh)))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(new ImageViewTarget<Drawable>(imageView) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                setDrawable(resource);
                            }

                            @Override
                            public void setDrawable(@Nullable Drawable errorDrawable) {

                                super.setDrawable(errorDrawable);
                            }
                        });
            }
        } catch (Exception e) {

        }
    }

    /**
     * 重构图片url,增加oss的webp配置
     ***/

    private static String buildResizedUrl(String url, View imageView) {
        // Empty URLs, and URLs containing ".gif" in lowercase, are returned unchanged.
        if (TextUtils.isEmpty(url)
                || url.contains(".gif")) {
            return url;
        }

        String tempUrl = url;
        // Sizes are the view's current pixel size times ImageSizeConfig.getScale(). A view not yet
        // laid out reports 0, which drops the resize step.
        int height = (imageView == null ? 0 : (int) (imageView.getHeight() * ImageSizeConfig.getScale()));
        int width = (imageView == null ? 0 : (int) (imageView.getWidth() * ImageSizeConfig.getScale()));

        StringBuilder sb = new StringBuilder(tempUrl);
        // Without an existing processing parameter, a new one starts with ? or & depending on
        // whether a query exists. For a URL ending a.jpg with no query, a 200x100 view and scale
        // 0.5, the result ends a.jpg?x-oss-process=image/resize,w_100,h_50/format,webp. Otherwise
        // the steps are appended to the end of the URL string.
        if(!(tempUrl != null && tempUrl.contains("?x-oss-process=image"))){
            // URI.create throws IllegalArgumentException for strings that are not valid URIs, such
            // as ones containing spaces; each caller catches it.
            if(TextUtils.isEmpty(URI.create(tempUrl).getQuery())){
                sb.append("?");
            }else{
                sb.append("&");
            }
            // A scale of exactly 1 skips resizing even when the size is known.
            if(height != 0 && width !=0 && ImageSizeConfig.getScale() != 1f){
                sb.append("x-oss-process=image/resize,w_"+width+",h_"+height+"/format,webp");
            }else{
                sb.append("x-oss-process=image/format,webp");
            }
            tempUrl = sb.toString();
        }else{
            if(height != 0 && width !=0 && ImageSizeConfig.getScale() != 1f){
                sb.append("/resize,w_"+width+",h_"+height+"/format,webp");
            }else{
                sb.append("/format,webp");
            }
            tempUrl = sb.toString();
        }
        return tempUrl;
    }

    private static void logLoadFailure(String qImage, String msg) {
        LogUtils.logError("ImageLoader", qImage + " >>> load failed, error is:" + msg);
    }

    public static void displayWithPlaceholder(Context context, String url, ImageView imageView,
                                              int placeHolder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL shows the placeholder directly without starting a Glide request.
            imageView.setImageResource(placeHolder);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(
                            new RequestOptions()
                                    .placeholder(placeHolder)
                    )
                    .into(imageView);
        }
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
