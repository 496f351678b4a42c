/*
 * Renders a video's text content as a multi-type list of TagSectionBean sections. Type 1 rows show
 * the section title in a text view, and type 2 rows show the section's tags as a flow of tappable
 * chips. convert sends every row through bindItem, which picks the binder from the item's type and
 * leaves any other type as inflated. Tapping a chip opens that tag through Router, using the
 * TagBean at the tapped position.
 */
package com.selbevia.biz.home.ui.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.TagSectionBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.ui.widget.flowlayout.FlowLayout;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagAdapter;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情文本内容适配器
 */
public class VideoContentAdapter extends BaseMultiItemQuickAdapter<TagSectionBean, BaseViewHolder> {
    public VideoContentAdapter(List<TagSectionBean> data) {
        super(data);
        // These type numbers are the ones bindItem switches on; type 2 uses a layout and ids from
        // the shared evan common module.
        addItemType(1, R.layout.video_content_text_item);
        addItemType(2, com.selbevia.evan.common.R.layout.feed_item_tag_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagSectionBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder view, TagSectionBean item) {
        switch (item.getItemType()) {
            case 1:
                // The section title is the whole text shown for a type 1 row.
                bindText(view, item.getTitle());
                break;
            case 2:
                bindTags(view, item.getTags());
                break;
            default:
                break;
        }
    }

    /**
     * 绑定文本区域
     */
    private void bindText(BaseViewHolder view, String titile) {
        TextView content = view.getView(R.id.tvText);
        content.setText(titile);
    }

    /**
     * 绑定标签区域
     */
    private void bindTags(BaseViewHolder view, List<TagBean> tags) {
        if (view != null) {
            // A null or empty tag list binds nothing, so no adapter or click listener is set for
            // that row.
            if (!EmptyChecker.isEmpty(tags)) {
                TagFlowLayout tagLayout = view.getView(com.selbevia.evan.common.R.id.feed_tags);

                // Chip labels are the tag names in list order, so a chip's position indexes the
                // same TagBean in tags for the click handler below.
                List<String> tagList = new ArrayList<>();
                for (TagBean tag : tags) {
                    tagList.add(tag.getName());
                }
                tagLayout.setAdapter(new TagAdapter<String>(tagList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String name) {
                        // Each chip is inflated against tagLayout for its layout params but is not
                        // attached to it here.
                        View result = LayoutInflater.from(tagLayout.getContext()).inflate(com.selbevia.evan.common.R.layout.feed_item_tag_sub_item, tagLayout, false);
                        TextView tagName = result.findViewById(com.selbevia.evan.common.R.id.tvTagName);
                        tagName.setText(name);
                        tagName.setTag(name);
                        return result;
                    }
                });

                tagLayout.setOnTagClickListener((v, position, parent) -> {
                    // The tag id comes from the original TagBean list, not from the chip's text,
                    // which holds only the name.
                    Router.openTag(tags.get(position).getId(), v.getContext());
                    return true;
                });
            }
        }
    }
}
