/*
 * A feed row showing a user's avatar, a shortened nickname, a caller-supplied content line, a
 * follow icon and a more button. Every constructor inflates the layout and makes this class the
 * click listener of all five child views; bind then stores the user, and onClick turns taps into
 * AuthorActionListener calls that carry that user's id. Taps do nothing until a listener is set
 * and bind has run.
 */
package com.selbevia.evan.ui.widgets.feed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;

public class FeedItemAuthor extends ConstraintLayout implements View.OnClickListener {

    private MDCircleImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private ImageView followView;
    private ImageView moreView;
    private UserInfoBean user;

    private AuthorActionListener clickListener;

    public FeedItemAuthor(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemAuthor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemAuthor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setClickListener(AuthorActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Passing true hides the more button and false shows it.
     */
    public void setMoreVisible(boolean hide) {
        moreView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideFollowStatus() {
        followView.setVisibility(View.GONE);
    }

    /**
     * The user must not be null, since its avatar and nickname are read directly. For the viewer's
     * own entry (own true) both the follow and more buttons are hidden; otherwise both are shown
     * and the follow icon reflects the bean's hasFollowed state.
     */
    public void bind(UserInfoBean user, boolean own, String content) {
        this.user = user;
        GlideImageLoader.display(user.getAvatar(), avatarView,
                R.drawable.common_default_avatar, R.drawable.common_default_avatar);
        String title = user.getNickname();
        // Nicknames over 9 characters keep their first 9 plus an ellipsis, so "ABCDEFGHIJK"
        // becomes "ABCDEFGHI..."; a nickname of exactly 9 stays whole.
        if (title.length() > 9) {
            title = title.substring(0, 9) + "...";
        }
        nicknameView.setText(title);
        contentView.setText(content);
        if (own) {
            followView.setVisibility(GONE);
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            followView.setVisibility(View.VISIBLE);
            followView.setImageResource(user.hasFollowed() ? R.drawable.evan_followed : R.drawable.evan_unfollowed);
        }
    }

    /**
     * Changes only the icon; the stored bean is untouched, so a later follow tap still reports
     * user.hasFollowed() as read from that bean.
     */
    public void setFollowStatus(boolean followStatus) {
        followView.setImageResource(followStatus ? R.drawable.evan_followed : R.drawable.evan_unfollowed);
    }

    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.feed_item_author_layout, this, true);
        avatarView = itemView.findViewById(R.id.civAvatar);
        nicknameView = itemView.findViewById(R.id.tvTop);
        contentView = itemView.findViewById(R.id.tvBottom);
        followView = itemView.findViewById(R.id.ivFollowStatus);
        moreView = itemView.findViewById(R.id.ivMore);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        followView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null && user != null) {
            long userId = user.getUserId();
            // Avatar, nickname and content line all lead to the same user action.
            if (view == avatarView || view == nicknameView || view == contentView) {
                clickListener.onUserClick(userId);
            } else if (view == followView) {
                // The second argument is the follow state held by the bound bean at tap time.
                clickListener.onFollowClick(userId, user.hasFollowed());
            } else if (view == moreView) {
                clickListener.onMoreClick(userId);
            }
        }
    }

    public interface AuthorActionListener {
        void onUserClick(long userId);
        void onFollowClick(long userId, boolean follow);
        void onMoreClick(long userId);
    }
}
