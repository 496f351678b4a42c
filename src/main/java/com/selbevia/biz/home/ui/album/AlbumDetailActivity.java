/*
 * Shows one album as a two-column staggered grid with pull-to-refresh and load-more: an album
 * header cell followed by post cells. PtrBinder connects the list and the refresh layout to two
 * page loaders. The first builds the header plus the first posts through loadAlbum, and the second
 * fetches further posts through loadAlbumPage. Two list transformers adjust the cell lists that
 * the loaders produce. albumId, taken from the route's intent extra, drives every request and is
 * also exposed as the page's id parameter, and the activity hands itself to the presenter as the
 * PageInfoProvider each post cell receives.
 */
package com.selbevia.biz.home.ui.album;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.framework.page.PageInfoProvider;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.ui.widget.ptr.PtrBinder;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.widget.ptr.PtrHandle;
import com.zq.widget.ptr.loader.PageLoader;
import com.zq.widget.ptr.transform.ListTransformer;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/content/album")
public class AlbumDetailActivity extends BaseActivity implements AlbumDetailView, PageInfoProvider {
    /**
     * Injected from the intent extra albumId and marked for instance-state saving; it stays 0 when
     * neither source sets it.
     */
    @InstanceState
    @Autowired
    long albumId;

    private RecyclerView recyclerView;
    private CellAdapter cellAdapter;
    private SmartRefreshLayout refreshLayout;
    private PtrHandle<List<Cell>, List<Cell>> pageLoader;
    private AlbumDetailPresenter presenter;

    /**
     * Makes sure a list exists and, when it holds one cell or none, appends the album's
     * empty-state cell; e.g. a header with no posts becomes the header plus the placeholder.
     */
    private ListTransformer<List<Cell>> nullPlaceholder = new ListTransformer<List<Cell>>() {
        @Override
        public List<Cell> transform(List<Cell> cells) {
            if (cells == null) {
                cells = new ArrayList<>();
            }
            if (cells.size() <= 1) {
                cells.add(new BindableCell(R.layout.activity_album_detail_null, -1));
            }
            return cells;
        }
    };

    /**
     * An empty list marks the footer as having no more data and keeps it following the content; a
     * non-empty list turns that following off. It uses refreshLayout, so it must run only after
     * initViews has assigned it.
     */
    private ListTransformer<List<Cell>> emptyStateHandler = new ListTransformer<List<Cell>>() {
        @Override
        public List<Cell> transform(List<Cell> cells) {
            if (cells.size() == 0) {
                refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();

            } else {
                refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
            }
            return cells;
        }
    };

    @Nullable
    @Override
    public String getPageName() {
        return "AlbumDetailActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared session token back at this page each time the activity returns to the
        // foreground.
        SessionStore.setToken(getPageName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        initViews();
    }

    protected void initViews() {
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(v -> {
           finish();
        });
        presenter = PresenterFactory.create(this, AlbumDetailPresenter.class);
        // Set before any load so that each PostCell receives this activity as its page-info
        // provider.
        presenter.setListener(this);
        recyclerView = findViewById(R.id.m_recycler_view);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        cellAdapter = new CellAdapter(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(cellAdapter);
        recyclerView.setBackgroundColor(Color.parseColor("#FFF9F8F7"));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Position 0 (the album header when one exists) gets only a 9dp bottom gap, and
                // every other cell gets 10dp above and 6dp on each side; the odd and even branches
                // are identical. A view not yet bound reports -1, and because -1 % 2 is -1 in Java
                // neither branch matches, so that view gets no offsets.
                int posi = parent.getChildAdapterPosition(view);
                if (posi == 0) {
                    outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 9);
                } else if (posi % 2 == 1) {
                    outRect.top = DisplayUtils.dpToPx(view.getContext(), 10);
                    outRect.left = DisplayUtils.dpToPx(view.getContext(), 6);
                    outRect.right = DisplayUtils.dpToPx(view.getContext(), 6);
                } else if (posi % 2 == 0) {
                    outRect.top = DisplayUtils.dpToPx(view.getContext(), 10);
                    outRect.left = DisplayUtils.dpToPx(view.getContext(), 6);
                    outRect.right = DisplayUtils.dpToPx(view.getContext(), 6);
                }
            }
        });
        refreshLayout = findViewById(R.id.m_smart_refresh_layout);
        // The first loader builds the header plus page 1 of posts. The second passes its page
        // number to loadAlbumPage, which requests page + 1.
        pageLoader = PtrBinder.create(recyclerView, refreshLayout, true, nullPlaceholder, emptyStateHandler,
                new PageLoader<List<Cell>>() {
                    @Override
                    public Observable<List<Cell>> loadPage(int page, int oid, int lastCount, int nextSerialNo) {
                        return presenter.loadAlbum(albumId);
                    }
                }, new PageLoader<List<Cell>>() {
                    @Override
                    public Observable<List<Cell>> loadPage(int page, int oid, int lastCount, int nextSerialNo) {
                        return presenter.loadAlbumPage(albumId, page);
                    }
                });
        // Starts the first load right away, once the adapter and the loaders are both ready.
        pageLoader.load();
    }

    @Override
    public Map<String, Object> getPageParams() {
        Map<String, Object> params = new HashMap<>();
        // Exposes albumId under the key id for page-info consumers such as the post cells.
        params.put("id",albumId);
        return params;
    }
}
