/*
 * Serves as the base for parcelable awards. It stores only a name, writes that name first in any
 * parcel, and gives subclass builders a shared name setter. Its own CREATOR always throws, so
 * reading needs a subclass creator.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AwardBase implements Parcelable {
    private final String mName;

    public AwardBase(String name) {
        mName = name;
    }

    protected AwardBase(Parcel source) {
        mName = source.readString();
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    public static Parcelable.Creator<AwardBase> CREATOR = new Parcelable.Creator<AwardBase>() {
        @Override
        public AwardBase createFromParcel(Parcel source) {
            throw new IllegalStateException();
        }

        @Override
        public AwardBase[] newArray(int size) {
            return new AwardBase[size];
        }
    };

    /**
     * setName returns this base Builder type. A chain therefore cannot reach subclass setters such
     * as setCode after setName without a cast, so call subclass setters first.
     */
    public static abstract class Builder {
        protected String mName;

        protected Builder() {
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }
    }
}
