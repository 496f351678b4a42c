/*
 * Post view with text above an image grid. bindPost picks the column count, caps the grid at nine
 * images and makes a tap on an image open a full-screen preview of the whole list. Taps on the
 * text, or a still touch in the grid, open post detail instead. Both paths read the bound post's
 * id, so bindPost must run before any listener fires.
 */
package com.selbevia.evan.ui.widgets.feed.post.iamge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.ui.widgets.feed.post.ExpandableTextHelper;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class FeedItemPostMultiImage extends ConstraintLayout {

    private TextView contentView;
    private RecyclerView imageList;
    /**
     * Backing list of the adapter, cleared and refilled with at most nine beans on each bind.
     */
    private List<FeedImageBean> images = new ArrayList<>();
    private FeedImageAdapter adapter;
    private FeedPostBean post;
    private GridLayoutManager layoutManager;
    /**
     * Position of the last ACTION_DOWN in the grid; it is compared on ACTION_UP to tell a tap from
     * a drag.
     */
    private float downX;
    private float downY;

    public FeedItemPostMultiImage(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemPostMultiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemPostMultiImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindPost(FeedPostBean post, List<FeedImageBean> imageList) {
        this.post = post;
        ExpandableTextHelper.setExpandableText(post.getContent(), contentView);
        // On an empty list, the grid keeps the manager and adapter set by an earlier bind.
        if (!EmptyChecker.isEmpty(imageList)) {
            // Two or four images use two columns (four form a 2×2 square); any other count uses
            // three.
            int columns = 3;
            if (imageList.size() == 2) {
                columns = 2;
            } else if (imageList.size() == 4) {
                columns = 2;
            }
            layoutManager = new GridLayoutManager(getContext(), columns);
            this.imageList.setLayoutManager(layoutManager);
            boolean showOverflow = false;
            // For example, 12 images: only the first nine reach the adapter, and the ninth cell
            // shows the overflow label.
            if (imageList.size() > 9) {
                showOverflow = true;
            }
            this.images.clear();
            if (showOverflow) {
                this.images.addAll(imageList.subList(0, 9));
            } else {
                this.images.addAll(imageList);
            }
            adapter = new FeedImageAdapter(R.layout.feed_item_multi_image_item, images, columns, showOverflow);
            this.imageList.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // The preview gets the full list rather than the capped one, so the clicked
                // position indexes it directly and images past the ninth can still be reached in
                // the preview.
                updateBounds(layoutManager.findFirstVisibleItemPosition(), imageList);
                GPreviewBuilder.from((Activity) FeedItemPostMultiImage.this.imageList.getContext())
                        .setData(imageList)
                        .setCurrentIndex(position)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();//启动
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.feed_item_post_multi_image_layout, this, true);
        contentView = root.findViewById(R.id.tvContent);
        imageList = root.findViewById(R.id.rvImages);
        imageList.addItemDecoration(new ImageSpaceDecoration(DisplayUtils.dp2px(getContext(), 8)));
        contentView.setOnClickListener(v -> {
            Router.openPostDetail(post.getId(), v.getContext());
        });
        // Returning false leaves each event to the RecyclerView, so item clicks and scrolling
        // still run. A release within 5px of the press on both axes counts as a tap on the post.
        imageList.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() != 0
                        && Math.abs(downX - event.getX()) <= 5
                        && Math.abs(downY - event.getY()) <= 5) {
                    Router.openPostDetail(post.getId(), v.getContext());
                }

            }
            return false;
        });
    }

    /**
     * For each position from first to the end of the list, stores the on-screen rectangle of the
     * cell's image into the bean, or an empty Rect when no view is laid out there. Positions nine
     * and up have no cell and copy position eight's bounds. For example, with 12 images, beans 9
     * to 11 get the rectangle of the overflow cell, which this loop has already set when first is
     * at most 8.
     */
    private void updateBounds(int first, List<FeedImageBean> imageList) {
        for (int i = first; i < imageList.size(); i ++) {
            View view = layoutManager.findViewByPosition(i);
            Rect bound = new Rect();
            if (view != null) {
                ImageView imageView = view.findViewById(R.id.ivCover);
                imageView.getGlobalVisibleRect(bound);
            }
            imageList.get(i).setBounds(bound);
            if (i >= 9) {
                imageList.get(i).setBounds(imageList.get(8).getBounds());
            }
        }
    }
}
