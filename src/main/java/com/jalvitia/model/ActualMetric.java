/*
 * Adds an activity amount, points, a for-every flag, and floor and cap strings to the base metric
 * fields. Instances come only from the nested Builder, because the constructors are private. Its
 * setters return the subclass type so calls chain, and build passes every collected value to the
 * private constructor. In a parcel, the base fields come first, followed by the five fields of
 * this class in a fixed order that the Parcel constructor reads back in the same way.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActualMetric extends AbstractMetric {

    private final int mActivityAmount;
    private final int mPoints;
    private final boolean mForEvery;
    private final String mFloor;
    private final String mCap;

    private ActualMetric(int activityAmount, int points, boolean forEvery, String name, int percentage,
                         String salesCategory, String floor, String cap) {
        super(name, percentage, salesCategory);
        mActivityAmount = activityAmount;
        mPoints = points;
        mForEvery = forEvery;
        mFloor = floor;
        mCap = cap;
    }

    /**
     * super(source) must run first because writeToParcel writes the base fields before these. The
     * boolean is read from one byte, where 1 means true and any other value means false.
     */
    private ActualMetric(Parcel source) {
        super(source);
        mActivityAmount = source.readInt();
        mPoints = source.readInt();
        mForEvery = source.readByte() == 1;
        mFloor = source.readString();
        mCap = source.readString();
    }

    public String getCap() {
        return mCap;
    }

    public String getFloor() {
        return mFloor;
    }

    public int getActivityAmount() {
        return mActivityAmount;
    }
    public int getPoints() {
        return mPoints;
    }
    public boolean isForEvery() {
        return mForEvery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mActivityAmount);
        dest.writeInt(this.mPoints);
        // Writes true as 1 and false as 0, which matches the readByte() == 1 check in the Parcel
        // constructor.
        dest.writeByte((byte) (this.mForEvery ? 1 : 0));
        dest.writeString(this.mFloor);
        dest.writeString(this.mCap);
    }

    public static final Parcelable.Creator<ActualMetric> CREATOR = new Parcelable.Creator<ActualMetric>() {
        @Override
        public ActualMetric createFromParcel(Parcel source) {
            return new ActualMetric(source);
        }

        @Override
        public ActualMetric[] newArray(int size) {
            return new ActualMetric[size];
        }
    };

    public static class Builder extends AbstractMetric.Builder{
        private int mActivityAmount;
        private int mPoints;
        private boolean mForEvery;
        /**
         * Floor and cap stay null unless they are set, and build passes them on as null.
         */
        private String mFloor = null;
        private String mCap = null;

        public Builder setActivityAmount(int activityAmount) {
            mActivityAmount = activityAmount;
            return this;
        }

        public Builder setPoints(int points) {
            mPoints = points;
            return this;
        }

        public Builder setForEvery(boolean forEvery) {
            mForEvery = forEvery;
            return this;
        }

        /**
         * Overridden only to narrow the return type to this Builder. This keeps a chain such as
         * setName(...).setPoints(...) compiling after a base setter.
         */
        @Override
        public Builder setName(String name) {
            super.setName(name);
            return this;
        }

        @Override
        public Builder setPercentage(int percentage) {
            super.setPercentage(percentage);
            return this;
        }

        @Override
        public Builder setSalesCategory(String salesCategory) {
            super.setSalesCategory(salesCategory);
            return this;
        }

        public Builder setFloor(String floor) {
            mFloor = floor;
            return this;
        }

        public Builder setCap(String cap) {
            mCap = cap;
            return this;
        }

        /**
         * Unset ints build as 0 and forEvery builds as false. For example, new
         * Builder().setPoints(5).build() gives activity amount 0, points 5, and a null name, floor
         * and cap.
         */
        public ActualMetric build() {
            return new ActualMetric(mActivityAmount, mPoints, mForEvery, mName, mPercentage, mSalesCategory, mFloor, mCap);
        }
    }
}
