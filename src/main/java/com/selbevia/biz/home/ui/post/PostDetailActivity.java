/*
 * Shows one post with its author header, body rows and paged comments, routed at "/post/detail"
 * and keyed by postId. onCreate wires the views and adapter, then asks a PostDetailPresenter to
 * load the post. The presenter answers through showPost and showComments, which turn the feed item
 * into a flat list of typed PostDetailItemBean rows shared with PostDetailAdapter. Follow, like,
 * delete and comment actions call AccountService or dialogs, then patch the cached FeedItemBean,
 * the header views and the row list in place. Comments added on this page are tracked by id so
 * later pages don't list them twice.
 */
package com.selbevia.biz.home.ui.post;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.PostDetailItemBean;
import com.selbevia.biz.home.ui.comment.CommentInputDialog;
import com.selbevia.biz.home.ui.post.adapter.PostDetailAdapter;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.CountdownDialogs;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.util.SessionStore;
import com.selbevia.evan.util.TextFormatter;
import com.selbevia.evan.ui.widgets.CommonRecyclerView;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.PresenterFactory;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;
import com.selbevia.service.account.AccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/post/detail")
public class PostDetailActivity extends BaseActivity implements View.OnClickListener, PostDetailView {

    private ImageView backButton;
    private MDCircleImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private JFTextView followStatusView;
    private ImageView moreButton;
    private ImageView likeImage;
    private TextView commentView;
    private TextView commentCountView;
    private TextView likeCountView;

    private CommonRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private PostDetailAdapter adapter;

    /**
     * The loaded post, null until showPost runs; the profile, follow and like handlers return
     * early while it is null.
     */
    private FeedItemBean feedItem;
    private PostDetailPresenter presenter;

    @Autowired
    @InstanceState
    long postId;

    /**
     * Rows shown by the adapter. The same list object is passed to PostDetailAdapter, so every
     * change here must be followed by a notify call.
     */
    private List<PostDetailItemBean> items = new ArrayList<>();
    /**
     * Ids of top-level comments the user added on this page; showComments skips any of these when
     * a later page returns them.
     */
    private ArrayList<Long> commentIds = new ArrayList();
    /**
     * One shared row of type 71, added when the post has no comments; addCommentItem removes this
     * same instance before inserting the first new comment.
     */
    private PostDetailItemBean emptyItem = new PostDetailItemBean(71);

    /**
     * Index just after the comment title row (type 70), where a new top-level comment is inserted;
     * it stays -1 until a title row exists. If the title lands at index 5, this becomes 6.
     */
    private int commentSectionPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        // Views and adapter must exist before the presenter starts, since its callbacks write into
        // them.
        initViews();

        presenter = PresenterFactory.create(this, PostDetailPresenter.class);
        presenter.loadPost(postId);
    }

    @Override
    public @Nullable String getPageName() {
        return "PostDetailActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this page's name with SessionStore on every resume, not just the first one.
        SessionStore.setToken(this.getPageName());
    }

    /**
     * 初始化View
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        avatarView = (MDCircleImageView) findViewById(R.id.ivAvatar);
        avatarView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tvName);
        nameView.setOnClickListener(this);
        descView = (TextView) findViewById(R.id.tvDesc);
        descView.setOnClickListener(this);
        followStatusView = (JFTextView) findViewById(R.id.tvFollowStatus);
        followStatusView.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
        commentView = (TextView)findViewById(R.id.text_comment);
        commentCountView = (TextView)findViewById(R.id.tv_conmment);
        commentView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        likeImage = (ImageView)findViewById(R.id.image_like);
        likeCountView = (TextView)findViewById(R.id.tx_like);
        likeImage.setOnClickListener(this);
        likeCountView.setOnClickListener(this);


        refreshLayout = (CommonRecyclerView)findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; the layout is used only to load more comments at the bottom.
        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView)findViewById(R.id.m_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostDetailAdapter(items);
        // Row actions from the adapter open the same comment input as the bottom bar, passing the
        // row position, the comment id to reply to and the name to address.
        adapter.setActionListener((position, commentId, toWhom) -> {
            showCommentInput(position,commentId,toWhom);
        });
        recyclerView.setAdapter(adapter);


        // Each load-more requests the next page of comments for this post; the results arrive in
        // showComments.
        refreshLayout.setOnLoadMoreListener(recycler -> {
            presenter.loadMoreComments(postId);
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finishActivity();
        } else if (v == avatarView || v == nameView || v == descView) {
            // Profile, follow and like actions need the loaded post and its author, so clicks
            // before showPost are ignored.
            if (feedItem == null || feedItem.getUser() == null) {
                return;
            }
            Router.openUserCenter(feedItem.getUser().getUserId(), PostDetailActivity.this);
        } else if (v == followStatusView) {
            if (feedItem == null || feedItem.getUser() == null) {
                return;
            }
            // Unfollow asks for confirmation first and continues only on a true dialog result and
            // a true service result; follow runs at once. Either way, the author's follow_state
            // and the button change only after the service reports success: 2 after unfollow, 1
            // after follow.
            if (feedItem.getUser().hasFollowed()) {
                ConfirmDialogs.showUnfollowConfirm(v.getContext())
                        .filter(result -> result)
                        .subscribe(result -> {
                            ServiceManager.getInstance().getService(AccountService.class)
                                    .unfollow(feedItem.getUser().getUserId())
                                    .filter(result2 -> result2)
                                    .compose(RxUtils.ioToMainTransformer())
                                    .subscribe(result2 -> {
                                        feedItem.getUser().setFollow_state(2);
                                        updateFollowState(false, feedItem);
                                    });
                        });
            } else {
                ServiceManager.getInstance().getService(AccountService.class)
                        .follow(feedItem.getUser().getUserId())
                        .compose(RxUtils.ioToMainTransformer())
                        .filter(result -> result)
                        .subscribe(result -> {
                            ToastUtils.makeToast(v.getContext(), "关注成功");
                            feedItem.getUser().setFollow_state(1);
                            updateFollowState(true, feedItem);
                        });
            }
        } else if (v == moreButton) {
            // The author id is turned into a string so it can be compared with the signed-in
            // account id. On one's own post, the countdown dialog gets a listener: after a
            // confirmed delete dialog, the presenter deletes the chosen item. On others' posts,
            // the plain countdown dialog is shown.
            if (TextUtils.equals(feedItem.getUser().getUserId() + "", ServiceManager.getInstance().getService(AccountService.class).getUserId())) {
                CountdownDialogs.showCountdownWithListener(this, postId, item -> {
                    ConfirmDialogs.showDeleteConfirm(PostDetailActivity.this)
                            .filter(result -> result)
                            .subscribe(result -> {
                                if (presenter != null) {
                                    presenter.deletePost(item);
                                }
                            });
                });
            } else {
                CountdownDialogs.showCountdown(this,postId);
            }
        }
        else if (v == commentView){
            // Both the comment box and the count open a top-level comment (parent 0, no name)
            // aimed at commentSectionPosition, which is -1 while no title row exists.
            showCommentInput(commentSectionPosition,0L,"");
        } else if (v == commentCountView){
            showCommentInput(commentSectionPosition,0L,"");
        } else if (v == likeImage || v == likeCountView){
            toggleLike();
        }
    }

    @Override
    public void showPost(FeedItemBean bean) {
        this.feedItem = bean;
        GlideImageLoader.display(bean.getUser().getAvatar(), avatarView,
                com.selbevia.evan.common.R.drawable.common_default_avatar, com.selbevia.evan.common.R.drawable.common_default_avatar);
        String nickName = bean.getUser().getNickname();
        // Nicknames over 9 characters are cut to their first 9 plus "...", so a 12-character name
        // shows 9 characters and the dots.
        if (nickName.length() > 9) {
            nickName = nickName.substring(0, 9) + "...";
        }
        nameView.setText(nickName);
        descView.setText(bean.getPost().getCreate_time_fmt());
        // The follow button is hidden when the author is the signed-in account.
        updateFollowState(feedItem.getUser().hasFollowed(), bean);

        // buildItems appends to the current items list, then refreshes the whole adapter.
        buildItems();
    }

    @Override
    public void showComments(List<CommentItemBean> comments){
        // An empty or null page ends paging with the no-more-data footer and adds no rows.
        if(comments == null || comments.size() == 0){
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        refreshLayout.finishLoadMore();
        if(comments != null && comments.size() > 0){
            // New rows go after all existing rows, and the inserted count is the growth of items,
            // so skipped duplicates aren't counted. With 20 rows and a page of 5 where 1 id is in
            // commentIds, rows 20 to 23 are inserted.
            int start = items.size();
            for(CommentItemBean comment : comments){
                if(!commentIds.contains(comment.getCommentId())){
                    PostDetailItemBean item = new PostDetailItemBean();
                    item.setType(7);
                    // Comment rows carry the post author's id as a string, the same as in
                    // buildItems.
                    item.setUserID(feedItem.getUser().getUserId()+"");
                    item.setCommentItemBean(comment);
                    items.add(item);
                }
            }
            adapter.notifyItemRangeInserted(start, items.size() - start);
        }
    }

    private void buildItems() {
        // Nothing is built until a post body has been loaded.
        if (feedItem == null || feedItem.getPost() == null) {
            return;
        }
        FeedPostBean post = feedItem.getPost();
        //link
        if (post.getLinks() != null) {
            if (!EmptyChecker.isEmpty(post.getLinks().getPics())) {
                PostDetailItemBean p = new PostDetailItemBean();
                p.setType(1);
                p.setImageBeans(post.getLinks().getPics());
                items.add(p);
            }
            // Only the first video of the post gets a row.
            if (!EmptyChecker.isEmpty(post.getLinks().getVideos())) {
                PostDetailItemBean p = new PostDetailItemBean();
                p.setType(8);
                p.setVideoBean(post.getLinks().getVideos().get(0));
                items.add(p);
            }
        }
        // The like icon and count colour follow the post's like state, using the same drawables
        // and colours that toggleLike uses.
        if (post.hasLike()) {
            likeImage.setImageResource(R.drawable.evan_like);
            likeCountView.setTextColor(Color.parseColor("#FFFF785D"));
        } else {
            likeImage.setImageResource(R.drawable.evan_unlike);
            likeCountView.setTextColor(Color.parseColor("#FF635D5C"));
        }
        updateLikeCount(post.getLikes());
        //title
        if (!EmptyChecker.isEmpty(post.getTitle())) {
            PostDetailItemBean p = new PostDetailItemBean();
            p.setType(2);
            p.setTitle(post.getTitle());
            items.add(p);
        }
        //content
        if (!TextUtils.isEmpty(post.getContent())) {
            // TextFormatter first compresses runs of blank lines; then each "\r\n"-separated line
            // becomes its own type 3 row, so "a\r\nb" gives two rows.
            String stringsPara = TextFormatter.compressDoubleBlankLines(post.getContent());
            String[] stringSpilt = stringsPara.split("\r\n");
            for (int i = 0; i < stringSpilt.length; i++) {
                PostDetailItemBean p = new PostDetailItemBean();
                p.setType(3);
                p.setParaText(stringSpilt[i]);
                items.add(p);
            }
        }
        //tags
        if (!EmptyChecker.isEmpty(feedItem.getTags())) {
            PostDetailItemBean p = new PostDetailItemBean();
            p.setType(4);
            p.setTags(feedItem.getTags());
            items.add(p);
        }
        //album
        if (feedItem.getAlbum() != null) {
            PostDetailItemBean p = new PostDetailItemBean(feedItem.getAlbum());
            items.add(p);
        }
        //circle
        if (feedItem.getCircle() != null) {
            PostDetailItemBean p = new PostDetailItemBean(feedItem.getCircle());
            items.add(p);
        }

        // A type 1000 row follows the body rows in every build, ahead of any comment section.
        PostDetailItemBean supPoint = new PostDetailItemBean();
        supPoint.setType(1000);
        items.add(supPoint);

        //comments
        if(feedItem.getComments() != null){
            // The title row and comment rows are added only when a comment list exists; the count
            // label further down needs only the comments object.
            if(feedItem.getComments().getComments() != null){
                PostDetailItemBean p = new PostDetailItemBean();
                p.setType(70);
                p.setCommentTitle("全部评论 · " + feedItem.getComments().getCounts());
                items.add(p);
                // Set right after the title is appended, so it points at the first comment row.
                commentSectionPosition = items.size();
                // A positive count lists the comments and shows the load-more footer; a zero count
                // adds emptyItem and hides the footer.
                if(feedItem.getComments().getCounts() > 0){
                    for(CommentItemBean comment : feedItem.getComments().getComments()){
                        PostDetailItemBean item = new PostDetailItemBean();
                        item.setType(7);
                        item.setUserID(feedItem.getUser().getUserId()+"");
                        item.setCommentItemBean(comment);
                        items.add(item);
                    }
                    refreshLayout.setFooterVisible(true);
                } else {
                    items.add(emptyItem);
                    refreshLayout.setFooterVisible(false);
                }
            }
            // The bottom count text is replaced only for a positive count; at zero it keeps the
            // layout's text.
            if(feedItem.getComments().getCounts() > 0){
                commentCountView.setText(TextFormatter.formatCount(feedItem.getComments().getCounts()));
            }
        }

        // A full refresh, since rows were added across the whole list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a comment written on this page. A parentId of 0 means a new top-level comment placed at
     * position; any other parentId means a reply placed first in the sub-list of the comment row
     * at position.
     */
    private void addCommentItem(int position,long parentId,CommentItemBean commentItemBean){
        // The first new comment replaces the no-comments row and brings back the load-more footer.
        if(items.contains(emptyItem)){
            items.remove(emptyItem);
            refreshLayout.setFooterVisible(true);
        }
        if(parentId == 0){
            if(position != -1){
                PostDetailItemBean comment = new PostDetailItemBean();
                comment.setType(7);
                comment.setCommentItemBean(commentItemBean);
                // The row's user id is the comment's member id only when the comment is marked as
                // by the author; otherwise it is the fixed asterisk string.
                comment.setUserID(commentItemBean.getIsAuthor()?commentItemBean.getMemberId():"*****");
                items.add(position,comment);
                adapter.notifyDataSetChanged();
            } else {
                // Without a comment section, a title counting 1 and then the comment are appended
                // at the end, and commentSectionPosition is set the same way as in buildItems.
                PostDetailItemBean p = new PostDetailItemBean();
                p.setType(70);
                p.setCommentTitle("全部评论 · 1");
                items.add(p);
                commentSectionPosition = items.size();

                PostDetailItemBean comment = new PostDetailItemBean();
                comment.setType(7);
                comment.setCommentItemBean(commentItemBean);
                comment.setUserID(commentItemBean.getIsAuthor()?commentItemBean.getMemberId():"*****");
                items.add(comment);
                adapter.notifyDataSetChanged();
            }
            // The title row and the bottom count follow the added comment.
            if (feedItem != null && feedItem.getComments() != null) {
                int counts = feedItem.getComments().getCounts() + 1;
                feedItem.getComments().setCounts(counts);
                commentCountView.setText(TextFormatter.formatCount(counts));
                // The title sits one row before commentSectionPosition and is relabelled only if
                // that row really is a type 70 title. With 3 stored comments, the count becomes 4
                // and the title reads "全部评论 · 4".
                PostDetailItemBean title = items.get(commentSectionPosition - 1);
                if (title.getItemType() == 70) {
                    title.setCommentTitle("全部评论 · " + counts);
                    adapter.notifyItemChanged(commentSectionPosition - 1);
                }
            }
            // Only top-level comments are recorded here, so a later page returning the same
            // comment skips it.
            commentIds.add(commentItemBean.getCommentId());
        } else {
            // A reply changes the parent row's comment bean in place. The reply goes to index 0 of
            // its list, which is created when null, and only that row is refreshed.
            CommentItemBean comment = items.get(position).getCommentItemBean();
            List<CommentItemBean> list = comment.getList();
            if(list == null){
                list = new ArrayList<>();
            }
            list.add(0,commentItemBean);
            comment.setList(list);
            items.get(position).setCommentItemBean(comment);
            adapter.notifyItemChanged(position);
        }
    }

    private void showCommentInput(int position,long parentId, String toWhom){
        ServiceManager.getInstance()
                .getService(AccountService.class)
                .uploadAvatar(this)
                .subscribe(result -> {
                    // The input dialog opens only when AccountService's uploadAvatar call yields a
                    // string that is neither empty nor "0".
                    if (!TextUtils.isEmpty(result) && !TextUtils.equals("0", result)){
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
                        if (fragment != null){
                            fragmentTransaction.remove(fragment);
                        }
                        // The hint is a generic comment prompt when no name is given, or "回复 "
                        // plus the name when replying; the last argument is always 0.
                        CommentInputDialog commentInputDialog = CommentInputDialog.newInstance(TextUtils.isEmpty(toWhom)?"来自一条有爱的评论":"回复 " + toWhom,postId,parentId,0L);
                        commentInputDialog.show(getSupportFragmentManager(),"InputDialogFragment");
                        // The listener keeps the position and parentId captured when the dialog
                        // opened, and calls addCommentItem once the dialog returns a comment.
                        commentInputDialog.setListener(commentItem -> {
                            addCommentItem(position,parentId,commentItem);
                        });
                    }
                });
    }

    private void toggleLike(){
        // Nothing happens until the post is loaded.
        if (feedItem == null || feedItem.getPost() == null){
            return;
        }
        FeedPostBean post = feedItem.getPost();
        // The branch is chosen from the post's current like state, and the UI changes only after
        // the service returns true.
        if (post.hasLike()){
            ServiceManager.getInstance()
                    .getService(AccountService.class)
                    .unlikePost(post.getId())
                    .filter(result -> result)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(result -> {
                        likeImage.setImageResource(R.drawable.evan_unlike);
                        likeCountView.setTextColor(Color.parseColor("#FF635D5C"));
                        post.setLike_state(2);
                        // Unliking takes one off the count with no lower bound; updateLikeCount
                        // shows "点赞" for zero or less.
                        post.setLikes(post.getLikes() - 1);
                        updateLikeCount(post.getLikes());
                    });
        } else {
            ServiceManager.getInstance()
                    .getService(AccountService.class)
                    .likePost(post.getId())
                    .filter(result -> result)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(new ApiObserver<Boolean>(this) {
                        @Override
                        protected void onSuccess(Boolean result) {
                            likeImage.setImageResource(R.drawable.evan_like);
                            likeCountView.setTextColor(Color.parseColor("#FFFF785D"));
                            post.setLike_state(1);
                            // Liking adds one and never leaves the count below 1: a stored -3
                            // becomes 1, and a stored 4 becomes 5.
                            int likes = post.getLikes() + 1;
                            if (likes < 1) {
                                likes = 1;
                            }
                            post.setLikes(likes);
                            updateLikeCount(post.getLikes());
                        }

                        @Override
                        protected boolean onFailure(Throwable e) {
                            return false;
                        }
                    });
        }
    }

    private void updateFollowState(boolean isFollow, FeedItemBean bean) {
        // For the signed-in author's own post, the follow button is hidden. Otherwise both it and
        // the more button are shown, and the label and gradient follow isFollow.
        if (TextUtils.equals(bean.getUser().getUserId() + "", ServiceManager.getInstance().getService(AccountService.class).getUserId())) {
            followStatusView.setVisibility(View.GONE);
        } else {
            followStatusView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            if (isFollow) {
                followStatusView.setText("已关注");
                followStatusView.setGradientColors(Color.parseColor("#FFCCC9C8"), Color.parseColor("#FFCCC9C8"));
            } else {
                followStatusView.setText("关注");
                followStatusView.setGradientColors(Color.parseColor("#FFFF785D"), Color.parseColor("#FFFF5D8E"));
            }
        }
    }

    @Override
    public Map<String, Object> getExtraPosition() {
        // Reports this page's position as a map whose single key "id" holds postId.
        Map<String, Object> position = new HashMap<>();
        position.put("id", postId);
        return position;
    }

    private void updateLikeCount(int count){
        // Counts of zero or less show the text "点赞" instead of a number; positive counts go
        // through TextFormatter.formatCount.
        if(count <= 0){
            likeCountView.setText("点赞");
        } else {
            likeCountView.setText(TextFormatter.formatCount(count));
        }
    }
}
