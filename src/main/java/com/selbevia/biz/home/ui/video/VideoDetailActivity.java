/*
 * Shows a swipeable pager of video feed items that starts from a single item. That item comes
 * either from the "feedBean" extra or from a fetch by postId through VideoDetailPresenter, which
 * answers with showFeedItem. initViewPager puts the item into the shared feedItems list and hands
 * that same list to VideoDetailAdapter, so album items later delivered through appendItems show up
 * after notifyDataSetChanged. The page-change listener and the page transform listener both lead
 * into onItemSelected. It moves the "main" state from the previous page view to the new one and,
 * on the last page of an album item, requests the next album page.
 */
package com.selbevia.biz.home.ui.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.ui.video.adapter.VideoDetailAdapter;
import com.selbevia.biz.home.ui.video.item.VideoPagerItem;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.ui.viewpager.CustomViewPager;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/video/detail")
public class VideoDetailActivity extends BaseActivity implements VideoDetailView {

    @Autowired(name = "feedBean")
    @InstanceState
    FeedItemBean feedItem;

    @Autowired
    @InstanceState
    long postId;

    private CustomViewPager viewPager;
    private VideoDetailAdapter adapter;
    private List<FeedItemBean> feedItems = new ArrayList<>();

    private VideoDetailPresenter presenter;

    /**
     * Together with currentView this tracks the page now treated as main; -1 and null mean none
     * has been chosen yet.
     */
    private int currentViewHash = -1;
    private View currentView = null;

    /**
     * Next album page to request; it starts at 1 and grows by one after each request made from the
     * last page.
     */
    private int albumPage = 1;

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucent(VideoDetailActivity.this, true, true);
    }

    @Nullable
    @Override
    public String getPageName() {
        return "VideoDetailActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        presenter = PresenterFactory.create(this, VideoDetailPresenter.class);
        // With no feed item and a postId of 0 there is nothing to show, so the screen closes; with
        // only an id, the pager is not built until the presenter calls showFeedItem.
        if (feedItem == null) {
            if (postId == 0) {
                finishActivity();
            } else {
                presenter.loadPostDetail(postId);
            }
        } else {
            initViewPager();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionStore.setToken(getPageName());
    }

    private void onItemSelected(View view, int position) {
        if (view != null) {
            int hashCode = view.hashCode();
            // Repeat reports for the same view are ignored, so switchFromMain and switchToMain run
            // once per real change even when both listeners report the same page.
            if (hashCode != currentViewHash || this.currentView != view) {
                this.currentViewHash = hashCode;
                if (this.currentView instanceof VideoPagerItem) {
                    ((VideoPagerItem) this.currentView).switchFromMain();
                }
                this.currentView = view;
                if (view instanceof VideoPagerItem) {
                    ((VideoPagerItem) view).switchToMain();
                }
                // Reaching the last page loads the next page of the album
                if (position == this.feedItems.size() - 1 && feedItem.getAlbum() != null) {
                    // The request uses the starting item's album and passes its post as the one to
                    // exclude. Example: with one item, position 0 equals size 1 minus 1, so page 1
                    // is requested and albumPage becomes 2.
                    presenter.loadAlbumVideos(feedItem.getAlbum().getId(), albumPage, feedItem.getPost().getId());
                    albumPage++;
                }
            }
        }
    }

    @Override
    public void appendItems(List<FeedItemBean> items) {
        // Null or empty results are dropped; if the adapter does not exist yet, the items wait in
        // the list it will be given.
        if (!EmptyChecker.isEmpty(items)) {
            feedItems.addAll(items);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showFeedItem(FeedItemBean item) {
        this.feedItem = item;
        initViewPager();
    }

    private void initViewPager() {
        if (feedItem == null) {
            finishActivity();
        } else {
            // The starting item is page 0, and album items appended later follow it in the same
            // list the adapter reads.
            feedItems.add(feedItem);
            viewPager = findViewById(R.id.vpRoomItems);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pages are looked up by id because VideoDetailAdapter sets each page view's
                    // id to its position.
                    onItemSelected(viewPager.findViewById(position), position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            viewPager.setPageTransformListener(false, (view, position) -> {
                if (viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    // Transform callbacks fire for every page while scrolling; only the view whose
                    // id equals the current item, at offset 0, counts as selected, so a page that
                    // settles without a page-change event still becomes main.
                    if ((view.getId() == currentItem) && position == 0) {
                        onItemSelected(view, currentItem);
                    }
                }
            });

            viewPager.setPagingEnabled(true);
            // The adapter keeps feedItems itself rather than a copy, which is why appendItems only
            // has to call notifyDataSetChanged.
            adapter = new VideoDetailAdapter(feedItems, viewPager.getContext());

            viewPager.setAdapter(adapter);
        }
    }
}
