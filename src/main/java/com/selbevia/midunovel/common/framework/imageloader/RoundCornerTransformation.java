/*
 * Glide bitmap transformation that cuts a bitmap's corners to a fixed pixel radius. equals,
 * hashCode and updateDiskCacheKey all depend only on the class name and the radius, so Glide
 * reuses cached results for the same radius and keeps different radii apart.
 */
package com.selbevia.midunovel.common.framework.imageloader;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded bitmap with the given radius in pixels.
 */
public class RoundCornerTransformation extends BitmapTransformation {

    private static final String ID = RoundCornerTransformation.class.getName();

    private final int radius;

    public RoundCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the bitmap keeps its size, only its corners change,
        // and the pool supplies the output bitmap.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransformation && ((RoundCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: two instances with the same radius hash alike.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius goes in as four big-endian bytes after the class name, so radius 8 adds 00 00
        // 00 08 and each radius gets a distinct cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
