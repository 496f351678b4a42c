/*
 * Contract for any object that can supply an Android Context on request.
 */
package com.selbevia.midunovel.common.mvp.view.context;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
