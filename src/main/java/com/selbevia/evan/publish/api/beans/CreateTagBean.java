/*
 * Response data for tag creation, holding the new tag in a single field with plain accessors.
 */
package com.selbevia.evan.publish.api.beans;

import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * 创建话题
 */
public class CreateTagBean extends BaseBean {
    private TagBean tag;

    public TagBean getTag() {
        return tag;
    }

    public void setTag(TagBean tag) {
        this.tag = tag;
    }
}
