/*
 * Holds a list of FeedCircleBean parsed from JSON, which Gson fills from the key circle_list.
 */
package com.selbevia.biz.home.bean;

import com.google.gson.annotations.SerializedName;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class FlavorListBean extends BaseBean {

    /**
     * The annotation maps the JSON key circle_list to this field, so renaming the field does not
     * change parsing.
     */
    @SerializedName("circle_list") private List<FeedCircleBean> groupList;

    public List<FeedCircleBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FeedCircleBean> groupList) {
        this.groupList = groupList;
    }
}
