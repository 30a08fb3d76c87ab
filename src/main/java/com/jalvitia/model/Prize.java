/*
 * Holds one prize description in a Parcelable. Callers build it only through Builder, because both
 * constructors are private. writeToParcel and the Parcel constructor carry the single string.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Prize implements Parcelable {

    private final String mDescription;

    private Prize(String description) {
        mDescription = description;
    }

    private Prize(Parcel source) {
        mDescription = source.readString();
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDescription);
    }

    public static final Parcelable.Creator<Prize> CREATOR = new Parcelable.Creator<Prize>() {
        @Override
        public Prize createFromParcel(Parcel source) {
            return new Prize(source);
        }

        @Override
        public Prize[] newArray(int size) {
            return new Prize[size];
        }
    };

    public static class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        /**
         * Builds with whatever description was set, or null if setDescription was never called.
         */
        public Prize build() {
            return new Prize(mDescription);
        }
    }
}
