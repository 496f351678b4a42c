/*
 * A TextureView that renders video, sizes itself through MeasureHelper and reports surface
 * lifecycle to registered RenderViewCallbacks. setVideoSize, setVideoRotation and setAspectRatio
 * feed the helper and request layout, and onMeasure applies its result. The nested SurfaceListener
 * keeps the first SurfaceTexture it receives and returns false on destruction so TextureView does
 * not release it; when the view is attached again the saved texture is put back, so the player
 * keeps drawing to the same surface.
 */
package com.selbevia.midunovel.videoplayer.ijk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class QkTextureRenderView extends TextureView implements RenderView {
    private MeasureHelper measureHelper;
    private SurfaceListener surfaceListener;

    public QkTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QkTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        measureHelper = new MeasureHelper(this);
        surfaceListener = new SurfaceListener(this);
        this.setSurfaceTextureListener(surfaceListener);

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, leaving the previous size, or the unmeasured defaults,
        // in effect.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        // Turns the view on screen, while the helper swaps measure specs for 90 and 270 so the
        // turned view still fits its parent.
        setRotation(degree);
    }

    @Override
    public void setAspectRatio(int videoSizeRatioType) {
        measureHelper.setAspectRatioMode(videoSizeRatioType);
        // requestLayout makes onMeasure run again with the new mode.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());

    }

    public RenderSurface getSurfaceHolder() {
        // Wraps the saved texture, which is null until the first onSurfaceTextureAvailable; each
        // call makes a new wrapper.
        return new RenderSurfaceImpl(this, surfaceListener.surfaceTexture);
    }

    @Override
    public void addCallback(RenderViewCallback callback) {
        // A callback added after the first available event never gets onSurfaceCreated, only later
        // events.
        surfaceListener.addCallback(callback);
    }

    /**
     * 无障碍设置
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(QkTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(QkTextureRenderView.class.getName());
    }

    private static final class RenderSurfaceImpl implements RenderSurface {
        private SurfaceTexture surfaceTexture;
        private QkTextureRenderView textureView;

        public RenderSurfaceImpl(@NonNull QkTextureRenderView textureView, @Nullable SurfaceTexture surfaceTexture) {
            this.textureView = textureView;
            this.surfaceTexture = surfaceTexture;
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }

    private static final class SurfaceListener implements SurfaceTextureListener {

        QkTextureRenderView textureView;

        /**
         * Each added callback is notified of every event in insertion order, with no duplicate
         * check.
         */
        private List<RenderViewCallback> callbacks = new ArrayList<>();
        private int width;
        private int height;
        /**
         * Once set it is never cleared here, which is what makes later available events reuse it
         * and destroyed return false.
         */
        private SurfaceTexture surfaceTexture;

        public SurfaceListener(@NonNull QkTextureRenderView textureView) {
            this.textureView = textureView;
        }

        public void addCallback(@NonNull RenderViewCallback callback) {
            callbacks.add(callback);
        }

        /**
         * setSurfaceTexture, used to reattach the saved texture, exists on TextureView only from
         * API 16.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            this.width = 0;
            this.height = 0;
            RenderSurface renderSurface = new RenderSurfaceImpl(textureView, surface);
            // On a later attach the freshly created surface is replaced by the saved one, and
            // onSurfaceCreated is skipped so consumers keep the surface they already hold.
            if (surfaceTexture != null) {
                //复用已保存的 SurfaceTexture
                textureView.setSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture = surface;
                for (RenderViewCallback callback : callbacks) {
                    callback.onSurfaceCreated(renderSurface);
                }
            }
            for (RenderViewCallback callback : callbacks) {
                // Fires on every attach, first or later, and always reports a size of 0x0.
                callback.onSurfaceAvailable(renderSurface, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.width = width;
            this.height = height;
            RenderSurface renderSurface = new RenderSurfaceImpl(textureView, surface);
            for (RenderViewCallback callback : callbacks) {
                // Format is always passed as 0; width and height are the new buffer size.
                callback.onSurfaceChanged(renderSurface, 0, width, height);
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            this.width = 0;
            this.height = 0;
            RenderSurface renderSurface = new RenderSurfaceImpl(textureView, surface);
            for (RenderViewCallback callback : callbacks) {
                callback.onSurfaceDestroyed(renderSurface);
            }
            Log.d("TextureRenderView", "onSurfaceTextureDestroyed: destroy: " + (surfaceTexture == null));
            // False tells TextureView not to release the texture because it is kept for reuse;
            // true comes back only if no texture was ever saved.
            return surfaceTexture != null ? false : true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
