package com.selbevia.midunovel.common.ui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.selbevia.midunovel.framework.ui.widget.JFFlowLayout;

/**
 * Flow layout whose children are filled by a TagAdapter (see TagFlowLayout); the placing is
 * JFFlowLayout's.
 */
public class FlowLayout extends JFFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
