/*
 * A constraint-layout row that inflates its own layout and shows one album as its name followed by
 * its post count in parentheses; setDisplayed shows or hides the whole row, using GONE so a hidden
 * row takes no space.
 */
package com.selbevia.evan.ui.widgets.feed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.common.R;

public class FeedItemAlbum extends ConstraintLayout{

    private TextView nameView;
    private FeedAlbumBean album;

    public FeedItemAlbum(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemAlbum(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemAlbum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDisplayed(boolean flag) {
        setVisibility(flag?View.VISIBLE:View.GONE);
    }

    /**
     * A null album is stored but leaves the previous label on screen. For name "Travel" with 12
     * posts the label becomes "Travel(12", a unit character, then ")".
     */
    public void bindAlbum(FeedAlbumBean album) {
        this.album = album;
        if (this.album != null) {
            nameView.setText(this.album.getName()+"("+this.album.getPosts()+"篇)");
        }
    }


    private void initView(Context context) {
        nameView = LayoutInflater.from(context).inflate(R.layout.feed_item_album_layout, this, true)
                .findViewById(R.id.tvAlbumName);
    }
}
