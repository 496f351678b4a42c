/*
 * Declares view lookup by id plus chainable setters for text, images, text colour, visibility and
 * clicks, implemented directly by DirectViewHolder and by forwarding in DelegateViewHolder.
 */
package com.zq.view.recyclerview.holder;

import android.support.annotation.IdRes;
import android.view.View;

public interface HolderView {
    View getItemView();

    <T extends View> T findView(@IdRes int viewId);

    HolderView setText(@IdRes int viewId, CharSequence text);

    HolderView setImageResource(@IdRes int viewId, int resId);

    HolderView setTextColor(@IdRes int viewId, int color);

    HolderView setVisible(@IdRes int viewId, boolean visible);

    HolderView setVisibility(@IdRes int viewId, int visibility);

    HolderView setOnClickListener(@IdRes int viewId, View.OnClickListener listener);
}
