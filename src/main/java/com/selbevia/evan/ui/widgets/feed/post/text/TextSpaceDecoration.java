/*
 * Puts a bottom gap under each list item: the given spacing for every item but the last, and 12dp
 * under the last.
 */
package com.selbevia.evan.ui.widgets.feed.post.text;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.framework.core.utils.DisplayUtils;

public class TextSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TextSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Requires the parent to have an adapter. With 3 lines, positions 0 and 1 get the spacing
        // and position 2 gets 12dp; a view whose adapter position is unknown (-1) also gets the
        // spacing.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount()-1) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, 0, DisplayUtils.dp2px(view.getContext(), 12));
        }
    }
}
