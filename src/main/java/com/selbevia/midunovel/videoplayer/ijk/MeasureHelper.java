/*
 * Computes the size a video view should take from the parent's measure specs, the video's pixel
 * size, its rotation and a scaling mode. A host view sets video size, rotation and mode as they
 * change, calls doMeasure from onMeasure, then reads getMeasuredWidth and getMeasuredHeight. The
 * result is kept in fields between those calls, so the getters return whatever the last doMeasure
 * produced.
 */
package com.selbevia.midunovel.videoplayer.ijk;

import android.view.View;

import com.selbevia.midunovel.common.utils.LogUtils;

import java.lang.ref.WeakReference;

public final class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Only 90 and 270 change measurement; any other value, 180 included, leaves the specs as
     * given.
     */
    private int videoRotation;
    // 0/4/5: fit (4 = 16:9, 5 = 4:3), 1: fill, 3: stretch, other: fit without upscaling
    private int aspectRatioMode = 0;
    private WeakReference<View> viewRef;

    public MeasureHelper(View view) {
        viewRef = new WeakReference<View>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter-turned view is laid out before rotation, so swapping the specs makes the
        // parent's width limit apply to the view's height, which is what appears horizontally on
        // screen.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        // These defaults survive only when mode is not 3 and a video side is still 0:
        // getDefaultSize then gives the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        //拉伸全屏
        if (aspectRatioMode == 3) {
            // Mode 3 takes the spec sizes as they are, ignoring aspect ratio, and so also applies
            // before the video size is known.
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // Every branch below starts from the spec sizes; aspectRatioMode is consulted only
            // when both specs are AT_MOST, so under an EXACTLY spec all modes except 3 behave
            // alike.
            width = widthSpecSize;
            height = heightSpecSize;

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                width = widthSpecSize;
                height = heightSpecSize;

                // Example: a 1080x1920 portrait area gives 0.5625; a 1920x1080 video in mode 0
                // gives 1.78, which is larger, so width stays 1080 and height becomes 1080 / 1.78
                // = 607 after truncation.
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (aspectRatioMode) {
                    case 4:
                        displayAspectRatio = 16.0f / 9.0f;
                        // The specs were already swapped for this rotation, and the fixed ratio is
                        // inverted as well, so 16:9 becomes 9:16.
                        if (videoRotation == 90 || videoRotation == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    case 5:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotation == 90 || videoRotation == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        break;
                }
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (aspectRatioMode) {
                    case 0:
                    case 4:
                    case 5:
                        if (shouldBeWider) {
                            // 警惕精度丢失
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    case 1:
                        // fill the view, the overflowing side gets cropped
                        if (shouldBeWider) {
                            // Pins the opposite side from fit: in the example above height becomes
                            // 1920 and width 1920 * 1.78 = 3413, larger than the spec.
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    // Any other mode fits like mode 0 but never exceeds the video's own pixels: a
                    // 640x320 video in a 1080x1920 area stays 640x320 instead of growing to
                    // 1080x540.
                    default:
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;

                }

            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed, adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    // video narrower than the view, shrink width
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // video wider than the view, shrink height
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                // Integer division truncates: width 1080 with a 1920x1080 video gives
                // 1080*1080/1920 = 607.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, clamp to the available height
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                // Same truncating scale from the height side: height 607 with a 1920x1080 video
                // gives 607*1920/1080 = 1079.
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, clamp to the available width
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                // Height is clamped first, then width is checked against the rescaled value, so
                // both clamps can apply; a 1920x1080 video under AT_MOST width 720 and unspecified
                // height ends at 720x405.
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        // Only stored; the host view must pass these to setMeasuredDimension itself.
        measuredWidth = width;
        measuredHeight = height;
        LogUtils.debug("@", "mMeasuredWidth->" + measuredWidth + " mMeasuredHeight->" + measuredHeight);
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
    }
}
