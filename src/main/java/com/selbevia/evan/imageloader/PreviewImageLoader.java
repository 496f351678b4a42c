package com.selbevia.evan.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.d.c;
import com.bumptech.glide.request.a.f;
import com.bumptech.glide.request.a.h;
import com.bumptech.glide.request.b.d;
import com.bumptech.glide.request.e;
import com.selbevia.midunovel.ui.ToastUtils;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class PreviewImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull final Fragment fragment, @NonNull String url, ImageView imageView, @NonNull final MySimpleTarget target) {
        c_2.a(fragment)
                .a(fragment.getContext())
                .a(url)
                .a(new com.bumptech.glide.request.f().g())
                .a(new f<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, d<? super Bitmap> transition) {
                        // The target is told the resource is ready before the bitmap reaches the
                        // view.
                        target.onResourceReady();
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void c(@Nullable Drawable errorDrawable) {
                        // An image that fails to load shows a toast and then closes the whole
                        // preview activity.
                        super.c(errorDrawable);
                        ToastUtils.makeToast(fragment.getContext(), "图片已损坏");
                        // getActivity is null once the fragment is detached, so finish is skipped
                        // then.
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void displayGifImage(@NonNull final Fragment fragment, @NonNull String url, ImageView imageView, @NonNull final MySimpleTarget target) {
        c_2.a(fragment).b(fragment.getContext()).a(url).a(new e<c>() {
            @Override
            public boolean a(@Nullable GlideException e, Object o, h<c> h, boolean b) {
                target.onResourceReady();
                return false;
            }

            @Override
            public boolean a(c c, Object o, h<c> h, DataSource dataSource, boolean b) {
                target.onLoadFailed(null);
                return false;
            }
        }).a(imageView);

        // The tap-to-close handler is wired only inside GPreviewActivity. If transformOut throws,
        // the activity is finished directly instead.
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
        c_2.a(fragment).d();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        c_2.a(c).f();
    }

}
