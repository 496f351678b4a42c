/*
 * Wraps a FeedItemBean for the album post list and picks, per post kind, which fields supply the
 * cover, title, body and aspect ratio. The kind is copied from the post once in the constructor
 * and stays 1 when the item has no post. The like getters and setters read and write straight
 * through to the wrapped post bean, so changes made from PostCell are seen by any other holder of
 * that bean.
 */
package com.selbevia.biz.home.ui.album.cell;

import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.FeedVideoBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.util.EmptyChecker;

public class PostItem {
    private float aspectRatio;
    private int viewType = 3;
    private int kind = 1;

    private int index;
    private FeedItemBean item;
    private FeedPostBean post;

    public PostItem(FeedItemBean item) {
        this.item = item;
        // The item must be non-null because it is dereferenced here; its post may be null.
        post = this.item.getPost();
        if (post != null) {
            kind = post.getKind();
        }
    }

    public FeedItemBean getItem() {
        return item;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCoverUrl() {
        // Kinds 1 and 2 use the first picture's URL and kind 3 the first video's snapshot; any
        // other kind or missing media yields an empty string, which PostCell treats as no cover.
        switch (kind) {
            case 1:
            case 2:
                if (post != null && post.getLinks() != null && post.getLinks().getPics() != null && post.getLinks().getPics().size() > 0) {
                    return post.getLinks().getPics().get(0).getUrl();
                }
                break;
            case 3:
                if (post != null && post.getLinks() != null && post.getLinks().getVideos() != null && post.getLinks().getVideos().size() > 0) {
                    return post.getLinks().getVideos().get(0).getSnapshot();
                }
                break;
            default:

                break;
        }
        return "";
    }

    public float getAspectRatio() {
        // A nonzero stored ratio is returned as is; otherwise the ratio is computed from the first
        // media item on each call.
        if (aspectRatio != 0) {
            return aspectRatio;
        }
        float singleAspect = 1.0f;
        switch (kind) {
            case 1:
            case 2:
                if (post != null && post.getLinks() != null && post.getLinks().getPics() != null && post.getLinks().getPics().size() > 0) {
                    FeedImageBean imageBean = post.getLinks().getPics().get(0);
                    if (imageBean.getWidth() != 0 && imageBean.getHeight() != 0) {
                        // E.g. a 1080x720 picture gives 1.5; a zero width or height keeps the 1.0
                        // default, so no zero dimension reaches the division.
                        singleAspect = 1.0f * imageBean.getWidth() / imageBean.getHeight();
                    }
                }
                break;
            case 3:
                if (post != null && post.getLinks() != null && post.getLinks().getVideos() != null && post.getLinks().getVideos().size() > 0) {
                    FeedVideoBean videoBean = post.getLinks().getVideos().get(0);
                    if (videoBean.getWidth() != 0 && videoBean.getHeight() != 0) {
                        singleAspect = 1.0f * videoBean.getWidth() / videoBean.getHeight();
                    }
                }
                break;
            default:

                break;
        }
        return singleAspect;
    }

    public long getPostId() {
        // Reads the id through the item rather than the stored post, so the item must have a post.
        return item.getPost().getId();
    }

    public String getTitle() {
        // Kind 1 shows the post's title; every other kind shows its content as the title, and
        // getContent returns empty for those kinds, so PostCell hides the second line.
        switch (kind) {
            case 1:
                return post.getTitle();
            case 2:
            case 3:
            default:
                return post.getContent();
        }
    }

    public String getContent() {
        switch (kind) {
            case 1:
                return post.getContent();
            case 2:
            case 3:
            default:
                return "";
        }
    }

    public int getLikes() {
        return post.getLikes();
    }

    /**
     * 设置点赞
     */
    public void setLikes(int likes) {
        if (post != null) {
            post.setLikes(likes);
        }
    }

    /**
     * 是否已经点赞
     */
    public boolean isLiked() {
        // Liked state comes from hasLike; setLiked writes like_state 1 for liked and 2 for not
        // liked.
        return post != null && post.hasLike();
    }

    /**
     * 设置已点赞
     */
    public void setLiked(boolean liked) {
        if (post != null) {
            if (liked) {
                post.setLike_state(1);
            } else {
                post.setLike_state(2);
            }
        }
    }

    /**
     * 获取标签名称
     */
    public String getTagName() {
        // Only the first tag is used; no item or no tags gives an empty name here and id 0 from
        // getTagId.
        if (item == null || EmptyChecker.isEmpty(item.getTags())) {
            return "";
        }
        return item.getTags().get(0).getName();
    }

    /**
     * 获取标签ID
     */
    public int getTagId() {
        if (item == null || EmptyChecker.isEmpty(item.getTags())) {
            return 0;
        }
        return item.getTags().get(0).getId();
    }
}
