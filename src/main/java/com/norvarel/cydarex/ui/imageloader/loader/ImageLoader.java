/*
 * One operation: start loading the image an ImageOptions describes.
 */
package com.norvarel.cydarex.ui.imageloader.loader;

import com.norvarel.cydarex.ui.imageloader.model.ImageOptions;

public interface ImageLoader {
        void load(ImageOptions options);
}
