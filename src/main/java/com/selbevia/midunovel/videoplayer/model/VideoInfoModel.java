/*
 * Holds a video's address, cover image and total length as strings, filled by Gson through the
 * SerializedName keys, by fromJsonObject, or by reading back from a Parcel. writeToParcel and the
 * Parcel constructor must use the same field order: video, cover, then time. CREATOR rebuilds
 * instances through that constructor.
 */
package com.selbevia.midunovel.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频信息
 *
 * @ClassName VideoInfoModel
 */
public class VideoInfoModel implements Parcelable, Serializable {

    /**
     * Java serialization compares this value with the one stored in serialized data, so changing
     * it stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = -4194022301219551983L;

    /**
     * 视频地址
     */
    @SerializedName("video")
    public String video;

    /**
     * 封面
     */
    @SerializedName("cover")
    public String cover;

    /**
     * 视频 总长度
     */
    @SerializedName("time")
    public String time;

    public static final Creator<VideoInfoModel> CREATOR = new Creator<VideoInfoModel>() {
        @Override
        public VideoInfoModel createFromParcel(Parcel in) {
            return new VideoInfoModel(in);
        }

        @Override
        public VideoInfoModel[] newArray(int size) {
            return new VideoInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or the fields
        // come back swapped.
        dest.writeString(this.video);
        dest.writeString(this.cover);
        dest.writeString(this.time);
    }

    public VideoInfoModel() {
    }

    protected VideoInfoModel(Parcel in) {
        this.video = in.readString();
        this.cover = in.readString();
        this.time = in.readString();
    }

    /**
     * JSONObject to object
     */
    public static VideoInfoModel fromJsonObject(JSONObject j) {
        // A null object gives a null model rather than an empty one, so callers must check the
        // result.
        if (j == null) {
            return null;
        }

        VideoInfoModel videoInfoModel = new VideoInfoModel();

        // optString never returns null for a missing key, whereas Gson leaves a missing field
        // null; the two parsing paths can differ on absent data.
        videoInfoModel.video = j.optString("video");
        videoInfoModel.cover = j.optString("cover");
        videoInfoModel.time = j.optString("time");

        return videoInfoModel;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
