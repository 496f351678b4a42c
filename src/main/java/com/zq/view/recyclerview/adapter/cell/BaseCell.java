/*
 * Pairs a layout resource and span size with the DelegateViewHolder currently showing the cell.
 * createHolder inflates the layout, and attachHolder and detachHolder record and clear that holder
 * while telling lifecycle listeners. notifyDataChanged passes this cell to registered change
 * observers. Subclasses supply onBind and may hook onHolderCreated; extras hold arbitrary keyed
 * values.
 */
package com.zq.view.recyclerview.adapter.cell;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.zq.view.recyclerview.holder.DelegateViewHolder;
import com.zq.view.recyclerview.adapter.cell.listener.CellChangeListener;
import com.zq.view.recyclerview.adapter.cell.listener.CellObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseCell
 */

public abstract class BaseCell implements Cell {

    /**
     * Optional; when null, createHolder inflates with the parent's context.
     */
    private Context context;//上下文
    private int layoutRes;//布局文件
    private int spanSize;//绑定Span
    @Nullable
    private DelegateViewHolder attachedHolder;//绑定ViewHolder

    /**
     * Created on the first putExtra, so getExtra returns null for every key until something is
     * stored.
     */
    private Map<String, Object> extras;//扩展集合
    private CellObservable observable = new CellObservable();//观察者
    /**
     * Iterated on attach and detach only when it is non-null.
     */
    private List<CellLifecycleListener> listeners;//生命周期回调

    public BaseCell(@LayoutRes int layoutRes, int spanSize) {
        this.layoutRes = layoutRes;
        this.spanSize = spanSize;
    }

    public BaseCell(Context context, @LayoutRes int layoutRes, int spanSize) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.spanSize = spanSize;
    }

    public BaseCell(@LayoutRes int layoutRes) {
        // Defaults to a span size of 1, a single column in a grid.
        this(layoutRes, 1);
    }

    ////////////////////Cell方法/////////////////////
    @Override
    public int getLayoutRes() {
        return this.layoutRes;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    @Override
    public void attachHolder(DelegateViewHolder viewHolder) {
        this.attachedHolder = viewHolder;

        notifyAttached(viewHolder);
    }

    @Nullable
    @Override
    public DelegateViewHolder getHolder() {
        return attachedHolder;
    }

    @Override
    public void detachHolder(DelegateViewHolder viewHolder) {
        // The field is cleared before listeners run, so they see getHolder return null but still
        // receive the departing holder.
        this.attachedHolder = null;

        notifyDetached(viewHolder);
    }

    @Override
    public void addObserver(CellChangeListener listener) {
        // Skips a listener that is already registered, so each one is added once.
        if (!observable.hasObserver(listener)) {
            observable.registerObserver(listener);
        }
    }

    @Override
    public void removeObserver(CellChangeListener listener) {
        if (observable.hasObserver(listener)) {
            observable.unregisterObserver(listener);
        }
    }

    @Override
    public DelegateViewHolder createHolder(ViewGroup parent) {
        DelegateViewHolder holder = DelegateViewHolder.create(//创建View
                context == null ? parent.getContext() : context, getLayoutRes(), parent
        );

        // Runs after inflation and before the holder is returned to the caller.
        onHolderCreated(holder);//View创建回调

        return holder;
    }


    ////////////////////公有方法/////////////////////
    public void onHolderCreated(DelegateViewHolder holder){}//可重写:View创建时调用


    public void notifyDataChanged(){//数据与观察者通知
        observable.notifyChanged(this);
    }

    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    @Nullable
    public <T> T getExtra(String key) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller assigns the result.
        if (extras == null) {
            return null;
        } else {
            return (T) extras.get(key);
        }
    }

    private void notifyAttached(DelegateViewHolder viewHolder) {
        if (listeners != null) {
            for (CellLifecycleListener listener : listeners) {
                listener.onCellAttached(viewHolder);
            }
        }
    }

    private void notifyDetached(DelegateViewHolder viewHolder) {
        if (listeners != null) {
            for (CellLifecycleListener listener : listeners) {
                listener.onCellDetached(viewHolder);
            }
        }
    }

}
