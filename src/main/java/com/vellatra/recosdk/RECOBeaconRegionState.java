/*
 * A monitored region's state: not yet known, inside, or outside.
 */
package com.vellatra.recosdk;

public enum RECOBeaconRegionState {
	RECOBeaconRegionUnknown,
	RECOBeaconRegionInside,
	RECOBeaconRegionOutside
}
