/*
 * Collects the settings of one image load through chained calls and passes each one to a wrapped
 * ImageOptions builder; into(view) applies any padding and then starts the load through that
 * builder's show. Padding is the only setting kept here rather than in the options, and asGif,
 * asBitmap and quality accept a call but change nothing.
 */
package com.norvarel.cydarex.ui.imageloader.core;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarel.cydarex.ui.imageloader.model.Callback;
import com.norvarel.cydarex.ui.imageloader.model.ImageOptions;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.io.File;

/**
 * Request-style face of {@link ImageOptions.Builder}: each call is handed to an ImageOptions
 * builder, and into(view) shows it through the same loader.
 */
public class ImageRequest {

    public static final class Builder {
        /**
         * Holds every load setting except padding; it is built from the Context or Fragment given
         * to the constructor.
         */
        private final ImageOptions.Builder options;
        /**
         * -1 marks padding as not set; into applies only values above zero.
         */
        private int padding = -1;

        public Builder(Context context) {
            options = new ImageOptions.Builder(context);
        }

        public Builder(Fragment fragment) {
            options = new ImageOptions.Builder(fragment);
        }

        public Builder load(String url) {
            options.setPath(url);
            return this;
        }

        public Builder load(int resId) {
            options.setResId(resId);
            return this;
        }

        public Builder load(File file) {
            options.setFile(file);
            return this;
        }

        public Builder load(Uri uri) {
            options.setUri(uri);
            return this;
        }

        /**
         * GIF and bitmap data are told apart by the decoder from the data itself.
         */
        public Builder asGif() {
            return this;
        }

        public Builder asBitmap() {
            return this;
        }

        /**
         * Adapts the listener to the Callback the options take and forwards each result; listener
         * must not be null, since the forwarding methods call it without a check.
         */
        public Builder listener(final ImageLoadListener listener) {
            options.setCallback(new Callback() {
                @Override
                public void onSuccess() {
                    listener.onLoadSuccess();
                }

                @Override
                public void onFailed(String message) {
                    listener.onLoadFailed(message);
                }
            });
            return this;
        }

        public Builder cornerRadius(int radius) {
            options.setRoundRadius(radius);
            return this;
        }

        public Builder cornerType(RoundCornersTransformation.CornerType cornerType) {
            options.setCornerType(cornerType);
            return this;
        }

        public Builder circle() {
            options.setCircle();
            return this;
        }

        public Builder borderWidth(int borderWidth) {
            options.setBorderWidth(borderWidth);
            return this;
        }

        /**
         * Images are decoded at the quality of their source.
         */
        public Builder quality(int quality) {
            return this;
        }

        public Builder centerCrop() {
            options.setCenterCrop();
            return this;
        }

        /**
         * Padding in pixels on every side of the target view.
         */
        public Builder padding(int padding) {
            // Kept until into, because padding belongs to the view and not to the load options.
            this.padding = padding;
            return this;
        }

        public Builder size(int width, int height) {
            options.setSize(width, height);
            return this;
        }

        public Builder transform(BitmapTransformation transformation) {
            options.setTransformation(transformation);
            return this;
        }

        public Builder placeholder(int resId) {
            options.setPlaceholderRes(resId);
            return this;
        }

        public Builder error(int resId) {
            options.setErrorRes(resId);
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            options.setAnimate(crossFade);
            return this;
        }

        public void into(View view) {
            // Padding is set before show so it is in place when the image arrives; 0 or the unset
            // -1 leave the view's own padding as it was, and a null view skips this step.
            if (view != null && padding > 0) {
                view.setPadding(padding, padding, padding, padding);
            }
            options.show(view);
        }
    }
}
