/*
 * Shows the follow tab as a refreshable, paged list of FollowPageBean rows that FollowPresenter
 * fills through the FollowView callbacks. initView wires pull-to-refresh to loadFirstPage and
 * load-more to loadMore(nextPage). The callbacks replace or extend the pageBeans list that
 * FollowAdapter draws from. Row exposure is reported from the visible range when scrolling
 * settles, after the first page arrives and when the tab becomes visible. EventBus events trigger
 * a reload, a scroll-to-top refresh or the removal of one post; the fragment registers in initView
 * and unregisters in onDestroyView.
 */
package com.selbevia.biz.home.sub.follow;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selbevia.biz.home.HomeTabs;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.follow.adapter.FollowAdapter;
import com.selbevia.biz.home.sub.follow.bean.FollowPageBean;
import com.selbevia.evan.holder.BooleanValue;
import com.selbevia.evan.holder.IntValue;
import com.selbevia.evan.holder.LongValue;
import com.selbevia.evan.ui.widgets.CommonRecyclerView;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.service.report.ReportService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvanFollowFragment extends BaseFragment implements HomeTabs, FollowView {

    private CommonRecyclerView refreshRecycler;
    private RecyclerView recyclerView;
    private FollowAdapter adapter;
    /**
     * Shared with FollowAdapter by reference, so every change must be followed by the matching
     * notify call. reportVisibleItems and removeItemById index into it with layout positions.
     */
    private List<FollowPageBean> pageBeans = new ArrayList<>();
    /**
     * loadFirstPage always requests page 1, so load-more starts at 2. The value is reset in
     * showFirstPage and advanced only when a page returns rows.
     */
    private int nextPage = 2;
    private FollowPresenter presenter;

    private LinearLayoutManager layoutManager;

    /**
     * True between onVisible and onInvisible. It gates the scroll-to-top refresh event.
     */
    private boolean visible = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_follow;
    }

    @Override
    protected void initView(View rootView) {
        refreshRecycler = rootView.findViewById(R.id.refreshLayout);
        refreshRecycler.showLoadingBriefly();
        // The lambda reads presenter only when it fires, and initView assigns presenter a few
        // lines below.
        refreshRecycler.setReconnectListener(() -> {
            presenter.loadFirstPage();
        });
        recyclerView = rootView.findViewById(R.id.m_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowAdapter(pageBeans);
        recyclerView.setAdapter(adapter);

        presenter = PresenterFactory.create(this, FollowPresenter.class);
        refreshRecycler.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) layout -> presenter.loadFirstPage());
        refreshRecycler.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) layout -> presenter.loadMore(nextPage));
        // Initial load; results come back through showFirstPage, or through showNetworkError or
        // finishRefresh on failure.
        presenter.loadFirstPage();

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting only when scrolling stops counts positions the user actually rested
                // on, rather than every frame passing through onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    @Nullable
    public String getPageName() {
        return "EvanFollowFragment";
    }

    @Override
    public void showFirstPage(List<FollowPageBean> data) {
        refreshRecycler.setNetworkErrorVisible(false);
        nextPage = 2;
        refreshRecycler.finishRefresh();
        refreshRecycler.hideLoading();
        // An empty result leaves the old rows in place. FollowPresenter adds a recommend row when
        // nothing else loads, so it normally sends at least one row.
        if (!EmptyChecker.isEmpty(data)) {
            pageBeans.clear();
            pageBeans.addAll(data);
            adapter.notifyDataSetChanged();
            // Compares row count, not post count, with the page size of 10. The first page can
            // also hold a circle row, so 1 circle row plus 9 posts gives 10 rows and load-more
            // stays enabled.
            if (data.size() < 10) {
                refreshRecycler.finishLoadMoreWithNoMoreData();
            }

            // report the items visible after the first load
            reportVisibleItems();
        }
    }

    @Override
    public void appendPage(List<FollowPageBean> data) {
        refreshRecycler.finishLoadMore();
        if (!EmptyChecker.isEmpty(data)) {
            // nextPage moves only on a non-empty page, so after an empty result the next load-more
            // requests the same page again.
            nextPage++;
            int preSize = pageBeans.size();
            pageBeans.addAll(data);
            // Inserting at the old size animates only the new rows. For example, 12 rows plus a
            // page of 10 inserts positions 12 to 21.
            adapter.notifyItemRangeInserted(preSize, data.size());
            if (data.size() < 10) {
                refreshRecycler.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void showNetworkError() {
        refreshRecycler.setNetworkErrorVisible(true);
        refreshRecycler.finishRefresh();
        refreshRecycler.hideLoading();
    }

    @Override
    public void finishRefresh() {
        if (refreshRecycler != null) {
            refreshRecycler.finishRefresh();
        }
    }

    @Override
    public void finishLoadMore() {
        if (refreshRecycler != null) {
            refreshRecycler.finishLoadMore();
        }
    }

    /**
     * A BooleanValue event of any value reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanValue event) {
        if (presenter != null) {
            presenter.loadFirstPage();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the tab becomes visible, reports event 1001 with no parameters and records
        // this page in SessionStore with its index reset to 1.
        ServiceManager.getInstance().getService(ReportService.class).report("1001", null);

        visible = true;

        SessionStore.setToken(getPageName());
        SessionStore.index = 1;

        reportVisibleItems();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValue event) {
        // Acts only for value 1 while this tab is visible, so the event does nothing here while
        // another tab is shown.
        if (event.getValue() == 1 && refreshRecycler != null && visible) {
            recyclerView.scrollToPosition(0);
            refreshRecycler.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LongValue event) {
        // The event's long value is matched against post ids of the visible rows.
        removeItemById(event.getValue());
    }

    /**
     * Re-runs the visibility steps (event report, session token, exposure report); it does not
     * fetch data.
     */
    public void reloadContent() {
        onVisible();
    }

    /**
     * 上报可见区域
     */
    private void reportVisibleItems() {
        if (layoutManager != null) {

            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // The first position is -1 (RecyclerView.NO_POSITION) when nothing is laid out. A last
            // position past the list means the list and layout are out of step. In either case
            // nothing is reported.
            if (firstVisibleItem < 0 || lastVisibleItem >= pageBeans.size()) {
                return;
            }

            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                // Only post rows (type 2) are reported; circle rows (type 1) and recommend rows
                // (type 3) are skipped.
                if (pageBeans.get(i).getItemType() == 2) {
                    View itemView = layoutManager.findViewByPosition(i);
                    Rect rect = new Rect();
                    itemView.getLocalVisibleRect(rect);
                    int visibleHeight = rect.bottom - rect.top;
                    int itemHeight = itemView.getMeasuredHeight();
                    LogUtils.debug("[visible] check pos: " + i + ", visibleHeight:" + visibleHeight
                            + ", getMeasuredHeight:" + itemHeight);
                    // A row counts as seen only when at least half its height is on screen. A 400
                    // px row with 150 px visible is skipped (150 < 200); with 220 px visible it is
                    // reported.
                    if (visibleHeight < itemHeight * 0.5) {
                        continue;
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pageName", getPageName());
                    // Falls back to 0 when the row carries no post.
                    long postId = 0L;
                    if (pageBeans.get(i) != null && pageBeans.get(i).getFeedItemBean() != null && pageBeans.get(i).getFeedItemBean().getPost() != null) {
                        postId = pageBeans.get(i).getFeedItemBean().getPost().getId();
                    }
                    map.put("postId", postId);
                    ServiceManager.getInstance().getService(ReportService.class).report("1016", map);
                    LogUtils.debug("[visible] visible item pos: " + i + ", postId:" + postId);
                }
            }
        }
    }

    private void removeItemById(long adId) {
        if (layoutManager != null) {

            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleItem < 0 || lastVisibleItem >= pageBeans.size()) {
                return;
            }

            // Searches only the visible positions and removes the first post row whose id matches.
            // A matching post that is scrolled out of view stays in the list.
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (pageBeans.get(i).getItemType() == 2
                        && pageBeans.get(i).getFeedItemBean() != null
                        && pageBeans.get(i).getFeedItemBean().getPost() != null
                        && pageBeans.get(i).getFeedItemBean().getPost().getId() == adId) {
                    pageBeans.remove(i);
                    adapter.notifyItemRemoved(i);
                    return;
                }
            }

        }
    }
}
