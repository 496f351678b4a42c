/*
 * Shows one tag's page: its header info and a paged feed of its posts that can be sorted by newest
 * or hottest. onCreate builds the views and presenter, then asks for the tag detail and the first
 * feed page. The presenter answers through the TagDetailView callbacks, which fill or extend
 * feedItems before notifying feedAdapter. Switching the sort tab reloads the feed from page one.
 */
package com.selbevia.biz.home.ui.tag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.adapter.FeedAdapter;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/content/tag")
public class TagDetailActivity extends BaseActivity implements TagDetailView {
    private TagDetailPresenter presenter;
    private TagDetailViews views;
    private FeedAdapter feedAdapter;
    /**
     * Holds either "newest" or "hottest". It is sent with every feed request, including load-more,
     * so later pages keep the current sort.
     */
    private String orderBy = "newest";
    /**
     * The same list is passed to feedAdapter. The refresh and load-more callbacks change it in
     * place, then notify the adapter of exactly what changed.
     */
    private List<FeedItemBean> feedItems = new ArrayList<>();

    @InstanceState
    @Autowired(name = "id")
    int tagId;

    @Override
    @Nullable
    public String getPageName() {
        return "/content/tagDetail";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this page's name each time the screen comes back to the foreground.
        SessionStore.setToken(this.getPageName());
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucent(this, true, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = TagDetailViews.create(this, R.layout.activity_tag_detail);
        presenter = PresenterFactory.create(this, TagDetailPresenter.class);
        // The presenter reads tagId here and again through getTagId, so the id has to be set
        // before onCreate reaches this point.
        presenter.loadTagDetail(tagId);

        views.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedAdapter = new FeedAdapter(feedItems, this, "/content/tagDetail");
        views.recyclerView.setAdapter(feedAdapter);

        // Each load-more asks for the next page under the current sort; the presenter tracks which
        // page that is.
        views.refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshLayout -> {
            presenter.loadTagFeeds(false, orderBy);
        });

        // The first feed request is a refresh, so the presenter starts from page one.
        presenter.loadTagFeeds(true, orderBy);

        this.bindSortClicks();
    }

    @Override
    public void onFeedsRefreshed(List<FeedItemBean> list) {
        views.refreshLayout.finishRefresh();
        feedItems.clear();
        feedItems.addAll(list);
        feedAdapter.notifyDataSetChanged();
        // A refresh replaces the whole list, so the view jumps back to the first item.
        views.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onFeedsLoadMore(List<FeedItemBean> list) {
        views.refreshLayout.finishLoadMore();
        // The insert range starts at the old size. With 10 items and 10 new ones, positions 10 to
        // 19 are announced as inserted.
        int start = feedItems.size();
        feedItems.addAll(list);
        feedAdapter.notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void showTagInfo(TagBean item) {
        views.titleBarTitle.setText(item.getName());
        views.titleView.setText(item.getName());
        // Concatenating with an empty string turns the numeric post count into text, so the count
        // is not treated as a resource id.
        views.tagsNumView.setText("" + item.getPosts());
    }

    @Override
    public int getTagId() {
        return this.tagId;
    }

    private void bindSortClicks() {
        views.newTab.setOnClickListener(v -> {
            // Tapping the tab that is already selected does nothing, which avoids a redundant
            // reload.
            if (!orderBy.equals("newest")) {
                this.orderBy = "newest";
                this.updateSortTabs(true);
            }
        });
        views.hotTab.setOnClickListener(v -> {
            if (!orderBy.equals("hottest")) {
                this.orderBy = "hottest";
                this.updateSortTabs(false);
            }
        });
    }

    private void updateSortTabs(boolean choiseNew) {
        // Reloads with refresh set, so the page resets to one under the new sort. The tab colors
        // and indicators below then mark the chosen tab.
        this.presenter.loadTagFeeds(true, this.orderBy);
        views.newTab.setTextColor(choiseNew ? Color.parseColor("#FFFF684A") : Color.parseColor("#FF635D5C"));
        views.newImage.setVisibility(choiseNew ? View.VISIBLE : View.GONE);

        views.hotTab.setTextColor(choiseNew ? Color.parseColor("#FF635D5C") : Color.parseColor("#FFFF684A"));
        views.hotImage.setVisibility(choiseNew ? View.GONE : View.VISIBLE);
    }
}
