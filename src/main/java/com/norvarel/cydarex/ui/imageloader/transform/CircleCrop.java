/*
 * Crops a bitmap to a circle with Glide's TransformationUtils.circleCrop, then copies it onto a
 * larger bitmap and strokes a ring of the border colour around it. equals and updateDiskCacheKey
 * include colour and width, while hashCode uses only the fixed id, so instances differing by
 * border share a hash but stay unequal.
 */
package com.norvarel.cydarex.ui.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆形裁剪，带边框
 */
public class CircleCrop extends BitmapTransformation {

    /**
     * This fixed id goes into the disk cache key together with border color and width. hashCode
     * uses the id alone.
     */
    private static final byte[] ID_BYTES =
            "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(CHARSET);

    private int borderColor = 0;
    private int borderWidth = 0;

    public CircleCrop(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                         int outWidth, int outHeight) {

        return circleCrop(TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCrop && ((CircleCrop) o).borderColor == borderColor && ((CircleCrop) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: colour then width, each a big-endian int, so the key changes when either
        // does.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderColor).putInt(borderWidth).array());
    }

    private Bitmap circleCrop(Bitmap bm) {
        // The side grows by the border on both sides: a 100-pixel crop with border 4 gives a
        // 108-pixel square; only the width is read, so the height is taken to match.
        int wh = bm.getWidth() + 2 * borderWidth;
        Bitmap result = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bm, borderWidth, borderWidth, null);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        // Centre 108/2 = 54 and radius 54 - 4/2 = 52; a 4-pixel stroke centred on 52 spans 50 to
        // 54, ending at the bitmap's edge.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, canvas.getWidth() / 2 - borderWidth / 2, paint);
        // The intermediate crop is recycled, so it must not be used after this call.
        bm.recycle();
        return result;
    }

}
