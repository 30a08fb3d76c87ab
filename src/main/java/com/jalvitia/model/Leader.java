/*
 * Holds one leaderboard entry: a rank, a leader id, an avatar url, a user type as both an int and
 * a string, a name, and fractional points. It can be made through the public constructor or the
 * Builder, and it round-trips through Android Parcels. The constructor takes rank before leaderId,
 * and both are ints, so swapping those arguments compiles but stores the values in the wrong
 * fields. The Builder's named setters avoid that mix-up.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Leader implements Parcelable {
    private final int mLeaderId;
    private final int mRank;
    private final String mAvatarUrl;
    private final int mUserType;
    private final String mUserTypeString;
    private final String mName;
    private final double mPoints;

    public Leader(int rank, int leaderId, String avatarUrl, int userType, String userTypeString, String name, double points) {
        super();
        mRank = rank;
        mLeaderId = leaderId;
        mAvatarUrl = avatarUrl;
        mUserType = userType;
        mUserTypeString = userTypeString;
        mName = name;
        mPoints = points;
    }

    /**
     * Reads the rank first and then the leader id, which matches writeToParcel. Both are ints, so
     * reordering either side would swap them without any error.
     */
    private Leader(Parcel source) {
        mRank = source.readInt();
        mLeaderId = source.readInt();
        mAvatarUrl = source.readString();
        mUserType = source.readInt();
        mUserTypeString = source.readString();
        mName = source.readString();
        // Points travel as a double through writeDouble and readDouble, so fractional values such
        // as 12.5 survive the round trip unchanged.
        mPoints = source.readDouble();
    }

    public int getLeaderId() {
        return mLeaderId;
    }

    public int getRank() {
        return mRank;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public int getUserType() {
        return mUserType;
    }

    public String getUserTypeString() {
        return mUserTypeString;
    }

    public String getName() {
        return mName;
    }

    public double getPoints() {
        return mPoints;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRank);
        dest.writeInt(mLeaderId);
        dest.writeString(mAvatarUrl);
        dest.writeInt(mUserType);
        dest.writeString(mUserTypeString);
        dest.writeString(mName);
        dest.writeDouble(mPoints);
    }

    public static Parcelable.Creator<Leader> CREATOR = new Parcelable.Creator<Leader>() {
        @Override
        public Leader createFromParcel(Parcel source) {
            return new Leader(source);
        }

        @Override
        public Leader[] newArray(int size) {
            return new Leader[size];
        }
    };

    /**
     * Unset fields build as 0, 0.0 or null. Note that build passes mRank first, which matches the
     * constructor's parameter order.
     */
    public static class Builder {
        private int mRank;
        private int mLeaderId;
        private String mAvatarUrl;
        private int mUserType;
        private String mUserTypeString;
        private String mName;
        private double mPoints;

        public Builder setRank(int rank) {
            mRank = rank;
            return this;
        }

        public Builder setAvatarUrl(String avatarUrl) {
            mAvatarUrl = avatarUrl;
            return this;
        }

        public Builder setUserType(int userType) {
            mUserType = userType;
            return this;
        }

        public Builder setLeaderId(int leaderId) {
            mLeaderId = leaderId;
            return this;
        }

        public Builder setUserTypeString(String userTypeString) {
            mUserTypeString = userTypeString;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setPoints(double points) {
            mPoints = points;
            return this;
        }

        public Leader build() {
            return new Leader(mRank, mLeaderId, mAvatarUrl, mUserType, mUserTypeString, mName, mPoints);
        }
    }
}
