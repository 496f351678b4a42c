/*
 * Post view showing text and one cover image. bindPost loads the image and keeps its url, so a tap
 * on the image can open a one-item full-screen preview. Taps on the text or on the root layout
 * open post detail for the bound post instead.
 */
package com.selbevia.evan.ui.widgets.feed.post.iamge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.ui.widgets.feed.post.ExpandableTextHelper;
import com.selbevia.evan.util.Router;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class FeedItemPostSingleImage extends ConstraintLayout {

    private TextView contentView;
    private RoundImageView coverView;
    private FeedPostBean post;
    private ConstraintLayout root;
    /**
     * Url from the latest bindPost, read by the cover click listener to build the preview item.
     */
    private String imageUrl;

    public FeedItemPostSingleImage(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemPostSingleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemPostSingleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindPost(FeedPostBean post, String url) {
        this.post = post;
        ExpandableTextHelper.setExpandableText(post.getContent(), contentView);
        GlideImageLoader.display(url, coverView);
        imageUrl = url;
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.feed_item_post_single_image_layout, this, true);
        this.root = root.findViewById(R.id.clRoot);
        contentView = root.findViewById(R.id.tvContent);
        coverView = root.findViewById(R.id.ivSingleImg);
        // Builds a fresh one-element list on every tap, with the cover's current on-screen
        // rectangle as its bounds, so the preview opens at index 0 from where the image sits.
        coverView.setOnClickListener(view -> {
            List<FeedImageBean> imageList = new ArrayList<>();
            FeedImageBean imageBean = new FeedImageBean(imageUrl);
            Rect bound = new Rect();
            if (coverView != null) {
                // findViewById returns the view itself when its own id matches, so this is the
                // cover view.
                ImageView imageView = coverView.findViewById(R.id.ivSingleImg);
                imageView.getGlobalVisibleRect(bound);
            }
            imageBean.setBounds(bound);
            imageList.add(imageBean);

            // The cast requires the view to be inflated with an Activity context.
            GPreviewBuilder.from((Activity) coverView.getContext())
                    .setData(imageList)
                    .setCurrentIndex(0)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();//启动
        });
        contentView.setOnClickListener(v -> {
            Router.openPostDetail(post.getId(), v.getContext());
        });
        // Covers taps on the layout outside the cover and text, which have their own listeners.
        this.root.setOnClickListener(v -> {
            Router.openPostDetail(post.getId(), v.getContext());
        });
    }
}
