/*
 * Binds each recommended author row. The author header goes through FeedItemBinder.bindAuthor with
 * no post, and the author's posts go to the nested FeedEmptyRecommendItem grid, which is hidden
 * when there are none.
 */
package com.selbevia.biz.home.sub.follow.empty;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.FeedItemBinder;
import com.selbevia.evan.bean.RecommendAuthorBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.util.EmptyChecker;

import java.util.List;

/**
 * 关注页面暂无，推荐订阅内容
 */
public class FollowEmptyAdapter extends BaseQuickAdapter<RecommendAuthorBean, BaseViewHolder> {


    public FollowEmptyAdapter(int layoutResId, @Nullable List<RecommendAuthorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendAuthorBean item) {
        bindAuthor(helper,item);
    }

    protected void bindAuthor(BaseViewHolder holder, RecommendAuthorBean item) {
        // Null holder or item skips the bind entirely.
        if(holder == null || item == null){
            return;
        }
        //作者信息
        FeedItemBinder.bindAuthor(holder, item.getUserInfoBean(), false, null);
        //作者信息对应的Post信息
        bindPosts(holder, item.getPosts());
    }


    /**
     * 绑定作者的Post列表
     */
    private void bindPosts(BaseViewHolder holder, List<FeedPostBean> posts) {
        FeedEmptyRecommendItem featuresBox = holder.getView(R.id.feedItemRecommend);
        // With no posts, updatePosts is not called and the nested view is hidden instead.
        if (featuresBox == null) {
            return;
        }
        if (EmptyChecker.isEmpty(posts)) {
            featuresBox.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly because a recycled row may have been hidden for an
        // earlier author with no posts.
        featuresBox.setVisibility(View.VISIBLE);
        featuresBox.updatePosts(posts);
    }
}
