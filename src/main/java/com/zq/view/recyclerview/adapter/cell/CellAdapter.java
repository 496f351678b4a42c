/*
 * Adapts a list of Cell objects, plus separate header and footer cell lists, to a RecyclerView.
 * Each content cell's layout resource is mapped to a small view-type number, and holders are built
 * by the cells themselves. When a holder attaches to the window, the cell at its position is
 * linked to it and observed, so a change in the cell triggers notifyItemChanged at the cell's
 * current position. Detaching the holder, the RecyclerView or the adapter undoes that link through
 * a view tag. Span sizes for grid and staggered layouts come from each cell, where -1 means the
 * full width.
 */
package com.zq.view.recyclerview.adapter.cell;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.zq.view.recyclerview.holder.DelegateViewHolder;
import com.zq.view.recyclerview.adapter.BaseListAdapter;
import com.zq.view.recyclerview.adapter.R;
import com.zq.view.recyclerview.adapter.cell.listener.CellChangeListener;
import com.zq.view.recyclerview.adapter.cell.loadmore.LoadMoreCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CellAdapter extends BaseListAdapter {

    /**
     * Keys are view types and values are layout resources; getContentViewType adds keys 0, 1, 2
     * and so on in first-seen order and never removes them.
     */
    private SparseIntArray viewTypes = new SparseIntArray();

    private List<Cell> headers = new ArrayList<>();
    private List<Cell> footers = new ArrayList<>();
    private boolean loadMoreEnabled = false;
    /**
     * Number of trailing positions that count as near the end in maybeTriggerLoadMore; set only
     * through setPreloadCount.
     */
    private int preloadCount = 1;

    /**
     * One shared instance is registered on every attached cell, and it looks up the cell's
     * position when the change fires, so cells that moved since attaching are still refreshed
     * correctly.
     */
    private CellChangeListener cellChangeListener = new CellChangeListener() {
        @Override
        public void onCellChanged(Cell cell) {
            int pos = getCellPosition(cell);
            if (pos != RecyclerView.NO_POSITION)
                notifyItemChanged(pos);
        }
    };

    /**
     * Registered only on the RecyclerView in onAttachedToRecyclerView, so the cast holds; when the
     * whole list leaves the window, each visible holder is unlinked from its cell.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            RecyclerView recyclerView = (RecyclerView) v;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DelegateViewHolder holder = (DelegateViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                detachCellListener(holder);
            }
        }
    };

    public CellAdapter(Context context) {
        super(context);
    }

    /**
     * Create ViewHolder for bindable cell.
     */
    public DelegateViewHolder createCellViewHolder(ViewGroup viewGroup, int viewType) {
        // Turns the view type back into a layout, then lets the first content cell with that
        // layout build the holder; returns null if no content cell currently uses it.
        int layoutRes = viewTypes.get(viewType);
        DelegateViewHolder delegateViewHolder = null;
        for (int i = 0, size = getItems().size(); i < size; i++) {
            Cell cell = (Cell) getItem(i);
            if (cell.getLayoutRes() == layoutRes) {
                delegateViewHolder = cell.createHolder(viewGroup);
                break;
            }
        }
        return delegateViewHolder;
    }

    /**
     * Updates the load-more cell when a content position near the end is bound.
     */
    protected void bindCellViewHolder(DelegateViewHolder holder, int position) {
        // Positions outside 0 to getItemCount() - 1 are ignored before the load-more check.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        Cell bindableCell = toAdapterPosition(position);
        maybeTriggerLoadMore(bindableCell, holder, position);
    }

    /**
     * Bind content cell data.
     */
    public void bindCellData(DelegateViewHolder holder, int position) {
        // The cell at this content index binds its own views.
        Cell bindableCell = (Cell) getItem(position);
        bindableCell.onBind(holder);
    }

    /**
     * (def) Create ViewHolder for header.
     */
    public DelegateViewHolder createHeaderViewHolder2(ViewGroup viewGroup, int viewType) {
        return headers.get(0).createHolder(viewGroup);
    }

    public void bindHeaderViewHolder(DelegateViewHolder holder, int position) {
        headers.get(position).onBind(holder);
    }

    /**
     * (def) Create ViewHolder for footer.
     */
    public DelegateViewHolder createFooterViewHolder2(ViewGroup viewGroup, int viewType) {
        return footers.get(0).createHolder(viewGroup);
    }

    public void bindFooterViewHolder(DelegateViewHolder holder, int position) {
        footers.get(position).onBind(holder);
    }

    @Override
    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public int getContentViewType(int position) {
        // Create correspond view type to Cell.getLayoutRes().
        int layoutRes = ((Cell) getItem(position)).getLayoutRes();

        // Reuses the type of an already-seen layout; for example, layouts A, B, A give types 0, 1,
        // 0.
        int index = viewTypes.indexOfValue(layoutRes);
        if (index == -1) {
            index = viewTypes.size();
            viewTypes.put(index, layoutRes);
        }
        return index;
    }

    @Override
    protected void onItemBound(RecyclerView.ViewHolder holder, int position) {
        bindCellViewHolder((DelegateViewHolder) holder, position);
    }

    @Override
    public void bindContent(RecyclerView.ViewHolder holder, int position) {
        bindCellData((DelegateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return createCellViewHolder(parent, viewType);
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
        bindFooterViewHolder((DelegateViewHolder) holder, position);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((DelegateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder2(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return createFooterViewHolder2(parent, viewType);
    }

    public boolean failedToRecycle(DelegateViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return failedToRecycle((DelegateViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onHolderAttached((DelegateViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onHolderDetached((DelegateViewHolder) holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Removing first keeps a second attach to the same RecyclerView from registering the
        // listener twice.
        recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        recyclerView.addOnAttachStateChangeListener(attachStateListener);

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept as the fallback for headers, footers and positions
            // without a cell.
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int realPosition = getRealPosition(position);
                    if (isContentPosition(realPosition)) {
                        // For example, with span count 4, a cell with span size -1 takes 4 spans
                        // and one with span size 2 takes 2; a header falls back to the old lookup
                        // or to 1.
                        int pos = realPosition - (hasHeader() ? getHeaderCount() : 0);
                        Cell cell = (Cell) getItem(pos);
                        if (cell != null) {
                            int spanSize = cell.getSpanSize();
                            return spanSize == -1 ? ((GridLayoutManager) layoutManager).getSpanCount() : spanSize;
                        }
                    }
                    return lookup != null ? lookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        recyclerView.removeOnAttachStateChangeListener(attachStateListener);

        // Unlinks every visible holder, because no per-holder detach callbacks will reach this
        // adapter afterwards.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DelegateViewHolder holder = (DelegateViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            detachCellListener(holder);
        }
    }

    public void onHolderAttached(DelegateViewHolder holder) {
        // The base callback runs first, then the cell link; the full-span flag is needed because a
        // staggered grid has no span lookup and reads it from each item's layout params.
        super.onViewAttachedToWindow(holder);

        attachCellListener(holder);

        int position = getRealPosition(holder.getAdapterPosition());
        if (position != RecyclerView.NO_POSITION && isContentPosition(position)) {
            int pos = position - (hasHeader() ? getHeaderCount() : 0);
            Cell cell = (Cell) getItem(pos);
            if (cell.getSpanSize() == -1) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
        }
    }

    public void onHolderDetached(DelegateViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        detachCellListener(holder);
    }

    /**
     * Searches headers, then content, then footers, and turns the list index into an adapter
     * position. Example: with 2 headers and 10 content cells, footer index 1 gives 1 + 10 + 2 =
     * 13. Returns NO_POSITION (-1) if the cell is in none of them.
     */
    public int getCellPosition(Cell bindableCell) {
        //find in header
        int pos = headerIndexOf(bindableCell);
        if (pos == RecyclerView.NO_POSITION) {
            //find in content
            pos = findDataIndex(bindableCell);
            if (pos != RecyclerView.NO_POSITION) {
                pos += hasHeader() ? getHeaderCount() : 0;
            } else {
                //find in footer
                pos = footerIndexOf(bindableCell);
                if (pos != RecyclerView.NO_POSITION) {
                    pos += getContentCount() + (hasHeader() ? getHeaderCount() : 0);
                }
            }
        }
        return pos;
    }

    private int headerIndexOf(Cell bindableCell) {
        if (hasHeader() && bindableCell != null) {
            return headers.indexOf(bindableCell);
        }
        return -1;
    }

    private int findDataIndex(Cell bindableCell) {
        return indexOf(bindableCell);
    }

    private int footerIndexOf(Cell bindableCell) {
        if (hasFooter() && bindableCell != null) {
            return footers.indexOf(bindableCell);
        }
        return -1;
    }

    private void attachCellListener(DelegateViewHolder holder) {
        // A cell is linked to one holder at a time, so a different holder still holding it is
        // detached first. The view tag lets detachCellListener find the cell later, even when the
        // holder's position has changed or is no longer known.
        int pos = getRealPosition(holder.getAdapterPosition());
        Cell bindableCell = toAdapterPosition(pos);
        if (bindableCell != null) {
            //解除绑定的holder
            DelegateViewHolder oldHolder = bindableCell.getHolder();
            if (oldHolder != null && oldHolder != holder) {
                bindableCell.detachHolder(oldHolder);
            }
            bindableCell.attachHolder(holder);
            //注册Cell内容变化监听
            bindableCell.addObserver(cellChangeListener);
            holder.getItemView().setTag(R.integer.tag_key_cell, bindableCell);
        }
    }

    private void detachCellListener(DelegateViewHolder holder) {
        // The tag is always cleared, but the cell is unlinked only if it is still bound to this
        // holder, so a cell already moved to a newer holder keeps that link and its observer.
        Cell bindableCell = (Cell) holder.getItemView().getTag(R.integer.tag_key_cell);
        holder.getItemView().setTag(R.integer.tag_key_cell, null);
        if (bindableCell != null && holder.equals(bindableCell.getHolder())) {
            bindableCell.detachHolder(holder);
            //解除内容变化监听
            bindableCell.removeObserver(cellChangeListener);
        }
    }

    @Override
    public void insertItems(List items, int index) {
        // Null or empty lists are ignored. Example: with 5 content cells where the last is a
        // load-more cell, inserting at 5 becomes 4, so new items land ahead of it; inserting at 0
        // is never shifted.
        if (items != null && !items.isEmpty()) {
            if (hasLoadMoreCell() && (index > 0 && index == getContentCount())) {
                index--;
            }
            super.insertItems(items, index);
        }
    }

    private boolean hasLoadMoreCell() {
        return findLoadMoreCell() != null;
    }

    private Cell findLoadMoreCell() {
        // Linear scan over the content items; returns the first load-more cell or null.
        if (getItems() != null && getItems().size() > 0) {
            Iterator<Cell> iterator = getItems().iterator();
            while (iterator.hasNext()) {
                Cell cell = iterator.next();
                if (isLoadMoreCell(cell)) {
                    return cell;
                }
            }
        }
        return null;
    }

    public Cell toAdapterPosition(int position) {
        // Maps an adapter position to its cell in the header, content or footer list. Example:
        // with 2 headers and 10 content cells, position 1 gives headers[1], 5 gives content 3, and
        // 13 gives footers[1]. Returns null for NO_POSITION or a position in no range.
        Cell cell = null;
        if (position == RecyclerView.NO_POSITION) {
            cell = null;
        } else if (isHeaderPosition(position)) {
            cell = headers.get(position);
        } else if (isContentPosition(position)) {
            cell = (Cell) getItem(position - (hasHeader() ? getHeaderCount() : 0));
        } else if (isFooterPosition(position)) {
            cell = footers.get(position - (hasHeader() ? getHeaderCount() : 0) - getContentCount());
        }
        return cell;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setPreloadCount(int count) {
        // Call setLoadMoreEnabled(true) first: while load-more is off, and for any count below 2,
        // the stored value is 1.
        if (!loadMoreEnabled) {
            preloadCount = 1;
        } else if (count > 1) {
            preloadCount = count;
        } else {
            preloadCount = 1;
        }
    }

    private void maybeTriggerLoadMore(Cell cell, DelegateViewHolder holder, int position) {
        // Example: with getItemCount() 20 and preloadCount 3, binding positions 17, 18 or 19
        // reaches this block, and a trailing load-more cell is set to not loading.
        if (position >= getItemCount() - preloadCount) {
            List<Cell> cells = getItems();
            if (cells != null && cells.size() > 0) {
                Cell last = cells.get(cells.size() - 1);
                if (isLoadMoreCell(last)) {
                    ((LoadMoreCell) last).setLoading(false);
                }
            }
        }
    }

    private boolean isLoadMoreCell(Cell cell) {
        // A load-more cell needs both the extra "load_more" equal to "load_more" and the
        // LoadMoreCell type; TextUtils.equals returns false for a missing (null) extra.
        if (cell != null) {
            return TextUtils.equals("load_more", (String) cell.getExtra("load_more"))
                    && cell instanceof LoadMoreCell;
        }
        return false;
    }

}
