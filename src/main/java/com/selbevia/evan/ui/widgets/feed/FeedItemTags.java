/*
 * A feed row that shows a post's tags as a flow of clickable chips. setTagData copies the given
 * list, builds a TagAdapter over the tag names and installs a click handler that forwards the
 * tapped position to TagClickListener. The handler reads the listener field on each tap, so the
 * listener can be set before or after the data.
 */
package com.selbevia.evan.ui.widgets.feed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.common.R;
import com.selbevia.midunovel.common.ui.widget.flowlayout.FlowLayout;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagAdapter;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedItemTags extends ConstraintLayout {
    private TagFlowLayout tagLayout;
    private List<TagBean> tags = new ArrayList<>();
    private TagClickListener clickListener;

    public FeedItemTags(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedItemTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnTagClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    /**
     * The list must not be null. Its elements are copied into the held list, so later changes to
     * the caller's list do not reach this view. A new adapter replaces the previous one on every
     * call.
     */
    public void setTagData(List<TagBean> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        tagLayout.setAdapter(new TagAdapter<String>(toTagNames(this.tags)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with attachToRoot false, so the chip view is returned unattached rather
                // than added to tagLayout here.
                View itemView = LayoutInflater.from(FeedItemTags.this.getContext()).inflate(
                        R.layout.feed_item_tag_sub_item, tagLayout, false);
                TextView tvTag = itemView.findViewById(R.id.tvTagName);
                tvTag.setText(s);
                tvTag.setTag(s);
                return itemView;
            }
        });
        tagLayout.setOnTagClickListener((view, position, parent) -> {
            if (clickListener != null) {
                clickListener.onTagClick(position);
            }
            return true;
        });
    }

    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.feed_item_tag_layout, this, true);
        tagLayout = itemView.findViewById(R.id.feed_tags);
    }

    /**
     * Null tags are skipped, so positions count only non-null tags: for [A, null, B], tapping B
     * reports position 1, not 2.
     */
    private List<String> toTagNames(List<TagBean> tags) {
        List<String> tagNames = new ArrayList<>();
        for (TagBean tag : tags) {
            if (tag != null) {
                tagNames.add(tag.getName());
            }
        }
        return tagNames;
    }

    public void setDisplayed(boolean flag) {
        setVisibility(flag?View.VISIBLE:View.GONE);
    }

    public interface TagClickListener {
        void onTagClick(int position);
    }
}
