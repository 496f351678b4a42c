/*
 * Binds the rows of a post detail or preview list. Each PostDetailItemBean type code maps to a
 * layout in the constructor, and convert dispatches through bindItem to one bind method per type.
 * These cover an image pager, the title, paragraphs with clickable URLs, tags, album, circle, a
 * video player, a comment heading, an empty-comments tip, and comments with nested replies and a
 * like toggle that updates at once. Taps navigate through ARouter, Router or RouteNavigator,
 * except taps on comment text, which go to the CommentActionListener set with setActionListener.
 * Row views are recycled, so each bind method resets the listeners, visibility and child views it
 * set earlier.
 */
package com.selbevia.biz.home.ui.post.adapter;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.LikeCommentBean;
import com.selbevia.biz.home.bean.PostDetailItemBean;
import com.selbevia.biz.home.ui.comment.CommentRequests;
import com.selbevia.biz.home.ui.comment.model.CommentItemWrapper;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.FeedVideoBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.evan.util.TextFormatter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.widget.flowlayout.FlowLayout;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagAdapter;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagFlowLayout;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;
import com.selbevia.service.navigation.RouteNavigator;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.cydarex.media.player.QkmPlayerView;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends BaseMultiItemQuickAdapter<PostDetailItemBean, BaseViewHolder> {
    /**
     * Page last selected in an image pager. One value is shared by every image row in this
     * adapter.
     */
    private int currentImagePosition = 0;
    /**
     * Receives taps on comment text. It is dereferenced without a null check, so set it before
     * comment rows can be tapped.
     */
    private CommentActionListener actionListener;

    /**
     * BaseMultiItemQuickAdapter calls this for every row it binds. It delegates to bindItem, which
     * holds the per-type switch.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final PostDetailItemBean item) {
        bindItem(helper, item);
    }

    /**
     * Registers a layout for each type code. These codes must match the types carried by
     * PostDetailItemBean: 1 images, 2 title, 3 paragraph, 4 tags, 5 album, 6 circle, 7 comment, 8
     * video, 70 comment heading, 71 empty tip.
     */
    public PostDetailAdapter(List<PostDetailItemBean> data) {
        super(data);
        addItemType(1, R.layout.post_detail_image_item);
        addItemType(2, R.layout.post_detail_title_item);
        addItemType(3, R.layout.post_detail_text_content_item);
        // Type 1000 has a layout but no case in bindItem, so its row shows exactly as inflated.
        addItemType(1000, R.layout.post_detail_separator_item);

        addItemType(5, R.layout.post_detail_album_item);
        addItemType(6, R.layout.post_detail_circle_item);
        addItemType(8, R.layout.post_detail_video_item);
        addItemType(4, com.selbevia.evan.common.R.layout.feed_item_tag_layout);

        addItemType(7, R.layout.post_detail_comment_item);
        addItemType(70, R.layout.post_detail_comment_title);
        addItemType(71, com.selbevia.evan.common.R.layout.evan_empty);

    }

    public void setActionListener(final CommentActionListener listener) {
        this.actionListener = listener;
    }


    /**
     * Returns early on a null holder or item. Type codes with no case, such as 1000, bind nothing.
     */
    protected void bindItem(final BaseViewHolder helper, final PostDetailItemBean item) {
        if ((helper == null) || (item == null)) {
            return;
        }
        int itemType = item.getItemType();
        switch (itemType) {
            case 1:
                bindImages(helper, item.getImageBeans());
                break;
            case 2:
                bindTitle(helper, item.getTitle());
                break;
            case 3:
                bindParagraph(helper, item.getParaText());
                break;
            case 4:
                bindTags(helper, item.getTags());
                break;
            case 5:
                bindAlbum(helper, item.getAlbumBean());
                break;
            case 6:
                bindCircle(helper, item.getCircleBean());
                break;
            case 8:
                bindVideo(helper, item.getVideoBean());
                break;
            case 7:
                // The comment is wrapped with the row's user id, and the same id is passed on as
                // postUserId so every reply is wrapped the same way.
                bindComment(helper, new CommentItemWrapper(item.getUserID(), item.getCommentItemBean()), item.getUserID());
                break;
            case 70:
                bindCommentTitle(helper, item.getCommentTitle());
                break;
            case 71:
                bindEmptyTips(helper);
                break;
        }
    }

    /**
     * Returns early on an empty list. The pager's size is taken from the first image only, and
     * each page later reshows the preview label by its own ratio. Width is the screen minus 32dp
     * and height is capped at 500dp. Example at density 3 on a 1080px screen: imageWidth is 1080 −
     * 96 = 984 and maxHeight 1500. A first image of 1000×2000 gives 1968, so the preview label
     * shows and the pager is capped at 1500.
     */
    private void bindImages(final BaseViewHolder helper, final List<FeedImageBean> mediaInfos) {
        if ((helper == null) || (EmptyChecker.isEmpty(mediaInfos))) {
            return;
        }

        TextView tvPreview = helper.getView(R.id.tvPreview);
        tvPreview.setVisibility(View.GONE);
        // Reads this row's pager page at click time, so it opens the currently selected page.
        tvPreview.setOnClickListener(v -> ARouter.getInstance().build("/post/large_image").withString("imgUrl", mediaInfos.get(((ViewPager) helper.getView(R.id.photoView)).getCurrentItem()).getUrl()).navigation(v.getContext()));

        final int imageWidth = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dp2px(tvPreview.getContext(), 32.0F);
        final int maxHeight = DisplayUtils.dp2px(tvPreview.getContext(), 500.0F);
        int realImageHeight = (int) (1.0F * (mediaInfos.get(0).getHeight() * imageWidth) / mediaInfos.get(0).getWidth());
        tvPreview.setVisibility(realImageHeight > maxHeight ? View.VISIBLE : View.GONE);
        ViewPager photoView = helper.getView(R.id.photoView);

        // The layout change is queued with post, so it runs on the view's message queue after this
        // bind returns.
        photoView.post(() -> {
            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            layoutParams.width = imageWidth;
            if (mediaInfos.get(0).getWidth() > 0) {
                layoutParams.height = (int) (1.0F * (mediaInfos.get(0).getHeight() * layoutParams.width) / mediaInfos.get(0).getWidth());
            }
            // A zero image width leaves the existing height untouched. A height that is still zero
            // or negative falls back to a square of imageWidth, and a larger one is clamped to
            // maxHeight.
            if (layoutParams.height <= 0) {
                layoutParams.height = imageWidth;
            } else if (layoutParams.height > maxHeight) {
                layoutParams.height = maxHeight;
            }
            photoView.setLayoutParams(layoutParams);
        });
        PageIndicatorView pageIndicator = helper.getView(R.id.pageIndicator);
        pageIndicator.setCount(mediaInfos.size());
        pageIndicator.setSelection(0);
        pageIndicator.setPadding(6);
        pageIndicator.setRadius(3);
        pageIndicator.setAnimationType(AnimationType.SLIDE);

        // The holder's pager keeps listeners from earlier binds. Without this clear, an old
        // listener would update the indicator and counter with another row's image list.
        photoView.clearOnPageChangeListeners();
        photoView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, final float v, final int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                // Every image row writes its page into the one shared field.
                currentImagePosition = i;
                pageIndicator.setSelection(i);
                ((TextView) helper.getView(R.id.tvCount)).setText((i + 1) + "/" + mediaInfos.size());


                // Reapplies the preview-label rule from bind time to the selected page's own
                // dimensions.
                int realImageHeight = (int) (1.0F * (mediaInfos.get(i).getHeight() * imageWidth) / mediaInfos.get(i).getWidth());

                tvPreview.setVisibility(realImageHeight > maxHeight ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(final int i) {

            }
        });
        // The dot indicator shows only for two or more images.
        pageIndicator.setVisibility(mediaInfos.size() > 1 ? View.VISIBLE : View.GONE);
        // A new pager adapter is built on every bind, and the counter is reset to "1/n".
        PostDetailImagePagerAdapter photoViewAdapter = new PostDetailImagePagerAdapter(mediaInfos);
        photoView.setAdapter(photoViewAdapter);
        ((TextView) helper.getView(R.id.tvCount)).setText("1/" + mediaInfos.size());
    }


    private void bindTitle(final BaseViewHolder helper, final String title) {
        if ((helper == null) || (EmptyChecker.isEmpty(title))) {
            return;
        }
        ((TextView) helper.getView(R.id.tvTitle)).setText(title);
    }

    /**
     * para must not be null, because replaceAll is called on it directly.
     */
    private void bindParagraph(final BaseViewHolder helper, final String para) {
        if (helper == null) {
            return;
        }

        // A leading space lets the link detection separate URLs from preceding text
        String tempStr = para.replaceAll("https://", " https://").replaceAll("http://", " http://");
        AutoLinkTextView tvText = helper.getView(R.id.tvText);
        tvText.addAutoLinkMode(AutoLinkMode.MODE_URL);
        tvText.setUrlModeColor(Color.parseColor("#38BFFF"));
        tvText.enableUnderLine();
        tvText.setAutoLinkText(tempStr);
        // The whole matched URL text is passed to Router.openWebView.
        tvText.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
            Router.openWebView(matchedText, tvText.getContext());
        });

    }

    /**
     * Returns early on an empty tag list. Only the names are shown, but the click handler indexes
     * the original tags list.
     */
    private void bindTags(final BaseViewHolder helper, final List<TagBean> tags) {
        if ((helper == null) || (EmptyChecker.isEmpty(tags))) {
            return;
        }
        TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(com.selbevia.evan.common.R.id.feed_tags);
        // tagNames is built in the same order as tags, so a clicked position picks the right tag
        // id.
        List<String> tagNames = new ArrayList<>();
        for (TagBean t : tags) {
            tagNames.add(t.getName());
        }
        tagFlowLayout.setAdapter(new TagAdapter<String>(tagNames) {
            @Override
            public View getView(final FlowLayout parent, final int position, final String t) {
                View v = LayoutInflater.from(tagFlowLayout.getContext()).inflate(com.selbevia.evan.common.R.layout.feed_item_tag_sub_item, tagFlowLayout, false);
                TextView tvTagName = v.findViewById(com.selbevia.evan.common.R.id.tvTagName);
                tvTagName.setText(t);
                tvTagName.setTag(t);
                return v;
            }
        });

        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            long tagId = tags.get(position).getId();
            Router.openTag(tagId, tagFlowLayout.getContext());
            return true;
        });

    }

    /**
     * Returns early on an empty album. The label is the name with whitespace removed, followed by
     * the post count in parentheses.
     */
    private void bindAlbum(BaseViewHolder helper, FeedAlbumBean feedAlbumBean) {
        if ((helper == null) || (EmptyChecker.isEmpty(feedAlbumBean))) {
            return;
        }
        TextView albumName = helper.getView(R.id.tvAlbumName);
        // A tap opens "/content/album" with the album's id as albumId.
        albumName.setText(TextFormatter.removeWhitespace(feedAlbumBean.getName()) + "(" + feedAlbumBean.getPosts() + "篇)");


        ConstraintLayout constraintLayout = helper.getView(R.id.clAlbum);
        constraintLayout.setOnClickListener(view -> ARouter.getInstance().build("/content/album").withLong("albumId", feedAlbumBean.getId()).navigation(helper.itemView.getContext()));
    }

    private void bindCircle(BaseViewHolder helper, FeedCircleBean feedCircleBean) {
        if ((helper == null) || (EmptyChecker.isEmpty(feedCircleBean))) {
            return;
        }
        RoundImageView ivCircleCover = helper.getView(R.id.ivCircleCover);
        ivCircleCover.setRadius(12);
        GlideImageLoader.display(feedCircleBean.getCover(), ivCircleCover);
        ((TextView) helper.getView(R.id.tvCircleName)).setText(feedCircleBean.getName());
        ((TextView) helper.getView(R.id.tvCircleDesc)).setText(feedCircleBean.getBrief());

        ConstraintLayout constraintLayout = helper.getView(R.id.clCircle);
        constraintLayout.setOnClickListener(v -> new RouteNavigator(constraintLayout.getContext()).openCircleById(feedCircleBean.getId()));

    }


    /**
     * Returns early on an empty video. The player is reset before the new path is set, because a
     * recycled row may still hold the previous video.
     */
    private void bindVideo(BaseViewHolder helper, FeedVideoBean feedVideoBean) {
        if ((helper == null) || (EmptyChecker.isEmpty(feedVideoBean))) {
            return;
        }


        QkmPlayerView qkmPlayerView = helper.getView(R.id.videoPlayer);
        qkmPlayerView.reset();
        qkmPlayerView.setVideoPath(feedVideoBean.getUrl(), 0L);
        RoundImageView ivCover = helper.getView(R.id.ivCover);
        ivCover.setRadius(12);
        // The cover is shown again on every bind and hidden on the first tap of the play button.
        // Later taps only switch between pause and start.
        ivCover.setVisibility(View.VISIBLE);

        // Cover image is a server-side snapshot of the video
        GlideImageLoader.display(feedVideoBean.getUrl() + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_" + "700" + ",h_" + "400" + ",m_fast", ivCover);


        ImageView ivPlay = helper.getView(R.id.ivPlay);
        ivPlay.setOnClickListener(v -> {
            ivCover.setVisibility(View.GONE);
            if (qkmPlayerView.isPlaying()) {
                qkmPlayerView.pause();
            } else {
                qkmPlayerView.start();
            }
        });

    }

    /**
     * Neither this method nor bindEmptyTips checks for a null holder; they rely on bindItem's
     * check.
     */
    private void bindCommentTitle(BaseViewHolder helper, String commentTitle) {

        TextView comment_title = helper.getView(R.id.text_comment_title);
        comment_title.setText(commentTitle);

    }

    private void bindEmptyTips(BaseViewHolder helper) {
        TextView tvTips = helper.getView(com.selbevia.evan.common.R.id.tvTips);
        tvTips.setText("消灭零评论！\n不要吝啬你的彩虹屁了啦~");

    }

    /**
     * Returns early on an empty wrapper. The reply block is rebuilt from scratch on each bind, and
     * tapping it opens the full comment page with this comment and postUserId.
     */
    private void bindComment(final BaseViewHolder helper, CommentItemWrapper itemBean, String postUserId) {
        if ((helper == null) || (EmptyChecker.isEmpty(itemBean))) {
            return;
        }

        MDCircleImageView avatar = (MDCircleImageView) helper.getView(R.id.iv_avatar);
        GlideImageLoader.display(itemBean.getAvatar(), avatar);

        ((TextView) helper.getView(R.id.tv_username)).setText(itemBean.getNickname());
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
        tv_content.setText(itemBean.buildContentText());
        ((TextView) helper.getView(R.id.tv_time)).setText(itemBean.getCreateTimeText());

        ((TextView) helper.getView(R.id.tv_author)).setVisibility(itemBean.isOwner() ? View.VISIBLE : View.GONE);
        bindLikeState(helper, itemBean);
        LinearLayout linearLayout = helper.getView(R.id.lin_reply);
        // With no replies the block is hidden, but its click listener below is still set.
        if ((itemBean.getReplies() != null) && (itemBean.getReplies().size() > 0)) {
            linearLayout.setVisibility(View.VISIBLE);
            // Removes reply views left from an earlier bind of this recycled row.
            linearLayout.removeAllViews();
            for (CommentItemBean reply : itemBean.getReplies()) {
                // Each reply is wrapped with the same postUserId as its parent comment.
                CommentItemWrapper wrapper = new CommentItemWrapper(postUserId, reply);

                // The reply view is inflated without a parent, so the XML layout_ attributes on
                // its root are not applied, and addView gives it default LinearLayout params.
                View view = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.post_detail_second_comment_item, null);

                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                TextView tvUserName = (TextView) view.findViewById(R.id.tv_username);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvAuthor = (TextView) view.findViewById(R.id.tv_author);

                tvContent.setText(wrapper.buildContentText());
                tvUserName.setText(wrapper.getNickname());
                tvTime.setText(wrapper.getCreateTimeText());
                tvAuthor.setVisibility(wrapper.isOwner() ? View.VISIBLE : View.GONE);
                MDCircleImageView replyAvatar = (MDCircleImageView) view.findViewById(R.id.iv_avatar);
                GlideImageLoader.display(wrapper.getAvatar(), replyAvatar);
                linearLayout.addView(view);
            }

            // When there are more replies than those shown, a label with the total reply text is
            // appended after them.
            if (itemBean.hasMoreReplies()) {
                TextView moreReplies = (TextView) LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.comment_item_more_reply, null);
                moreReplies.setText(itemBean.getTotalReplyText());
                linearLayout.addView(moreReplies);
            }

        } else {
            linearLayout.setVisibility(View.GONE);
        }
        linearLayout.setOnClickListener(v -> {

            ARouter.getInstance()
                    .build("/content/comment")
                    .withParcelable("commentItemBean", itemBean.getItem())
                    .withString("postUserId", postUserId)
                    .navigation();
        });
        // getAdapterPosition is read at tap time, so the position stays correct after rows are
        // inserted above this one.
        tv_content.setOnClickListener(v -> {
            actionListener.onCommentClick(helper.getAdapterPosition(), itemBean.getCommentId(), itemBean.getNickname());
        });
    }


    /**
     * Draws the like count, its colour and the icon from the wrapper, then sets the tap handler.
     * Example: a comment that is not liked, with count 5. A tap sends liked=true, then sets liked
     * locally and calls adjustLikeCount(true). If the request fails, onFailure flips liked back,
     * calls adjustLikeCount(false) and redraws the row through this method.
     */
    private void bindLikeState(BaseViewHolder helper, CommentItemWrapper dataBean) {
        TextView tvLike = (TextView) helper.getView(R.id.tv_like_num);
        ImageView ivLike = (ImageView) helper.getView(R.id.iv_like);
        tvLike.setText(dataBean.getLikeCountText());
        tvLike.setTextColor(dataBean.isLiked() ? Color.parseColor("#FFFF785D") : Color.parseColor("#FF999593"));
        ivLike.setImageResource(dataBean.isLiked() ? R.drawable.comment_ic_like : R.drawable.comment_ic_unlike);

        helper.getView(R.id.like_lay).setOnClickListener(v -> {
            // Sends the target state !isLiked, taken before the local toggle below; a failure
            // undoes the toggle.
            CommentRequests.likeComment(null, dataBean.getBizId(), dataBean.getCommentId(), !dataBean.isLiked()).subscribe(new ApiObserver<LikeCommentBean>(null) {
                @Override
                protected void onSuccess(final LikeCommentBean dataBean) {

                }

                @Override
                protected boolean onFailure(final Throwable ex) {
                    // This dataBean is the outer wrapper, not the onSuccess parameter. Undoing the
                    // toggle also re-registers the click handler through bindLikeState.
                    dataBean.setLiked(!dataBean.isLiked());
                    dataBean.adjustLikeCount(dataBean.isLiked());
                    bindLikeState(helper, dataBean);
                    return false;
                }
            });
            // The like state is toggled locally without waiting for the request result
            if (dataBean.isLiked()) {
                dataBean.setLiked(false);
                dataBean.adjustLikeCount(false);
            } else {
                dataBean.setLiked(true);
                dataBean.adjustLikeCount(true);
            }


            // Redraws the same three properties that bindLikeState sets, without registering the
            // click handler again.
            TextView tvLikeCount = (TextView) helper.getView(R.id.tv_like_num);
            ImageView ivLikeIcon = (ImageView) helper.getView(R.id.iv_like);

            tvLikeCount.setText(dataBean.getLikeCountText());
            tvLikeCount.setTextColor(dataBean.isLiked() ? Color.parseColor("#FFFF785D") : Color.parseColor("#FF999593"));
            ivLikeIcon.setImageResource(dataBean.isLiked() ? R.drawable.comment_ic_like : R.drawable.comment_ic_unlike);

        });
    }


    /**
     * Implemented by the screen that owns the list. It receives the tapped row's adapter position,
     * the comment id and the commenter's nickname.
     */
    public interface CommentActionListener {
        void onCommentClick(int adapterPosition, long commentId, final String nickname);
    }


}
