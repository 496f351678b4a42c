/*
 * Clips the image drawing to a rounded rectangle that covers the whole view once a positive radius
 * is set. setRadius converts dp to pixels with the display density and asks for a redraw. Until
 * then onDraw takes the plain ImageView path.
 */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners.
 */
public class RoundImageView extends ImageView {

    /**
     * Both objects are reused on every draw so onDraw allocates nothing, and both are rebuilt from
     * the current size each time.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * In pixels. It stays 0, meaning no rounding, until setRadius is called.
     */
    private float radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in dp.
     */
    public void setRadius(int radiusDp) {
        // Example: 8 dp on a display density of 2.0 gives a radius of 16 px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // save and restore keep the rounded clip to the image drawing only, so the canvas goes
            // back unclipped afterwards.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
