/*
 * Renders one post in the album detail list and wires its interactions. bindData fills the cover,
 * title, optional body, like counter and first tag from a PostItem, then sets click handlers. The
 * tag opens the tag page, the row opens a video or post detail depending on the post kind, and the
 * like counter toggles the like. Like taps update the PostItem and the counter at once without
 * waiting for the server reply. Each bind also reports an exposure for the post when an
 * ExposureListener was supplied.
 */
package com.selbevia.biz.home.ui.album.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevia.biz.home.R;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.TextFormatter;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.cell.BindableCell;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.framework.ui.widget.JFImageView;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.report.ReportService;
import com.selbevia.service.report.bean.ReportEvent;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 专辑详情列表Item
 */

public class PostCell extends BindableCell<PostItem> {

    /**
     * Listener handed to the report service with each exposure event; when it is null, no exposure
     * is reported.
     */
    private ExposureListener reporter;

    public PostCell(Context context, PostItem postItem, ExposureListener exposureListener) {
        super(context, R.layout.album_cell_post, 2, postItem);
        reporter = exposureListener;
    }

    @Override
    public void bindData(DelegateViewHolder holder, PostItem itemBean) {
        // Zeroes the top, left and right padding while keeping the existing bottom padding.
        holder.itemView.setPadding(0, 0, 0, holder.itemView.getPaddingBottom());
        bindCover(holder, itemBean);
        holder.setText(R.id.tv_desc, itemBean.getTitle());

        // The second text line is hidden when empty, which PostItem returns for every kind except
        // 1.
        holder.setVisible(R.id.tv_desc2, !TextUtils.isEmpty(itemBean.getContent()));
        holder.setText(R.id.tv_desc2, itemBean.getContent());
        
        bindLike(holder, itemBean);

        TextView textView = (TextView) holder.findView(R.id.tvTagName);
        if (EmptyChecker.isEmpty(itemBean.getTagName())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(itemBean.getTagName());
        }
        // The listener is set even when the tag view is hidden; with no tags getTagId returns 0.
        textView.setOnClickListener(view -> Router.openTag(itemBean.getTagId(), view.getContext()));

        holder.getItemView().setOnClickListener(view -> {
            // Kind 3 posts, whose cover comes from a video snapshot, open the video detail by the
            // post's id; all other kinds open the post detail.
            if (itemBean.getItem().getPost().getKind() == 3) {
                Router.openVideoDetail(itemBean.getItem().getPost().getId(), holder.getItemView().getContext());
            } else {
                Router.openPostDetail(itemBean.getPostId(), holder.getItemView().getContext());
            }
        });
        // Runs on every bind, so a recycled row is reported again for the post it now shows.
        reportExposure(holder.getItemView(), itemBean.getPostId());
    }

    /**
     * Builds event 1016 with the post id and a fixed page name, then passes it to
     * ReportService.reportClick together with the row view and the listener.
     */
    private void reportExposure(View view, long postId) {
        Map<String, Object> param = new HashMap<>();
        param.put("postId", postId);
        param.put("pageName", "AlbumDetailActivity");
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setEventId("1016");
        reportEvent.setParams(param);
        if (reporter != null) {
            ServiceManager.getInstance().getService(ReportService.class).reportClick(view, reporter, reportEvent);
        }
    }

    /**
     * 绑定封面
     */
    private void bindCover(DelegateViewHolder holder, PostItem itemBean) {
        JFImageView imageView = (JFImageView) holder.findView(R.id.iv_cover);
        if (TextUtils.isEmpty(itemBean.getCoverUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Width is half of the screen width minus 44dp; e.g. a 1080px screen at 3x density
            // gives (1080 - 132) / 2 = 474px.
            int imgWidth = (DisplayUtils.getScreenWidth(holder.getItemView().getContext()) - DisplayUtils.dp2px(holder.getItemView().getContext(), 44)) / 2;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imgWidth;
            // Height follows the width/height ratio from PostItem, e.g. 474 / 1.5 = 316px; media
            // without a size gives a ratio of 1.0 and so a square cover.
            layoutParams.height = (int) (imgWidth / itemBean.getAspectRatio());
            GlideImageLoader.display(itemBean.getCoverUrl(), imageView);
        }
    }

    /**
     * 绑定页面喜欢状态
     */
    private void bindLike(DelegateViewHolder holder, PostItem itemBean) {
        final TextView likeText = (TextView) holder.findView(R.id.tv_like_num);
        if (likeText != null) {
            bindLikeState(likeText, itemBean);
        }
        // Sends unlike when already liked, otherwise like; false results are filtered out and both
        // callbacks do nothing, so the local state set below stays as it is whatever the server
        // answers.
        likeText.setOnClickListener(view -> {
            if (itemBean.isLiked()) {
                ServiceManager.getInstance().getService(AccountService.class).unlikePost(itemBean.getPostId())
                        .filter(aBoolean -> aBoolean).compose(RxUtils.ioToMainTransformer())
                        .subscribe(new ApiObserver<Boolean>(null) {

                            @Override
                            protected void onSuccess(Boolean value) {
                            }

                            @Override
                            protected boolean onFailure(Throwable e) {
                                return false;
                            }
                        });
            } else {
                ServiceManager.getInstance().getService(AccountService.class).likePost(itemBean.getPostId())
                        .filter(aBoolean -> aBoolean).compose(RxUtils.ioToMainTransformer())
                        .subscribe(new ApiObserver<Boolean>(null) {

                            @Override
                            protected void onSuccess(Boolean value) {

                            }

                            @Override
                            protected boolean onFailure(Throwable e) {
                                return false;
                            }
                        });
            }

            // Local state flips right after the request is started, e.g. liked with 10 likes
            // becomes unliked with 9; the count is computed before setLiked so its direction
            // matches the old state.
            final int newLikeCount = itemBean.isLiked() ? itemBean.getLikes() - 1 : itemBean.getLikes() + 1;
            itemBean.setLikes(newLikeCount);
            itemBean.setLiked(!itemBean.isLiked());
            bindLikeState(likeText, itemBean);
        });
    }

    /**
     * 绑定喜欢状态
     */
    private void bindLikeState(TextView likeText, PostItem itemBean) {
        // Icon and text color follow the liked flag; a count of zero or less shows the 点赞 label,
        // any other count goes through TextFormatter.formatCount.
        likeText.setCompoundDrawablesWithIntrinsicBounds(itemBean.isLiked() ?
                likeText.getResources().getDrawable(R.drawable.comment_ic_like) :
                likeText.getResources().getDrawable(R.drawable.comment_ic_unlike), null, null, null);
        likeText.setTextColor(itemBean.isLiked() ? Color.parseColor("#FFFF785D") : Color.parseColor("#999593"));
        likeText.setText(itemBean.getLikes() <= 0 ? "点赞" : TextFormatter.formatCount(itemBean.getLikes()));
    }
}
