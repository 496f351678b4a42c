/*
 * Binds one square tile of a recommended post in the three-column grid. Each bind first sizes the
 * tile from the screen width. Then it chooses a look by kind: kind 1 shows title and content text,
 * kind 2 shows the first picture, and any other kind shows the first video snapshot with a play
 * icon. Every branch sets the visibility of all four child views, so a recycled tile never keeps
 * the state of another kind. When no media is found the cover image is cleared.
 */
package com.selbevia.biz.home.sub.follow.empty;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.biz.home.R;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.EmptyChecker;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.util.List;

public class FollowRecommendAdapter extends BaseQuickAdapter<FeedPostBean, BaseViewHolder> {

    public FollowRecommendAdapter(int layoutResId, @Nullable List<FeedPostBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedPostBean item) {
        bindPost(helper, item);
    }

    protected void bindPost(BaseViewHolder holder, FeedPostBean item){
        if(holder == null || item == null){
            return;
        }
        //动态设置RootView
        View rootView = holder.getView(R.id.root);
        ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
        Context context = rootView.getContext();
        // Screen width minus twice 24dp, split in three with integer division; for example, a
        // 1080px screen where 24dp is 72px gives (1080 - 144) / 3 = 312px.
        rootParams.width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 24) * 2) / 3;
        // Height equals width, so each tile is square.
        rootParams.height = rootParams.width;
        rootView.setLayoutParams(rootParams);

        //查找各个View
        RoundImageView ivCover = holder.getView(R.id.ivCover);
        ivCover.setRadius(12);
        ImageView playIcon = holder.getView(R.id.ivPlay);
        TextView titleView = holder.getView(R.id.tvTitle);
        TextView tagView = holder.getView(R.id.tvTag);
        //切换显示的View
        if (item.getKind() == 1) {
            ivCover.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            //绑定数据
            titleView.setText(item.getTitle());
            tagView.setText(item.getContent());
        } else if(item.getKind() == 2){
            ivCover.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);

            // Each step is checked before reading the first picture URL: links present, pic list
            // non-empty, first entry non-null.
            if(item.getLinks() != null && !EmptyChecker.isEmpty(item.getLinks().getPics())
                    && item.getLinks().getPics().get(0) != null){
                GlideImageLoader.display(item.getLinks().getPics().get(0).getUrl(),ivCover);
            } else {
                // Clearing the drawable stops a recycled tile from showing a previous post's
                // image.
                ivCover.setImageDrawable(null);
            }

        }else{
            // This branch covers kind 3 and any other value besides 1 and 2.
            ivCover.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);

            if(item.getLinks() != null && !EmptyChecker.isEmpty(item.getLinks().getVideos())
                    && item.getLinks().getVideos().get(0) != null){
                GlideImageLoader.display(item.getLinks().getVideos().get(0).getSnapshot(),ivCover);
            } else {
                ivCover.setImageDrawable(null);
            }

        }

    }


}
