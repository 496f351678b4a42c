/*
 * Shows a circle's detail page: a header with the circle info and join buttons, and a bottom-sheet
 * feed list sortable by newest or hottest. On create it builds the views and adapter, then asks
 * the presenter to load the circle with the current sort order; the presenter answers through the
 * CircleView callbacks showCircleDetail, showFeeds, showMoreFeeds and updateJoinState. The feed
 * list is one ArrayList shared with FeedAdapter, so each change to it is followed by a notify
 * call. Scrolling near the end requests the next page, and an EmptyValue event from EventBus
 * switches to the newest sort and reloads.
 */
package com.selbevia.biz.home.ui.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.adapter.FeedAdapter;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.holder.EmptyValue;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;
import com.selbevia.service.publish.PublishService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/content/circle")
public class CircleDetailActivity extends BaseActivity implements CircleView {
    @InstanceState
    @Autowired(name = "id")
    int circleId = 1;

    private CircleDetailViews views;

    private FeedAdapter adapter;
    private CircleDetailPresenter presenter;
    /**
     * Holds either "hottest" or "newest"; each tab's handler acts only when it changes this value,
     * and every feed load passes it.
     */
    private String sortOrder = "hottest";
    private List<FeedItemBean> feedItems = new ArrayList<FeedItemBean>();
    /**
     * Local copy of the join state, seeded by showCircleDetail and changed by updateJoinState; the
     * join buttons and the publish button read it at click time.
     */
    private boolean joined;
    LinearLayoutManager layoutManager;

    private FeedCircleBean circle;

    @Nullable
    @Override
    public String getPageName() {
        return "/content/circleDetail";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this page's name in SessionStore each time the page comes to the front.
        SessionStore.setToken(getPageName());
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucent(this, true, true);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = CircleDetailViews.inflate(this, R.layout.activity_circle_detail);

        presenter = PresenterFactory.create(this, CircleDetailPresenter.class);

        layoutManager = new LinearLayoutManager(this);
        views.recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same list instance, so showFeeds and showMoreFeeds change it in
        // place instead of replacing it.
        adapter = new FeedAdapter(feedItems, this, "/content/circleDetail");
        adapter.setCircleCompact(true);
        views.recyclerView.setAdapter(adapter);

        presenter.loadCircleDetail(circleId, sortOrder);
        bindClickListeners();
        // Registration is guarded because EventBus throws when a subscriber registers twice;
        // onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        views.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int top = layoutManager.findLastVisibleItemPosition();
                // load more when scrolling down close to the end of the list
                if (dy > 0) {
                    // Triggers when scrolling down and the last visible position plus 2 reaches
                    // the item count; e.g. with 20 items, showing position 18 gives 20 >= 20 and
                    // requests a page with offset 20. Each scroll event in that zone makes the
                    // call again.
                    top = top + 2;
                    if (top >= layoutManager.getItemCount()) {
                        presenter.loadFeedsOnce(false, sortOrder, layoutManager.getItemCount());
                    }
                }
            }
        });
        views.hotTab.performClick();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void showFeeds(List<FeedItemBean> result) {
        // A fresh load replaces the whole list and jumps back to the top.
        views.refreshLayout.finishRefresh();
        feedItems.clear();
        feedItems.addAll(result);
        adapter.notifyDataSetChanged();
        views.recyclerView.scrollToPosition(0);
        // A page of fewer than 10 items, or an empty one, triggers finishLoadMoreWithNoMoreData().
        if (EmptyChecker.isEmpty(result) || result.size() < 10) {
            views.refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showMoreFeeds(List<FeedItemBean> result) {
        views.refreshLayout.finishLoadMore();
        // New items are appended after the old size, so only that range is announced; e.g. 20
        // existing plus 10 new notifies positions 20 to 29.
        int initSize = feedItems.size();
        feedItems.addAll(result);
        adapter.notifyItemRangeInserted(initSize, result.size());
        if (EmptyChecker.isEmpty(result) || result.size() < 10) {
            views.refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showCircleDetail(FeedCircleBean circleBean) {
        this.circle = circleBean;
        views.header.bind(circleBean);
        views.titleText.setText(circleBean.getName());
        // Seeds the join flag that both join buttons and the publish button read.
        joined = circleBean.isHas_joined();
        if (joined) {
            views.rightText.setText("已加入");
            views.rightText.setTextColor(Color.parseColor("#66FFFFFF"));
            views.rightText.setGradientColors(Color.parseColor("#1AFFFFFF"), Color.parseColor("#1AFFFFFF"));
        } else {
            views.rightText.setText("加入");
            views.rightText.setTextColor(Color.parseColor("#ffffff"));
            views.rightText.setGradientColors(Color.parseColor("#FFFF785D"), Color.parseColor("#FFFF5D8E"));
        }
        // Both listeners read the joined field at tap time, so they follow later updateJoinState
        // changes.
        views.rightText.setOnClickListener(v -> presenter.toggleJoin(circleBean.getId(), joined));
        views.header.joinImage.setOnClickListener(v -> presenter.toggleJoin(circleBean.getId(), joined));
        if (circleBean.getTag_list() == null || circleBean.getTag_list().size() == 0) {
            // With no tags the peek height becomes screen height minus 232dp, replacing the
            // screen-minus-320dp value set in CircleDetailViews, so the sheet starts taller.
            int height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dip2px(this, 232);
            views.sheetBehavior.setPeekHeight(height);
        }
    }

    @Override
    public void updateJoinState(boolean action, boolean joined) {
        // Nothing changes unless action is true; the joined argument then picks which button look
        // and header image to show.
        if (joined) {
            if (action) {
                this.joined = true;
                views.rightText.setText("已加入");
                views.rightText.setTextColor(Color.parseColor("#66FFFFFF"));
                views.rightText.setGradientColors(Color.parseColor("#1AFFFFFF"), Color.parseColor("#1AFFFFFF"));
                views.header.joinImage.setImageResource(R.drawable.evan_circle_has_follow);
            }
        } else {
            if (action) {
                this.joined = false;
                views.rightText.setText("加入");
                views.rightText.setTextColor(Color.parseColor("#ffffff"));
                views.rightText.setGradientColors(Color.parseColor("#FFFF785D"), Color.parseColor("#FFFF5D8E"));
                views.header.joinImage.setImageResource(R.drawable.evan_circle_follow);
            }
        }
    }

    @Override
    public int getCircleId() {
        return circleId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyValue emptyValue) {
        views.newTab.performClick();
        presenter.loadFeeds(true, "newest");
    }

    private void bindClickListeners() {
        views.newTab.setOnClickListener(v -> {
            // Switching sort reloads from the start through updateSortTabs and clears the
            // no-more-data flag so later pages can load.
            if (!sortOrder.equals("newest")) {
                sortOrder = "newest";
                updateSortTabs(true);
                views.refreshLayout.setNoMoreData(false);
            }
        });

        views.hotTab.setOnClickListener(v -> {
            if (!sortOrder.equals("hottest")) {
                sortOrder = "hottest";
                updateSortTabs(false);
                views.refreshLayout.setNoMoreData(false);
            }
        });

        views.publishButton.setOnClickListener(view -> {
            if (joined) {
                // Members publish into this circle; id 0 and an empty name are passed while the
                // circle detail has not arrived.
                ServiceManager.getInstance().getService(PublishService.class)
                        .showPublishDialog(this, circle != null ? circle.getId() : 0L, circle != null ? circle.getName() : "", 2);
            } else {
                // Non-members get a join confirmation, and only a confirmed answer reaches
                // toggleJoin, with joined still false.
                ConfirmDialogs.confirmJoin(this)
                        .filter(aBoolean -> aBoolean)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                presenter.toggleJoin(getCircleId(), joined);
                            }
                        });
            }
        });
    }

    private void updateSortTabs(boolean isNew) {
        // Reloads from the start with the sortOrder the caller already set, then colors the tab
        // texts and shows only the active tab's icon.
        presenter.loadFeeds(true, sortOrder);

        views.newTab.setTextColor(isNew ? Color.parseColor("#FFFF684A") : Color.parseColor("#FF635D5C"));
        views.newTabIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        views.hotTab.setTextColor(isNew ? Color.parseColor("#FF635D5C") : Color.parseColor("#FFFF684A"));
        views.hotTabIcon.setVisibility(!isNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public Map<String, Object> getExtraPosition() {
        // Exposes the circle id under "id" as the extra position attributes.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("id", circleId);
        return attributes;
    }
}
