/*
 * Blurs a bitmap by averaging each channel, alpha included, over a square window. A horizontal
 * sliding-sum pass writes into a scratch array and a vertical pass writes back, and any pixel
 * beyond an edge is taken from the nearest edge pixel.
 */
package com.norvarel.cydarex.ui.imageloader.glide.effects.blur;

import android.graphics.Bitmap;

/**
 * Box-approximated stack blur on the pixels of a bitmap.
 */
public class BlurUtils {

    /**
     * Blurs bitmap with the given radius (1..25 is useful; below 1 returns null). With
     * canReuseInBitmap the input is blurred in place, otherwise a mutable copy is blurred.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        // The input is changed only when reuse is allowed and the bitmap is mutable; otherwise a
        // mutable copy is blurred, in ARGB_8888 when the input reports no config.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // horizontal then vertical running-sum box blur
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[index(line, clamp(k, len), w, horizontal)];
                sa += (p >>> 24) & 0xff;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                // Writes the truncated mean, then slides the window one step by dropping pixel i-r
                // and adding pixel i+r+1. With r = 1 and a red row of 0, 30, 60, the start sum is
                // 0+0+30 = 30, giving 10; then 30-0+60 = 90 gives 30; then 90-0+60 = 150 gives 50.
                dst[index(line, i, w, horizontal)] = (int) ((sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div));
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                sa += ((in >>> 24) & 0xff) - ((out >>> 24) & 0xff);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Repeats the first or last pixel for positions outside 0..len-1.
     */
    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
