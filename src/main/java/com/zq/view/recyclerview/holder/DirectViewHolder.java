/*
 * Looks up views and applies common setters directly on one item view. Each child found is cached
 * by id so repeated lookups skip findViewById, and every setter returns this for chaining.
 */
package com.zq.view.recyclerview.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * DirectViewHolder
 * 负责直接与View打交道
 */

public class DirectViewHolder implements HolderView {
    private Context context;
    private View rootView;//绑定ViewHolder的View
    /**
     * Only successful lookups are cached, so an id that isn't found is searched again on every
     * call.
     */
    private SparseArray<View> views = new SparseArray<>();

    public DirectViewHolder(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
    }

    @Override
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = getItemView().findViewById(viewId);
            if (view != null) views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException at the
        // caller's assignment, and a missing id returns null.
        return (T) view;
    }

    ////////////////////公有方法/////////////////////
    @Override
    public View getItemView() {
        return rootView;
    }

    /*-------------------------------------------*
     |                 各种设置方法               |
     *-------------------------------------------*/
    /**
     * 设置文本
     */
    @Override
    public HolderView setText(int viewId, CharSequence text) {
        TextView v = findView(viewId);
        // Throws NullPointerException when viewId isn't in the item view, since findView then
        // returns null; the other setters behave the same way.
        v.setText(text);
        return this;
    }

    /**
     * 设置图片资源
     */
    @Override
    public HolderView setImageResource(int viewId, int resId) {
        ImageView v = findView(viewId);
        v.setImageResource(resId);
        return this;
    }

    /**
     * 设置文本颜色
     */
    @Override
    public HolderView setTextColor(int viewId, int color) {
        TextView v = findView(viewId);
        v.setTextColor(color);
        return this;
    }

    /**
     * 设置是否显示
     */
    @Override
    public HolderView setVisible(int viewId, boolean visible) {
        View v = findView(viewId);
        // false hides the view with GONE, so it also gives up its layout space; setVisibility is
        // needed for INVISIBLE.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置显示状态
     */
    @Override
    public HolderView setVisibility(int viewId, int visibility) {
        View v = findView(viewId);
        v.setVisibility(visibility);
        return this;
    }

    /**
     * 设置点击事件
     */
    @Override
    public HolderView setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

}
