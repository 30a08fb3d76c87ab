/*
 * Holds a named award with a code. It is parcelled as the base name followed by the code, and its
 * Builder collects the name and the code before build creates the award.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Award extends AwardBase {

    private final String mCode;

    public Award(String name, String code) {
        super(name);
        mCode = code;
    }

    /**
     * Reads the code after the base constructor has read the name, which mirrors the order in
     * writeToParcel.
     */
    private Award(Parcel source) {
        super(source);
        mCode = source.readString();
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCode);
    }

    public static Parcelable.Creator<Award> CREATOR = new Parcelable.Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel source) {
            return new Award(source);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };

    @Override
    public String toString() {
        // String conversion yields just the name, and it yields null if no name was set.
        return getName();
    }

    public static class Builder extends AwardBase.Builder {
        private String mCode;

        public Builder setCode(String code) {
            mCode = code;
            return this;
        }

        public Award build() {
            return new Award(mName, mCode);
        }
    }
}
