/*
 * Shows a user's profile as one list: two header rows first, then either a paged list of posts or
 * a single album list, chosen by tabs in the adapter. The items list is shared with
 * UserCenterAdapter, so every change is made to it and then announced with a notify call. A
 * MinePresenter loads data and calls back through the MineView methods. showFirstPage rebuilds the
 * list, showMorePosts appends a page, and showUserInfo replaces the header row. The page number,
 * the loading flag and the no-more-data flag gate pull-up loading, and posts at least half on
 * screen are reported when scrolling stops.
 */
package com.selbevia.biz.other;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selbevia.biz.mine.R;
import com.selbevia.biz.mine.adapter.UserCenterAdapter;
import com.selbevia.biz.mine.bean.UserCenterItemBean;
import com.selbevia.biz.mine.fragment.MinePresenter;
import com.selbevia.biz.mine.fragment.MineView;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.ui.widgets.CommonRecyclerView;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseFragment;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.service.report.ReportService;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCenterFragment extends BaseFragment implements MineView {
    private MinePresenter presenter;
    private RecyclerView recyclerView;
    private UserCenterAdapter adapter;
    private CommonRecyclerView refreshLayout;
    /**
     * Row 0 holds the user header and row 1 the second fixed item, because every rebuild starts
     * with addHeaderItems. showUserInfo and updateFollowState rely on this.
     */
    private List<UserCenterItemBean> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private UserInfoBean userInfo;
    private long userId;
    /**
     * Blocks a second page request until showMorePosts resets it. page holds the last page
     * requested, and noMoreData stops further paging.
     */
    private boolean loading = false;
    private int page = 1;
    private boolean noMoreData = false;
    private boolean extraMode = false;//false-动态 true-专辑，头部静态项
    /**
     * Single placeholder instances: type 6 for the empty state, and type 5 with count 0 above
     * album rows. showMorePosts finds and removes them again.
     */
    private UserCenterItemBean emptyItem = new UserCenterItemBean(6);
    private UserCenterItemBean loadMoreItem = new UserCenterItemBean(5, 0);

    public static UserCenterFragment newInstance(UserInfoBean userInfo) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_mine;
    }

    @Override
    protected void initView(View frgView) {
        // userInfo comes from the arguments set by newInstance. The header rows are added before
        // the adapter is created, so it starts with them.
        if (getArguments() != null) {
            userInfo = (UserInfoBean) getArguments().getSerializable("user_info");
            userId = userInfo.getUserId();
        }
        addHeaderItems();
        refreshLayout = frgView.findViewById(R.id.refreshLayout);
        recyclerView = frgView.findViewById(R.id.m_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserCenterAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setUserInfo(userInfo);
        adapter.setTabListener(new UserCenterAdapter.TabSwitchListener() {
            @Override
            public void onRecentSelected() {
                page = 1;
                extraMode = false;
                refreshLayout.setNoMoreData(false);
                presenter.loadPosts(page, userInfo.getUserId());
            }

            @Override
            public void onAlbumSelected() {
                extraMode = true;
                presenter.loadAlbumList(userInfo.getUserId());
            }
        });

        // The presenter has to exist before loadFirstPage below and before either tab callback
        // fires, since all of them call it.
        presenter = PresenterFactory.create(this, MinePresenter.class);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> {
            // Paging is ignored while a request is in flight, after the last page, and in album
            // mode. finishLoadMore still ends the pull-up indicator.
            if (loading || noMoreData || extraMode) {
                refreshLayout.finishLoadMore();
                return;
            }
            loading = true;
            // page is advanced before the request, so the first pull-up asks for page 2.
            page++;
            presenter.loadPosts(page, userInfo.getUserId());
        });
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> loadFirstPage());
        loadFirstPage();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility is reported only when scrolling stops, not on every scroll step.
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

    @Nullable
    @Override
    public String getPageName() {
        return "UserCenterFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        reportVisibleItems();
    }

    @Override
    public void showFirstPage(List<UserCenterItemBean> posts) {
        // The list is cleared and rebuilt. noMoreData is reset here and set again below for album
        // results.
        refreshLayout.finishRefresh();
        adapter.removeAllFooterView();
        noMoreData = false;
        items.clear();
        // An empty result gives the headers, then a zero-count row in album mode, then the empty
        // row, with pull-up disabled.
        if (EmptyChecker.isEmpty(posts)) {
            addHeaderItems();
            if (extraMode) {
                //如果已经是专辑模式，则在切换到专辑tab时显示空状态 ; 否则从动态切到专辑空时，不显示
                items.add(loadMoreItem);
            }
            items.add(emptyItem);
            refreshLayout.setEnableLoadMore(false);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setEnableLoadMore(true);
            //如果已经是专辑模式，则加载更多，否则是动态模式，专辑Tab点击加载更多
            boolean layoutMode = posts.get(0).getItemType() == 4;
            if (layoutMode) {
                // posts.size() is read before the insert. For 3 albums, the inserted row gets
                // count 3 and the list grows to 4.
                posts.add(0, new UserCenterItemBean(5, posts.size()));
            }

            addHeaderItems();
            items.addAll(posts);
            adapter.notifyDataSetChanged();
            // The inserted row is not counted. With 7 posts the list is marked as having no more
            // data, while 10 posts leave pull-up enabled.
            if (posts.size() - (layoutMode ? 1 : 0) < 10) {
                refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            if (layoutMode) {
                noMoreData = true;//专辑模式下，禁止上拉加载
            }

            // Delayed 200 ms so the new rows are laid out before their visibility is measured.
            refreshLayout.postDelayed(() -> reportVisibleItems(), 200);
        }
    }

    @Override
    public void showMorePosts(List<UserCenterItemBean> morePosts) {
        loading = false;
        // An empty page ends paging. noMoreData is set only when the adapter has no footer views.
        if (EmptyChecker.isEmpty(morePosts)) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            if (adapter.getFooterLayoutCount() == 0) {
                noMoreData = true;
            }
        } else {
            // Any album count row or empty row is removed first so the appended posts follow the
            // real rows.
            if (items.contains(loadMoreItem)) {
                int loadMoreIndex = items.indexOf(loadMoreItem);
                items.remove(loadMoreIndex);
                adapter.notifyItemRemoved(loadMoreIndex);
            }
            if (items.contains(emptyItem)) {
                int emptyIndex = items.indexOf(emptyItem);
                items.remove(emptyIndex);
                adapter.notifyItemRemoved(emptyIndex);
            }
            int length = items.size();
            items.addAll(morePosts);
            // Notifies the insert starting at the old size: with 12 rows and 10 new posts, rows 12
            // to 21 are inserted. A page of fewer than 10 ends paging.
            adapter.notifyItemRangeInserted(length, morePosts.size());
            if (morePosts.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void showUserInfo(UserInfoBean userInfo) {
        // Null info is ignored. Before initView the adapter is null and only the field changes.
        // Otherwise the header at row 0 is replaced.
        if (userInfo != null) {
            this.userInfo = userInfo;
            if (adapter != null) {
                adapter.setUserInfo(userInfo);
                if (!items.isEmpty()) {
                    items.set(0, new UserCenterItemBean(userInfo));
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    private void addHeaderItems() {
        items.add(new UserCenterItemBean(this.userInfo));
        items.add(new UserCenterItemBean(1));
    }

    /**
     * Resets to page 1, reloads the user info, and reloads the list for the current tab. Used for
     * the first load and for pull-to-refresh.
     */
    private void loadFirstPage() {
        page = 1;
        presenter.loadUserInfo(userId);
        if (extraMode) {
            presenter.loadAlbumList(userId);
        } else {
            presenter.loadPosts(page, userId);
        }
    }

    /**
     * Sets follow_state on the header row's bean, 1 for following and 2 for not, the same values
     * the activity writes.
     */
    public void updateFollowState(boolean follow) {
        if (adapter != null && !items.isEmpty()) {
            if (items.get(0).getUserInfoBean() != null) {
                items.get(0).getUserInfoBean().setFollow_state(follow ? 1 : 2);
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Reports each visible type 2 row whose on-screen height is at least half its measured height.
     * A 300 px card with 160 px showing is reported, but with 140 px showing it is not.
     */
    private void reportVisibleItems() {
        if (layoutManager != null) {
            int startPosition = layoutManager.findFirstVisibleItemPosition();
            int endPosition = layoutManager.findLastVisibleItemPosition();
            // Skips when the layout manager gives a negative position or a position beyond the
            // list.
            if (startPosition >= 0 && endPosition < items.size()) {
                for (int i = startPosition; i <= endPosition; i++) {
                    if (items.get(i).getItemType() == 2) {
                        //帖子类型   卡片>高度>一半  才上报
                        View itemView = layoutManager.findViewByPosition(i);
                        Rect rect = new Rect();
                        itemView.getLocalVisibleRect(rect);
                        int visibleHeight = rect.bottom - rect.top;
                        int itemHeight = itemView.getMeasuredHeight();
                        LogUtils.debug("[visible] check pos: " + i + ", visibleHeight:" + visibleHeight + ", getMeasuredHeight:" + itemHeight);
                        if (visibleHeight >= itemHeight * 0.5) {
                            HashMap<String, Object> attrs = new HashMap<>();
                            attrs.put("pageName", getPageName());
                            // postId falls back to 0 when the row has no feed item or post.
                            long postId = 0;
                            if (items.get(i) != null && items.get(i).getFeedItemBean() != null && items.get(i).getFeedItemBean().getPost() != null) {
                                postId = items.get(i).getFeedItemBean().getPost().getId();
                            }
                            attrs.put("postId", postId);
                            // Each qualifying row sends event 1016 with the page name and post id,
                            // so the same post can be reported again on later scroll stops or
                            // resumes.
                            ServiceManager.getInstance()
                                    .getService(ReportService.class)
                                    .report("1016", attrs);
                            LogUtils.debug("[visible] visible item pos: " + i + ", postId:" + postId);
                        }
                    }
                }
            }
        }
    }
}
