/*
 * A Glide bitmap transformation that draws the source through a shader filled into a rounded
 * rectangle, so only the chosen corners are curved and the area outside the path stays
 * transparent. Equality, hash code and disk cache key are all built from radius, margin and corner
 * type, which lets Glide reuse a cached result for the same settings.
 */
package com.norvarel.cydarex.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a bitmap with the given radius, inset by margin on every side.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.cydarex.ui.round.RoundCornersTransformation.1";

    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        // A null corner type rounds all four corners.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source size; get, unlike getDirty, returns cleared pixels, so the
        // corners outside the path stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // LEFT rounds top-left and bottom-left, and RIGHT rounds top-right and bottom-right; e.g.
        // TOP_LEFT with radius 8 gives 8, 0, 0, 0.
        float tl = has(CornerType.TOP_LEFT, CornerType.LEFT) ? r : 0;
        float tr = has(CornerType.TOP_RIGHT, CornerType.RIGHT) ? r : 0;
        float br = has(CornerType.BOTTOM_RIGHT, CornerType.RIGHT) ? r : 0;
        float bl = has(CornerType.BOTTOM_LEFT, CornerType.LEFT) ? r : 0;
        Path path = new Path();
        // The radii array holds an x and y pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left, which is the order addRoundRect expects.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private boolean has(CornerType single, CornerType side) {
        return cornerType == CornerType.ALL || cornerType == single || cornerType == side;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation
                && ((RoundCornersTransformation) o).radius == radius
                && ((RoundCornersTransformation) o).margin == margin
                && ((RoundCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // For radius 8, margin 2 and ALL (ordinal 0) this is ID.hashCode() + 80000 + 200.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 8, margin 2 and ALL write ID followed by 8,2ALL.
        messageDigest.update((ID + radius + "," + margin + cornerType).getBytes(CHARSET));
    }
}
