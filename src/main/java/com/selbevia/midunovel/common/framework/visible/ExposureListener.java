package com.selbevia.midunovel.common.framework.visible;

import android.support.annotation.NonNull;

/**
 * Owner of a VisibleHelper, through which exposure of its views is tracked.
 */
public interface ExposureListener {
    @NonNull
    VisibleHelper getVisibleHelper();
}
