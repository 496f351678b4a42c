/*
 * Lets the user pick tags for a post, starting from any list passed in under the "tags" extra.
 * Typing in the edit field searches the server and lists matching tags; tapping a result either
 * adds it or creates it first and then adds it. Every chosen tag ends up in selectedTags: addTag
 * appends to it and refreshSelectedTags redraws it as removable chips. The done button returns
 * that same list under the "result" extra and finishes. onCreate must build views before init,
 * because init and every later method reads it.
 */
package com.selbevia.evan.publish.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.publish.R;
import com.selbevia.evan.publish.api.PublishApi;
import com.selbevia.evan.publish.api.beans.CreateTagBean;
import com.selbevia.evan.publish.api.beans.SearchTagBean;
import com.selbevia.evan.publish.ui.tagview.TagViews;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.norvarel.framework.core.utils.DisplayUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.BindableCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/publish/tag")
public class TagActivity extends BaseActivity {

    /**
     * selectedTags is created here so it exists before onCreate, since init may add preloaded tags
     * to it.
     */
    public TagActivity() {
        selectedTags = new ArrayList<>();
    }

    /**
     * This one list is shown as chips, edited in place by chip removal and returned as the result.
     */
    List<TagBean> selectedTags;
    /**
     * The intent's list replaces this one, and its entries are copied into selectedTags through
     * addTag.
     */
    List<TagBean> inputTags = new ArrayList<>();
    TagViews views;

    @Nullable
    @Override
    public String getPageName() {
        return "/publish/tag";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which reads the views this builds.
        views=TagViews.create(this,R.layout.publish_tag);
        init();
    }

    void init() {
        // The cast is unchecked, so the "tags" extra must hold a serializable List of TagBean.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("tags") != null) {
            inputTags = (List<TagBean>) getIntent().getExtras().getSerializable("tags");
            // Going through addTag drops entries whose id repeats, showing a toast for each one.
            for (TagBean tagBean : inputTags) {
                addTag(tagBean);
            }
        }
        // The watcher is attached after preloading, so the setText("") inside addTag does not
        // reach it for preloaded tags.
        views.tagEdit.addTextChangedListener(new TagSearchWatcher());
        views.doneButton.setOnClickListener((v) -> {
            Intent intent=new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", (Serializable) selectedTags);
            intent.putExtras(bundle);
            // Result code 0 is the value of Activity.RESULT_CANCELED, so a caller has to read the
            // "result" extra rather than test for RESULT_OK.
            setResult(0,intent);
            finish();
        });
    }

    class TagSearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Each non-empty edit sends a search. An empty field clears the result list instead.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                searchTags(s.toString());
                // This applies the same colour and bold style that TagViews already gives the done
                // button.
                views.doneButton.setTextColor(Color.parseColor("#FFFF785D"));
                views.doneButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                views.tagAdapter.clear();
            }
        }
    }


    /**
     * The results replace the whole list. On a null or empty response the method returns before
     * touching the adapter, so the previous results stay on screen.
     */
    private void showSearchResult(String key, SearchTagBean searchTagBean) {
        List<Cell> cells = new ArrayList<>();
        if (searchTagBean == null || searchTagBean.getTagList() == null || searchTagBean.getTagList().isEmpty()) {
            return;
        }

        for (int i = 0; i < searchTagBean.getTagList().size(); i++) {
            TagBean bean = searchTagBean.getTagList().get(i);
            cells.add(createTagCell(i, key, bean));
        }

        views.tagAdapter.replaceItems(cells);
    }

    /**
     * pos hides the divider above the first row only. key is the query that produced these
     * results, and it drives the highlighting.
     */
    private Cell createTagCell(int pos, String key, TagBean tagBean) {
        return new BindableCell<>(R.layout.publish_item_activity_tag, tagBean, (holder, item) -> {
            if (pos == 0) {
                holder.setVisibility(R.id.view_line, View.GONE);
            } else {
                holder.setVisibility(R.id.view_line, View.VISIBLE);
            }

            String tagName = tagBean.getName();
            // 高亮搜索结果
            if (TextUtils.equals(key, tagName)) {
                holder.setText(R.id.text_tag_name, tagName);
            } else {
                SpannableString spannableTag = new SpannableString(tagName);
                // 不区分大小写
                int index = tagName.toUpperCase().indexOf(key.toUpperCase());
                if (index != -1) {
                    spannableTag.setSpan(new ForegroundColorSpan(Color.parseColor("#FF785D")), index, index + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.setText(R.id.text_tag_name, spannableTag);
            }

            // A tag whose isExists() is false shows the new-tag marker.
            if (tagBean.isExists()) {
                holder.setVisibility(R.id.text_new_tag, View.GONE);
            } else {
                holder.setVisibility(R.id.text_new_tag, View.VISIBLE);
            }
            holder.getItemView().setOnClickListener((v) -> {
                // A non-zero id is treated as a known tag and added directly. Id 0 is sent to the
                // server by createTag, which adds the tag only on success; the marker is hidden at
                // once either way.
                if (tagBean.getId() != 0) {
                    addTag(tagBean);
                } else {
                    createTag(tagBean.getName());
                    holder.setVisibility(R.id.text_new_tag, View.GONE);
                }
            });
        });
    }


    /**
     * 添加一个标签
     */
    private void addTag(TagBean tag) {
        // Duplicates are detected by id alone, and a duplicate leaves the list unchanged.
        for (TagBean t : selectedTags) {
            if (t.getId() == tag.getId()) {
                ToastUtils.makeToast(TagActivity.this, "你已选择过该标签");
                return;
            }
        }

        selectedTags.add(tag);
        // Clearing the field fires the watcher with empty text, which also clears the search
        // results.
        views.tagEdit.setText("");
        refreshSelectedTags(selectedTags);
    }

    /**
     * Each call rebuilds every chip from tags. An empty list only hides the container and leaves
     * the old chips in it.
     */
    private void refreshSelectedTags(List<TagBean> tags) {
        final Context context = views.flowLayout.getContext();
        if (tags == null || tags.size() <= 0) {
            views.flowContainer.setVisibility(View.GONE);
            return;
        }
        views.flowContainer.setVisibility(View.VISIBLE);
        views.flowLayout.removeAllViews();
        int i = 0;
        while (i < tags.size()) {
            final TagBean bean = tags.get(i);
            // The view is inflated with no parent, so the layout params given to addView set its
            // size: content width by 40 dp high.
            View itemView = LayoutInflater.from(context).inflate(R.layout.publish_item_activity_select_tag, null);
            TextView tagName = (TextView) itemView.findViewById(R.id.text_tag_name);
            tagName.setText(bean.getName());
            views.flowLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dp2px(context, 40.0f)));
            itemView.findViewById(R.id.image_ic_group).setOnClickListener((v) -> {
                // This removes the bean from the same list that was passed in (selectedTags), then
                // redraws the chips from it.
                tags.remove(bean);
                refreshSelectedTags(tags);
            });
            i++;
        }
    }


    /**
     * The observer keeps the key it was called with, so the results are highlighted against the
     * query that produced them.
     */
    private void searchTags(final String key) {
        PublishApi.searchTag(TagActivity.this, key).subscribe(new ApiObserver<SearchTagBean>(TagActivity.this) {
            @Override
            protected void onSuccess(SearchTagBean searchTagBean) {
                showSearchResult(key, searchTagBean);
            }

            @Override
            protected boolean onFailure(Throwable e) {
                return false;
            }
        });
    }


    /**
     * On success the tag returned by the server is added through addTag. A null response or null
     * tag adds nothing.
     */
    private void createTag(String name) {
        PublishApi.createTag(TagActivity.this, name).subscribe(new ApiObserver<CreateTagBean>(TagActivity.this) {
            @Override
            protected void onSuccess(CreateTagBean value) {
                if (value != null && value.getTag() != null) {
                    ToastUtils.makeToast(TagActivity.this, "标签创建成功");
                    addTag(value.getTag());
                }
            }

            @Override
            protected boolean onFailure(Throwable e) {
                return false;
            }
        });
    }

}
