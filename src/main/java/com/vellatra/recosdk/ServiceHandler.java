/*
 * Receives the manager's requests inside RECOBeaconService and dispatches each by msg.what to a
 * service method, casting msg.obj to the request type for that code. Every incoming message also
 * overwrites the service's clientMessenger with msg.replyTo, so all later replies go to whichever
 * client sent last.
 */
package com.vellatra.recosdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler {
    final RECOBeaconService service;
    private WeakReference<RECOBeaconService> serviceRef;

    protected ServiceHandler(RECOBeaconService service, RECOBeaconService serviceRef) {
        super();
        this.service = service;
        this.serviceRef = new WeakReference<RECOBeaconService>(serviceRef);
    }

    @Override
    public void handleMessage(Message msg) {
        int messageType = msg.what;
        RECOBeaconService service = serviceRef.get();
        // This runs before the switch, so even an unrecognized code updates the reply target. A
        // message without replyTo sets it to null, after which BeaconUtils.sendMessage drops every
        // reply.
        this.service.clientMessenger = msg.replyTo;

        switch (messageType) {
            case 1: // start monitoring region
                RegionRequest startMonitoringRequest = (RegionRequest) msg.obj;
                // Scan periods are set before the region is added, because startMonitoringRegion
                // may open a scan window that schedules the stop alarm with scanDurationMillis.
                service.setScanPeriods(startMonitoringRequest.getScanDurationMillis(), startMonitoringRequest.getScanIntervalMillis());
                service.startMonitoringRegion(startMonitoringRequest.getRegion());

                break;
            case 2: // stop monitoring region
                RegionRequest stopMonitoringRequest = (RegionRequest) msg.obj;
                service.stopMonitoringRegion(stopMonitoringRequest.getRegion());

                break;
            case 6: // start ranging region
                RegionRequest startRangingRequest = (RegionRequest)msg.obj;
                service.setScanPeriods(startRangingRequest.getScanDurationMillis(), startRangingRequest.getScanIntervalMillis());
                service.startRanging(startRangingRequest.getRegion());

                break;

            case 7: // stop ranging region
                RegionRequest stopRangingRequest = (RegionRequest)msg.obj;
                service.stopRanging(stopRangingRequest.getRegion());

                break;

            case 9: // request region state
                RegionRequest regionRequest = (RegionRequest)msg.obj;
                service.sendDeterminedState(regionRequest.getRegion());
                break;

            case 10: // foreground state changed
                Boolean inForeground = (Boolean)msg.obj;
                // The Boolean is unboxed here, so the message must carry a non-null value.
                service.setInForeground(inForeground);
                break;

            case 11: // configure
                ScanSettings scanSettings = (ScanSettings)msg.obj;
                service.configure(scanSettings.getInBackground(), scanSettings.getFilterIBeacons(), scanSettings.getRangingMode());
                break;
        }
    }
}
