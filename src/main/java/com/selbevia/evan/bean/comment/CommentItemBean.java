/*
 * Holds one comment and its nested replies, and can be written to and rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must write and read the fields in exactly the same
 * order and with the same types. The reply list travels as a presence byte followed by a typed
 * list of this same class. reply goes through Java serialization. Only likeStatus, likeCount and
 * list have setters.
 */
package com.selbevia.evan.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment on a post (bizID is the post id). list holds its first replies, totalCount the
 * number of all replies; reply is the comment a reply answers. likeStatus "1" means liked.
 */
public class CommentItemBean extends BaseBean implements Parcelable {

    private long bizID;

    private long commentId;

    private long parentId;

    private String avatar;

    private String nickname;

    private String content;

    private String memberId;

    private boolean isAuthor;

    private String likeStatus;

    private int likeCount;

    /**
     * Held as a String, unlike likeCount, so it is parcelled with writeString.
     */
    private String totalCount;

    private String formatCreateTime;

    /**
     * Nested replies of the same type; each can hold its own list.
     */
    private List<CommentItemBean> list;

    private CommentReplyBean reply;

    public CommentItemBean() {
    }

    /**
     * Reads in the same order writeToParcel writes. Any mismatch shifts every later field and
     * misreads the rest of the parcel.
     */
    protected CommentItemBean(Parcel in) {
        bizID = in.readLong();
        commentId = in.readLong();
        parentId = in.readLong();
        avatar = in.readString();
        nickname = in.readString();
        content = in.readString();
        memberId = in.readString();
        // A boolean is parcelled as one byte: 1 for true, 0 for false.
        isAuthor = in.readByte() != 0;
        likeStatus = in.readString();
        likeCount = in.readInt();
        totalCount = in.readString();
        formatCreateTime = in.readString();
        // The presence byte tells a null list (0) from an empty one (1 followed by a zero-length
        // list), so null comes back as null and empty as empty.
        if (in.readByte() != 0) {
            list = new ArrayList<>();
            // Each nested reply is rebuilt through CREATOR, which in turn reads that reply's own
            // list.
            in.readTypedList(list, CREATOR);
        }
        // A null reply reads back as null. writeSerializable only accepts Serializable values, so
        // CommentReplyBean is Serializable through BaseBean.
        reply = (CommentReplyBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it in the Parcel constructor at the
        // same position.
        dest.writeLong(bizID);
        dest.writeLong(commentId);
        dest.writeLong(parentId);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeString(memberId);
        dest.writeByte((byte) (isAuthor ? 1 : 0));
        dest.writeString(likeStatus);
        dest.writeInt(likeCount);
        dest.writeString(totalCount);
        dest.writeString(formatCreateTime);
        dest.writeByte((byte) (list != null ? 1 : 0));
        if (list != null) {
            dest.writeTypedList(list);
        }
        dest.writeSerializable(reply);
    }

    @Override
    public int describeContents() {
        // None of the parcelled fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; readTypedList also uses it to rebuild the nested
     * replies.
     */
    public static final Creator<CommentItemBean> CREATOR = new Creator<CommentItemBean>() {
        @Override
        public CommentItemBean createFromParcel(Parcel in) {
            return new CommentItemBean(in);
        }

        @Override
        public CommentItemBean[] newArray(int size) {
            return new CommentItemBean[size];
        }
    };

    public long getBizID() {
        return bizID;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getParentId() {
        return parentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean getIsAuthor() {
        return isAuthor;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getFormatCreateTime() {
        return formatCreateTime;
    }

    public List<CommentItemBean> getList() {
        return list;
    }

    public void setList(List<CommentItemBean> list) {
        this.list = list;
    }

    public CommentReplyBean getReply() {
        return reply;
    }
}
