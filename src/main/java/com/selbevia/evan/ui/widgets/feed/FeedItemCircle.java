/*
 * A feed row showing one circle's cover image with rounded corners and its name; bindCircle fills
 * both from the bean, and setDisplayed shows or hides the whole row, using GONE so a hidden row
 * takes no space.
 */
package com.selbevia.evan.ui.widgets.feed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.common.R;
import com.selbevia.evan.imageloader.GlideImageLoader;

public class FeedItemCircle extends ConstraintLayout {

    private RoundImageView coverView;
    private TextView nameView;
    private FeedCircleBean circle;

    public FeedItemCircle(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDisplayed(boolean flag) {
        setVisibility(flag?View.VISIBLE:View.GONE);
    }

    /**
     * A null circle is stored, but the cover and name from the previous bind stay visible.
     */
    public void bindCircle(FeedCircleBean circle) {
        this.circle = circle;
        if (this.circle != null) {
            GlideImageLoader.display(this.circle.getCover(), coverView);
            nameView.setText(this.circle.getName());
        }
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this row and
     * can be found by id.
     */
    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.feed_item_circle_layout, this, true);
        coverView = itemView.findViewById(R.id.ivCover);
        // The corner radius is set once at inflation and applies to every cover loaded later.
        coverView.setRadius(8);
        nameView = itemView.findViewById(R.id.tvCircleName);
    }
}
