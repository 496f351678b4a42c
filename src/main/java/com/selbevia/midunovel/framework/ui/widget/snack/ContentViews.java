/*
 * Returns the activity's android.R.id.content view, the frame that holds its set content.
 */
package com.selbevia.midunovel.framework.ui.widget.snack;

import android.app.Activity;
import android.view.View;

public class ContentViews {
    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
