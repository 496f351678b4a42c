/*
 * Shows an image that can be covered by a flat overlay colour, and supplies a Glide transformation
 * that centre-crops a loaded bitmap and then blurs it. getBlurOptions wraps a BlurTransformation
 * in RequestOptions. When Glide calls transform, the bitmap is cropped through CenterCrop and
 * passed to blurBitmap, which shrinks it and runs the RenderScript blur. The overlay in onDraw
 * does not depend on the blur; it depends only on maskEnabled.
 */
package com.selbevia.biz.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class MaskImageView extends AppCompatImageView {

    private Context context;
    private int overlayColor = Color.parseColor("#81FFFFFF");
    private boolean maskEnabled = false;

    public MaskImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskEnabled) {
            // Drawn after super.onDraw so that the fill lies on top of the image already painted;
            // drawColor fills the whole clip area of the canvas.
            canvas.drawColor(overlayColor);
        }

    }

    public RequestOptions getBlurOptions() {
        return RequestOptions.bitmapTransform(new BlurTransformation(context));
    }

    /**
     * This is an inner, non-static class, so it can only be created through a MaskImageView
     * instance, as getBlurOptions does, and the context it is given is the one RenderScript uses.
     */
    public class BlurTransformation extends CenterCrop {
        private static final String ID = "com.selbevia.biz.home.widget.MaskImageView.BlurTransformation";
        private Context context;

        BlurTransformation(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Example: for a 500x300 target, CenterCrop yields 500x300 and blurBitmap receives
            // 100x60, so the bitmap returned is smaller than requested. A radius of 25 is the
            // largest ScriptIntrinsicBlur accepts.
            Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
            // Blur a fifth-size copy of the transformed bitmap
            return blurBitmap(context, bitmap, 25f, (int) (outWidth * 0.2), (int) (outHeight * 0.2));
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Key.CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            // Every BlurTransformation equals every other, whatever context it holds. This matches
            // hashCode and updateDiskCacheKey, which both depend only on ID, so Glide treats all
            // of them as one transformation when it looks up cached results.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }

    // Scales the bitmap and blurs it with RenderScript; below API 17 the source is returned unchanged
    public Bitmap blurBitmap(Context context, Bitmap source, float radius, int targetWidth, int targetHeight) {

        // ScriptIntrinsicBlur exists only from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            Bitmap inputBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
            RenderScript rs = RenderScript.create(context);
            // U8_4 is four 8-bit channels per pixel, the layout of an ARGB_8888 bitmap.
            ScriptIntrinsicBlur intrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            intrinsic.setRadius(radius);
            intrinsic.setInput(tmpIn);
            intrinsic.forEach(tmpOut);
            // The blurred pixels are copied back into outputBitmap before the allocations are
            // destroyed. A RenderScript context is created and torn down on every call.
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            intrinsic.destroy();
            rs.destroy();
            return outputBitmap;
        } else {
            return source;
        }
    }
}
