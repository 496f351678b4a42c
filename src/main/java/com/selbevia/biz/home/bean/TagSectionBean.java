/*
 * Models a tag section row for a multi-type adapter, which is either a title or a group of tags.
 * Unlike the other beans here, it does not extend BaseBean.
 */
package com.selbevia.biz.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbevia.evan.bean.tag.TagBean;

import java.util.List;

public class TagSectionBean implements MultiItemEntity {
    private String title;
    private List<TagBean> tags;
    private int itemType;

    public TagSectionBean(String title) {
        // Type 1 marks a title row, and its tags stay null.
        this.itemType = 1;
        this.title = title;
    }

    public TagSectionBean(List<TagBean> tags) {
        // Type 2 marks a tag list row, and its title stays null.
        this.itemType = 2;
        this.tags = tags;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public List<TagBean> getTags() {
        return tags;
    }
}
