/*
 * Immutable record of a named metric with a position out of a total number of positions,
 * parcelable so it can pass between Android components. Stat.Builder collects the three values and
 * calls the public constructor, and the Parcel constructor delegates to that constructor too.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Stat implements Parcelable {

    private final String mMetricName;
    private final int mPosition;
    private final int mTotalPositions;

    public Stat(String metricName, int position, int totalPositions) {
        mMetricName = metricName;
        mPosition = position;
        mTotalPositions = totalPositions;
    }

    /**
     * Java evaluates constructor arguments left to right, so readString and then the two readInt
     * calls consume the parcel in the order writeToParcel writes name, position and total.
     */
    private Stat(Parcel source) {
        this(source.readString(), source.readInt(), source.readInt());
    }

    public String getMetricName() {
        return mMetricName;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getTotalPositions() {
        return mTotalPositions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMetricName);
        dest.writeInt(mPosition);
        dest.writeInt(mTotalPositions);
    }

    /**
     * Found by name when a Stat is read from a Parcel, including the arrays UserStatistic reads
     * with createTypedArray(Stat.CREATOR).
     */
    public static Parcelable.Creator<Stat> CREATOR = new Parcelable.Creator<Stat>() {

        @Override
        public Stat createFromParcel(Parcel source) {
            return new Stat(source);
        }

        @Override
        public Stat[] newArray(int size) {
            return new Stat[size];
        }
    };

    /**
     * Values never set stay null for the name and 0 for both positions.
     */
    public static class Builder {
        private String mMetricName;
        private int mPosition;
        private int mTotalPositions;

        public Builder setMetricName(String metricName) {
            mMetricName = metricName;
            return this;
        }

        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        public Builder setTotalPositions(int totalPositions) {
            mTotalPositions = totalPositions;
            return this;
        }

        public Stat build() {
            return new Stat(mMetricName, mPosition, mTotalPositions);
        }

    }

}
