/*
 * Holds a region, its MonitorState and the beacons seen there for one state change; all three are
 * set once in the constructor and only read afterwards.
 */
package com.vellatra.recosdk;

import java.util.Collection;

/**
 * A region's state change, with the beacons seen in it.
 */
class RegionEvent {
	private final RECOBeaconRegion region;
	private final MonitorState monitorState;
	private final Collection<RECOBeacon> beacons;

	RegionEvent(RECOBeaconRegion region, MonitorState monitorState, Collection<RECOBeacon> beacons) {
		this.region = region;
		this.monitorState = monitorState;
		this.beacons = beacons;
	}

	RECOBeaconRegion getRegion() {
		return region;
	}

	MonitorState getMonitorState() {
		return monitorState;
	}

	Collection<RECOBeacon> getBeacons() {
		return beacons;
	}
}
