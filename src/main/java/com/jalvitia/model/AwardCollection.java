/*
 * Groups an array of Award objects under a name. In a parcel, the array follows the name as a
 * typed array.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardCollection extends AwardBase {

    private final Award[] mAwards;

    public AwardCollection(String mName, Award[] mAwards) {
        super(mName);
        this.mAwards = mAwards;
    }

    public AwardCollection(Parcel source) {
        super(source);
        // createTypedArray with Award.CREATOR rebuilds each element as an Award, which matches
        // writeTypedArray. A null array that is written is read back as null.
        mAwards = source.createTypedArray(Award.CREATOR);
    }

    /**
     * Returns the stored array itself rather than a copy, so changes a caller makes to its
     * elements show up in this collection.
     */
    public Award[] getAwards() {
        return mAwards;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(mAwards, flags);
    }

    public static Parcelable.Creator<AwardCollection> CREATOR = new Parcelable.Creator<AwardCollection>() {
        @Override
        public AwardCollection createFromParcel(Parcel source) {
            return new AwardCollection(source);
        }

        @Override
        public AwardCollection[] newArray(int size) {
            return new AwardCollection[size];
        }
    };

    public static class Builder extends AwardBase.Builder {
        private Award[] mAwards;

        public Builder setAwards(Award[] awards) {
            mAwards = awards;
            return this;
        }

        public AwardCollection build() {
            return new AwardCollection(mName, mAwards);
        }
    }
}
