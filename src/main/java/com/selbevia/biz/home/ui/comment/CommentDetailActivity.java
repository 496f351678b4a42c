/*
 * Shows one comment with its replies and lets the user reply and like. The screen starts either
 * from a full CommentItemBean or from comment_id and postId. It fills the head comment first, then
 * appends a reply-count title and the reply cells below it. Replies sent from the dialog are
 * inserted right under the comment they answer, and likes flip on screen before the server
 * answers.
 */
package com.selbevia.biz.home.ui.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.CommentListBean;
import com.selbevia.biz.home.bean.LikeCommentBean;
import com.selbevia.biz.home.ui.comment.model.CommentItemWrapper;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;
import com.selbevia.service.account.AccountService;
import com.zq.view.recyclerview.adapter.cell.BindableCell;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.adapter.cell.CellBinder;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/content/comment")
public class CommentDetailActivity extends BaseActivity {

    @Override
    @Nullable
    public String getPageName() {
        return "/content/comment";
    }

    /**
     * The four fields below are filled from the intent extras of the same names.
     */
    @InstanceState
    @Autowired
    CommentItemBean commentItemBean;

    @InstanceState
    @Autowired
    long comment_id;

    @InstanceState
    @Autowired
    long postId;

    @InstanceState
    @Autowired
    String postUserId;

    CellAdapter adapter;
    private TextView commentText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.text_titlebar_title)).setText("评论详情");
        commentText = findViewById(R.id.text_comment);
        findViewById(R.id.imgbtn_titlebar_left).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.m_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CellAdapter(this);
        recyclerView.setAdapter(adapter);

        // With a bean, the head comment shows at once and its ids overwrite the injected ones
        // before loadComments reads them. With only the ids, the comment is fetched. With neither,
        // loadComments still runs with whatever ids are set.
        if (commentItemBean != null) {
            postId = commentItemBean.getBizID();
            comment_id = commentItemBean.getCommentId();
            List<Cell> cells = new ArrayList<>();
            cells.add(buildCommentCell(commentItemBean, false));
            adapter.replaceItems(cells);
            commentText.setHint("回复 " + commentItemBean.getNickname());
        } else if (comment_id != 0 && postId != 0) {
            loadComment();
        }
        loadComments();

        // Replies to the head comment at position 2, which puts the new reply under the head cell
        // (0) and the title cell (1). Until the head comment exists, the tap does nothing.
        commentText.setOnClickListener(v -> {
            if (commentItemBean != null) {
                showReplyDialog(2, commentItemBean, commentItemBean.getCommentId(), 0);
            }
        });
    }


    /**
     * Inserting at index 0 keeps the fetched head comment above the title and replies, even if
     * those arrived first.
     */
    private void loadComment() {
        CommentRequests.loadCommentDetail(this, postId, comment_id)
                .compose(RxUtils.bindViewLifecycle(this))
                .subscribe(new ApiObserver<CommentItemBean>(this) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        return false;
                    }

                    @Override
                    protected void onSuccess(CommentItemBean bean) {
                        if (bean != null) {
                            commentItemBean = bean;
                            adapter.insertItem(buildCommentCell(commentItemBean, false), 0);

                            commentText.setHint("回复 " + commentItemBean.getNickname());
                        }
                    }
                });
    }

    /**
     * Requests 20 replies, then appends a title with the total count and one cell per reply. A
     * missing list adds nothing, not even the title.
     */
    private void loadComments() {
        CommentRequests.loadCommentList(this, postId, comment_id, "", 20, 0)
                .compose(RxUtils.bindViewLifecycle(this))
                .subscribe(new ApiObserver<CommentListBean>(this) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        return false;
                    }

                    @Override
                    protected void onSuccess(CommentListBean bean) {
                        if (bean != null && bean.getList() != null) {
                            List<Cell> cells = new ArrayList<>();
                            cells.add(buildTitleCell(bean.getTotalCount()));
                            cells.addAll(buildCommentCells(bean.getList()));
                            adapter.appendItems(cells);
                        }
                    }
                });
    }

    private Cell buildTitleCell(int count) {
        return new BindableCell<Integer>(R.layout.comment_detail_title, count, (holder, bean) -> {
            holder.setText(R.id.text_count, "全部回复 · " + count);
        });
    }

    /**
     * Null entries are skipped, so the cell count can be lower than the list size.
     */
    private List<Cell> buildCommentCells(List<CommentItemBean> list) {
        List<Cell> cells = new ArrayList<>();
        for (CommentItemBean bean : list) {
            if (bean != null) {
                cells.add(buildCommentCell(bean, true));
            }
        }
        return cells;
    }

    /**
     * Wraps the comment with postUserId so the cell can show the author badge through isOwner. The
     * head comment is built with allowReply false, so tapping it does nothing, while reply cells
     * open the reply dialog.
     */
    private Cell buildCommentCell(CommentItemBean bean, boolean allowReply) {
        return new BindableCell<CommentItemWrapper>(R.layout.post_detail_comment_item
                , new CommentItemWrapper(postUserId, bean), new CellBinder<CommentItemWrapper>() {
                    @Override
                    public void bind(DelegateViewHolder holder, CommentItemWrapper bean) {

                        MDCircleImageView avatarView = (MDCircleImageView) holder.findView(R.id.iv_avatar);
                        GlideImageLoader.display(bean.getAvatar(), avatarView);

                        holder.setText(R.id.tv_username, bean.getNickname());
                        holder.setText(R.id.tv_content, bean.buildContentText());
                        holder.setText(R.id.tv_time, bean.getCreateTimeText());
                        holder.setVisible(R.id.tv_author, bean.isOwner());
                        // The nested reply area stays hidden on this screen.
                        holder.setVisible(R.id.lin_reply, false);
                        bindLikeState(holder, bean);

                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (allowReply) {
                                    // Adding 1 to the position places the new reply just below the
                                    // tapped one; the tapped comment's parent id and its own id go
                                    // to the dialog.
                                    showReplyDialog(holder.getAdapterPosition() + 1, bean.getItem(), bean.getItem().getParentId(), bean.getCommentId());
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Paints the count, colour and icon from the wrapper's liked state, then wires the like
     * button.
     */
    private void bindLikeState(DelegateViewHolder holder, CommentItemWrapper bean) {
        holder.setText(R.id.tv_like_num, bean.getLikeCountText());
        holder.setTextColor(R.id.tv_like_num, bean.isLiked()
                ? Color.parseColor("#FFFF785D")
                : Color.parseColor("#FF999593"));
        holder.setImageResource(R.id.iv_like, bean.isLiked() ? R.drawable.comment_ic_like : R.drawable.comment_ic_unlike);
        // The like is toggled locally at once. The server response is not used; a failed request
        // undoes the toggle.
        holder.findView(R.id.like_lay).setOnClickListener(v -> {

            // The target state !isLiked() is read before the local flip below, so the request asks
            // for the state the user will see. For example, an unliked comment sends true and then
            // shows as liked.
            CommentRequests.likeComment(this, bean.getBizId(), bean.getCommentId(), !bean.isLiked())
                    .subscribe(new ApiObserver<LikeCommentBean>(this) {
                        @Override
                        protected boolean onFailure(Throwable throwable) {
                            bean.setLiked(!bean.isLiked());
                            bean.adjustLikeCount(bean.isLiked());
                            bindLikeState(holder, bean);
                            return false;
                        }

                        @Override
                        protected void onSuccess(LikeCommentBean count) {

                        }
                    });

            // Update the like state locally without waiting for the response
            if (bean.isLiked()) {
                // These views are updated directly rather than through bindLikeState, so the click
                // listener is not set again.
                bean.setLiked(false);
                bean.adjustLikeCount(false);
            } else {
                bean.setLiked(true);
                bean.adjustLikeCount(true);
            }
            holder.setText(R.id.tv_like_num, bean.getLikeCountText());
            holder.setImageResource(R.id.iv_like, bean.isLiked() ? R.drawable.comment_ic_like : R.drawable.comment_ic_unlike);
            holder.setTextColor(R.id.tv_like_num, bean.isLiked()
                    ? Color.parseColor("#FFFF785D")
                    : Color.parseColor("#FF999593"));
        });

    }

    /**
     * Opens the reply dialog only when the account service emits a user id that is neither empty
     * nor "0". The last two arguments go to the dialog together with the comment's biz id, and a
     * sent reply is inserted at adapterPosition.
     */
    private void showReplyDialog(int adapterPosition, CommentItemBean commentItemBean, long postId, long commentId) {

        ServiceManager.getInstance()
                .getService(AccountService.class)
                .uploadAvatar(this)
                .subscribe(userId -> {
                    if (!TextUtils.isEmpty(userId) && !TextUtils.equals("0", userId)) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        CommentInputDialog commentInputDialog = CommentInputDialog.newInstance("回复 " + commentItemBean.getNickname(),
                                commentItemBean.getBizID(), postId, commentId);
                        commentInputDialog.show(getSupportFragmentManager(), "InputDialogFragment");
                        commentInputDialog.setListener(comment -> {
                            addReplyCell(adapterPosition, comment);
                        });
                    }
                });
    }

    /**
     * Replies added here allow replying in turn.
     */
    private void addReplyCell(int adapterPosition, CommentItemBean comment) {
        adapter.insertItem(buildCommentCell(comment, true), adapterPosition);
    }

}
