/*
 * Holds an id, an image path, a video path and a title for one video, and carries them across
 * Android Parcels. The Builder gathers the four strings in any order, and build passes them to the
 * public constructor. writeToParcel and the Parcel constructor both use the order id, image path,
 * video path, title.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BamVideo implements Parcelable {
    private final String id;
    private final String imagePath;
    private final String videoPath;
    private final String title;

    public BamVideo(String id, String imagePath, String videoPath, String title) {
        this.id = id;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
        this.title = title;
    }

    /**
     * Reads the fields in the order they are written. All four fields are strings, so swapping two
     * of these lines would silently swap their values instead of failing.
     */
    private BamVideo (Parcel source) {
        this.id = source.readString();
        this.imagePath = source.readString();
        this.videoPath = source.readString();
        this.title = source.readString();
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeString(videoPath);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<BamVideo> CREATOR = new Parcelable.Creator<BamVideo>() {
        @Override
        public BamVideo createFromParcel(Parcel source) {
            return new BamVideo(source);
        }

        @Override
        public BamVideo[] newArray(int size) {
            return new BamVideo[size];
        }
    };

    /**
     * Any field left unset is built as null. For example, a builder given only an id and a title
     * yields null image and video paths.
     */
    public static class Builder {
        private String id;
        private String imagePath;
        private String videoPath;
        private String title;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public BamVideo build() {
            return new BamVideo(id, imagePath, videoPath, title);
        }
    }
}
