/*
 * A feed item view that shows a post's text beside a rounded video cover and a play button, and
 * opens the video detail screen for that post when any of the three is tapped. Each constructor
 * inflates the layout into this view and wires the clicks; bind then stores the item, sets the
 * expandable text and loads the first video's snapshot. The click handler reads the post id from
 * the item saved by bind, so bind must run before a tap can be handled.
 */
package com.selbevia.evan.ui.widgets.feed.post.video;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.FeedVideoBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.ui.widgets.feed.post.ExpandableTextHelper;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;

import java.util.List;

public class FeedItemPostVideo extends ConstraintLayout implements View.OnClickListener {
    private TextView contentText;
    private RoundImageView coverImage;
    private ImageView playButton;
    private FeedItemBean feedItem;

    public FeedItemPostVideo(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemPostVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemPostVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the first video in the list is used; when the list is empty the cover is not touched,
     * so a reused view keeps the image it showed before.
     */
    public void bind(FeedItemBean feedItem, List<FeedVideoBean> video) {
        this.feedItem = feedItem;
        ExpandableTextHelper.setExpandableText(feedItem.getPost().getContent(), contentText);
        if(!EmptyChecker.isEmpty(video)){
            // The same default background serves as both placeholder and error image.
            GlideImageLoader.display(video.get(0).getSnapshot(), coverImage, R.drawable.common_default_video_background, R.drawable.common_default_video_background);
        }
    }

    private void initView(Context context) {
        // With attachToRoot true the layout's children are added under this ConstraintLayout and
        // the returned root is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.feed_item_post_video_layout, this, true);
        contentText = root.findViewById(R.id.tvContent);
        coverImage = root.findViewById(R.id.ivVideoCover);
        coverImage.setRadius(12);
        playButton = root.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        contentText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Text, cover and play button all share this handler, so each opens the same detail
        // screen.
        Router.openVideoDetail(feedItem.getPost().getId(), view.getContext());
    }
}
