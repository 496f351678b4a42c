/*
 * Shows the current account's profile area above either a paged list of its posts or its album
 * list, in a RecyclerView wrapped by a pull-to-refresh layout. initView reads cached account data,
 * seeds two header items, wires the tab, load-more, refresh and scroll listeners, then calls
 * reloadUserInfo. reloadUserInfo fetches fresh user info and asks MinePresenter for page 1 of
 * posts or for the album list. Results come back through showFirstPage, which rebuilds items, and
 * showMorePosts, which appends to them. The fields page, loadingMore, hasHeader and isAlbumMode
 * together decide whether load-more may run, and EventBus events received between initView and
 * onDestroyView trigger reloads or an auto-refresh.
 */
package com.selbevia.biz.mine.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.adapter.UserCenterAdapter;
import com.selbevia.biz.mine.bean.UserCenterItemBean;
import com.selbevia.evan.holder.BooleanValue;
import com.selbevia.evan.holder.MarkerValue;
import com.selbevia.evan.holder.CountValue;
import com.selbevia.evan.holder.IntValue;
import com.selbevia.evan.holder.LongValue;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.evan.ui.widgets.CommonRecyclerView;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.report.ReportService;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvanMineFragment extends BaseFragment implements MineView {
    private CommonRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private UserCenterAdapter adapter;
    private MinePresenter presenter;

    /**
     * Rows shown by the adapter: the two header items from addHeaderItems, then the loaded rows.
     * reportVisibleItems indexes this list with layout-manager positions.
     */
    private List<UserCenterItemBean> items = new ArrayList<>();

    /**
     * True while a load-more request is pending. The load-more listener sets it and showMorePosts
     * clears it, so overlapping page requests are skipped.
     */
    private boolean loadingMore = false;
    /**
     * One-based page number for posts, reset to 1 by the recent tab and by reloadUserInfo. The
     * presenter sends page 1 to showFirstPage and later pages to showMorePosts.
     */
    private int page = 1;
    private UserInfoBean userInfo;
    private long userId;
    /**
     * When true, load-more is ignored. It is set when a first page starts with a type-4 item, or
     * when an appended page is empty and the adapter has no footer views, and cleared at the start
     * of showFirstPage.
     */
    private boolean hasHeader = false;

    private LinearLayoutManager layoutManager;

    /**
     * Makes reloads fetch the album list instead of posts and blocks load-more, since album
     * results arrive as a single first page.
     */
    private boolean isAlbumMode = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_mine;
    }

    @Override
    protected void initView(View root) {
        userInfo = ServiceManager.getInstance().getService(AccountService.class).getUserInfo();
        // getUserId gives "0" while logged out.
        userId = Long.parseLong(ServiceManager.getInstance().getService(AccountService.class).getUserId());
        // Runs before the adapter exists, so the first layout already holds the two header items
        // built from the cached userInfo.
        addHeaderItems();

        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.m_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserCenterAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setUserInfo(userInfo);
        adapter.setTabListener(new UserCenterAdapter.TabSwitchListener() {
            @Override
            public void onRecentSelected() {
                page = 1;
                isAlbumMode = false;
                // Clears any earlier no-more-data state so paging can resume on the posts tab.
                refreshLayout.setNoMoreData(false);
                presenter.loadPosts(page, userInfo.getUserId());
            }

            @Override
            public void onAlbumSelected() {
                // page is left unchanged here; reloads in album mode call loadAlbumList, and
                // load-more stays blocked.
                isAlbumMode = true;
                presenter.loadAlbumList(userInfo.getUserId());
            }
        });

        // Must exist before reloadUserInfo below, whose callbacks call the presenter.
        presenter = PresenterFactory.create(this, MinePresenter.class);

        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> {
            if (loadingMore || hasHeader || isAlbumMode) {
                // finishLoadMore still runs so the footer leaves its loading state even though no
                // request is made.
                refreshLayout.finishLoadMore();
                return;
            }
            loadingMore = true;
            // Incremented before the request, so the first scroll after page 1 asks for page 2 and
            // the presenter routes that reply to showMorePosts.
            page++;
            presenter.loadPosts(page, userInfo.getUserId());
        });
        // Pull-to-refresh goes through reloadUserInfo, which resets page to 1 and reloads the
        // current mode.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout ->
                reloadUserInfo());

        reloadUserInfo();

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports only once scrolling settles, not on every scroll step.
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
        // Mirrors the registration in initView so events no longer reach this fragment after its
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public String getPageName() {
        return "EvanMineFragment";
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        //上报页面显示
        ServiceManager.getInstance()
                .getService(ReportService.class).report("1005", null);
        //设置SessionToken
        SessionStore.setToken(getPageName());
        // 检查可视item
        reportVisibleItems();

        // Null when onVisible runs before initView has created the views.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // After 500 ms, if the account is logged out, CountValue(0) is posted to EventBus
            // subscribers.
            refreshLayout.postDelayed(() -> {
                if (!ServiceManager.getInstance()
                        .getService(AccountService.class).isLoggedIn()) {
                    EventBus.getDefault().post(new CountValue(0));
                }

            }, 500);
        }

    }

    /**
     * Handles page 1 of posts and every album load. It removes footer views, clears hasHeader,
     * then rebuilds items as the two header items followed by the results.
     */
    @Override
    public void showFirstPage(List<UserCenterItemBean> list) {
        refreshLayout.finishRefresh();
        adapter.removeAllFooterView();
        hasHeader = false;
        if (EmptyChecker.isEmpty(list)) {
            // For an empty result, items become the headers, then a type-5 item with count 0 in
            // album mode, then a type-6 item, and load-more is turned off.
            items.clear();
            addHeaderItems();
            if (isAlbumMode) {
                items.add(new UserCenterItemBean(5, 0));
            }
            items.add(new UserCenterItemBean(6));

            refreshLayout.setEnableLoadMore(false);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setEnableLoadMore(true);

            // When the first item is type 4, a type-5 item holding the list's current size is put
            // in front. A list of 3 that starts with a type-4 item gains a type-5 item carrying 3
            // and grows to 4.
            boolean isStickTop = list.get(0).getItemType()
                    == 4;
            if (isStickTop) {
                list.add(0, new UserCenterItemBean(5,
                        list.size()));
            }

            items.clear();
            addHeaderItems();
            items.addAll(list);

            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            // The presenter requests pages of 10, so fewer than 10 rows, not counting the inserted
            // type-5 item, marks the last page. The 4-row list above counts as 3 and stops paging.
            if (list.size() - (isStickTop ? 1 : 0) < 10) {
                refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            // Set after the list is shown, so load-more stays blocked for a list led by a type-4
            // item.
            if (isStickTop) {
                hasHeader = true;
            }

            // The 200 ms delay lets the RecyclerView lay out the new rows before visible positions
            // are read.
            refreshLayout.postDelayed(this::reportVisibleItems, 200);
        }
    }

    /**
     * Appends a later posts page. The insert starts at the old size, so 22 items plus 10 new ones
     * notifies positions 22 to 31.
     */
    @Override
    public void showMorePosts(List<UserCenterItemBean> list) {
        loadingMore = false;
        if (EmptyChecker.isEmpty(list)) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            // An empty page with no footer view sets hasHeader, which stops further load-more
            // attempts.
            if (adapter.getFooterLayoutCount() == 0) {
                hasHeader = true;
            }
        } else {
            int preSize = items.size();
            items.addAll(list);
            adapter.notifyItemRangeInserted(preSize, list.size());
            // A page shorter than the requested 10 is the last one.
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void showUserInfo(UserInfoBean userInfo) {
        // A null result keeps the previous userInfo.
        if (userInfo != null) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Appends rather than replaces, so callers clear items first, except initView, where the list
     * is still empty.
     */
    private void addHeaderItems() {
        items.add(new UserCenterItemBean(userInfo));
        items.add(new UserCenterItemBean(1));
    }

    /**
     * Always restarts at page 1 and fetches user info first. On success the fetched id is stored
     * and used. On failure the id already held from initView or an earlier success is used. Either
     * way the current mode is reloaded.
     */
    private void reloadUserInfo() {
        page = 1;
        ServiceManager.getInstance().getService(AccountService.class)
                .fetchUserInfo().subscribe(new ApiObserver<UserInfoBean>(this) {
            @Override
            protected void onSuccess(UserInfoBean data) {
                userInfo = data;
                // Later reloads use this id, while the tab and load-more listeners read the id
                // from userInfo.
                userId = data.getUserId();
                if (isAlbumMode) {
                    presenter.loadAlbumList(userId);
                } else {
                    presenter.loadPosts(page, userId);
                }
            }

            @Override
            protected boolean onFailure(Throwable e) {
                if (isAlbumMode) {
                    presenter.loadAlbumList(userId);
                } else {
                    presenter.loadPosts(page, userId);
                }
                return false;
            }
        });
    }

    ///////////////////订阅消息处理//////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanValue messageEvent) {
        // Only a true value reloads; false is ignored.
        if (messageEvent.getValue()) {
            reloadUserInfo();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarkerValue messageEvent) {
        // Leaves album mode before reloading, so the posts list comes back.
        isAlbumMode = false;
        reloadUserInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValue messageEvent) {
        // Value 2 calls autoRefresh, which goes through the refresh listener to reloadUserInfo.
        if (messageEvent.getValue() == 2) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LongValue messageEvent) {
        // Any LongValue reloads; its value is not read.
        reloadUserInfo();
    }

    /**
     * For each visible type-2 item showing at least half its measured height, sends a "1016"
     * report with the page name and post id; the id stays 0 when the item has no post. An item 400
     * px tall with 220 px visible is reported; with 180 px visible it is not.
     */
    private void reportVisibleItems() {
        if (layoutManager != null) {
            int startPos = layoutManager.findFirstVisibleItemPosition();
            int endPos = layoutManager.findLastVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, and endPos must
            // fall inside items before indexing.
            if (startPos >= 0 && endPos < items.size()) {
                for (int i = startPos; i <= endPos; i++) {
                    if (items.get(i).getItemType() != 2) {
                        continue;
                    }

                    View itemView = layoutManager.findViewByPosition(i);
                    Rect rect = new Rect();
                    // Fills rect with the view's visible part in its own coordinates, so the
                    // rect's height is the on-screen portion.
                    itemView.getLocalVisibleRect(rect);
                    // 检查可视高度是否超过一半，超过则上报
                    int visibleHeight = rect.bottom - rect.top;
                    int totalHeight = itemView.getMeasuredHeight();

                    LogUtils.debug("[visible] check pos: " + i + ", visibleHeight:" + visibleHeight
                            + ", getMeasuredHeight:" + totalHeight);
                    if (visibleHeight >= totalHeight * 0.5) {
                        // 上报可视的postId
                        Map<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("pageName", getPageName());

                        long postId = 0;
                        if (items.get(i) != null && items.get(i).getFeedItemBean() != null &&
                                items.get(i).getFeedItemBean().getPost() != null) {
                            postId = items.get(i).getFeedItemBean().getPost().getId();
                        }

                        eventInfo.put("postId", postId);

                        ServiceManager.getInstance()
                                .getService(ReportService.class).report("1016", eventInfo);
                        LogUtils.debug("[visible] visible item pos: " + i + ", postId:" + postId);
                    }
                }
            }
        }
    }

}
