/*
 * Holds a user's avatar path and name, and carries them across Android Parcels, written and read
 * in that order.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LikedUser implements Parcelable {
    private final String avatarPath;
    private final String name;

    public LikedUser(String avatarPath, String name) {
        this.avatarPath = avatarPath;
        this.name = name;
    }

    /**
     * Must read the avatar path before the name, because writeToParcel writes them in that order.
     * Both are strings, so a mismatch would swap them silently.
     */
    private LikedUser(Parcel source){
        this.avatarPath = source.readString();
        this.name = source.readString();
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatarPath);
        dest.writeString(name);
    }

    public static final Creator<LikedUser> CREATOR = new Creator<LikedUser>() {
        @Override
        public LikedUser createFromParcel(Parcel source) {
            return new LikedUser(source);
        }

        @Override
        public LikedUser[] newArray(int size) {
            return new LikedUser[size];
        }
    };
}
