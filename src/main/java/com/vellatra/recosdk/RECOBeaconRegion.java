package com.vellatra.recosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * A beacon filter. proximityUuid is required, while a null major or minor matches any value.
 * Equality and hashing rest on uniqueIdentifier alone.
 */
public class RECOBeaconRegion implements Parcelable {
	private String proximityUuid;
	private String uniqueIdentifier; 
	private Integer major;
	private Integer minor;
	private final String defaultUuid = "24DDF4118CF1440C87CDE368DAF9C93E";

	/**
	 * The default is 60000 ms.
	 */
	private long regionExpirationTimeMillis = TimeUnit.SECONDS.toMillis(60);
	private boolean notifyOnEntry = true;
	private boolean notifyOnExit = true;
	/**
	 * Creating RECOBeaconRegion Object.
	 * 
	 * The Proximity UUID(String) may contain hyphens. (ex. "24DDF411-8CF1-440C-87CD-E368DAF9C93E") <br>
	 * If the input value is "null" or "empty(0 digit)", then it is 24DDF4118CF1440C87CDE368DAF9C93E value as default.
	 * Inputting the Unique Identifier(String) is required for distinguishing multiple RECOBeaconRegion objects. <br>
	 * The major and minor values are optional and may be null. <br>
	 * 
	 * @param proximityUuid
	 * 		beacon proximityUuid which you want to detect
	 * @param major
	 * 		beacon major which you want to detect
	 * @param minor
	 * 		beacon minor which you want to detect
	 * 	@param uniqueIdentifier
	 * 		uniqueIdentifier to distinguish this RECOBeaconRegion object from others. Users can put any unique string.
	 */
	public RECOBeaconRegion(String proximityUuid, Integer major, Integer minor, String uniqueIdentifier) {
		// Null or empty input falls back to the default UUID. Hyphens are stripped, so
		// "24DDF411-8CF1-440C-87CD-E368DAF9C93E" (36 characters) becomes 32. Letter case is kept.
		if(proximityUuid == null || proximityUuid.length() == 0) {
			proximityUuid = defaultUuid;
		}
		else {
			proximityUuid = proximityUuid.replaceAll("-", "");
		}
		// Only the length is checked, not the characters. The UUID is checked before
		// uniqueIdentifier, so a bad UUID is reported first.
		if(proximityUuid.length() != 32) {
			throw new RuntimeException("Invalid proximityUUID. Check proximityUUID first.");
		}
		if(uniqueIdentifier == null) {
			throw new NullPointerException("RECOBeaconRegion cannot have null uniqueIdentifier. Call with uniqueIdentifier.");
		}
		this.proximityUuid = proximityUuid;
		this.uniqueIdentifier = uniqueIdentifier;
		this.major = major;
		this.minor = minor;
		this.notifyOnEntry = true;
		this.notifyOnExit = true;
	}
	
	/**
	 * Creating RECOBeaconRegion Object with no minor value. <br>
	 * Inputting the Unique Identifier(String) is required. <br>
	 * 
	 * @param proximityUuid
	 * 		beacon proximityUuid which you want to detect (ex. "24DDF411-8CF1-440C-87CD-E368DAF9C93E")
	 * @param major
	 * 		beacon major which you want to detect
	 * @param uniqueIdentifier
	 * 		uniqueIdentifier to distinguish this RECOBeaconRegion object from others. Users can put any unique string.
	 */
	public RECOBeaconRegion(String proximityUuid, Integer major, String uniqueIdentifier) {
		this(proximityUuid, major, null, uniqueIdentifier);
	}
	
	/**
	 * Creating RECOBeaconRegion Object with no major and minor values. <br>
	 * Inputting the Unique Identifier(String) is required. <br>
	 * 
	 * @param proximityUuid
	 * 		beacon proximityUuid which you want to detect
	 * @param uniqueIdentifier
	 * 		uniqueIdentifier to distinguish this RECOBeaconRegion object from others. Users can put any unique string.
	 */
	public RECOBeaconRegion(String proximityUuid, String uniqueIdentifier) {
		this(proximityUuid, null, null, uniqueIdentifier);
	}
	
	protected RECOBeaconRegion(Parcel in) {
		readFromParcel(in);
	}
	
	boolean matches(RECOBeacon beacon) {
		// A null major or minor acts as a wildcard. The UUID is compared ignoring case.
		return (minor == null || minor == beacon.getMinor()) && 
				(major == null || major == beacon.getMajor()) &&
				(proximityUuid == null || proximityUuid.toUpperCase().equals(beacon.getProximityUuid().toUpperCase()));
	}
	
	@Override
	public boolean equals(Object o) {
		// Two regions are equal when their identifiers match ignoring case, whatever their UUID,
		// major or minor. This is why starting a region again replaces the earlier one.
		RECOBeaconRegion region = (RECOBeaconRegion) o;
		
		return (uniqueIdentifier == null || uniqueIdentifier.toUpperCase().equals(region.getUniqueIdentifier().toUpperCase()));
	}
	
	public static final Creator<RECOBeaconRegion> CREATOR = new Creator<RECOBeaconRegion>() {

		@Override
		public RECOBeaconRegion createFromParcel(Parcel source) {
			return new RECOBeaconRegion(source);
		}

		@Override
		public RECOBeaconRegion[] newArray(int size) {
			return new RECOBeaconRegion[size];
		}
		
	};
	
	/**
	 * Returns major for this region.
	 */
	public Integer getMajor() {
		return this.major;
	}
	
	/**
	 * Returns minor for this region.
	 */
	public Integer getMinor() {
		return this.minor;
	}
	
	/**
	 * Indicates if a message will be sent to the delegate on entry events for this region.
	 * @hide
	 * @return boolean true or false
	 */
	public boolean getNotifyOnEntry() {
		return this.notifyOnEntry;
	}
	
	/**
	 * Indicates if a message will be sent to the delegate on exit events for this region.
	 * @hide
	 * @return boolean true or false
	 */
	public boolean getNotifyOnExit() {
		return this.notifyOnExit;
	}
	
	/**
	 * Returns Proximity uuid for this region.
	 */
	public String getProximityUuid() {
		return this.proximityUuid;
	}
	
	/**
	 * Returns the time in milliseconds values for regionExpirationTimeMillis
	 */
	public long getRegionExpirationTimeMillis() {
		return this.regionExpirationTimeMillis;
	}
	
	/**
	 * Returns uniqueIdentifier for this region.
	 */
	public String getUniqueIdentifier() {
		return this.uniqueIdentifier;
	}
	
	@Override
	public int hashCode() {
		return uniqueIdentifier.toUpperCase().hashCode();
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in) {
		proximityUuid = in.readString();
		uniqueIdentifier = in.readString();
		major = in.readInt();
		minor = in.readInt();
		// -1 stands for a null major or minor, which matches any value.
		if(major == -1) major = null;
		if(minor == -1) minor = null;
		notifyOnEntry = in.readByte() != 0;
		notifyOnExit = in.readByte() != 0;
		regionExpirationTimeMillis = in.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Sets whether entry events are notified for this region (default true).
	 * @hide
	 * @param entry true to notify entries, false if not necessary
	 * @see #setNotifyOnExit(boolean)
	 */
	public void setNotifyOnEntry(boolean entry) {
		notifyOnEntry = entry;
	}
	
	/**
	 * Sets whether exit events are notified for this region (default true).
	 * @hide
	 * @param exit true to notify exits, false if not necessary
	 * @see #setNotifyOnEntry(boolean)
	 */
	public void setNotifyOnExit(boolean exit) {
		notifyOnExit = exit;
	}
	
	public void setRegionExpirationTimeMillis(long regionExpirationTimeMillis) {
		this.regionExpirationTimeMillis = regionExpirationTimeMillis;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(proximityUuid);
		dest.writeString(uniqueIdentifier);
		// A null major or minor is written as -1.
		dest.writeInt(major == null ? -1 : major);
		dest.writeInt(minor == null ? -1 : minor);
		// The booleans are stored as bytes 1 or 0 and read back as "not 0".
		dest.writeByte((byte) (notifyOnEntry ? 1 : 0));
		dest.writeByte((byte) (notifyOnExit ? 1 : 0));
		dest.writeLong(regionExpirationTimeMillis);
		
	}
}
