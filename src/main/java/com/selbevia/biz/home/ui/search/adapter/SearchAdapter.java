/*
 * Renders mixed search results as four row kinds: tags, circles, posts and an empty-result
 * placeholder. Each row's item type picks its layout, registered in the constructor, and its bind
 * method, chosen in bindItem. The tag, circle and post binders color the searched keyword in their
 * titles through highlight. Post rows also fill a tag flow layout whose taps open the tapped tag,
 * and the empty row only shows a tip and shifts its image down.
 */
package com.selbevia.biz.home.ui.search.adapter;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qu.open.view.RoundImageView;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.SearchAdapterBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.imageloader.GlideImageLoader;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.Router;
import com.selbevia.midunovel.common.ui.widget.flowlayout.FlowLayout;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagAdapter;
import com.selbevia.midunovel.common.ui.widget.flowlayout.TagFlowLayout;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.ui.widget.MDCircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchAdapterBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, SearchAdapterBean item) {
        bindItem(helper, item);
    }

    /**
     * Item types 1 to 4 map to the tag, circle, post and empty layouts. bindItem switches on the
     * same numbers, so changing one side means changing the other.
     */
    public SearchAdapter(List<SearchAdapterBean> data) {
        super(data);

        addItemType(1, R.layout.search_tag_item);
        addItemType(2, R.layout.search_circle_item);
        addItemType(3, R.layout.search_post_item);
        addItemType(4, com.selbevia.evan.common.R.layout.evan_empty);
    }

    protected void bindItem(BaseViewHolder helper, SearchAdapterBean item) {
        if (helper == null || item == null) {
            return;
        }
        // An item type outside 1 to 4 matches no case, so the row is left as inflated with nothing
        // bound.
        int type = item.getItemType();
        switch (type) {
            case 1:
                this.bindTag(helper, item.getTagBean(), item.getKeyWords());
                break;
            case 2:
                this.bindCircle(helper, item.getCircleBean(), item.getKeyWords());
                break;
            case 3:
                this.bindPost(helper, item.getItemBean(), item.getKeyWords());
                break;
            case 4:
                this.bindEmpty(helper);
                break;
        }
    }

    private void bindTag(BaseViewHolder helper, TagBean item, String keyWords) {
        if (helper == null || item == null) {
            return;
        }
        TextView tvTagName = (TextView) helper.getView(R.id.tvTagName);
        tvTagName.setText(this.highlight(Color.parseColor("#FFFF785D"), item.getName(), keyWords));
        TextView tvCnt = (TextView) helper.getView(R.id.tvCnt);
        // Shows the tag's post count followed by a fixed label; the count is not highlighted.
        tvCnt.setText(item.getPosts() + "内容");
    }

    private void bindCircle(BaseViewHolder helper, FeedCircleBean item, String keyWords) {
        if (helper == null || item == null) {
            return;
        }
        RoundImageView rivCover = (RoundImageView) helper.getView(R.id.rivCover);
        rivCover.setRadius(12);
        GlideImageLoader.display(item.getCover(), rivCover);

        TextView tvCircleName = (TextView) helper.getView(R.id.tvCircleName);
        tvCircleName.setText(this.highlight(Color.parseColor("#FFFF785D"), item.getName(), keyWords));

        TextView tvCircleDesc = (TextView) helper.getView(R.id.tvCircleDesc);
        // Joins the member count and post count, each with its own label, into one description
        // line.
        String ps = String.valueOf(item.getMembers()) + "人加入 · " + String.valueOf(item.getPosts()) + "篇内容";
        tvCircleDesc.setText(ps);
    }

    private void bindPost(BaseViewHolder helper, FeedItemBean item, String keyWords) {
        if (helper == null || item == null || item.getPost() == null) {
            return;
        }
        final TextView tvPostTitle = (TextView) helper.getView(R.id.tvPostTitle);
        // Each branch sets visibility explicitly because rows are recycled. A post with a title
        // must undo the GONE left by an earlier post without one.
        if (EmptyChecker.isEmpty(item.getPost().getTitle())) {
            tvPostTitle.setVisibility(View.GONE);
        } else {
            tvPostTitle.setVisibility(View.VISIBLE);
            tvPostTitle.setText(this.highlight(Color.parseColor("#FFFF785D"), item.getPost().getTitle(), keyWords));
        }
        final TextView tvContent = (TextView) helper.getView(R.id.tvContent);
        // The content follows the same show or hide rule as the title, but it is set as plain text
        // with no keyword coloring.
        if (EmptyChecker.isEmpty(item.getPost().getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.getPost().getContent());
        }
        final TagFlowLayout tagFlowLayout = (TagFlowLayout) helper.getView(R.id.tags);
        if (EmptyChecker.isEmpty(item.getTags())) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            tagFlowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter is built on every bind, so the flow layout always shows this post's
            // tags and not those of the row's previous post.
            // The null entries extractTagNames skips are dropped here too, so a tag position
            // indexes the same tag in both lists.
            List<TagBean> shownTags = new ArrayList<>(item.getTags());
            // The bean's own tag list is left unchanged because the removal happens on the copy.
            // removeAll with a singleton of null drops every null entry, not only the first.
            shownTags.removeAll(Collections.singleton(null));
            TagAdapter<String> adapter = new TagAdapter<String>(this.extractTagNames(shownTags)) {
                @Override
                public View getView(FlowLayout parent, int position, String t) {
                    View root = LayoutInflater
                            .from(tagFlowLayout.getContext())
                            .inflate(R.layout.search_item_tag_sub_item, tagFlowLayout, false);
                    TextView tvTagName = root.findViewById(com.selbevia.evan.common.R.id.tvTagName);
                    tvTagName.setText(t);
                    // The tag name is stored on the view as well as shown, so it can be read back
                    // from the view itself.
                    tvTagName.setTag(t);
                    return root;
                }
            };
            tagFlowLayout.setAdapter(adapter);
            tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
                // Click positions index shownTags. For tags [A, null, B], shownTags is [A, B] and
                // the names are ["A", "B"], so tapping position 1 opens B's id.
                Router.openTag(shownTags.get(position).getId(), view.getContext());
                return true;
            });
        }

        MDCircleImageView civAvatar = helper.getView(R.id.civAvatar);
        GlideImageLoader.display(
                item.getUser().getAvatar(), civAvatar,
                com.selbevia.evan.common.R.drawable.common_default_avatar,
                com.selbevia.evan.common.R.drawable.common_default_avatar
        );

        TextView tvUserName = (TextView) helper.getView(R.id.tvUserName);
        tvUserName.setText(item.getUser().getNickname());

        TextView tvTime = (TextView) helper.getView(R.id.tvTime);
        tvTime.setText(item.getPost().getCreate_time_fmt());
    }

    // Colors every case-insensitive occurrence of the keyword in the text.
    public SpannableString highlight(int color, String origin, String keyWord) {
        // Both strings are lowercased only for matching. Spans are set on the untouched origin at
        // the matched indexes, so the original casing is what gets displayed.
        String ignoreCaseOrigin = origin.toLowerCase();
        String keyWordLowerCaseKeyWord = keyWord.toLowerCase();
        // Quoting makes regex characters in the keyword literal, so a keyword like "c++" matches
        // itself.
        Pattern pattern = Pattern.compile(Pattern.quote(keyWordLowerCaseKeyWord));
        Matcher matcher = pattern.matcher(ignoreCaseOrigin);
        SpannableString spannableString = new SpannableString(origin);
        // Each find resumes after the previous match, so matches do not overlap. For origin "Java
        // java" and keyword "JAVA", indexes 0–4 and 5–9 are both colored. For "aaa" and "aa", only
        // 0–2 is colored.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void bindEmpty(BaseViewHolder helper) {
        TextView tvEmpty = helper.getView(com.selbevia.evan.common.R.id.tvTips);
        tvEmpty.setText("啊哦...米多酱暂时没搜到结果");

        ImageView ivEmpty = helper.getView(com.selbevia.evan.common.R.id.ivEmpty);
        // The cast requires the image's parent to be a ConstraintLayout; any other parent makes it
        // throw ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivEmpty.getLayoutParams();
        // Converts a 130 dp top margin to pixels for the current screen density, then reassigns
        // the params so the layout picks up the change.
        layoutParams.topMargin = DisplayUtils.dp2px(ivEmpty.getContext(), 130.0F);
        ivEmpty.setLayoutParams(layoutParams);
    }

    /**
     * Skips null entries so the names line up one to one with a list that has had its nulls
     * removed.
     */
    private List<String> extractTagNames(List<TagBean> items) {
        List<String> tagNames = new ArrayList<>();
        for (TagBean item: items) {
            if (item != null) {
                tagNames.add(item.getName());
            }
        }
        return tagNames;
    }
}
