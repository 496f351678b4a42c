/*
 * Holds the settings of one image load, built with a fluent Builder and handed to
 * ImageLoaderProxy. A caller creates a Builder from a Context or a Fragment, chains setters for
 * one source, placeholders, shape, size and callbacks, then calls show with the target view. show
 * copies the Builder into an ImageOptions once and submits it, and GlideImageLoader reads it only
 * through the getters. When no context was given, the fragment supplies one.
 */
package com.norvarel.cydarex.ui.imageloader.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.norvarel.cydarex.ui.imageloader.ImageLoaderProxy;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.io.File;

public class ImageOptions {
    private Context context;
    private Fragment fragment;
    private View target;
    private String path;
    private int resId;
    private Uri uri;
    private File file;

    private int placeholderRes;
    private int errorRes;

    private boolean animate;
    private boolean cacheable;
    private boolean centerCrop;
    private boolean circle;
    private int radius;

    private int roundRadius;
    private int borderWidth;
    private int borderColor;

    private int targetWidth;
    private int targetHeight;

    private boolean blur;

    private int rotation;

    private Callback callback;
    private ImageListener listener;

    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;

    private RoundCornersTransformation.CornerType cornerType;

    /**
     * Copies every Builder field; radius and roundRadius both take the Builder's roundRadius, and
     * the loader reads getRadius.
     */
    public ImageOptions(Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.target = builder.target;
        this.path = builder.path;
        this.resId = builder.resId;
        this.uri = builder.uri;
        this.file = builder.file;
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
        this.animate = builder.animate;
        this.cacheable = builder.cacheable;
        this.centerCrop = builder.centerCrop;
        this.circle = builder.circle;
        this.radius = builder.roundRadius;
        this.borderColor = builder.borderColor;
        this.listener = builder.listener;
        this.callback = builder.callback;
        this.targetWidth = builder.targetWidth;
        this.targetHeight = builder.targetHeight;

        this.roundRadius = builder.roundRadius;
        this.borderWidth = builder.borderWidth;

        this.blur = builder.blur;
        this.rotation = builder.rotation;

        this.transformation = builder.transformation;
        this.cornerType = builder.cornerType;
    }

    /**
     * Private and called from Builder.show, so a load goes through the proxy's thread handling.
     */
    private void submit() {
        ImageLoaderProxy.getInstance().load(this);
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public ImageListener getListener() {
        return listener;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Falls back to the fragment's context and stores it, so an instance built from a fragment
     * yields a context once the fragment is attached; before that this can return null.
     */
    public Context getContext() {
        if (context == null && fragment != null) {
            context = fragment.getContext();
        }
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getTarget() {
        return target;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public boolean isAnimate() {
        return animate;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isBlur() {
        return blur;
    }

    public int getRotation() {
        return rotation;
    }

    public com.bumptech.glide.load.resource.bitmap.BitmapTransformation getTransformation() {
        return transformation;
    }

    public RoundCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public static final class Builder {
        private Context context;
        private Fragment fragment;
        private View target;
        private String path;
        private int resId;
        private Uri uri;
        private File file;
        private int placeholderRes;
        private int errorRes;
        private boolean animate;
        private boolean cacheable;
        private boolean centerCrop;
        private boolean circle;
        private int borderColor;

        private Callback callback;
        private ImageListener listener;

        private int roundRadius;
        private int borderWidth;

        private int targetWidth;
        private int targetHeight;

        private boolean blur;
        private int rotation;

        private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;

        private RoundCornersTransformation.CornerType cornerType;

        /**
         * The ImageOptions made by the first show call; later calls reuse it.
         */
        private ImageOptions options = null;

        /**
         * Defaults: not cacheable, no placeholder or error (0), no animation, not circular, no
         * centre crop.
         */
        public Builder(Context context) {
            this.cacheable = false;
            this.placeholderRes = 0;
            this.errorRes = 0;
            this.animate = false;
            this.circle = false;
            this.centerCrop = false;
            this.options = null;
            this.context = context;
        }

        /**
         * Fragment variant; the context is filled in later from the fragment.
         */
        public Builder(Fragment fragment) {
            this.cacheable = false;
            this.placeholderRes = 0;
            this.errorRes = 0;
            this.animate = false;
            this.circle = false;
            this.centerCrop = false;
            this.options = null;
            this.fragment = fragment;
        }

        /**
         * Every source setter goes through setSource, which clears the other three, so the last
         * one called wins: setPath("a").setResId(5) leaves the path empty and resId 5.
         */
        public Builder setPath(String path) {
            setSource(path, 0, null, null);
            return this;
        }

        // 设置资源图片id
        public Builder setResId(int resId) {
            setSource("", resId, null, null);
            return this;
        }

        public Builder setUri(Uri uri) {
            setSource("", 0, null, uri);
            return this;
        }

        public Builder setFile(File file) {
            setSource("", 0, file, null);
            return this;
        }

        private void setSource(String path, int resId, File file, Uri uri) {
            this.path = path;
            this.resId = resId;
            this.file = file;
            this.uri = uri;
        }

        /**
         * A 0 argument is ignored, so an earlier placeholder can't be cleared back to none.
         */
        public Builder setPlaceholderRes(int placeholderRes) {
            if (placeholderRes != 0) {
                this.placeholderRes = placeholderRes;
            }
            return this;
        }

        /**
         * Same rule as the placeholder: 0 keeps the current value.
         */
        public Builder setErrorRes(int errorRes) {
            if (errorRes != 0) {
                this.errorRes = errorRes;
            }
            return this;
        }

        public Builder setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        /**
         * Its onSuccess or onFailed runs from Glide's request listener, so it isn't called for the
         * direct resource-id shortcut.
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Told with the url's cache entry when a load by path finishes.
         */
        public Builder setListener(ImageListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Makes the loader use a drawable request whose source data is kept in Glide's disk cache,
         * and sends resource ids through Glide instead of setting them directly.
         */
        public Builder setCacheable() {
            this.cacheable = true;
            return this;
        }

        /**
         * The circle crop runs after rounding and any custom transformation; with a border width
         * above 0, the project's CircleCrop draws the border.
         */
        public Builder setCircle() {
            this.circle = true;
            return this;
        }

        /**
         * Only chooses a drawable request instead of a bitmap one; the crop itself comes from the
         * view's scale type or the transformations.
         */
        public Builder setCenterCrop() {
            this.centerCrop = true;
            return this;
        }

        /**
         * Corner radius of the image (and of a colour placeholder); 0 leaves the corners square.
         */
        public Builder setRoundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        /**
         * 0 keeps Glide's plain circle crop; the width takes effect only together with setCircle.
         */
        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder setBorderColor(int color) {
            this.borderColor = color;
            return this;
        }

        /**
         * Applied after the radius rounding and before circle crop and blur.
         */
        public Builder setTransformation(com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * A non-null type switches the loader to RoundCornersTransformation on those corners, with
         * radius 10 unless setRoundRadius gave a positive one, and that replaces the other
         * transformations.
         */
        public Builder setCornerType(RoundCornersTransformation.CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        /**
         * Sent to Glide as an override only when both values are above 0; it also sets the corner
         * radius of a circular colour placeholder.
         */
        public Builder setSize(int width, int height) {
            this.targetWidth = width;
            this.targetHeight = height;
            return this;
        }

        /**
         * Blur runs last in the transformation chain.
         */
        public Builder setBlur() {
            this.blur = true;
            return this;
        }

        /**
         * For animated GIF results, a positive value becomes the loop count.
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Needs a context, or a fragment attached to an activity, and a target view; otherwise it
         * logs and returns without loading.
         */
        public void show(View targetView) {
            if (context == null && (fragment == null || fragment.getActivity() == null)) {
                Log.i("ImageLoaderOptions", "context 不能为 null");
                return;
            }

            if (targetView == null) {
                Log.i("ImageLoaderOptions", "targetView 不能为 null");
                return;
            }

            // The target must be set before ensureOptions, because the ImageOptions constructor
            // copies it.
            this.target = targetView;

            ensureOptions();
            options.submit();
        }

        /**
         * Builds the ImageOptions only once; a second show reuses the first object, so a new
         * target or setters changed after the first show aren't seen.
         */
        private void ensureOptions() {
            if (options == null) {
                options = new ImageOptions(this);
            }
        }
    }
}
