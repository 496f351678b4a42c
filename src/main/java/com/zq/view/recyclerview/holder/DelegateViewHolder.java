/*
 * A RecyclerView holder that inflates its own item view and forwards every HolderView call to a
 * replaceable delegate. The delegate starts as a DirectViewHolder over the same view. Swapping it
 * with setDelegate changes how lookups and setters behave without changing the holder the adapter
 * sees.
 */
package com.zq.view.recyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DelegateViewHolder extends RecyclerView.ViewHolder implements HolderView {
    public static DelegateViewHolder create(Context context, int layoutId, ViewGroup parent) {
        // attachToRoot is false so RecyclerView adds the view itself, while parent still supplies
        // the LayoutParams.
        View view = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        DelegateViewHolder viewHolder = new DelegateViewHolder(view);
        // The position field stores the layout id passed to create.
        viewHolder.setPosition(layoutId);
        return viewHolder;
    }

    private HolderView delegate;//设置代理
    private int position;

    private DelegateViewHolder(View itemView) {
        super(itemView);
        setDelegate(new DirectViewHolder(itemView));
    }

    private void setPosition(int pos){
        position=pos;
    }

    @Override
    public <T extends View> T findView(int viewId) {
        return getDelegate().findView(viewId);
    }

    @Override
    public View getItemView() { return getDelegate().getItemView(); }

    @Override
    public HolderView setText(int viewId, CharSequence text) {
        // Setters return whatever the delegate returns, so chained calls continue on the delegate
        // rather than on this holder.
        return getDelegate().setText(viewId, text);
    }

    @Override
    public HolderView setImageResource(int viewId, int resId) {
        return getDelegate().setImageResource(viewId, resId);
    }

    @Override
    public HolderView setTextColor(int viewId, int color) {
        return getDelegate().setTextColor(viewId, color);
    }

    @Override
    public HolderView setVisible(int viewId, boolean visible) {
        return getDelegate().setVisible(viewId, visible);
    }

    @Override
    public HolderView setVisibility(int viewId, int visibility) {
        return getDelegate().setVisibility(viewId, visibility);
    }

    @Override
    public HolderView setOnClickListener(int viewId, View.OnClickListener listener) {
        return getDelegate().setOnClickListener(viewId, listener);
    }

    public HolderView getDelegate() {
        return delegate;
    }

    /**
     * Replaces the target of every forwarded call; with a null delegate each of them throws
     * NullPointerException.
     */
    public void setDelegate(HolderView delegate) {
        this.delegate = delegate;
    }


}
