/*
 * Constraint-layout container that shows the module's end-of-list layout. Every constructor
 * inflates that layout into the view itself, so it can be created from code or from XML.
 */
package com.selbevia.evan.ui.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.selbevia.evan.common.R;

/**
 * des :已经没有更多了的 View
 */
public class CommonEndView extends ConstraintLayout {
    public CommonEndView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public CommonEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CommonEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing attachToRoot as true adds the inflated children directly under this view.
        LayoutInflater.from(context).inflate(R.layout.evan_common_end_layout, this, true);
    }
}
