/*
 * Drives a RecyclerView with paging through AbsPtrPresenter, using SmartRefreshController for
 * pull-to-refresh and RecyclerLoadMoreController for loading further pages. The constructor
 * installs an empty cell and an error cell. The error cell's Integer data picks a no-network panel
 * or a request-error panel, and bindErrorCell sets that value from the current connectivity.
 * onError runs on the UI thread and hands a message to CommonComponent's config through initSdk,
 * choosing the message by exception type and error code.
 */
package com.selbevia.midunovel.common.ui.widget.ptr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selbevia.midunovel.common.api.exception.ApiException;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.ui.widget.ptr.loadmore.RecyclerLoadMoreController;
import com.selbevia.midunovel.common.utils.NetworkUtils;
import com.norvarel.framework.core.utils.ThreadUtils;
import com.selbevia.midunovel.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellBinder;
import com.zq.view.recyclerview.holder.DelegateViewHolder;
import com.zq.widget.ptr.presenter.AbsPtrPresenter;
import com.zq.widget.ptr.presenter.ItemCallback;
import com.zq.widget.ptr.presenter.PtrPresenter;
import com.zq.widget.ptr.refresh.RefreshController;

/**
 * T types the first page passed to setFirstPageData; L types the later pages.
 */
public class RecyclerPtrPresenter<T, L> extends AbsPtrPresenter<T, L> {

    private DataCallback callback;
    private ErrorClickListener errorClickListener;

    public RecyclerPtrPresenter(@NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
                                RefreshController.OnRefreshListener refreshListener, @NonNull ItemCallback<T> firstItemCallback,
                                @NonNull ItemCallback<L> itemCallback) {
        // The optional refreshListener goes to SmartRefreshController, which calls it after
        // whatever listener is later set through setOnRefreshListener.
        super(recyclerView,
                new SmartRefreshController(refreshLayout, refreshListener),
                new RecyclerLoadMoreController(recyclerView),
                firstItemCallback,
                itemCallback);
        setEmptyCell(BindableCell.create(R.layout.common_view_empty, -1, "", null));

        // The error cell starts with data 0, which matches neither branch below, so the panels
        // keep the visibilities defined in the layout until bindErrorCell stores 1 or 2.
        setErrorCell(BindableCell.create(R.layout.common_view_error, -1, 0, new CellBinder<Integer>() {
            @Override
            public void bind(DelegateViewHolder holder, Integer data) {

                // A new click listener is set on every bind, replacing the previous one on the
                // recycled item view.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a listener set after the cell was
                        // bound still receives the click; with none set, the tap does nothing.
                        if(errorClickListener != null){
                            errorClickListener.onClick(v);
                        }
                    }
                });
                // 1：无网络，其他正数：请求出错
                if (data > 0) {
                    if (data == 1) {
                        holder.setVisibility(R.id.llNoNet, View.VISIBLE);
                        holder.setVisibility(R.id.llErr, View.GONE);
                    } else {
                        holder.setVisibility(R.id.llNoNet, View.GONE);
                        holder.setVisibility(R.id.llErr, View.VISIBLE);
                    }
                }
            }
        }));
        setEmptyCell(BindableCell.create(R.layout.common_view_empty, -1, "", null));
        getAdapter().setLoadMoreEnabled(true);
        getAdapter().setPreloadCount(5);

    }

    public RecyclerPtrPresenter(@NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
                                @NonNull ItemCallback<T> firstItemCallback,
                                @NonNull ItemCallback<L> itemCallback) {
        // Passes a null refresh listener, so only the listener installed through
        // setOnRefreshListener fires on refresh.
        this(recyclerView, refreshLayout,null, firstItemCallback, itemCallback);

    }


    /**
     * The throwable is not consulted; only connectivity at bind time matters: offline stores 1
     * (no-network panel), online stores 2 (error panel). The cast relies on the error cell being
     * the BindableCell set in the constructor.
     */
    @Override
    protected void bindErrorCell(@NonNull Cell errorCell, @Nullable Throwable throwable) {
        if(!NetworkUtils.isNetworkAvailable(getRecyclerView().getContext())){
            ((BindableCell)errorCell).setData(1);
        }else{
            ((BindableCell)errorCell).setData(2);
        }
    }

    @Override
    protected void onError(@Nullable final Throwable throwable) {
        // All handling is posted through ThreadUtils.runOnUiThread, so the calls into
        // CommonComponent run on the UI thread whichever thread reported the error.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (throwable instanceof ApiException) {
                    int errorCode = ((ApiException) throwable).getCode();
                    String msg = throwable.getMessage();
                    // -126 triggers the login-invalid handling (the app's API error handlers), and
                    // the message is toasted only if it is non-empty.
                    if (-126 == errorCode) {
                        CommonComponent.get().onApiError(throwable, null);
                        if (!TextUtils.isEmpty(msg)) {
                            CommonComponent.getConfig()
                                    .initSdk(CommonComponent.get().getContext(), msg);
                        }
                    } else if (errorCode != 0 && !TextUtils.isEmpty(msg)) {
                        if (errorCode != 20001) {
                            CommonComponent.getConfig()
                                    .initSdk(CommonComponent.get().getContext(), msg);
                        }
                    }

                } else {
                    // Any other throwable, including null, since instanceof is false for null,
                    // gets the generic network-error string.
                    Context context = CommonComponent.get().getContext();
                    CommonComponent.getConfig()
                            .initSdk(context, context.getString(R.string.common_net_error));
                }


            }
        });
    }

    @Override
    public void setFirstPageData(T data) {
        super.setFirstPageData(data);
        if (callback != null) {
            callback.onDataLoaded(this);
        }
    }

    public interface DataCallback {

        void onDataLoaded(PtrPresenter cellPresenter);

    }


    /**
     * Returns this so the call can be chained after construction.
     */
    public RecyclerPtrPresenter<T, L> setErrorClickListener(ErrorClickListener listener) {
        this.errorClickListener = listener;
        return this;
    }

    public interface ErrorClickListener {
        void onClick(View view);
    }


}
