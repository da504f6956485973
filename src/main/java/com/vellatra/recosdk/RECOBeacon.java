/*
 * Represents one detected beacon, identified by proximity UUID, major and minor, and derives a
 * distance estimate and proximity band from received signal strength. Each updateRssi call feeds a
 * raw reading through rssiFilter, converts the result into accuracy using txPower, then maps
 * accuracy to a RECOProximity. Beacons can be sorted by that estimate through beaconComparator and
 * passed between processes as a Parcelable.
 */
package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class RECOBeacon implements Parcelable {
	private String proximityUuid;
	private int major;
	private int minor;
	private int txPower;
	private int rssi;
	private int buffer;
	private RECOProximity proximity;
	private double accuracy;
	private int battery;
	
	private RssiFilter rssiFilter;
	
	/**
	 * Sorts by ascending accuracy, so nearer estimates come first; a beacon with unknown accuracy
	 * (-1.0) sorts ahead of every measured one.
	 */
	protected static Comparator<RECOBeacon> beaconComparator = new Comparator<RECOBeacon>() {
		
		@Override
		public int compare(RECOBeacon lhs, RECOBeacon rhs) {
			if(lhs.getAccuracy() < rhs.getAccuracy())
				return -1;
			else if(lhs.getAccuracy() > rhs.getAccuracy())
				return 1;
			else
				return 0;
		}
	};
	
	protected RECOBeacon(Parcel in) {
		readFromParcel(in);
	}
	
	protected RECOBeacon(String proximityUuid, int major, int minor, int txPower, int battery) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.txPower = txPower;
		this.battery = battery;
		
		rssiFilter = new RssiFilter();
	}
	
	protected void setBuffer(int buffer) {
		this.buffer = buffer;
	}
	
	/**
	 * A zero RSSI yields -1.0, meaning unknown. Otherwise the estimate comes from the ratio
	 * rssi/measuredPower. For example, rssi -50 and power -59 give ratio 0.847, and 0.847^10 ≈
	 * 0.19. With rssi -60, the ratio is 1.017 and the second formula gives about 1.14.
	 */
	private double calculateAccuracy(int rssi, int measuredPower) {
		if (rssi == 0) {
            return -1.0;
        }
        
        double ratio = rssi * 1.0 / measuredPower;
        if (ratio < 1.0) {
            return Math.pow(ratio,10);
        }
        else {
            return (0.89976)*Math.pow(ratio,7.7095) + 0.111;
        }
	}
	
	/**
	 * Negative accuracy maps to Unknown. Below 0.55 is Immediate, below 2.0 is Near, and anything
	 * else is Far, so 0.19 is Immediate and 1.14 is Near.
	 */
	private RECOProximity toProximity(double accuracy) {
		if (accuracy < 0) {
			return RECOProximity.RECOProximityUnknown;
		}
		else if (accuracy < 0.55) {
			return RECOProximity.RECOProximityImmediate;
		}
		else if (accuracy < 2.0) {
			return RECOProximity.RECOProximityNear;
		}
		else {
			return RECOProximity.RECOProximityFar;
		}
	}
	
	/**
	 * The three steps must run in this order, because accuracy uses the filtered RSSI and
	 * proximity uses the new accuracy.
	 */
	protected void updateRssi(int rssi) {
		this.rssi = rssiFilter.addSample(rssi);
		this.accuracy = calculateAccuracy(this.rssi, this.txPower);
		this.proximity = toProximity(this.accuracy);
	}
	
	public double getAccuracy() {
		return this.accuracy;
	}
	
	public int getBattery() {
		return this.battery;
	}
	
	public int getBuffer() {
		return this.buffer;
	}
	
	public int getMajor() {
		return this.major;
	}
	
	public int getMinor() {
		return this.minor;
	}
	
	public RECOProximity getProximity() {
		return this.proximity;
	}
	
	public String getProximityUuid() {
		return this.proximityUuid;
	}
	
	public int getRssi() {
		return this.rssi;
	}
	
	public int getTxPower() {
		return this.txPower;
	}
	
	/**
	 * Identity ignores the case of the UUID and all signal values, which keeps it consistent with
	 * hashCode below.
	 */
	@Override
	public boolean equals(Object o) {
		RECOBeacon beacon = (RECOBeacon) o;
		if (this.proximityUuid.toUpperCase().equals(beacon.proximityUuid.toUpperCase()) && this.major == beacon.major &&
				this.minor == beacon.minor) {
			return true;
		}
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return (this.proximityUuid.toUpperCase() + "," + this.major + "," + this.minor).hashCode();
	}
	
	public static final Creator<RECOBeacon> CREATOR = new Creator<RECOBeacon>() {

		@Override
		public RECOBeacon createFromParcel(Parcel source) {
			return new RECOBeacon(source);
		}

		@Override
		public RECOBeacon[] newArray(int size) {
			return new RECOBeacon[size];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in) {
		this.proximityUuid = in.readString();
		this.major = in.readInt();
		this.minor = in.readInt();
		this.txPower = in.readInt();
		this.rssi = in.readInt();
		this.proximity = in.readParcelable(getClass().getClassLoader());
		this.accuracy = in.readDouble();
		this.battery = in.readInt();
		this.buffer = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.proximityUuid);
		dest.writeInt(this.major);
		dest.writeInt(this.minor);
		dest.writeInt(this.txPower);
		dest.writeInt(this.rssi);
		dest.writeParcelable(this.getProximity(), flags);
		dest.writeDouble(this.getAccuracy());
		dest.writeInt(this.battery);
		dest.writeInt(this.buffer);
		
	}



}
