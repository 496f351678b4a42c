/*
 * Splits a RecyclerView list into three regions (headers, content, footers), so subclasses only
 * supply counts, holders and binding for each region. getItemViewType encodes the region in the
 * view type: 1 is header, 2 is footer, and content types are shifted up by 3. onCreateViewHolder
 * decodes it to pick the matching factory. onBindViewHolder turns adapter positions into
 * region-relative indexes before calling bindHeader, bindFooter or bindContent. An infinite-loop
 * flag makes getItemCount report 65535 and folds positions back with a modulo, and on attach
 * headers and footers can be widened to a full row in grid and staggered-grid layouts.
 */
package com.zq.view.recyclerview.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * View types 1 and 2 are reserved for headers and footers; content types are shifted past them
     * by 1 + FOOTER_INDEX so the two never collide.
     */
    private static final int HEADER_INDEX = 1;//头部索引位置
    private static final int FOOTER_INDEX = 2;//尾部索引位置

    /**
     * Set while the adapter is attached and cleared in onDetachedFromRecyclerView, so it is null
     * whenever no RecyclerView holds this adapter.
     */
    @Nullable
    private RecyclerView recyclerView;
    /**
     * When false, getHeaderCount is left out of every position offset and out of computeItemCount.
     */
    private boolean headerEnabled = true;//是否启用头部
    private boolean footerEnabled = true;//是否启用尾部
    /**
     * Read by the grid span lookup and by onViewAttachedToWindow to stretch header and footer
     * items across the whole row.
     */
    private boolean headerFullSpan;//头部是否占满Span
    private boolean footerFullSpan;//尾部是否占满Span
    /**
     * When true and there is at least one item, the list reports 65535 items and positions wrap
     * through getRealPosition.
     */
    private boolean infiniteLoop;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh;
        if (viewType == HEADER_INDEX) {//头部
            vh = createHeaderViewHolder(parent, viewType);
        } else if (viewType == FOOTER_INDEX) {//尾部
            vh = createFooterViewHolder(parent, viewType);
        } else {//内容
            // Reverses the shift from getItemViewType: content type 0 arrives as view type 3 and
            // is handed back as 0.
            vh = createContentViewHolder(parent, viewType - 1 - FOOTER_INDEX);//边界部分
        }
        onViewHolderCreated(vh);

        return vh;
    }

    /**
     * View创建
     */
    protected void onViewHolderCreated(VH holder) {
    }

    /**
     * Item绑定View
     */
    protected void onItemBound(VH holder, int position) {
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // Wraps the position first so that in infinite-loop mode the region offsets below apply to
        // an index within one real pass.
        position = getRealPosition(position);
        int type = holder.getItemViewType();

        if (type == HEADER_INDEX) {//头部
            bindHeader(holder, position);
        } else if (type == FOOTER_INDEX) {//尾部
            // Footer index counts from the first footer: with 2 headers and 5 content items,
            // position 7 binds footer 0.
            bindFooter(holder, position - (hasHeader() ? getHeaderCount() : 0) - getContentCount());
        } else {//内容
            final int positionOffset = hasHeader() ? getHeaderCount() : 0;

            if (itemClickListener != null) {//绑定监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time instead of capturing the bind position,
                        // so later inserts or removals don't change which item is reported;
                        // NO_POSITION means the holder is leaving, so the click is dropped.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(holder, position - positionOffset);
                        }
                    }
                });
            }
            if (itemLongClickListener != null) {//绑定监听
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        // Returns false without calling the listener when the holder has no
                        // position, so the long press isn't consumed.
                        return position != RecyclerView.NO_POSITION
                                && itemLongClickListener.onItemLongClick(holder, position - positionOffset);
                    }
                });
            }

            bindContent(holder, position - positionOffset);
        }
        // Receives the wrapped adapter position, not the region-relative index passed to the bind
        // methods.
        onItemBound(holder, position);
    }

    @Override
    public final int getItemCount() {
        int count = computeItemCount();

        // An empty list stays at 0 even in infinite-loop mode, so nothing is drawn.
        return (infiniteLoop && count > 0) ? 65535 : count;
    }

    @Override
    public final int getItemViewType(int position) {
        int index = getRealPosition(position);//无限滚动
        int headerCount = hasHeader() ? getHeaderCount() : 0;

        if (index < headerCount) {
            return HEADER_INDEX;
        } else if (index < (headerCount + getContentCount())) {
            int contentTypeTmp =
                    getContentViewType(index - headerCount);//减偏

            // Negative values are rejected because after the +3 shift, -1 would become 2 and -2
            // would become 1, turning content into footer or header types.
            if (contentTypeTmp < 0) {
                throw new IllegalArgumentException("getContentItemViewType must return a value >= 0");
            }

            return contentTypeTmp + 1 + FOOTER_INDEX;//加偏
        } else {
            return FOOTER_INDEX;
        }
    }


    ////////////////////子类需实现的方法/////////////////////
    /**
     * ViewHolderCreate
     */
    public VH createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Returns null by default; a subclass that reports headers must override it, because
        // RecyclerView needs a non-null holder.
        return null;
    }

    public VH createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract VH createContentViewHolder(ViewGroup parent, int contentViewType);


    /**
     * DataBinding
     */
    public void bindFooter(VH holder, int position) {
    }

    public void bindHeader(VH holder, int position) {
    }

    /**
     * position is content-relative, starting at 0 right after any enabled headers.
     */
    public abstract void bindContent(VH holder, int position);


    /**
     * 获取界面类型/数量/总数
     */
    //头部或尾部数量
    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    //获取内容数量
    public abstract int getContentCount();

    //ContentViewType
    public int getContentViewType(int position) {
        // Must return 0 or more, since getItemViewType throws on negative values.
        return 0;
    }

    /**
     * 获取界面是否启用情况
     */
    public final boolean hasHeader() {
        return headerEnabled;
    }

    public final boolean hasFooter() {
        return footerEnabled;
    }


    /**
     * 获取界面位置情况
     */
    public boolean isHeaderPosition(int position) {
        return hasHeader() && position < getHeaderCount();
    }

    public boolean isContentPosition(int position) {
        int headerCount = hasHeader() ? getHeaderCount() : 0;

        return position >= headerCount && position < headerCount + getContentCount();
    }

    public boolean isFooterPosition(int position) {
        int headerCount = hasHeader() ? getHeaderCount() : 0;
        int contentCount = getContentCount();

        // Has no upper bound: every position at or past header plus content count is treated as a
        // footer.
        return position >= headerCount + contentCount;
    }

    ////////////////////界面变化监听/////////////////////
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches; a manager set later keeps its own span sizes.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();//获取Manager
        if (layoutManager instanceof GridLayoutManager) {//绑定总Span
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The existing lookup is kept and wrapped so ordinary items keep their previous span
            // sizes.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int index = getRealPosition(position);//计算正确position
                    final boolean isHeaderSpan = isHeaderPosition(index) && headerFullSpan;
                    final boolean isFooterSpan = isFooterPosition(index) && footerFullSpan;

                    if (isHeaderSpan || isFooterSpan) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        // Non-full-span items are delegated with the unwrapped adapter position.
                        return originalLookup != null ? originalLookup.getSpanSize(position) : 0;
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Get the real position of RecyclerView
     */
    public int getRealPosition(int position) {
        // Position 0 and non-loop mode pass through unchanged; otherwise the position is taken
        // modulo the real count, so with 5 items position 12 maps to 2.
        boolean canOffsetPosition = infiniteLoop && position > 0;
        return canOffsetPosition ? position % computeItemCount() : position;
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so full span is set on the attached view's
        // LayoutParams instead.
        final int position = getRealPosition(holder.getLayoutPosition());
        final boolean isHeaderFullSpan = isHeaderPosition(position) && headerFullSpan;
        final boolean isFooterFullSpan = isFooterPosition(position) && footerFullSpan;

        if (isHeaderFullSpan || isFooterFullSpan) {
            final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * 计算Item数量
     */
    public int computeItemCount() {
        // Disabled headers or footers add nothing, even if their count methods return more than 0.
        int count = 0;
        if(hasHeader()){
            count+=getHeaderCount();
        }
        if(hasFooter()){
            count+=getFooterCount();
        }
        return count + getContentCount();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }
}
