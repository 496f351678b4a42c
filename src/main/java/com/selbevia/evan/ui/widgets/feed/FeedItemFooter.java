/*
 * A post's footer row: up to two comment previews, a comment count, and a like icon with its
 * count. bind fills all of these from the comment bean and the post, and keeps the post and feed
 * item for later clicks. Taps on the like area go to FooterActionListener with the current like
 * flag; taps on any other view wired in initView open a detail page through Router. updateLike can
 * be called on its own to refresh the like state.
 */
package com.selbevia.evan.ui.widgets.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.bean.comment.FeedCommentBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.util.TextFormatter;
import com.selbevia.midunovel.framework.ui.widget.JFLinearLayout;

public class FeedItemFooter extends ConstraintLayout implements View.OnClickListener {

    private JFLinearLayout commentsContainer;
    private TextView firstCommentView;
    private TextView secondCommentView;
    private TextView likeCountView;
    private TextView commentCountView;
    private ImageView likeIconView;
    private ImageView commentIconView;
    private LinearLayout footerContainer;
    private LinearLayout likeContainer;
    private FeedPostBean post;
    private FeedItemBean item;
    private FooterActionListener clickListener;

    public FeedItemFooter(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * res may be null, which is treated like having no comments; post must not be null, because
     * its like state is read at the end.
     */
    public void bind(FeedCommentBean res, FeedPostBean post, FeedItemBean item) {
        this.post = post;
        this.item = item;
        // With no comments the whole preview block is hidden; with one, only the first line shows;
        // with two or more, the first two show and any further comments are not displayed.
        if (res == null || EmptyChecker.isEmpty(res.getComments())) {
            commentsContainer.setVisibility(View.GONE);
        } else {
            commentsContainer.setVisibility(View.VISIBLE);
            if (res.getComments().size() == 1) {
                firstCommentView.setVisibility(View.VISIBLE);
                secondCommentView.setVisibility(View.GONE);
                CommentItemBean comment = res.getComments().get(0);
                firstCommentView.setText(buildCommentSpan(comment.getNickname(), comment.getContent()));
            } else {
                firstCommentView.setVisibility(View.VISIBLE);
                secondCommentView.setVisibility(View.VISIBLE);
                CommentItemBean firstComment = res.getComments().get(0);
                CommentItemBean secondComment = res.getComments().get(1);
                firstCommentView.setText(buildCommentSpan(firstComment.getNickname(), firstComment.getContent()));
                secondCommentView.setText(buildCommentSpan(secondComment.getNickname(), secondComment.getContent()));
            }
        }

        // A null bean or a count of zero or below shows the fixed label text instead of a number,
        // so zero comments and missing data look the same.
        commentCountView.setText(res == null || res.getCounts() <= 0 ? "评论" : TextFormatter.formatCount(res.getCounts()));
        updateLike(post.hasLike(), post.getLikes());
    }

    /**
     * Any count of zero or below shows the fixed label. The icon and text color switch on the like
     * flag alone, independent of the count.
     */
    public void updateLike(boolean like, int count) {
        if (count <= 0) {
            likeCountView.setText("点赞");
        } else {
            likeCountView.setText(TextFormatter.formatCount(count));
        }
        likeIconView.setImageResource(like ? R.drawable.evan_like : R.drawable.evan_unlike);
        // Two fixed ARGB colors: the first for liked, the second for unliked.
        likeCountView.setTextColor(Color.parseColor(like ? "#FFFF785D" : "#FF635D5C"));
    }

    private void initView(Context context) {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.feed_item_footer_layout, this, true);
        commentsContainer = mContentView.findViewById(R.id.llComments);
        firstCommentView = mContentView.findViewById(R.id.tvComment1);
        secondCommentView = mContentView.findViewById(R.id.tvComment2);
        commentCountView = mContentView.findViewById(R.id.tvCommentCnt);
        likeCountView = mContentView.findViewById(R.id.tvLikeCnt);
        likeIconView = mContentView.findViewById(R.id.ivLike);
        commentIconView = mContentView.findViewById(R.id.ivComment);
        footerContainer = mContentView.findViewById(R.id.llContainer);
        likeContainer = mContentView.findViewById(R.id.llLike);
        // The comment previews, comment count, comment icon and whole footer container all fall
        // through to the detail branch of onClick, while the like icon and like container go to
        // the listener.
        likeIconView.setOnClickListener(this);
        commentsContainer.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        commentIconView.setOnClickListener(this);
        footerContainer.setOnClickListener(this);
        likeContainer.setOnClickListener(this);
    }

    public void setClickListener(FooterActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (view == likeContainer || view == likeIconView || view == likeCountView) {
            if (clickListener != null) {
                // Passes the like flag of the stored post bean, which updateLike does not change,
                // so it reflects that bean at tap time.
                clickListener.onLikeClick(post.hasLike());
            }
        } else {
            // Kind 3 opens video detail with item's post id. Every other kind opens the post
            // detail page with this post's id.
            if (post.getKind() != 3) {
                Router.openPostDetail(post.getId(), getContext());
            } else {
                Router.openVideoDetail(item.getPost().getId(), getContext());
            }
        }

    }

    /**
     * Joins name and content with a full-width colon and makes the name and separator gray and
     * bold. The span length is counted with an ASCII colon, also one character, so for name "Ann"
     * the style covers the first 4 characters. EXCLUSIVE_INCLUSIVE gives text inserted at the
     * span's end the same style.
     */
    public CharSequence buildCommentSpan(String name, String content) {
        String text = name + "：" + content;
        SpannableString span = new SpannableString(text);
        int len = (name + ":").length();
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF86807F")), 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    public interface FooterActionListener {
        void onLikeClick(boolean like);
    }
}
