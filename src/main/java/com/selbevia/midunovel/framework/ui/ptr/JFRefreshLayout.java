/*
 * Makes the current spinner offset, a protected field of SmartRefreshLayout, readable through a
 * public getter.
 */
package com.selbevia.midunovel.framework.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class JFRefreshLayout extends SmartRefreshLayout {
    public JFRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSpinner() {
        return mSpinner;
    }
}
