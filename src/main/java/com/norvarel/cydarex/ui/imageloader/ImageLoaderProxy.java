/*
 * Single shared entry point for image loads that passes each ImageOptions to a Glide-backed
 * loader. On the main thread the call goes straight through; from any other thread it is wrapped
 * in a Runnable for ThreadUtils.runOnUiThread.
 */
package com.norvarel.cydarex.ui.imageloader;

import android.os.Looper;

import com.norvarel.framework.core.utils.ThreadUtils;
import com.norvarel.cydarex.ui.imageloader.model.ImageOptions;
import com.norvarel.cydarex.ui.imageloader.loader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.loader.glide.GlideImageLoader;

public class ImageLoaderProxy implements ImageLoader {
        private static final ImageLoaderProxy INSTANCE = new ImageLoaderProxy();
        private ImageLoader delegate;

        public static ImageLoaderProxy getInstance() {
            return INSTANCE;
        }

        /**
         * The delegate is created on the first load call and kept for the life of the singleton.
         */
        private void ensureDelegate() {
            if (delegate == null) {
                delegate = new GlideImageLoader();
            }
        }

        @Override
        public void load(final ImageOptions options) {
            ensureDelegate();
            // Comparing loopers tells whether the caller is on the main thread; a thread with no
            // looper gets null here and so posts.
            boolean onMainThread = Looper.getMainLooper() == Looper.myLooper();
            if (onMainThread) {
                if (delegate != null) {
                    delegate.load(options);
                }
            } else {
                postToMainThread(options);
            }
        }

        private void postToMainThread(final ImageOptions options) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.load(options);
                    }
                }
            });
        }
}
