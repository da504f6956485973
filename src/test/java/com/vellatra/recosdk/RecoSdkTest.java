package com.vellatra.recosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** Job 28: the beacon SDK's own rules, by part. */
@RunWith(RobolectricTestRunner.class)
public class RecoSdkTest {
    static final String UUID = "24DDF4118CF1440C87CDE368DAF9C93E";

    private Application app;
    private RECOBeaconService service;
    private final List<String> events = new ArrayList<>();

    private final RECOServiceConnectListener connection = new RECOServiceConnectListener() {
        public void onServiceConnect() { events.add("connect"); }
        public void onServiceFail(RECOErrorCode errorCode) { events.add("fail " + errorCode); }
    };
    private final RECOMonitoringListener monitoring = new RECOMonitoringListener() {
        public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) { events.add("state " + state); }
        public void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons) { events.add("enter " + beacons.size()); }
        public void didExitRegion(RECOBeaconRegion region) { events.add("exit"); }
        public void didStartMonitoringForRegion(RECOBeaconRegion region) { events.add("start " + region.getUniqueIdentifier()); }
        public void monitoringDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode) { events.add("fail " + errorCode); }
    };
    private final RECORangingListener ranging = new RECORangingListener() {
        public void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region) { events.add("range " + beacons.size()); }
        public void rangingBeaconsDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode) { events.add("fail " + errorCode); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        service = BeaconAir.setUp();
    }

    /** Service data: "RE", then "CO" and a payload XORed with "BK" whose bytes 6-7 hold the battery. */
    private static byte[] withServiceData(byte[] ibeaconOnly, int battery) {
        byte[] plain = {'C', 'O', 1, 2, 3, 4, (byte) battery, (byte) (battery >> 8), 7, 8, 9};
        ByteBuffer b = ByteBuffer.allocate(30 + 15);
        b.put(ibeaconOnly, 0, 30).put((byte) 14).put((byte) 0x16).put((byte) 'R').put((byte) 'E');
        for (int i = 0; i < plain.length; i++) {
            b.put(i < 2 ? plain[i] : (byte) (plain[i] ^ "BK".charAt(i % 2)));
        }
        return b.array();
    }

    @Test
    public void parseBeaconReadsIBeaconsAndFiltersOnRecoRecords() {
        byte[] full = BeaconAir.advert(UUID, 258, 7, -59);
        RECOBeacon beacon = BeaconUtils.parseBeacon(full, true);
        assertEquals(UUID, beacon.getProximityUuid());
        assertEquals(258, beacon.getMajor());
        assertEquals(7, beacon.getMinor());
        assertEquals(-59, beacon.getTxPower());

        byte[] ibeaconOnly = java.util.Arrays.copyOf(full, 30);
        assertNull(BeaconUtils.parseBeacon(ibeaconOnly, true));
        assertEquals(7, BeaconUtils.parseBeacon(ibeaconOnly, false).getMinor());
        RECOBeacon withData = BeaconUtils.parseBeacon(withServiceData(ibeaconOnly, 87), true);
        assertEquals(87, withData.getBattery());

        byte[] other = full.clone();
        other[5] = 0x06;    // another maker's data
        assertNull(BeaconUtils.parseBeacon(other, false));
    }

    @Test
    public void rssiFilterAveragesTheLastFiveSamplesInMilliwatts() {
        RssiFilter filter = new RssiFilter();
        assertEquals(-60, filter.addSample(-60));
        assertEquals(-63, filter.addSample(-70));
        for (int i = 0; i < 5; i++) {
            filter.addSample(-80);
        }
        assertEquals(-80, filter.addSample(-80));
    }

    @Test
    public void accuracyAndProximityFollowTheSmoothedRssi() {
        RECOBeacon near = new RECOBeacon(UUID, 1, 1, -59, 0);
        near.updateRssi(-50);
        assertEquals(0.19, near.getAccuracy(), 0.01);
        assertEquals(RECOProximity.RECOProximityImmediate, near.getProximity());
        RECOBeacon mid = new RECOBeacon(UUID, 1, 2, -59, 0);
        mid.updateRssi(-60);
        assertEquals(1.14, mid.getAccuracy(), 0.01);
        assertEquals(RECOProximity.RECOProximityNear, mid.getProximity());
        RECOBeacon far = new RECOBeacon(UUID, 1, 3, -59, 0);
        far.updateRssi(-80);
        assertEquals(RECOProximity.RECOProximityFar, far.getProximity());
        RECOBeacon unknown = new RECOBeacon(UUID, 1, 4, -59, 0);
        unknown.updateRssi(0);
        assertEquals(RECOProximity.RECOProximityUnknown, unknown.getProximity());
    }

    @Test
    public void regionsMatchByUuidMajorMinorAndAreEqualByIdentifier() {
        RECOBeacon beacon = new RECOBeacon(UUID.toLowerCase(), 10, 20, -59, 0);
        assertTrue(new RECOBeaconRegion("24DDF411-8CF1-440C-87CD-E368DAF9C93E", "a").matches(beacon));
        assertTrue(new RECOBeaconRegion(UUID, 10, "b").matches(beacon));
        assertFalse(new RECOBeaconRegion(UUID, 11, "c").matches(beacon));
        assertFalse(new RECOBeaconRegion(UUID, 10, 21, "d").matches(beacon));
        assertEquals(new RECOBeaconRegion(UUID, 1, "same"), new RECOBeaconRegion("00000000000000000000000000000000", "SAME"));
        assertNotEquals(new RECOBeaconRegion(UUID, "x"), new RECOBeaconRegion(UUID, "y"));
        assertThrows(RuntimeException.class, () -> new RECOBeaconRegion("1234", "bad"));
        assertThrows(NullPointerException.class, () -> new RECOBeaconRegion(UUID, null));
    }

    @Test
    public void beaconsAndRegionsComeBackWholeFromAParcelAndHashAsTheyCompare() {
        RECOBeacon beacon = BeaconUtils.parseBeacon(withServiceData(java.util.Arrays.copyOf(BeaconAir.advert(UUID, 3, 4, -59), 30), 87), true);
        beacon.setBuffer(5);
        Parcel parcel = Parcel.obtain();
        beacon.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RECOBeacon back = RECOBeacon.CREATOR.createFromParcel(parcel);
        assertEquals(87, back.getBattery());
        assertEquals(5, back.getBuffer());
        assertEquals(1, new HashSet<>(List.of(back, new RECOBeacon(UUID.toLowerCase(), 3, 4, -59, 0))).size());

        parcel = Parcel.obtain();
        new RECOBeaconRegion(UUID, "wide").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RECOBeaconRegion wide = RECOBeaconRegion.CREATOR.createFromParcel(parcel);
        assertNull(wide.getMajor());
        assertNull(wide.getMinor());
        assertTrue(wide.matches(back));
    }

    private RECOBeaconManager boundManager() {
        RECOBeaconManager manager = new RECOBeaconManager(app);
        manager.setMonitoringListener(monitoring);
        manager.setRangingListener(ranging);
        manager.bind(connection);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void managerReportsMisuseAndUnbindStopsWhatWasStarted() throws Exception {
        RECOBeaconManager manager = new RECOBeaconManager(app);
        manager.setMonitoringListener(monitoring);
        manager.serviceConnectListener = connection;
        manager.startMonitoringForRegion(new RECOBeaconRegion(UUID, "r"));
        assertEquals("fail RECO_MANAGER_NOT_BIND", events.get(0));

        // a discontinuous scan set before binding reaches the service once it is bound
        manager.setDiscontinuousScan(true);
        manager.bind(connection);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.inForeground);
        manager.unbind();
        shadowOf(Looper.getMainLooper()).idle();

        events.clear();
        manager = boundManager();
        assertTrue(manager.isBound());
        manager.startMonitoringForRegion(null);
        manager.requestStateForRegion(new RECOBeaconRegion(UUID, "never-started"));
        assertEquals(List.of("connect", "connect", "fail RECO_NULL_REGION", "state RECOBeaconRegionUnknown"), events);

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        events.clear();
        manager.startMonitoringForRegion(new RECOBeaconRegion(UUID, "r"));
        assertEquals(List.of("fail RECO_LOCATION_PERMISSION_NOT_GRANTED"), events);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        manager.startMonitoringForRegion(new RECOBeaconRegion(UUID, "m"));
        manager.startRangingBeaconsInRegion(new RECOBeaconRegion(UUID, "g"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(BeaconAir.adapter()).getLeScanCallbacks().isEmpty());
        manager.unbind();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getMonitoredRegions().isEmpty());
        assertTrue(manager.getRangedRegions().isEmpty());
        assertTrue(shadowOf(BeaconAir.adapter()).getLeScanCallbacks().isEmpty());
        assertThrows(RemoteException.class, manager::unbind);

        // a refused binding is tried again by the next bind
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, RECOBeaconService.class));
        events.clear();
        manager.bind(connection);
        manager.bind(connection);
        assertEquals(List.of("fail RECO_MANAGER_NOT_BIND", "fail RECO_MANAGER_NOT_BIND"), events);
    }

    @Test
    public void serviceWindowsDecideEnterExpireAndRangingReportsEachSecond() throws Exception {
        RECOBeaconManager manager = boundManager();
        RECOBeaconRegion region = new RECOBeaconRegion(UUID, 1, "shop");
        region.setRegionExpirationTimeMillis(300);
        manager.setScanPeriod(1000);
        manager.setSleepPeriod(3000);
        manager.startMonitoringForRegion(region);
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        BeaconAir.fire("STOP_SCANNING");
        assertEquals(List.of("state RECOBeaconRegionOutside"), events);
        events.clear();
        BeaconAir.window(() -> BeaconAir.hear(UUID, 1, 9, -60));
        assertEquals(List.of("state RECOBeaconRegionInside", "enter 1"), events);
        events.clear();
        Thread.sleep(400);
        BeaconAir.window(() -> BeaconAir.hear(UUID, 2, 9, -60));   // another major: not this region
        assertEquals(List.of("state RECOBeaconRegionOutside", "exit"), events);

        events.clear();
        manager.startRangingBeaconsInRegion(region);
        shadowOf(Looper.getMainLooper()).idle();
        BeaconAir.hear(UUID, 1, 9, -60);
        BeaconAir.hear(UUID, 1, 9, -62);
        assertTrue(BeaconAir.fire("CALL_RANGING_LISTENER"));
        assertTrue(BeaconAir.fire("CALL_RANGING_LISTENER"));
        assertEquals(List.of("range 1", "range 0"), events);

        // ranging stopped before its background timeout and started again: only the new timeout waits
        manager.stopRangingBeaconsInRegion(region);
        manager.startRangingBeaconsInRegion(region);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 alarms, 1 receivers", BeaconAir.waiting("BACKGROUND_RANGING_TIMEOUT"));
        assertTrue(BeaconAir.fire("BACKGROUND_RANGING_TIMEOUT"));
        assertTrue(manager.getRangedRegions().contains(region));
        assertEquals("0 alarms, 0 receivers", BeaconAir.waiting("BACKGROUND_RANGING_TIMEOUT"));
    }
}
