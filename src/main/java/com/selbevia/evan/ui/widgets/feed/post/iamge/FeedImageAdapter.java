/*
 * Binds image beans to square, rounded grid cells whose side comes from the screen width and the
 * column count. When the post holds more images than are shown, an overflow label is laid over the
 * ninth cell. The column count and the overflow flag are fixed at construction by the multi-image
 * post view, which caps the list at nine.
 */
package com.selbevia.evan.ui.widgets.feed.post.iamge;

import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.util.List;

public class FeedImageAdapter extends BaseQuickAdapter<FeedImageBean, BaseViewHolder> {

    /**
     * Number of grid columns; the cell width is divided by it, so it must be at least 1.
     */
    private int columns;
    private boolean showOverflow;

    public FeedImageAdapter(int layoutResId, @Nullable List<FeedImageBean> data, int columns, boolean showOverflow) {
        super(layoutResId, data);
        this.columns = columns;
        this.showOverflow = showOverflow;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedImageBean item) {
        bindImage(helper, item);
    }

    protected void bindImage(BaseViewHolder holder, FeedImageBean url) {
        RoundImageView imageView = holder.getView(R.id.ivCover);
        imageView.setRadius(12);
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        int spacing = DisplayUtils.dp2px(imageView.getContext(), 8);
        // Width is (screen width − 2×16dp − (columns−1)×8dp) / columns, and height equals width.
        // On a 1080px screen where 16dp is 48px and 8dp is 24px, 3 columns give (1080 − 96 − 48) /
        // 3 = 312px.
        clp.width = (DisplayUtils.getScreenWidth(imageView.getContext())
                    - DisplayUtils.dp2px(imageView.getContext(), 16) * 2
                    - spacing * (columns - 1)) / columns;
        clp.height = clp.width;
        imageView.setLayoutParams(clp);
        GlideImageLoader.display(url.getUrl(), imageView);

        TextView textView = holder.getView(R.id.tvOver);
        // Layout position 8 is the ninth and last cell when the list is capped, so the label is
        // sized to that cell to cover it. Every other holder hides the label, which undoes it when
        // holders are reused.
        if (holder.getLayoutPosition() == 8 && showOverflow) {
            ConstraintLayout.LayoutParams clp2 = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
            clp2.width = clp.width;
            clp2.height = clp.height;
            textView.setLayoutParams(clp2);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
