/*
 * Each BLE advertisement from the adapter is parsed into a RECOBeacon by BeaconUtils.parseBeacon
 * and merged into the service's beaconsByKey under its uuid-major-minor key. While any ranging
 * region exists, the beacon is also added to the RangingState of every ranging region it matches.
 * The only state used is the service's shared maps; the callback keeps none of its own.
 */
package com.vellatra.recosdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collection;

class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {
    final RECOBeaconService service;
    BeaconScanCallback(RECOBeaconService service) {
        super();
        this.service = service;
    }

    private ArrayList<RECOBeaconRegion> matchingRegions(RECOBeacon beacon, Collection<RECOBeaconRegion> regions) {
        ArrayList<RECOBeaconRegion> matched = new ArrayList<>();

        for (RECOBeaconRegion region : regions) {
            if (region.matches(beacon)) {
                matched.add(region);
            }
        }

        return matched;
    }

    private void dispatchBeacon(RECOBeacon beacon) {
        // Every ranging region's key is checked, so a beacon that matches several regions is added
        // to each of them.
        ArrayList<RECOBeaconRegion> matched = matchingRegions(beacon, service.rangingStates.keySet());

        if (!matched.isEmpty()) {
            for (RECOBeaconRegion region : matched) {
                RangingState state = service.rangingStates.get(region);
                state.addBeacon(beacon);
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        rssi = (rssi >= 0) ? 0 : rssi; // clamp non-negative RSSI values to 0

        RECOBeacon beacon = BeaconUtils.parseBeacon(scanRecord, service.filterIBeacons);

        if (beacon != null) {
            // Advertisements with the same uuid, major and minor share one key, so repeated
            // sightings of a beacon update one stored object instead of adding new ones.
            String beaconKey = beacon.getProximityUuid() + "-" + beacon.getMajor() + "-" + beacon.getMinor();

            // Look for an existing RECOBeacon that matches the RECOBeacon we found and update it;
            // otherwise, add this RECOBeacon to the set
            if (service.beaconsByKey.containsKey(beaconKey)) {
                // The stored instance replaces the fresh parse, so RSSI updates accumulate on one
                // object and the new parse is discarded.
                beacon = service.beaconsByKey.get(beaconKey);
            }

            beacon.updateRssi(rssi);

            service.beaconsByKey.put(beaconKey, beacon);

            if (service.hasRangingRegions()) {
                dispatchBeacon(beacon);
            }
        }
    }
}
