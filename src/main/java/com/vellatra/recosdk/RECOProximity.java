package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How near a beacon is, from its accuracy. Parcelable, since RECOBeacon writes it into its parcel.
 */
public enum RECOProximity implements Parcelable {
	RECOProximityUnknown,
	RECOProximityImmediate,
	RECOProximityNear,
	RECOProximityFar;

	public static final Creator<RECOProximity> CREATOR = new Creator<RECOProximity>() {

		@Override
		public RECOProximity createFromParcel(Parcel source) {
			// The parcel holds the ordinal. Reordering or inserting constants changes what is read
			// back, and an int outside 0 to 3 throws ArrayIndexOutOfBoundsException.
			return values()[source.readInt()];
		}

		@Override
		public RECOProximity[] newArray(int size) {
			return new RECOProximity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}
}
