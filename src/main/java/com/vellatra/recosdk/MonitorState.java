package com.vellatra.recosdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The state of a monitored region. getState() is the current state and getPreviousState() the state
 * before the last change, so an entry or exit is reported only from a known earlier state.
 */
class MonitorState {
	private RECOBeaconRegionState state = RECOBeaconRegionState.RECOBeaconRegionUnknown;
	private RECOBeaconRegionState previousState = RECOBeaconRegionState.RECOBeaconRegionUnknown;
	private boolean changed;
	private long lastSeenMillis;

	/**
	 * A sighting stamps the time and moves the region Inside; repeat sightings leave changed
	 * false.
	 */
	void updateTime(long now) {
		lastSeenMillis = now;
		setState(RECOBeaconRegionState.RECOBeaconRegionInside);
	}

	/**
	 * changed reflects only this call: setting the same state clears it, and previousState moves
	 * only on a real change.
	 */
	void setState(RECOBeaconRegionState newState) {
		changed = newState != state;
		if (changed) {
			previousState = state;
			state = newState;
		}
	}

	boolean isChanged() {
		return changed;
	}

	RECOBeaconRegionState getState() {
		return state;
	}

	RECOBeaconRegionState getPreviousState() {
		return previousState;
	}

	/**
	 * Only an Inside region expires, and only strictly after millis: with lastSeen 0 and millis
	 * 1000, it expires at now 1001.
	 */
	boolean isExpired(long now, long millis) {
		return state == RECOBeaconRegionState.RECOBeaconRegionInside && now - lastSeenMillis > millis;
	}

	/**
	 * Always a fresh empty list.
	 */
	Collection<RECOBeacon> getBeacons() {
		return new ArrayList<>();
	}
}
