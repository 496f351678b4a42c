/*
 * Shows one row per body line, setting each string into the row's tvContent TextView. convert
 * passes every item to bindContent, which subclasses can override.
 */
package com.selbevia.evan.ui.widgets.feed.post.text;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbevia.evan.common.R;

import java.util.List;

public class FeedItemPostTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FeedItemPostTextAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindContent(helper, item);
    }

    protected void bindContent(BaseViewHolder holder, String content) {
        ((TextView) holder.getView(R.id.tvContent)).setText(content);
    }
}
