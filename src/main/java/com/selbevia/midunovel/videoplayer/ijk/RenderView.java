/*
 * Contract between a video rendering view and the player: the view accepts video size and scaling
 * mode, exposes itself as a View, and announces its drawing surface through callbacks.
 */
package com.selbevia.midunovel.videoplayer.ijk;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface RenderView {

    void setVideoSize(int videoWidth, int videoHeight);

    void addCallback(@NonNull final RenderViewCallback callback);

    View getView();

    void setAspectRatio(int videoSizeRatioType);

    interface RenderViewCallback {
        void onSurfaceCreated(@NonNull RenderSurface holder);

        void onSurfaceAvailable(@NonNull RenderSurface holder, int width, int height);

        void onSurfaceChanged(@NonNull RenderSurface holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderSurface holder);
    }
    /**
     * Handle on the render target; its texture can be null, for example when
     * QkTextureRenderView.getSurfaceHolder is called before any surface is available.
     */
    interface RenderSurface {
        @Nullable
        SurfaceTexture getSurfaceTexture();
    }
}
