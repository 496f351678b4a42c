/*
 * Response data shared by the my-circle and recommended-circle calls. Gson fills groupList from
 * "circle_list", so the field can be renamed freely but the annotation must keep matching the JSON
 * key.
 */
package com.selbevia.evan.publish.api.beans;

import com.google.gson.annotations.SerializedName;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class GroupListBean extends BaseBean {

    @SerializedName("circle_list")
    private List<FeedCircleBean> groupList;

    public List<FeedCircleBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FeedCircleBean> groupList) {
        this.groupList = groupList;
    }
}
