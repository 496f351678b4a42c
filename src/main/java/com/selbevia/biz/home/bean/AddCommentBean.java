/*
 * Wraps one comment item so it can be passed between Android components as a Parcel: writeToParcel
 * stores the comment, and CREATOR rebuilds it through the protected constructor.
 */
package com.selbevia.biz.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

public class AddCommentBean extends BaseBean implements Parcelable {
    private CommentItemBean comment;

    protected AddCommentBean(Parcel in) {
        // This must read the same field, in the same order, that writeToParcel writes. The
        // CommentItemBean class loader lets the nested Parcelable be rebuilt.
        comment = in.readParcelable(CommentItemBean.class.getClassLoader());
    }

    /**
     * Android finds this static field by name when it recreates instances from a Parcel.
     */
    public static final Creator<AddCommentBean> CREATOR = new Creator<AddCommentBean>() {
        @Override
        public AddCommentBean createFromParcel(Parcel in) {
            return new AddCommentBean(in);
        }

        @Override
        public AddCommentBean[] newArray(int size) {
            return new AddCommentBean[size];
        }
    };

    public CommentItemBean getComment() {
        return comment;
    }

    public void setComment(CommentItemBean comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        // Zero marks the parcel as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(comment, flags);
    }
}
