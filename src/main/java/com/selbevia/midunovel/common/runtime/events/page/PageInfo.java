/*
 * Identifies a page by its id and an optional name, which may be null.
 */
package com.selbevia.midunovel.common.runtime.events.page;

import android.support.annotation.Nullable;

/**
 * Page information
 */
public interface PageInfo {
    String getPageId();

    @Nullable String getPageName();
}
