package com.vellatra.recosdk;

import java.util.Collection;

/**
 * The beacons ranged in a region during one report interval.
 */
class RangedBeacons {
	private final RECOBeaconRegion region;
	private final Collection<RECOBeacon> beacons;

	/**
	 * Keeps the collection given, not a copy, so later changes to it show through getBeacons.
	 */
	RangedBeacons(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
		this.region = region;
		this.beacons = beacons;
	}

	RECOBeaconRegion getRegion() {
		return region;
	}

	Collection<RECOBeacon> getBeacons() {
		return beacons;
	}
}
