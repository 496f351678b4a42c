/*
 * Holds one row of the follow page list, where type decides which payload matters. circleBeans
 * feeds a circle row, feedItemBean a post row, and authorBeans with withEmptyHeader an empty-state
 * row. getItemType exposes type to the multi-item adapter, which uses it to pick the layout and
 * the binder. Constructors set the type and optionally a circle list or a post; the author list
 * can only be supplied through its setter.
 */
package com.selbevia.biz.home.sub.follow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.RecommendAuthorBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * 关注页面帖子数据的bean
 */
public class FollowPageBean extends BaseBean implements MultiItemEntity {


        /**
         * These values must match the addItemType registrations in FollowAdapter.
         */
        public static final int FOLLOW_ITEM_CIRCLE = 1; // 关注的圈子
        public static final int FOLLOW_ITEM_POST = 2; // 关注的帖子
        public static final int FOLLOW_ITEM_EMPTY = 3; // 暂无帖子

        /**
         * Fixed at construction, since there is no setter for it.
         */
        private int type;

        /**
         * 圈子数据
         */
        private List<FeedCircleBean> circleBeans;

        /**
         * 帖子数据
         */
        private FeedItemBean feedItemBean;

        /**
         * 推荐作者
         */
        private List<RecommendAuthorBean> authorBeans;

        /**
         * 是否显示空头部
         */
        private boolean withEmptyHeader = true;


        /**
         * Used where no payload is passed at construction, as for the empty row, which gets its
         * authors through setAuthorBeans; withEmptyHeader stays true unless set.
         */
        public FollowPageBean(int _type){
            type = _type;
        }

        public FollowPageBean(int _type, FeedItemBean _beans) {
            type = _type;
            feedItemBean = _beans;
        }

        public FollowPageBean(int _type, List<FeedCircleBean> beanList) {
            type = _type;
            circleBeans = beanList;
        }

        public FeedItemBean getFeedItemBean() {
            return feedItemBean;
        }

        public List<FeedCircleBean> getCircleBeans() {
            return circleBeans;
        }

        public void setCircleBeans(List<FeedCircleBean> circleBeans) {
            this.circleBeans = circleBeans;
        }

        public void setFeedItemBean(FeedItemBean feedItemBean) {
            this.feedItemBean = feedItemBean;
        }

        public List<RecommendAuthorBean> getAuthorBeans() {
            return authorBeans;
        }

        public void setAuthorBeans(List<RecommendAuthorBean> authorBeans) {
            this.authorBeans = authorBeans;
        }

        /**
         * Returns the constructor-supplied type unchanged; the adapter switches on this value.
         */
        @Override
        public int getItemType() {
            return type;
        }


        public boolean isWithEmptyHeader() {
            return withEmptyHeader;
        }

        public void setWithEmptyHeader(boolean withEmptyHeader) {
            this.withEmptyHeader = withEmptyHeader;
        }
}
