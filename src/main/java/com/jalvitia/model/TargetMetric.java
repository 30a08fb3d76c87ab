/*
 * Extends AbstractMetric with an array of Target entries. The parent handles name, percentage and
 * sales category, and this class adds the targets both in memory and in the Parcel, after the
 * parent's fields. Instances come from TargetMetric.Builder, which keeps targets in append order,
 * or from CREATOR.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class TargetMetric extends AbstractMetric {
	
	private final Target[] mTargets;
	
	private TargetMetric(String name, int percentage, String salesCategory, Target[] targets) {
		super(name, percentage, salesCategory);
		mTargets = targets;		
	}
	
	/**
	 * super(source) must run first so the parent's fields are consumed before the typed list. When
	 * a null array was written, createTypedArrayList returns null, and that case becomes an empty
	 * array here.
	 */
	private TargetMetric(Parcel source) {
		super(source);
		List<Target> targets = source.createTypedArrayList(Target.CREATOR);
		if (targets == null) {
			mTargets = new Target[0];
		} else {
			mTargets = targets.toArray(new Target[targets.size()]);
		}
	}
	
	public Target[] getTargets(){
		return mTargets;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the parent's fields, matching the read order in the Parcel constructor.
		dest.writeTypedArray(mTargets, flags);
	}
	
	/**
	 * The overrides narrow the return type, so chained calls can still reach appendTarget after
	 * setName and the other inherited setters.
	 */
	public static class Builder extends AbstractMetric.Builder {
		
		private final LinkedList<Target> mTargets = new LinkedList<Target>();
		
		@Override
		public TargetMetric.Builder setName(String name) {
			super.setName(name);
			return this;
		}
		
		@Override
		public TargetMetric.Builder setPercentage(int percentage) {
			super.setPercentage(percentage);
			return this;
		}
		
		@Override
		public TargetMetric.Builder setSalesCategory(String salesCategory) {
			super.setSalesCategory(salesCategory);
			return this;
		}
		
		public TargetMetric.Builder appendTarget(Target target) {
			mTargets.add(target);
			return this;
		}
		
		/**
		 * mName, mPercentage and mSalesCategory are inherited from AbstractMetric.Builder. Targets
		 * keep the order of the appendTarget calls.
		 */
		public TargetMetric build() {
			return new TargetMetric(mName, mPercentage, mSalesCategory, mTargets.toArray(new Target[mTargets.size()]));
		}
		
	}
	
	public static final Parcelable.Creator<TargetMetric> CREATOR =
			new Parcelable.Creator<TargetMetric>() {
				
        public TargetMetric createFromParcel(Parcel source) {
            return new TargetMetric(source);
        }

        public TargetMetric[] newArray(int size) {
            return new TargetMetric[size];
        }
    };

}
