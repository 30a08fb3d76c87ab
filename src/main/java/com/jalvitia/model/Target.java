/*
 * An immutable pair of floats, goal and points, that can travel in a Bundle. writeToParcel writes
 * goal then points, and the private Parcel constructor reads them back in that order.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a target metric: reaching the goal earns the points.
 */
public class Target implements Parcelable {

    private final float mGoal;
    private final float mPoints;

    public Target(float goal, float points) {
        mGoal = goal;
        mPoints = points;
    }

    private Target(Parcel source) {
        // The read order must match writeToParcel; swapping the two reads would silently exchange
        // goal and points.
        mGoal = source.readFloat();
        mPoints = source.readFloat();
    }

    public float getGoal() {
        return mGoal;
    }

    public float getPoints() {
        return mPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mGoal);
        dest.writeFloat(mPoints);
    }

    public static final Parcelable.Creator<Target> CREATOR = new Parcelable.Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel source) {
            return new Target(source);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };
}
