/*
 * Adds the given spacing to the right and bottom of every grid cell, including the last column and
 * row. The multi-image post passes 8dp, the same gap the adapter subtracts when sizing cells.
 */
package com.selbevia.evan.ui.widgets.feed.post.iamge;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ImageSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ImageSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, spacing, spacing);
    }
}
