package com.vellatra.recosdk;

/**
 * Told when {@link RECOBeaconManager} is connected to {@link RECOBeaconService}, or why it failed.
 */
public interface RECOServiceConnectListener {
	void onServiceConnect();

	/**
	 * Called when connecting fails; errorCode tells why.
	 */
	void onServiceFail(RECOErrorCode errorCode);
}
