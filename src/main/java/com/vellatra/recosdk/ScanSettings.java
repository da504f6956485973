package com.vellatra.recosdk;

/**
 * The scan settings that configure the service, echoed back by it once applied.
 */
class ScanSettings {
	private final boolean inBackground;
	private final boolean filterIBeacons;
	private final int rangingMode;

	/**
	 * Values are fixed at construction; rangingMode is stored as given, with no range check.
	 */
	ScanSettings(boolean inBackground, boolean filterIBeacons, int rangingMode) {
		this.inBackground = inBackground;
		this.filterIBeacons = filterIBeacons;
		this.rangingMode = rangingMode;
	}

	boolean getInBackground() {
		return inBackground;
	}

	boolean getFilterIBeacons() {
		return filterIBeacons;
	}

	int getRangingMode() {
		return rangingMode;
	}
}
