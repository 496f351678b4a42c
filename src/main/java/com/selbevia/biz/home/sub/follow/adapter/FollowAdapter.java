/*
 * Renders the follow page as one multi-type list with three row kinds: a horizontal strip of
 * followed circles, post cards, and an empty-state row of recommended authors. The constructor
 * maps each row type to a layout, and convert passes every row to bindItem, which picks a binder
 * by item type. The circle row and the empty row each hold a nested RecyclerView. Its adapter is
 * created on first bind and then reused, backed by a list this class owns that is cleared and
 * refilled in place before notifyDataSetChanged. Post rows are bound mostly through
 * FeedItemBinder, plus a follow header set up here.
 */
package com.selbevia.biz.home.sub.follow.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.sub.FeedItemBinder;
import com.selbevia.biz.home.sub.follow.bean.FollowPageBean;
import com.selbevia.biz.home.sub.follow.empty.FollowEmptyAdapter;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.RecommendAuthorBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.header.FeedHeaderBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.ui.widgets.feed.FeedItemHeader;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseMultiItemQuickAdapter<FollowPageBean, BaseViewHolder> {


    /**
     * Created on the first circle-row bind and reused afterwards; it holds the circles list, so
     * refilling that list is enough to change what it shows.
     */
    private FollowCircleAdapter circleAdapter;
    private FollowEmptyAdapter emptyAdapter;
    /**
     * Owned here and handed to circleAdapter, so it must be mutated in place, never reassigned, or
     * the adapter would keep showing the old instance.
     */
    private List<FeedCircleBean> circles = new ArrayList<>();
    /**
     * Backing list of emptyAdapter, refilled in place like circles.
     */
    List<RecommendAuthorBean> recommendAuthors = new ArrayList<>();


    public FollowAdapter(List<FollowPageBean> data) {
        super(data);
        // Each type constant must be registered here with its layout; FollowPageBean rows of any
        // other type get no branch in bindItem.
        addItemType(FollowPageBean.FOLLOW_ITEM_CIRCLE, R.layout.follow_page_feed_circle);
        addItemType(FollowPageBean.FOLLOW_ITEM_POST, R.layout.feed_item);
        addItemType(FollowPageBean.FOLLOW_ITEM_EMPTY, R.layout.follow_page_feed_empty);
    }


    @Override
    protected void convert(BaseViewHolder helper, FollowPageBean item) {
        bindItem(helper, item);
    }

    /**
     * 根据不同的类型进行绘制
     */
    protected void bindItem(BaseViewHolder holder, FollowPageBean item){
        if(holder == null || item == null){
            return;
        }
        // Types outside the three constants fall to default and bind nothing.
        switch (item.getItemType()){
            case FollowPageBean.FOLLOW_ITEM_CIRCLE:
                bindCircles(holder,item.getCircleBeans());
                break;
            case FollowPageBean.FOLLOW_ITEM_POST:
                bindFeedItem(holder,item.getFeedItemBean());
                break;
            case FollowPageBean.FOLLOW_ITEM_EMPTY:
                bindRecommendAuthors(holder,item.getAuthorBeans(),item.isWithEmptyHeader());
                break;
            default:
                break;
        }
    }


    /**
     * 关注的圈子列表
     */
    private void bindCircles(BaseViewHolder holder, List<FeedCircleBean> followList){
        // A null or empty circle list returns before any change, so the nested list keeps whatever
        // it last showed.
        if(holder == null ||EmptyChecker.isEmpty(followList)){
            return;
        }
        RecyclerView rvCircle = holder.getView(R.id.rvCircle);
        rvCircle.setLayoutManager(new LinearLayoutManager(rvCircle.getContext(),LinearLayoutManager.HORIZONTAL,false));
        circles.clear();
        circles.addAll(followList);
        if (circleAdapter != null){
            // A recycled row can hold a different RecyclerView instance than the one the shared
            // adapter was first attached to, so it is attached again before the refresh.
            if (rvCircle.getAdapter() != circleAdapter) {
                rvCircle.setAdapter(circleAdapter);
            }
            // 刷新
            circleAdapter.notifyDataSetChanged();
        }else{
            // 创建适配器
            circleAdapter = new FollowCircleAdapter(R.layout.follow_circle_item,circles);
            circleAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The position is looked up in circles when the tap happens, so it resolves
                // against the most recent refill.
                Router.openCircle(circles.get(position).getId(),view.getContext());
            });
            rvCircle.setAdapter(circleAdapter);
        }
    }


    /**
     * 绘制Post信息
     */
    private void bindFeedItem(BaseViewHolder holder, FeedItemBean postBean){
        if(holder == null || postBean == null){
            return;
        }

        // 关注信息头部
        bindFollowHeader(holder, postBean.getFollower_data());
        // 作者信息
        FeedItemBinder.bindAuthor(holder, postBean.getUser(), true, postBean);
        // 相关图文
        FeedItemBinder.bindPostContent(holder, postBean);
        // 话题
        FeedItemBinder.bindTags(holder, postBean.getTags());
        // 圈子
        FeedItemBinder.bindCircle(holder, postBean.getCircle(), false);
        // 专辑
        FeedItemBinder.bindAlbum(holder, postBean.getAlbum());
        // 点赞、评论、收藏
        FeedItemBinder.bindFooter(holder, postBean, this);

    }

    /**
     * 推荐内容展示
     * @param withEmptyHeader 是否有空头部的头部
     */
    private void bindRecommendAuthors(BaseViewHolder holder, List<RecommendAuthorBean> authors,boolean withEmptyHeader){
        if(holder == null){
            return;
        }
        RecyclerView rvRecommend = holder.getView(R.id.rvRecommend);
        rvRecommend.setLayoutManager(new LinearLayoutManager(rvRecommend.getContext()));
        // The header view is only added when the shared adapter is created, so withEmptyHeader is
        // read from the first empty row bound; later values do not add or remove it.
        if (emptyAdapter == null){
            emptyAdapter = new FollowEmptyAdapter(R.layout.follow_recommend_item,recommendAuthors);
            rvRecommend.setAdapter(emptyAdapter);
            if(withEmptyHeader){
                emptyAdapter.addHeaderView(LayoutInflater.from(rvRecommend.getContext()).inflate(R.layout.follow_empty_header,null,false));
            }
        } else if (rvRecommend.getAdapter() != emptyAdapter) {
            rvRecommend.setAdapter(emptyAdapter);
        }

        // When authors is null or empty, the previous recommendations stay on screen rather than
        // being cleared.
        if(!EmptyChecker.isEmpty(authors)){
            // 刷新UI
            recommendAuthors.clear();
            recommendAuthors.addAll(authors);
            emptyAdapter.notifyDataSetChanged();

        }
    }


    /**
     * 关注信息
     */
    private void bindFollowHeader(BaseViewHolder holder, FeedHeaderBean p) {
        FeedItemHeader header = holder.getView(R.id.feedItemHeader);
        if (header == null) {
            return;
        }

        // The header shows only when the bean and its description are non-empty and the user id is
        // non-zero; for example, a valid description with id 0 still hides it.
        if (!EmptyChecker.isEmpty(p) && !EmptyChecker.isEmpty(p.getFollow_nickname_desc()) && p.getFollow_user_id() != 0L) {
            header.setDisplayed(true);
            header.setAuthorName(p.getFollow_nickname_desc());
            header.setOnClickListener(v -> {
                long authorId = p.getFollow_user_id();
                Router.openUserCenter(authorId, header.getContext());
            });
        } else {
            header.setDisplayed(false);
        }
    }

}
