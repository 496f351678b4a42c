/*
 * Judges whether a view looks blank by drawing it into a small ARGB bitmap and counting the
 * distinct pixel colors. isWhitePage creates the shared timing logger before getViewBitmap uses
 * it, so the order of calls matters. A low count suggests an empty page.
 */
package com.norvarel.qu.open.monitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TimingLogger;
import android.view.View;

import java.util.Arrays;

public class Capture {
    private static final String CAPTURE_TAG = "webcap";
    /**
     * Replaced on every isWhitePage call and read by getViewBitmap.
     */
    static TimingLogger LOGGER;

    /**
     * Target area of 12544 pixels.
     */
    static int DEFAULT_RESIZE_BITMAP_AREA = 112 * 112;

    static int isWhitePage(View view) {
        LOGGER = new TimingLogger(CAPTURE_TAG, "start");
        Bitmap b = getViewBitmap(view);
        int width = b.getWidth();
        int height = b.getHeight();

        // One int per pixel of the downscaled bitmap, not of the view.
        int[] pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
        LOGGER.addSplit("get pixels");

        //统计截图中不同颜色的数量
        int result = countDistinctColors(pixels);
        LOGGER.addSplit("countDistinctColors:" + result);
        LOGGER.dumpToLog();
        return result;
    }

    private static Bitmap getViewBitmap(View view) {
        int captureAreaWidth = view.getWidth();
        int captureAreaHeight = view.getHeight();
        int captureAreaSquare = captureAreaWidth * captureAreaHeight;
        // The scale is capped at 0.1. A 400x400 view gives sqrt(12544/160000) = 0.28, capped to
        // 0.1, so the bitmap is 40x40. A 100x100 view gives 1, also capped, so the bitmap is
        // 10x10.
        double standard = Math.sqrt((double) DEFAULT_RESIZE_BITMAP_AREA / captureAreaSquare);
        double scaleRatio = captureAreaSquare > DEFAULT_RESIZE_BITMAP_AREA ? standard : 1;
        scaleRatio = Math.min(scaleRatio, 0.1);
        LOGGER.addSplit("compute scaleRatio");

        // A scaled side that truncates to 0, for example on an unlaid view, is kept at 1 pixel.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (captureAreaWidth * scaleRatio)), Math.max(1, (int) (captureAreaHeight * scaleRatio)), Bitmap.Config.ARGB_8888);
        LOGGER.addSplit("bitmap create");
        final Canvas canvas = new Canvas(bitmap);
        LOGGER.addSplit("canvas create");
        canvas.scale((float) scaleRatio, (float) scaleRatio);
        LOGGER.addSplit("canvas scale");
        // The view draws through the scaled canvas, so its content is shrunk to fit the bitmap.
        view.draw(canvas);
        LOGGER.addSplit("canvas draw");
        return bitmap;
    }

    /**
     * Sorting puts equal colors next to each other, so each change marks a new color: {5,3,5,3,7}
     * sorts to {3,3,5,5,7} and gives 3. Lengths 0 and 1 return the length. The input array is
     * sorted in place.
     */
    private static int countDistinctColors(int[] pixels) {
        int ret;
        if (pixels.length < 2) {
            ret = pixels.length;
        } else {
            Arrays.sort(pixels);

            int lastColor = pixels[0];
            int realColors = 1;
            for (int i = 1; i < pixels.length; i++) {
                if (pixels[i] != lastColor) {
                    realColors++;
                    lastColor = pixels[i];
                }
            }

            ret = realColors;
        }
        return ret;
    }
}
