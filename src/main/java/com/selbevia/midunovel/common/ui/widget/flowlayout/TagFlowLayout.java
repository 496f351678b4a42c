/*
 * setAdapter clears the layout and adds one view per adapter item, in order. Each view gets a
 * click handler bound to its position. A tap calls whichever OnTagClickListener is set at tap
 * time, passing the view, its position and this layout.
 */
package com.selbevia.midunovel.common.ui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flow layout of tags: builds its children from a TagAdapter and reports taps on them.
 */
public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all children with the adapter's views.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        // Clearing first makes a repeated setAdapter replace the tags rather than append to them.
        // An adapter with no items leaves the layout empty.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(createTagView(adapter, i));
        }
    }

    private <T> View createTagView(TagAdapter<T> adapter, final int position) {
        View view = adapter.getView(this, position, adapter.getItem(position));
        // Replaces any click listener that getView already set on the view.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on every tap, so setOnTagClickListener may be called before or
                // after setAdapter, and setting null turns taps off.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            }
        });
        return view;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        /**
         * @return true when the tap is handled
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
