/*
 * Binds each followed circle in the horizontal strip: a rounded cover loaded through
 * GlideImageLoader, the circle name, and a red dot that shows when hasUpdate is true.
 */
package com.selbevia.biz.home.sub.follow.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.biz.home.R;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.Router;

import java.util.List;

public class FollowCircleAdapter extends BaseQuickAdapter<FeedCircleBean, BaseViewHolder> {


    public FollowCircleAdapter(int layoutResId, @Nullable List<FeedCircleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedCircleBean item) {
        bindCircle(helper,item);
    }


    protected void bindCircle(BaseViewHolder holder, FeedCircleBean item){
        RoundImageView circleCover = holder.getView(R.id.rivCover);
        circleCover.setRadius(12);
        GlideImageLoader.display(item.getCover(),circleCover);
        TextView tvCircleName = holder.getView(R.id.tvCircleName);
        tvCircleName.setText(item.getName());
        View redPoint = holder.getView(R.id.redPoint);
        redPoint.setVisibility(item.hasUpdate() ? View.VISIBLE : View.GONE);
        // This cover listener is separate from the row click listener set in FollowAdapter, so
        // taps on the cover are handled here.
        circleCover.setOnClickListener(v -> {
            Router.openCircle(item.getId(),v.getContext());
            // Only the view is hidden; the bean is not changed, so a later rebind shows the dot
            // again while hasUpdate still returns true.
            redPoint.setVisibility(View.GONE);
        });

    }
}
