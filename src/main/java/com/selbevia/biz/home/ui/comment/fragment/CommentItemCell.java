/*
 * Binds one top-level comment to its row: avatar, name, text, time, author badge, like state, and
 * an inline list of replies with an optional "more replies" footer. A tap on the reply area opens
 * the comment detail route, and a tap on the text goes to the listener given through
 * setCommentClickListener. That listener is called without a null check, so it has to be set
 * before the text can be tapped. Liking is optimistic: bindLikeState flips the wrapper and redraws
 * at once, and reverts both if the request fails.
 */
package com.selbevia.biz.home.ui.comment.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.LikeCommentBean;
import com.selbevia.biz.home.ui.comment.CommentRequests;
import com.selbevia.biz.home.ui.comment.model.CommentItemWrapper;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.cell.BindableCell;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

public class CommentItemCell extends BindableCell<CommentItemWrapper> {

    /**
     * Gets content taps as (adapter position, comment id). Set by the presenter after it builds
     * the cell.
     */
    private CommentClickListener clickListener;

    /**
     * Handed on to every reply's CommentItemWrapper and to the comment detail route, so replies
     * are wrapped with the same post owner as the parent.
     */
    private String postUserId;

    public CommentItemCell(Context context, CommentItemWrapper data, String postUserId) {
        super(context, R.layout.post_detail_comment_item, data);
        this.postUserId = postUserId;
    }

    public CommentItemWrapper getItem() {
        return data;
    }

    /**
     * Only swaps the backing wrapper. The row shows the new data only after the next bindData.
     */
    public void setItem(CommentItemWrapper data) {
        this.data=data;
    }

    @Override
    public void bindData(DelegateViewHolder holder, CommentItemWrapper data) {
        // Nothing is bound when the holder is null or EmptyChecker.isEmpty reports the data
        // empty, so the views keep whatever they showed before.
        if (holder != null && !EmptyChecker.isEmpty(data)) {
            MDCircleImageView ivAvatar = (MDCircleImageView) holder.findView(R.id.iv_avatar);
            GlideImageLoader.display(data.getAvatar(), ivAvatar);

            TextView tvUserName = (TextView) holder.findView(R.id.tv_username);
            tvUserName.setText(data.getNickname());

            TextView tvContent = (TextView) holder.findView(R.id.tv_content);
            tvContent.setText(data.buildContentText());

            TextView tvTime = (TextView) holder.findView(R.id.tv_time);
            tvTime.setText(data.getCreateTimeText());

            TextView tvAuthor = (TextView) holder.findView(R.id.tv_author);
            // The author badge is shown only when the wrapper reports isOwner; otherwise it is
            // GONE and takes no space.
            tvAuthor.setVisibility(data.isOwner() ? View.VISIBLE : View.GONE);

            bindLikeState(holder, data);

            LinearLayout linReply = (LinearLayout) holder.findView(R.id.lin_reply);
            if (data.getReplies() != null && data.getReplies().size() > 0) {
                linReply.setVisibility(View.VISIBLE);
                // Rows are recycled, so old reply views must be cleared first. Without this,
                // binding a row with two replies twice would show four.
                linReply.removeAllViews();
                for(CommentItemBean commentItemBean:data.getReplies()){
                    // Each raw reply is wrapped on the fly so it gets the same text building and
                    // owner check as a top-level comment.
                    CommentItemWrapper commentItemWrapper = new CommentItemWrapper(postUserId,commentItemBean);
                    View replyView = LayoutInflater.from(linReply.getContext()).inflate(R.layout.post_detail_second_comment_item,null);
                    TextView replyContent = (TextView) replyView.findViewById(R.id.tv_content);
                    TextView replyName = (TextView) replyView.findViewById(R.id.tv_username);
                    TextView replyTime = (TextView) replyView.findViewById(R.id.tv_time);
                    TextView replyAuthor = (TextView) replyView.findViewById(R.id.tv_author);
                    replyContent.setText(commentItemWrapper.buildContentText());
                    replyName.setText(commentItemWrapper.getNickname());
                    replyTime.setText(commentItemWrapper.getCreateTimeText());
                    replyAuthor.setVisibility(commentItemWrapper.isOwner()?View.VISIBLE:View.GONE);

                    MDCircleImageView replyAvatar = (MDCircleImageView) replyView.findViewById(R.id.iv_avatar);
                    GlideImageLoader.display(commentItemWrapper.getAvatar(),replyAvatar);
                    linReply.addView(replyView);
                }//添加子评论
                // The footer is added after the inline replies, so it always appears last in the
                // list.
                if(data.hasMoreReplies()){
                    TextView textView = (TextView) LayoutInflater.from(linReply.getContext()).inflate(R.layout.comment_item_more_reply,null);
                    textView.setText(data.getTotalReplyText());

                    linReply.addView(textView);
                }//如果有更多评论
            } else {
                linReply.setVisibility(View.GONE);
            }//没有评论
            // Opens the full comment page with the raw item and the post owner id. The listener is
            // set even when the reply area is GONE, where it cannot be tapped.
            linReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/content/comment")
                            .withParcelable("commentItemBean",data.getItem())
                            .withString("postUserId",postUserId)
                            .navigation();
                }
            });
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so it follows the row if
                    // the adapter has moved it since binding.
                    clickListener.onCommentClick(holder.getAdapterPosition(),data.getCommentId());
                }
            });
        }
    }

    /**
     * Draws the like count, color and icon from the wrapper and installs the tap handler.
     * onFailure calls it again to redraw after a rollback.
     */
    private void bindLikeState(DelegateViewHolder holder, CommentItemWrapper commentItemWrapper) {
        TextView tvLikeNum = (TextView) holder.findView(R.id.tv_like_num);
        ImageView ivLike = (ImageView) holder.findView(R.id.iv_like);

        tvLikeNum.setText(commentItemWrapper.getLikeCountText());
        tvLikeNum.setTextColor(commentItemWrapper.isLiked() ?  Color.parseColor("#FFFF785D") : Color.parseColor("#FF999593"));
        ivLike.setImageResource(commentItemWrapper.isLiked() ? R.drawable.comment_ic_like: R.drawable.comment_ic_unlike);
        holder.findView(R.id.like_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is computed as the opposite of the current one before the
                // local flip below, so it matches what the user asked for.
                CommentRequests.likeComment(null, commentItemWrapper.getBizId(), commentItemWrapper.getCommentId(),!commentItemWrapper.isLiked()).subscribe(new ApiObserver<LikeCommentBean>(null) {
                    @Override
                    protected void onSuccess(LikeCommentBean result) {
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // The request did not go through, so undo the change made on the tap.
                        commentItemWrapper.setLiked(!commentItemWrapper.isLiked());
                        // Called with the restored state, mirroring the setLiked/adjustLikeCount
                        // pair used on tap, so the count goes back along with the flag.
                        commentItemWrapper.adjustLikeCount(commentItemWrapper.isLiked());
                        // Redraws from the reverted wrapper and puts the tap handler back on the
                        // like area.
                        bindLikeState(holder, commentItemWrapper);
                        return false;
                    }
                });
                // The local toggle comes after the request is set up. Both branches flip isLiked
                // and pass the new state to adjustLikeCount.
                if (!commentItemWrapper.isLiked()) {
                    commentItemWrapper.setLiked(true);
                    commentItemWrapper.adjustLikeCount(true);
                } else {
                    commentItemWrapper.setLiked(false);
                    commentItemWrapper.adjustLikeCount(false);
                }

                // Repeats the drawing from bindLikeState without re-registering the click
                // listener.
                TextView tvLikeNum = (TextView) holder.findView(R.id.tv_like_num);
                ImageView ivLike = (ImageView) holder.findView(R.id.iv_like);

                tvLikeNum.setText(commentItemWrapper.getLikeCountText());
                tvLikeNum.setTextColor(commentItemWrapper.isLiked() ?  Color.parseColor("#FFFF785D") : Color.parseColor("#FF999593"));
                ivLike.setImageResource(commentItemWrapper.isLiked() ? R.drawable.comment_ic_like: R.drawable.comment_ic_unlike);
            }
        });

    }

    public void setCommentClickListener(CommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CommentClickListener {
        void onCommentClick(int position,long commentId);
    }
}
