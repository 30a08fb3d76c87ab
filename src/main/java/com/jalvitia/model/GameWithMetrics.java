/*
 * Pairs a game's id, name and dates with an array of metrics, and carries them across Android
 * Parcels. The Builder takes the metrics as a Collection, and build turns it into an array that is
 * empty when no collection was set. The Parcel constructor does the same for a null array, so
 * getMetrics never returns null. writeParcelableArray records each element's class, so the
 * matching subclass creator, such as ActualMetric's, rebuilds each metric.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class GameWithMetrics implements Parcelable {

    private final int mId;
    private final String mName;
    private final Date mStartDate;
    private final Date mEndDate;
    private final AbstractMetric[] mMetrics;

    private GameWithMetrics(int id, String name, Date startDate, Date endDate, AbstractMetric[] metrics){
        mId = id;
        mName = name;
        mStartDate = startDate;
        mEndDate = endDate;
        mMetrics = metrics;
    }

    private GameWithMetrics(Parcel source) {
        mId = source.readInt();
        mName = source.readString();
        mStartDate = (Date)source.readSerializable();
        mEndDate = (Date)source.readSerializable();
        // Uses the metric class loader to resolve the subclass names that were written. The result
        // has the runtime type Parcelable[], so it is copied into a new AbstractMetric[] instead
        // of being cast, because a direct cast would throw ClassCastException.
        Parcelable[] metrics = source.readParcelableArray(AbstractMetric.class.getClassLoader());
        // A null array becomes an empty one, which keeps getMetrics non-null.
        if (metrics == null) {
            mMetrics = new AbstractMetric[0];
        } else {
            mMetrics = Arrays.copyOf(metrics, metrics.length, AbstractMetric[].class);
        }
    }

    public int getId() {
        return mId;
    }
    public String getName() {
        return mName;
    }
    public Date getStartDate() {
        return mStartDate;
    }
    public Date getEndDate() {
        return mEndDate;
    }
    /**
     * Returns the internal array itself, so changes a caller makes to the array show up in this
     * object.
     */
    public AbstractMetric[] getMetrics() {
        return mMetrics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeSerializable(this.mStartDate);
        dest.writeSerializable(this.mEndDate);
        dest.writeParcelableArray(this.mMetrics,flags);
    }

    public static final Parcelable.Creator<GameWithMetrics> CREATOR = new Parcelable.Creator<GameWithMetrics>() {
        @Override
        public GameWithMetrics createFromParcel(Parcel source) {
            return new GameWithMetrics(source);
        }

        @Override
        public GameWithMetrics[] newArray(int size) {
            return new GameWithMetrics[size];
        }
    };

    public static class Builder {
        private int mId;
        private String mName;
        private Date mStartDate;
        private Date mEndDate;
        private Collection<AbstractMetric> mMetrics;

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setStartDate(Date startDate) {
            mStartDate = startDate;
            return this;
        }

        public Builder setEndDate(Date endDate) {
            mEndDate = endDate;
            return this;
        }

        public Builder setMetrics(Collection<AbstractMetric> metrics) {
            mMetrics = metrics;
            return this;
        }

        public GameWithMetrics build() {

            AbstractMetric[] metrics;
            if (mMetrics == null) {
                metrics = new AbstractMetric[0];
            } else {
                // Sizing the array to the collection lets toArray fill it directly. For example, a
                // list of three metrics gives a three-element array in the list's iteration order.
                metrics = mMetrics.toArray(new AbstractMetric[mMetrics.size()]);
            }
            return new GameWithMetrics(mId, mName, mStartDate, mEndDate, metrics);
        }
    }
}
