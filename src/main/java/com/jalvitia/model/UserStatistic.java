/*
 * Pairs two Stat arrays, sales metrics and awards, that are never null after construction, and
 * carries them across Parcels. Builder accumulates stats from collections, and EMPTY is a shared
 * instance holding two zero-length arrays.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserStatistic implements Parcelable {

	private final Stat[] mSalesMetrics;
	private final Stat[] mAwards;
	
	public UserStatistic(Stat[] salesMetrics, Stat[] awards) {
		mSalesMetrics = salesMetrics == null ? new Stat[0] : salesMetrics;
		mAwards = awards == null ? new Stat[0] : awards;		
	}
	
	private UserStatistic(Parcel source) {
		// Reads sales metrics first and awards second, the order writeToParcel writes them. Null
		// arrays become empty through the public constructor.
		this(source.createTypedArray(Stat.CREATOR), source.createTypedArray(Stat.CREATOR));
	}
	
	public Stat[] getSalesMetrics() {
		return mSalesMetrics;
	}
	
	public Stat[] getAwards() {
		return mAwards;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedArray(mSalesMetrics, flags);
		dest.writeTypedArray(mAwards, flags);
	}
	
	public static class Builder {
		
		private final List<Stat> mSalesMetrics = new ArrayList<Stat>();
		private final List<Stat> mAwards = new ArrayList<Stat>();
		
		public Builder() {
			
		}
		
		/**
		 * Appends rather than replaces, and a null collection makes addAll throw. addAwards
		 * follows the same rules.
		 */
		public Builder addSalesMetrics(Collection<Stat> salesStats) {
			mSalesMetrics.addAll(salesStats);
			return this;
		}
		
		public Builder addAwards(Collection<Stat> awarStats) {
			mAwards.addAll(awarStats);
			return this;
		}
		
		public UserStatistic build() {
			return new UserStatistic(mSalesMetrics.toArray(new Stat[mSalesMetrics.size()]), mAwards.toArray(new Stat[mAwards.size()]));
		}
		
	}
	
	/**
	 * Shared instance whose getters hand the same zero-length arrays to every caller.
	 */
	public static final UserStatistic EMPTY = new UserStatistic(null, null);
	
	public static Parcelable.Creator<UserStatistic> CREATOR =
			
			new Parcelable.Creator<UserStatistic>() {

		@Override
		public UserStatistic createFromParcel(Parcel source) {
			return new UserStatistic(source);
		}

		@Override
		public UserStatistic[] newArray(int size) {
			return new UserStatistic[size];
		}
	};

}
