/*
 * Blurs a bitmap as a Glide transformation: the source is first shrunk by the sampling factor onto
 * a pooled ARGB_8888 bitmap, and that smaller bitmap is then passed to BlurUtils.blur with the
 * configured radius. equals, hashCode and updateDiskCacheKey all derive from radius and sampling,
 * so instances with the same pair are treated as the same transformation.
 */
package com.norvarel.cydarex.ui.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarel.cydarex.ui.imageloader.model.TaskRunner;
import com.norvarel.cydarex.ui.imageloader.glide.effects.blur.BlurUtils;

import java.security.MessageDigest;

/**
 * Blur
 */

public class BlurTransformation extends BitmapTransformation {

    private static int MAX_RADIUS = 25;

    private static int DEFAULT_DOWN_SAMPLING = 1;

    private int radius;

    private int sampling;

    public BlurTransformation() {
        this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    /**
     * sampling divides the source dimensions, so it must be non-zero; radius is passed to
     * BlurUtils.blur unchanged.
     */
    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(final BitmapPool pool, final Bitmap toTransform, int outWidth, int outHeight) {
        // A one-element array lets the anonymous task assign the result, since a captured local
        // must be effectively final.
        final Bitmap[] result = {null};

        TaskRunner.run(new TaskRunner.Task() {
            @Override
            public void run() {
                int width = toTransform.getWidth();
                int height = toTransform.getHeight();
                // Integer division: a 400x300 source with sampling 4 gives a 100x75 target.
                int scaledWidth = width / sampling;
                int scaledHeight = height / sampling;
                result[0] = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(result[0]);
                // Scaling by 1/sampling (0.25 in that example) makes the full-size source drawn at
                // 0,0 fill the smaller bitmap.
                canvas.scale(1 / (float) sampling, 1 / (float) sampling);
                Paint paint = new Paint();
                // Filtering smooths the down-scaled pixels.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(toTransform, 0, 0, paint);

                result[0] = BlurUtils.blur(result[0], radius, true);
            }
        });

        return result[0];
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // With radius 25 and sampling 1 the added part is 25*1000 + 1*10 = 25010.
        return "jp.wasabeef.glide.transformations.BlurTransformation.1".hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The two numbers are joined with a separator: radius 25 and sampling 1 add "25,1" to the
        // key.
        messageDigest.update(("jp.wasabeef.glide.transformations.BlurTransformation.1" + radius + "," + sampling).getBytes(CHARSET));
    }
}
