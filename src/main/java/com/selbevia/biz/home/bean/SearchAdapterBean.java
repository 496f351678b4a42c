/*
 * Wraps one search result row for a multi-type adapter: a tag, a circle, a post or an empty
 * placeholder. Each payload constructor fixes the row type and stores the keyword string beside
 * the payload, and getItemType returns that type.
 */
package com.selbevia.biz.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * 搜索适配器的
 */
public class SearchAdapterBean extends BaseBean implements MultiItemEntity {

    public static final int TYPE_TAG = 1;
    public static final int TYPE_CIRCLE = 2;
    public static final int TYPE_POST = 3;
    public static final int TYPE_EMPTY = 4;

    /**
     * Only the constructors set this field and there is no setter, so a row's kind cannot change
     * after creation, though the payload setters can still fill other fields.
     */
    private int type;
    private TagBean tagBean;
    private FeedCircleBean circleBean;
    private FeedItemBean itemBean;

    private String keyWords;

    /**
     * Any int is accepted. With TYPE_EMPTY (4) it gives a row whose payload fields and keyWords
     * are all null.
     */
    public SearchAdapterBean(int type) {
        this.type = type;
    }

    public SearchAdapterBean(TagBean tagBean, String keyWords) {
        this.type = TYPE_TAG;
        this.tagBean = tagBean;
        this.keyWords = keyWords;
    }

    public SearchAdapterBean(FeedCircleBean circleBean, String keyWords) {
        this.type = TYPE_CIRCLE;
        this.circleBean = circleBean;
        this.keyWords = keyWords;
    }

    /**
     * A bare null first argument does not compile without a cast, because all three two-argument
     * constructors accept it.
     */
    public SearchAdapterBean(FeedItemBean itemBean, String keyWords) {
        this.type = TYPE_POST;
        this.itemBean = itemBean;
        this.keyWords = keyWords;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public TagBean getTagBean() {
        return tagBean;
    }

    public void setTagBean(TagBean tagBean) {
        this.tagBean = tagBean;
    }

    public FeedCircleBean getCircleBean() {
        return circleBean;
    }

    public void setCircleBean(FeedCircleBean circleBean) {
        this.circleBean = circleBean;
    }

    public FeedItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(FeedItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
