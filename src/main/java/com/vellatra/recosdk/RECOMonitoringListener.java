/*
 * Callbacks a monitoring client implements: state decisions, entries with the beacons seen, exits,
 * monitoring start, and per-region failures with an error code.
 */
package com.vellatra.recosdk;

import java.util.Collection;

/**
 * Receives the monitoring results of {@link RECOBeaconManager}.
 */
public interface RECOMonitoringListener {
	void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region);

	void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons);

	void didExitRegion(RECOBeaconRegion region);

	void didStartMonitoringForRegion(RECOBeaconRegion region);

	void monitoringDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode);
}
