/*
 * Adapts the QkmPlayerView to the RenderView interface, so the player view itself is returned as
 * the view to place in a layout. The size, rotation and callback hooks are empty here.
 */
package com.selbevia.midunovel.videoplayer.qk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.selbevia.midunovel.videoplayer.ijk.RenderView;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

public class QkRenderView extends QkmPlayerView implements RenderView {

    public QkRenderView(Context context) {
        super(context);
    }

    public QkRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {

    }

    public void setVideoRotation(int degree) {

    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Integer codes map to player ratios: 0 is fit, 1 is fill, and 2 is wrap content; any
        // other value leaves the current ratio unchanged.
        if (aspectRatio == 1) {
            setAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT);
        }
        if (aspectRatio == 0) {
            setAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
        }
        if (aspectRatio == 2) {
            setAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_WRAP_CONTENT);
        }
    }

    @Override
    public void addCallback(@NonNull RenderViewCallback callback) {

    }

}
