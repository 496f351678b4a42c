/*
 * Shows the home recommendation feed in a refreshable list and serves as the view for
 * RecommendPresenter. initView builds the list over the shared feedItems list, creates the
 * presenter and starts the first load. Pull-to-refresh, the reconnect button and a BooleanValue
 * event reload from scratch, while load-more appends. The presenter answers through showFirstPage,
 * appendPage, showNetworkError or showLoadError, and each of these also ends the pending refresh
 * or load-more state. EventBus events arrive from initView until onDestroyView, and the visible
 * flag set by onVisible and onInvisible limits the scroll-to-top refresh to times when the tab is
 * on screen.
 */
package com.selbevia.biz.home.sub.recommend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selbevia.biz.home.HomeTabs;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.adapter.FeedAdapter;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.holder.BooleanValue;
import com.selbevia.evan.holder.IntValue;
import com.selbevia.evan.holder.LongValue;
import com.selbevia.evan.ui.widgets.CommonRecyclerView;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.service.report.ReportService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页推荐
 */
public class RecommendFragment extends BaseFragment implements HomeTabs, RecommendView {

    private CommonRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    /**
     * The adapter reads this list directly, so every change to it must be followed by the matching
     * adapter notify call.
     */
    private List<FeedItemBean> feedItems = new ArrayList<>();
    private RecommendPresenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * True between onVisible and onInvisible; only the IntValue refresh checks it.
     */
    private boolean visible = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_recommend;
    }

    @Override
    protected void initView(View root) {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setTopPadding(DisplayUtils.dpToPx(getContext(), 8));
        refreshLayout.showLoadingBriefly();
        // The lambda reads presenter when it runs, so assigning that field a few lines below is
        // enough.
        refreshLayout.setReconnectListener(() -> {
            presenter.loadFeed(true);
        });
        recyclerView = root.findViewById(R.id.m_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(feedItems, this,getPageName());
        recyclerView.setAdapter(adapter);
        presenter = PresenterFactory.create(this, RecommendPresenter.class);
        refreshLayout.setOnRefreshListener(layout -> {

            presenter.loadFeed(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {

            presenter.loadFeed(false);
        });
        presenter.loadFeed(true);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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

    @Nullable
    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void showFirstPage(List<FeedItemBean> feeds) {
        // Ends a pull-to-refresh, removes the initial loading view and hides any earlier network
        // error before the whole list is replaced.
        refreshLayout.finishRefresh();
        refreshLayout.hideLoading();
        refreshLayout.setNetworkErrorVisible(false);
        feedItems.clear();
        feedItems.addAll(feeds);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendPage(List<FeedItemBean> feeds) {
        refreshLayout.finishLoadMore();
        // Position where the new items begin; e.g. with 10 items shown and 10 arriving, rows 10 to
        // 19 are reported as inserted.
        int start = feedItems.size();
        feedItems.addAll(feeds);
        adapter.notifyItemRangeInserted(start, feeds.size());
    }

    @Override
    public void showNetworkError() {
        refreshLayout.setNetworkErrorVisible(true);
        refreshLayout.finishRefresh();
        refreshLayout.hideLoading();
    }

    @Override
    public void showLoadError() {
        // Checks for null so it can be called before initView assigns the layout; it leaves the
        // loading view as it is.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanValue event) {
        if (presenter != null) {
            presenter.loadFeed(true);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Sends report code 1002 each time the tab becomes visible, then points the shared session
        // token at this page and resets its index.
        ServiceManager.getInstance().getService(ReportService.class).report("1002", null);
        visible = true;
        SessionStore.setToken(getPageName());
        SessionStore.index = 0;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValue event) {
        int value = event.getValue();
        // Only value 1 acts, and only while the tab is visible: the list jumps to the top and a
        // refresh starts.
        if (value == 1) {
            if (refreshLayout != null && visible) {
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LongValue event) {
        long value = event.getValue();
        removeFeedItem(value);
    }

    /**
     * Reruns the visibility steps (report and session reset), not a feed load.
     */
    public void reload() {
        onVisible();
    }

    /**
     * 删除数据项
     */
    private void removeFeedItem(long value) {
        // Searches only the rows on screen for the post whose id matches and removes at most one.
        // first is -1 when nothing is visible, and last must be inside the list, so in either case
        // the loop is skipped; a matching post outside the visible range stays in the list.
        if (null != layoutManager) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first >= 0 && last < feedItems.size()) {
                for (int j = first; j <= last; j++) {
                    if (feedItems.get(j) != null && feedItems.get(j).getPost() != null
                            && feedItems.get(j).getPost().getId() == value) {
                        feedItems.remove(j);
                        adapter.notifyItemRemoved(j);
                        break;
                    }
                }
            }
        }

    }
}
