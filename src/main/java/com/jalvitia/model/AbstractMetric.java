/*
 * Holds the name, percentage and sales category shared by metric types, and defines how those
 * fields are written to and read from an Android Parcel. Subclasses call the Parcel constructor
 * first and call the base writeToParcel first, so the three base fields always lead a parcel in
 * the order string, int, string. The base CREATOR cannot rebuild an instance, so reading a metric
 * needs a concrete subclass's CREATOR.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractMetric implements Parcelable {

    private final String mName;
    private final int mPercentage;
    private final String mSalesCategory;

    AbstractMetric(String name, int percentage, String salesCategory){
        mName = name;
        mPercentage = percentage;
        mSalesCategory = salesCategory;
    }

    /**
     * Reads the fields in the exact order that writeToParcel writes them. Changing one order
     * without the other misaligns every later read, including the subclass fields that follow.
     */
    protected AbstractMetric(Parcel source) {
        mName = source.readString();
        mPercentage = source.readInt();
        mSalesCategory = source.readString();
    }

    public String getName() {
        return mName;
    }
    public int getPercentage() {
        return mPercentage;
    }
    public String getSalesCategory() {
        return mSalesCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeInt(this.mPercentage);
        dest.writeString(this.mSalesCategory);
    }

    public static final Parcelable.Creator<AbstractMetric> CREATOR = new Parcelable.Creator<AbstractMetric>() {
        @Override
        public AbstractMetric createFromParcel(Parcel source) {
            // An abstract metric cannot be instantiated, so reading through this creator always
            // throws. Use a subclass creator, such as the one in ActualMetric.
            throw new IllegalStateException();
        }

        @Override
        public AbstractMetric[] newArray(int size) {
            return new AbstractMetric[size];
        }
    };

    /**
     * Holds values for subclasses but has no build method. Subclass builders add one, and they
     * read these package-visible fields when they construct the object.
     */
    public static class Builder {
        String mName;
        int mPercentage;
        String mSalesCategory;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setPercentage(int percentage) {
            mPercentage = percentage;
            return this;
        }

        public Builder setSalesCategory(String salesCategory) {
            mSalesCategory = salesCategory;
            return this;
        }
    }
}
