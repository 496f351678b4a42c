/*
 * Parcelable option set for a loading dialog: cancelable flag, message, progress and an
 * outside-touch cancel flag. Values come from the constructors, from the chainable outside-touch
 * setter, or from restoring a parcel.
 */
package com.selbevia.midunovel.common.mvp.view.controller.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingDialogParam implements Parcelable {
    private boolean cancelable;

    private String message;

    /**
     * Stays -1 unless restored from a parcel, since no setter exists; message likewise changes
     * only through the parcel path.
     */
    private float progress = -1;

    private boolean canceledOnTouchOutside;

    public LoadingDialogParam() {
    }

    public LoadingDialogParam(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getMessage() {
        return message;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * Returns this so calls chain, e.g. new
     * LoadingDialogParam(true).setCanceledOnTouchOutside(false).
     */
    public LoadingDialogParam setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes message, outside-touch flag, cancelable flag, then progress. The Parcel
        // constructor reads in that same order, so a change to one side must be made to both, or
        // values land in the wrong fields.
        dest.writeString(this.message);
        // Each boolean is written as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.canceledOnTouchOutside ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.progress);
    }

    protected LoadingDialogParam(Parcel in) {
        this.message = in.readString();
        this.canceledOnTouchOutside = in.readByte() != 0;
        this.cancelable = in.readByte() != 0;
        this.progress = in.readFloat();
    }

    /**
     * Static CREATOR that the Parcelable mechanism uses to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<LoadingDialogParam> CREATOR = new Parcelable.Creator<LoadingDialogParam>() {
        @Override
        public LoadingDialogParam createFromParcel(Parcel source) {
            return new LoadingDialogParam(source);
        }

        @Override
        public LoadingDialogParam[] newArray(int size) {
            return new LoadingDialogParam[size];
        }
    };
}
