/*
 * Wraps a CommentItemBean with the comparisons and text the list cells need. It decides whether
 * the commenter matches a given user id and whether the item is liked, formats like and reply
 * counts, and edits the like state, like count and reply list in place on the wrapped bean.
 * buildContentText puts a "回复 nickname：" prefix before replies, with the nickname shown in a muted
 * color.
 */
package com.selbevia.biz.home.ui.comment.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.bean.comment.CommentReplyBean;
import com.selbevia.midunovel.ui.NumberUtils;

import java.util.List;

public class CommentItemWrapper {

    private final CommentItemBean item;
    /**
     * CommentFragment passes the post author's id here, so isOwner reports whether the comment was
     * written by the post's author.
     */
    private String currentUserId;

    public CommentItemWrapper(String currentUserId,CommentItemBean item) {
        this.currentUserId=currentUserId;
        this.item=item;
    }

    public CommentItemBean getItem(){
        return item;
    }

    public long getBizId(){
        return item.getBizID();
    }

    public long getCommentId(){
        return item.getCommentId();
    }

    public String getAvatar(){
        return item.getAvatar();
    }

    public String getNickname(){
        return item.getNickname();
    }

    public boolean isOwner(){
        // False when either the item or its member id is null; otherwise a string match against
        // currentUserId.
        return (item==null|| item.getMemberId()==null)?false: TextUtils.equals(item.getMemberId(),currentUserId);
    }

    public boolean isLiked(){
        // Only a like status of exactly "1" counts as liked.
        return item==null?false: TextUtils.equals(item.getLikeStatus(),"1");
    }

    public void setLiked(boolean liked){
        item.setLikeStatus(liked?"1":"0");
    }

    public String getLikeCountText(){
        // A count of zero or less shows the label text instead of a number.
        return item.getLikeCount()<=0?"点赞":item.getLikeCount()+"";
    }

    public void adjustLikeCount(boolean add){
        // Changes the count on the wrapped bean by one with no lower bound, so decrementing 0
        // gives -1, which getLikeCountText shows as the label.
        item.setLikeCount(add?item.getLikeCount()+1:item.getLikeCount()-1);
    }

    public List<CommentItemBean> getReplies(){
        return item.getList();
    }

    public void setReplies(List<CommentItemBean> replies){
        item.setList(replies);
    }

    /**
     * Plain content is used when there is no reply target or its nickname is empty. For nickname
     * "Ann" and content "hi" the text is "回复 Ann：hi": startIndex is 3, endIndex is 6, and the span
     * covers indexes 3 to 6, the nickname plus the full-width colon.
     */
    public CharSequence buildContentText(){
        CharSequence contentText;
        CommentReplyBean reply = item.getReply();
        if(reply==null){
            contentText=item.getContent();
        }else{
            if(TextUtils.isEmpty(reply.getNickname())){
                contentText=item.getContent();
            }else{
                String replyNickname = reply.getNickname();
                SpannableString spannable = new SpannableString("回复 " + replyNickname + "：" + item.getContent());
                int startIndex = "回复 ".length();
                int endIndex = startIndex + replyNickname.length();
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999593")),
                        "回复 ".length(),endIndex+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                contentText=spannable;
            }
        }
        return contentText;
    }

    public boolean hasMoreReplies(){
        // True only when the total, read through NumberUtils.toInt, is above 2, e.g. "3" gives
        // true and "2" gives false.
        return NumberUtils.toInt(item.getTotalCount())>2;
    }

    public String getTotalReplyText(){
        return "全部"+item.getTotalCount()+"条回复";
    }

    public String getCreateTimeText(){
        return item.getFormatCreateTime();
    }
}
