/*
 * A feed row that shows a single author name in its inflated text view; setDisplayed shows or
 * hides the whole row, using GONE so a hidden row takes no layout space.
 */
package com.selbevia.evan.ui.widgets.feed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbevia.evan.common.R;

public class FeedItemHeader extends ConstraintLayout {

    private TextView authorView;

    public FeedItemHeader(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDisplayed(boolean flag) {
        setVisibility(flag?View.VISIBLE:View.GONE);
    }

    /**
     * The text is set exactly as given, with no shortening, unlike the nickname handling in
     * FeedItemAuthor.
     */
    public void setAuthorName(String author) {
        authorView.setText(author);
    }

    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.feed_item_header_layout, this, true);
        authorView = itemView.findViewById(R.id.tvAuthor);
    }
}
