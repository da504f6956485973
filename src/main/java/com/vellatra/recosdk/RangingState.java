package com.vellatra.recosdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The beacons seen in a ranged region since the last report, one entry per beacon.
 */
class RangingState {
	private final ArrayList<RECOBeacon> beacons = new ArrayList<>();

	synchronized void addBeacon(RECOBeacon beacon) {
		if (!beacons.contains(beacon)) {
			beacons.add(beacon);
		}
	}

	/**
	 * A copy taken under the lock, so callers can iterate while addBeacon runs.
	 */
	synchronized Collection<RECOBeacon> getBeacons() {
		return new ArrayList<>(beacons);
	}

	/**
	 * Leaves this instance untouched; callers must keep the returned empty state.
	 */
	RangingState reset() {
		return new RangingState();
	}
}
