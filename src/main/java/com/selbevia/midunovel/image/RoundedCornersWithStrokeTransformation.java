/*
 * A Glide bitmap transformation that center-crops to the requested size, then redraws the crop
 * into a pooled ARGB_8888 bitmap with rounded corners and, when the stroke width is positive, a
 * border of the stroke colour along the same rounded outline. equals, hashCode and
 * updateDiskCacheKey are all derived from radius, stroke width and colour, so Glide's memory and
 * disk caches keep results for different settings apart.
 */
package com.selbevia.midunovel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class RoundedCornersWithStrokeTransformation extends CenterCrop {

    private final int radius;
    private final int strokeWidth;
    private final int strokeColor;

    /**
     * One Path is reset and refilled on every call, which is why transform is synchronized.
     */
    private Path path = new Path();


    public RoundedCornersWithStrokeTransformation(int roundedRadius, int roundedMargin, int roundedBorderColor) {
        this.radius = roundedRadius;
        this.strokeWidth = roundedMargin;
        this.strokeColor = roundedBorderColor;
    }

    @Override
    protected synchronized Bitmap transform(
            BitmapPool pool,
            Bitmap toTransform,
            int outWidth,
            int outHeight
    ) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // The pooled bitmap may be reused, and setHasAlpha keeps the transparent corners left
        // outside the rounded rectangle.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // A CLAMP shader paints the cropped bitmap at its own coordinates, and drawing a rounded
        // rect over the whole area clips it to rounded corners.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        addRoundRectToPath(rectF);

        if (strokeWidth > 0) {
            //重置当前paint
            paint.setShader(null);
            // SRC_IN keeps stroke pixels only where the rounded image already has pixels, so
            // nothing is drawn in the transparent corners or outside the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //设置画笔的屬性
            paint.setColor(strokeColor);
            //边框宽度取 strokeWidth 的两倍
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the outline at the bitmap edge, so only its inner half
            // lands inside; with strokeWidth 3 the paint is 6 wide and 3 px of border remain
            // visible.
            canvas.drawPath(path, paint);
        }

        return result;
    }

    private void addRoundRectToPath(RectF rectF) {
        path.reset();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
    }

    @Override
    public String toString() {
        return "RoundedCornersWithStrokeTransformation(radius=" + radius +", strokeWidth=" + strokeWidth + ", strokeColor=" + strokeColor + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersWithStrokeTransformation
                && ((RoundedCornersWithStrokeTransformation) o).radius == radius
                && ((RoundedCornersWithStrokeTransformation) o).strokeWidth == strokeWidth
                && ((RoundedCornersWithStrokeTransformation) o).strokeColor == strokeColor;
    }


    @Override
    public int hashCode() {
        // Example: radius 12 and stroke width 2 add 120000 + 2000 + 100 × strokeColor to the hash
        // of the fixed string.
        return "com.selbevia.framework.image.transform.RoundedCornersWithStrokeTransformation.1".hashCode() + radius * 10000 + strokeWidth * 1000 + strokeColor * 100;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk key is the fixed string followed by radius, stroke width and colour separated
        // by commas, for example 12,2,color, encoded with Glide's key charset.
        messageDigest.update(("com.selbevia.framework.image.transform.RoundedCornersWithStrokeTransformation.1" + radius + "," + strokeWidth + "," + strokeColor).getBytes(CHARSET));
    }
}
