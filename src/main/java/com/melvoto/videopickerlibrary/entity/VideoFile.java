/*
 * Wraps one video file path so it can travel inside an Intent as a Parcelable.
 */
package com.melvoto.videopickerlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的视频文件
 */
public class VideoFile implements Parcelable {
    private final String path;

    public VideoFile(String path) {
        this.path = path;
    }

    protected VideoFile(Parcel in) {
        // Reads the single string that writeToParcel writes; both sides must keep the same fields
        // in the same order.
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild objects, such as those in the ArrayList
     * returned by VideoPickActivity.
     */
    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
