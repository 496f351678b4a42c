/*
 * A tag search response; Gson fills tagList from the JSON key tag_list.
 */
package com.selbevia.evan.publish.api.beans;

import com.google.gson.annotations.SerializedName;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * 搜索话题
 */
public class SearchTagBean extends BaseBean {

    /**
     * The wire key comes from this annotation, not from the field name.
     */
    @SerializedName("tag_list")
    private List<TagBean> tagList;

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }
}
