/*
 * Shows up to three posts by one recommended author in a three-column grid with 8dp spacing. Every
 * constructor calls initView, which inflates the layout into this view and attaches a
 * FollowRecommendAdapter backed by the posts list. updatePosts replaces that list's contents in
 * place and refreshes. Tapping a tile opens video detail for kind 3 and post detail for any other
 * kind.
 */
package com.selbevia.biz.home.sub.follow.empty;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selbevia.biz.home.R;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.ui.widgets.feed.post.iamge.ImageSpaceDecoration;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页面暂无，推荐订阅内容item
 */
public class FeedEmptyRecommendItem extends ConstraintLayout {


    private RecyclerView recyclerView;

    private FollowRecommendAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<FeedPostBean> posts = new ArrayList<>();


    public FeedEmptyRecommendItem(Context context) {
        super(context);
        initView(context);
    }

    public FeedEmptyRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedEmptyRecommendItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 更新当前选中作家的Post数据
     */
    public void updatePosts(List<FeedPostBean> _posts){
        //如果没有数据，则直接返回
        if(EmptyChecker.isEmpty(_posts)){
            // Leaves the old posts in place; FollowEmptyAdapter hides this view for that case
            // instead of calling here.
            return;
        }
        //如果超过3条，只取前三条
        List<FeedPostBean> showList = _posts;
        int maxShowCount = 3;
        if(_posts.size() > maxShowCount){
            // For example, five posts give subList(0, 3), and only those three are copied into
            // posts below.
            showList = _posts.subList(0, maxShowCount);
        }
        //更新数据
        posts.clear();
        posts.addAll(showList);
        adapter.notifyDataSetChanged();
    }


    private void initView(Context _context){

        LayoutInflater layoutInflater = LayoutInflater.from(_context);
        // With attachToRoot true the returned view is this layout itself, so the lookup below
        // searches the inflated children.
        View view = layoutInflater.inflate(R.layout.follow_empty_recommend_item_layout,this,true);
        recyclerView = view.findViewById(R.id.rvRecommend);
        // Three spans match maxShowCount, so the capped posts always fit one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        recyclerView.addItemDecoration(new ImageSpaceDecoration(DisplayUtils.dp2px(getContext(), 8)));

        adapter = new FollowRecommendAdapter(R.layout.follow_empty_recommend_post_item,posts);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // Guards against a position that no longer falls inside posts.
            if(position < 0 || position >= posts.size()){
                return;
            }
            // Kind 3 is handled as video; every other kind opens as a post.
            switch (posts.get(position).getKind()){
                // 视频
                case 3:
                    Router.openVideoDetail(posts.get(position).getId(),getContext());
                    break;
                default:
                    Router.openPostDetail(posts.get(position).getId(),getContext());
                    break;
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
