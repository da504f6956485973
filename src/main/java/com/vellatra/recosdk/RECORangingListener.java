package com.vellatra.recosdk;

import java.util.Collection;

/**
 * Receives the ranging results of {@link RECOBeaconManager}, once a second per ranged region.
 */
public interface RECORangingListener {
	void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region);

	/**
	 * Gets the region whose ranging failed and the reason.
	 */
	void rangingBeaconsDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode);
}
