package com.vellatra.recosdk;

/**
 * A region with the scan and sleep periods it is to be scanned with, sent to the service.
 */
class RegionRequest {
	private final RECOBeaconRegion region;
	private final long scanDurationMillis;
	private final long scanIntervalMillis;

	/**
	 * Both periods are in milliseconds and stored unchecked, so zero or negative values are passed
	 * on as given.
	 */
	RegionRequest(RECOBeaconRegion region, long scanDurationMillis, long scanIntervalMillis) {
		this.region = region;
		this.scanDurationMillis = scanDurationMillis;
		this.scanIntervalMillis = scanIntervalMillis;
	}

	RECOBeaconRegion getRegion() {
		return region;
	}

	long getScanDurationMillis() {
		return scanDurationMillis;
	}

	long getScanIntervalMillis() {
		return scanIntervalMillis;
	}
}
