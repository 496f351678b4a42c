/*
 * Callbacks the presenter uses to show tag info and feed pages, and to read the tag id it queries.
 */
package com.selbevia.biz.home.ui.tag;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface TagDetailView extends MvpView {
    void showTagInfo(TagBean content);
    void onFeedsRefreshed(List<FeedItemBean> list);
    void onFeedsLoadMore(List<FeedItemBean> list);
    int getTagId();
}
