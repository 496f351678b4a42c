/*
 * Pages through a post's images, inflating one rounded cover per page that is sized to the screen
 * width and the image's aspect ratio, and opens a full-screen preview with a numbered indicator
 * when a page is tapped. instantiateItem records each page view against its position in
 * itemPositions and destroyItem removes it, so getItemPosition can tell the tap handler which
 * index to open. Before the preview starts, updateImageBounds writes the tapped cover's on-screen
 * rectangle into the image beans.
 */
package com.selbevia.biz.home.ui.post.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.biz.home.R;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.previewlibrary.GPreviewBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailImagePagerAdapter extends PagerAdapter {
    private List<FeedImageBean> images;
    /**
     * Maps each live page view to the position it was created for. Entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private Map<Object, Integer> itemPositions = new HashMap<>();

    public PostDetailImagePagerAdapter(List<FeedImageBean> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.post_detail_image_for_view_pager, null, false);

        RoundImageView imageView = view.findViewById(R.id.ivCover);
        imageView.setRadius(12);
        view.setOnClickListener(v -> {
            // The bounds are stored before start() so the preview has its source rectangle when it
            // opens. Every image gets the same rectangle because only the tapped view is measured.
            updateImageBounds(imageView, images);
            GPreviewBuilder.from((Activity) container.getContext())
                    .setData(images)
                    .setCurrentIndex(getItemPosition(view))
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        });
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width is the screen width less 32dp.
        layoutParams.width = DisplayUtils.getScreenWidth(container.getContext()) - DisplayUtils.dp2px(container.getContext(), 32);
        // Height keeps the image's aspect ratio. For a 1000x500 image and a 1000px width, 500 *
        // 1000 / 1000 gives 500px. A zero width or height falls back to a square instead, which
        // also avoids dividing by zero.
        if (images.get(position).getWidth() == 0 || images.get(position).getHeight() == 0) {
            layoutParams.height = layoutParams.width;
        } else {
            layoutParams.height = (int) (images.get(position).getHeight() * layoutParams.width * 1.0f) / images.get(position).getWidth();
        }

        int MAX_HEIGHT = DisplayUtils.dp2px(container.getContext(), 500);
        // Covers taller than 500dp are clamped. FIT_START then scales the image to fit inside the
        // shorter box and aligns it to the top-left.
        if (layoutParams.height > MAX_HEIGHT) {
            layoutParams.height = MAX_HEIGHT;
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        }

        imageView.setLayoutParams(layoutParams);
        GlideImageLoader.display(images.get(position).getUrl(), imageView);
        container.addView(view);
        itemPositions.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        itemPositions.remove(object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returns the index recorded when the view was instantiated. The click handler uses it as
        // the preview's starting index.
        return itemPositions.get(object);
    }

    // Stores the cover's on-screen bounds on every image for the preview transition
    private void updateImageBounds(ImageView ivCover, List<FeedImageBean> images) {
        Rect location = new Rect();
        ivCover.getGlobalVisibleRect(location);
        for (int i = 0; i < images.size(); i++) {
            FeedImageBean item = images.get(i);
            item.setBounds(location);
        }
    }
}
