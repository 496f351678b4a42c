/*
 * Pages the feed items of VideoDetailActivity into a ViewPager, one VideoPagerItem per item. Each
 * page view's id is set to its position, and both destroyItem here and the activity's selection
 * code use that id to find a page; the view itself is the key object returned to the pager.
 * Created pages are registered with the hosting BaseActivity's visibility helper and unregistered
 * when destroyed, so the context passed in must be that activity.
 */
package com.selbevia.biz.home.ui.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbevia.biz.home.R;
import com.selbevia.biz.home.ui.video.item.VideoPagerItem;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.ui.BaseActivity;

import java.util.List;

public class VideoDetailAdapter extends PagerAdapter {
    private List<FeedItemBean> feedItems;

    private Context context;

    /**
     * The list is kept by reference, so items the owner adds appear after notifyDataSetChanged.
     */
    public VideoDetailAdapter(List feedItems, Context context) {
        this.feedItems = feedItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return feedItems == null ? 0 : feedItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VideoPagerItem item = (VideoPagerItem) LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_video_detail_item, null, false);
        item.setId(position);

        container.addView(item);
        item.setData(feedItems.get(position));

        ((BaseActivity) context).getVisibleHelperImpl().register(item);

        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (container != null) {
            // The page is found through the id set in instantiateItem rather than taken from the
            // object argument.
            VideoPagerItem item = container.findViewById(position);
            if (item != null) {
                container.removeView(item);
                ((BaseActivity) context).getVisibleHelperImpl().unregister(item);
            }
        }
    }
}
