/*
 * Turns messages from the service into listener calls on RECOBeaconManager: msg.what selects the
 * event and msg.obj carries its payload, whose type depends on the code. Each case checks its
 * listener for null first, so a message that arrives before that listener is set is dropped. Codes
 * 8, 4, 5 and 3 go to the ranging or monitoring listener, and codes 12, 14 and 13 go to the
 * service-connect listener.
 */
package com.vellatra.recosdk;

import android.os.Handler;
import android.os.Message;

import java.util.Collection;

class CallbackHandler extends Handler {
    final RECOBeaconManager manager;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so every
     * listener call runs on that thread.
     */
    CallbackHandler(RECOBeaconManager manager) {
        super();

        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        RegionEvent event;
        RECOBeaconRegionState regionState;
        RECOBeaconRegion region;

        switch (msg.what) {
            case 8: // ranged beacons in region
                if (this.manager.rangingListener != null) {
                    RangedBeacons data = (RangedBeacons)msg.obj;
                    Collection<RECOBeacon> beacons = data.getBeacons();
                    region = data.getRegion();
                    this.manager.rangingListener.didRangeBeaconsInRegion(beacons, region);
                }

                break;
            case 4: // started monitoring region
                if (this.manager.monitoringListener != null) {
                    region = (RECOBeaconRegion)msg.obj;
                    this.manager.monitoringListener.didStartMonitoringForRegion(region);
                }

                break;
            case 5: // determined region state
                if (this.manager.monitoringListener != null) {
                    event = (RegionEvent)msg.obj;
                    regionState = event.getMonitorState().getState();
                    region = event.getRegion();

                    this.manager.monitoringListener.didDetermineStateForRegion(regionState, region);
                }

                break;
            case 3: // entered or exited region
                if (this.manager.monitoringListener != null) {
                    event = (RegionEvent)msg.obj;
                    regionState = event.getMonitorState().getState();
                    region = event.getRegion();

                    // Entry and exit share one message code, and the state in the event's
                    // MonitorState picks the callback. Any other state, such as unknown, calls
                    // neither method.
                    if (regionState == RECOBeaconRegionState.RECOBeaconRegionInside) {
                        Collection<RECOBeacon> beacons = event.getBeacons();

                        this.manager.monitoringListener.didEnterRegion(region, beacons);
                    }
                    else if (regionState == RECOBeaconRegionState.RECOBeaconRegionOutside) {
                        this.manager.monitoringListener.didExitRegion(region);
                    }
                }

                break;

            case 12: // service configured
                if (this.manager.serviceConnectListener != null) {
                    this.manager.serviceConnectListener.onServiceConnect();
                }

                break;
            // Codes 14 and 13 both end in onServiceFail and differ only in the error code passed,
            // so a listener tells a system failure from a missing permission by that code.
            case 14: // scanning failed
                if (this.manager.serviceConnectListener != null) {
                    this.manager.serviceConnectListener.onServiceFail(RECOErrorCode.ANDROID_SYSTEM_ERROR);
                }

                break;
            case 13: // location permission not granted

                if (this.manager.serviceConnectListener != null) {
                    this.manager.serviceConnectListener.onServiceFail(RECOErrorCode.RECO_LOCATION_PERMISSION_NOT_GRANTED);
                }
        }

    }
}
