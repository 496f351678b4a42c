/*
 * Glide-backed loader for the preview library's zoom viewer. Still images load as fit-centred
 * bitmaps and are reported ready to the library's MySimpleTarget. A failed still image shows a
 * toast and closes the hosting activity. GIFs load straight into the view, report ready or failed
 * to the target, and make a tap on the image run the preview's exit transition. onStop and
 * clearMemory pass through to Glide.
 */
package com.selbevia.evan.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.selbevia.midunovel.ui.ToastUtils;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class PreviewImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull final Fragment fragment, @NonNull String url, ImageView imageView, @NonNull final MySimpleTarget target) {
        Glide.with(fragment)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().fitCenter())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The target is notified first, then the bitmap is set by hand, because a
                        // SimpleTarget is not bound to any view.
                        target.onResourceReady();
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The toast says the image is damaged. The whole preview activity is then
                        // finished rather than showing an error image.
                        ToastUtils.makeToast(fragment.getContext(), "图片已损坏");
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void displayGifImage(@NonNull final Fragment fragment, @NonNull String url, ImageView imageView, @NonNull final MySimpleTarget target) {
        Glide.with(fragment).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> h, boolean b) {
                // The target is told of the failure with no drawable, and returning false leaves
                // Glide's own failure handling in place for the view.
                target.onLoadFailed(null);
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable c, Object o, Target<GifDrawable> h, DataSource dataSource, boolean b) {
                // Returning false lets Glide start the GIF in the view after the target is
                // notified.
                target.onResourceReady();
                return false;
            }
        }).into(imageView);

        // The tap handler is attached only when the fragment sits in a GPreviewActivity. If
        // transformOut throws, the activity is simply finished.
        if (imageView != null && fragment.getActivity() instanceof GPreviewActivity) {
            imageView.setOnClickListener(view -> {
                try {
                    ((GPreviewActivity) fragment.getActivity()).transformOut();
                } catch (Exception e) {
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        // Pauses the Glide requests tied to this fragment's lifecycle.
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        // Clears Glide's memory caches for the whole app, not just this viewer.
        Glide.get(c).clearMemory();
    }

}
