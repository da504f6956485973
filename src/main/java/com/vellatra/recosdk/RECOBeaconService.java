/*
 * Runs BLE scans in the background and turns their results into monitoring and ranging events for
 * a client reached through clientMessenger. Requests arrive through ServiceHandler, and
 * BeaconScanCallback fills beaconsByKey and each ranging region's RangingState while a scan runs.
 * With only monitored regions, scanning alternates between windows of scanDurationMillis and
 * pauses of scanIntervalMillis, driven by start and stop alarms; the end of each window decides
 * inside and outside states. Once any ranging region exists, the scan stays on and a one-shot
 * alarm, rescheduled on each run, reports ranged beacons every second. Alarms reach the service as
 * broadcasts to receivers registered in onCreate, which must run before anything is scheduled.
 */
package com.vellatra.recosdk;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RECOBeaconService extends Service  {
    /** BEGIN Communication with RECOBeaconManager */

    private Messenger serviceMessenger;

    // Monitored regions are mapped from RECOBeaconRegion -> MonitorState
    private ConcurrentHashMap<RECOBeaconRegion, MonitorState> monitorStates;

    // Ranging regions are mapped from RECOBeaconRegion -> RangingState
    ConcurrentHashMap<RECOBeaconRegion, RangingState> rangingStates;

    // Beacons are stored in a hash by proximity uuid, major, minor (assuming that is a unique beacon identifier)
    ConcurrentHashMap<String, RECOBeacon> beaconsByKey;

    // Use this BluetoothAdapter for all BLE scanning.
    BluetoothAdapter bluetoothAdapter;

    // True while a BLE scan is running
    private boolean scanning;

    /**
     * Passed to BeaconUtils.parseBeacon; while true, a packet without a RECO service UUID or RECO
     * payload yields no beacon.
     */
    boolean filterIBeacons = true;

    // Use this CallBack instance for all BLE scanning
    private BluetoothAdapter.LeScanCallback scanCallback;

    // Use to control Bluetooth scanning related activities including periods
    private AlarmManager alarmManager;

    // One shot timers to toggle BT scanning
    private PendingIntent startScanAlarm;
    private PendingIntent stopScanAlarm;

    // Periodic timer to report ranging results
    private PendingIntent reportRangingAlarm;

    // Timer used to limit background ranging
    private PendingIntent backgroundTimeoutAlarm;

    // Length of a scan and pause between scans while only monitoring
    private long scanDurationMillis;
    private long scanIntervalMillis;

    /**
     * Ranging reports go out every 1000 ms, and reportRangedBeacons reschedules this one-shot
     * alarm on each run.
     */
    private final long reportRangingIntervalMillis = 1000;

    /**
     * Replies go here, and ServiceHandler overwrites it with the replyTo of every message it
     * handles.
     */
    Messenger clientMessenger;

    /**
     * Background ranging started with rangingMode 1 is stopped after this many milliseconds.
     */
    private final long backgroundTimeoutMillis = 10000;

    /**
     * This is non-null only while a background timeout is registered, and releaseBackgroundTimeout
     * uses that to unregister it once.
     */
    private BroadcastReceiver backgroundTimeoutReceiver;

    // Whether the client runs in the background, as set by configure()
    private boolean inBackground = false;

    // Whether the client runs in the foreground, as reported by the client
    boolean inForeground;

    // Ranging mode, as set by configure()
    private int rangingMode = 0;

    /** END Communication with RECOBeaconManager */
    /** BEGIN Intent / Action / Receiver labels **/

    private final String startScanAction = "com.vellatra.recosdk.START_SCANNING";
    private final String stopScanAction = "com.vellatra.recosdk.STOP_SCANNING";
    private final String reportRangingAction = "com.vellatra.recosdk.CALL_RANGING_LISTENER";
    private final String backgroundTimeoutAction ="com.vellatra.recosdk.BACKGROUND_RANGING_TIMEOUT";

    /**
     * Each intent's action matches the IntentFilter registered for its receiver, which is how a
     * fired alarm reaches the right method.
     */
    private final Intent startScanIntent = new Intent(startScanAction);
    private final Intent stopScanIntent = new Intent(stopScanAction);
    private final Intent reportRangingIntent = new Intent(reportRangingAction);
    private final Intent backgroundTimeoutIntent = new Intent(backgroundTimeoutAction);

    private BroadcastReceiver startScanReceiver;
    private BroadcastReceiver stopScanReceiver;
    private BroadcastReceiver reportRangingReceiver;

    /** END Intent / Action / Receiver labels **/

    private int nextRequestCode = 0;

    public RECOBeaconService() {
        super();
        // serviceMessenger wraps a ServiceHandler for this service, and its binder is what onBind
        // hands to clients.
        serviceMessenger = new Messenger(new ServiceHandler(this, RECOBeaconService.this));
        monitorStates = new ConcurrentHashMap<>();
        rangingStates = new ConcurrentHashMap<>();
        beaconsByKey = new ConcurrentHashMap<>();
        // One callback instance is kept because stopLeScan must pass the same object that
        // startLeScan registered.
        scanCallback = new BeaconScanCallback(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The adapter is looked up once and cached. A null result is not cached, so a later call tries
     * again; a missing BluetoothManager and an IllegalArgumentException from getAdapter both leave
     * it null.
     */
    final BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                bluetoothAdapter = null;
            }
            else {
                try {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
                catch (IllegalArgumentException e) {
                    bluetoothAdapter = null;
                }
            }
        }

        return bluetoothAdapter;
    }

    private ArrayList<RECOBeacon> filterBeaconsInRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
        ArrayList<RECOBeacon> inRegion = new ArrayList<>();

        for (RECOBeacon beacon : beacons) {
            if (region.matches(beacon)) {
                inRegion.add(beacon);
            }
        }

        return inRegion;
    }

    void setScanPeriods(long scanDurationMillis, long scanIntervalMillis) {
        this.scanDurationMillis = scanDurationMillis;
        this.scanIntervalMillis = scanIntervalMillis;
    }

    private void cancelAlarm(PendingIntent alarm) {
        alarmManager.cancel(alarm);
    }

    private void scheduleAlarm(PendingIntent alarm, long timeMillis) {
        // Before KitKat, set() is used; from KitKat on, setExact keeps the window timing, because
        // set() may be batched there. Both count elapsed realtime with wakeup, so the alarm wakes
        // the device and ignores wall-clock changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeMillis, alarm);
        }
        else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeMillis, alarm);
        }
    }

    void startMonitoringRegion(RECOBeaconRegion region) {
        // Any existing state for an equal region is discarded, so starting monitoring again begins
        // from a new MonitorState.
        monitorStates.remove(region);

        MonitorState state = new MonitorState();
        monitorStates.put(region, state);

        // report .didStartMonitoringForRegion
        BeaconUtils.sendMessage(clientMessenger, null, 4, region);

        // If no scan is running, whether paused between windows or never started, a window begins
        // at once rather than waiting for the start alarm.
        if (!scanning) {
            startScanWindow();
        }
    }

    private void notifyRegionEntry(RegionEvent event) {
        // report .didDetermineState
        BeaconUtils.sendMessage(clientMessenger, null, 5, event);

        // Entry is reported only when the region asks for it and the previous state was not
        // unknown, so the first determination produces only didDetermineState.
        if (event.getRegion().getNotifyOnEntry() && event.getMonitorState().getPreviousState() != RECOBeaconRegionState.RECOBeaconRegionUnknown) {
            // report .didEnterRegion
            BeaconUtils.sendMessage(clientMessenger, null, 3, event);
        }
    }

    void setInForeground(boolean state) {
        inForeground = state;
    }

    /**
     * The settings are sent back as code 12, which CallbackHandler turns into onServiceConnect.
     */
    final void configure(boolean inBackground, boolean filterIBeacons, int rangingMode) {
        this.inBackground = inBackground;
        this.filterIBeacons = filterIBeacons;
        this.rangingMode = rangingMode;

        BeaconUtils.sendMessage(clientMessenger, null, 12, new ScanSettings(this.inBackground, this.filterIBeacons, this.rangingMode));
    }

    private void registerReceivers() {
        // start scanning when signaled by alarm timer
        startScanReceiver = createStartScanReceiver();
        registerReceiver(startScanReceiver, new IntentFilter(startScanAction));
        // All three alarms use request code 0 but differ in intent action, so each is a distinct
        // PendingIntent.
        startScanAlarm = PendingIntent.getBroadcast(getApplicationContext(), 0, startScanIntent, 0);

        // stop scanning when signaled by alarm timer
        stopScanReceiver = createStopScanReceiver();
        registerReceiver(stopScanReceiver, new IntentFilter(stopScanAction));
        stopScanAlarm = PendingIntent.getBroadcast(getApplicationContext(), 0, stopScanIntent, 0);

        // report results when signaled by alarm timer
        reportRangingReceiver = createReportRangingReceiver();
        registerReceiver(reportRangingReceiver, new IntentFilter(reportRangingAction));
        reportRangingAlarm = PendingIntent.getBroadcast(getApplicationContext(), 0, reportRangingIntent, 0);
    }

    void stopMonitoringRegion(RECOBeaconRegion region) {
        monitorStates.remove(region);

        // Once no region is monitored, the duty-cycle alarms are cancelled; a ranging scan, if
        // any, keeps running.
        if (!hasMonitoredRegions()) {
            cancelAlarm(startScanAlarm);
            cancelAlarm(stopScanAlarm);
        }

        if (!hasMonitoredRegions() && !hasRangingRegions()) {
            cleanupScan();
        }
    }

    /**
     * Called by the timeout receiver: every ranged region is stopped, and stopRanging then
     * releases the timeout's receiver with the last one.
     */
    final void stopBackgroundRanging(RECOBeaconRegion region, int requestCode) {
        // The same PendingIntent is rebuilt from the request code the receiver captured, and then
        // both the intent and any alarm scheduled with it are cancelled.
        PendingIntent timeoutIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, backgroundTimeoutIntent, 0);
        timeoutIntent.cancel();
        cancelAlarm(timeoutIntent);

        // ConcurrentHashMap iteration tolerates stopRanging removing entries. The last removal
        // ends ranging and releases this timeout's receiver.
        for (RECOBeaconRegion rangedRegion : rangingStates.keySet()) {
            stopRanging(rangedRegion);
        }
    }

    private void notifyRegionExit(RegionEvent event) {
        // report .didDetermineState
        BeaconUtils.sendMessage(clientMessenger, null, 5, event);

        if (event.getRegion().getNotifyOnExit() && event.getMonitorState().getPreviousState() != RECOBeaconRegionState.RECOBeaconRegionUnknown) {
            // report .didExitRegion
            BeaconUtils.sendMessage(clientMessenger, null, 3, event);
        }
    }

    /**
     * Clearing beaconsByKey drops the last window's beacons, so a later scan starts empty.
     */
    private void cleanupScan() {
        if (scanning) {
            stopLeScan();
        }
        beaconsByKey.clear();
    }

    final void startRanging(RECOBeaconRegion region) {
        rangingStates.remove(region);
        RangingState state = new RangingState();
        rangingStates.put(region, state);

        // Only the first ranging region starts the report alarm. With monitoring active, it also
        // cancels the stop alarm, so the current window keeps scanning instead of ending; later
        // regions reuse the running alarm.
        if (rangingStates.size() == 1) {
            scheduleAlarm(reportRangingAlarm, reportRangingIntervalMillis);

            if (hasMonitoredRegions()) {
                cancelAlarm(stopScanAlarm);
                // In the background with rangingMode 1, a timeout receiver is registered for this
                // region with a fresh request code, so its PendingIntent differs from earlier
                // ones. After backgroundTimeoutMillis, it stops all ranging.
                if (inBackground && rangingMode == 1) {
                    backgroundTimeoutReceiver = createBackgroundTimeoutReceiver(region, nextRequestCode);
                    registerReceiver(backgroundTimeoutReceiver, new IntentFilter(backgroundTimeoutAction));
                    backgroundTimeoutAlarm = PendingIntent.getBroadcast(getApplicationContext(), nextRequestCode, backgroundTimeoutIntent, 0);
                    scheduleAlarm(backgroundTimeoutAlarm, backgroundTimeoutMillis);
                    nextRequestCode++;
                }
            }
        }

        if (!scanning) {
            startScanWindow();
        }
    }

    /**
     * Call this only after registerReceivers, since unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private void unregisterReceivers() {
        cancelAlarm(startScanAlarm);
        unregisterReceiver(startScanReceiver);
        cancelAlarm(stopScanAlarm);
        unregisterReceiver(stopScanReceiver);
        cancelAlarm(reportRangingAlarm);
        unregisterReceiver(reportRangingReceiver);
        releaseBackgroundTimeout();
    }

    /**
     * A pending background ranging timeout is cancelled and its receiver released, so neither can
     * stop a later ranging.
     */
    private void releaseBackgroundTimeout() {
        if (backgroundTimeoutReceiver != null) {
            cancelAlarm(backgroundTimeoutAlarm);
            unregisterReceiver(backgroundTimeoutReceiver);
            backgroundTimeoutReceiver = null;
        }
    }

    /**
     * When the last ranging region goes, reporting stops and endScanWindow closes the scan and
     * evaluates monitored regions. If any monitored regions remain, it schedules the start alarm,
     * so duty cycling resumes.
     */
    final void stopRanging(RECOBeaconRegion region) {
        rangingStates.remove(region);

        if (!hasRangingRegions()) {
            cancelAlarm(reportRangingAlarm);
            // The background timeout ends with this ranging.
            releaseBackgroundTimeout();
            endScanWindow();
        }

        if (!hasMonitoredRegions() && !hasRangingRegions()) {
            cleanupScan();
        }
    }

    private BroadcastReceiver createStartScanReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                startScanWindow();

            }
        };
    }

    /**
     * A state request is answered only for a monitored region; an unmonitored region gets no
     * reply.
     */
    final void sendDeterminedState(RECOBeaconRegion region) {
        if (monitorStates.containsKey(region)) {
            MonitorState state = monitorStates.get(region);
            // report .didDetermineState
            BeaconUtils.sendMessage(clientMessenger, null, 5, new RegionEvent(region, state, state.getBeacons()));
        }
    }

    private BroadcastReceiver createStopScanReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                endScanWindow();

            }
        };
    }

    private BroadcastReceiver createReportRangingReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                reportRangedBeacons();

            }
        };
    }

    private BroadcastReceiver createBackgroundTimeoutReceiver(final RECOBeaconRegion region, final int requestCode) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                stopBackgroundRanging(region, requestCode);

            }
        };
    }

    final boolean hasMonitoredRegions() {
        return (monitorStates.size() > 0);
    }

    final boolean hasRangingRegions() {
        return (rangingStates.size() > 0);
    }

    /**
     * Each window starts with an empty beacon map, so the inside decisions at its end rest only on
     * beacons seen in that window. The stop alarm is set only while monitoring alone; during
     * ranging the scan runs until ranging ends.
     */
    final void startScanWindow() {
        beaconsByKey.clear();

        startLeScan();

        if (!hasRangingRegions() && hasMonitoredRegions()) {
            scheduleAlarm(stopScanAlarm, scanDurationMillis);
        }
    }

    /**
     * Code 14 is sent when no adapter exists and code 13 when location permission is missing. A
     * disabled adapter, or one whose state cannot be read, just leaves scanning false with no
     * message.
     */
    final void startLeScan() {
        bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            // scanning failed
            BeaconUtils.sendMessage(clientMessenger, null, 14, null);
            return;
        }

        if (!BeaconUtils.hasLocationPermission(getApplicationContext())) {
            // location permission not granted
            BeaconUtils.sendMessage(clientMessenger, null, 13, null);
            return;
        }

        boolean isEnabled;

        try {
            isEnabled = bluetoothAdapter.isEnabled();
        }
        catch (SecurityException e) {
            isEnabled = false;
        }

        if (isEnabled) {
            try {
                // startLeScan returns whether the scan started, so scanning reflects the adapter's
                // answer.
                scanning = bluetoothAdapter.startLeScan(scanCallback);
            }
            catch (IllegalArgumentException | NullPointerException | IllegalStateException | SecurityException e) {
                scanning = false;
                BeaconUtils.sendMessage(clientMessenger, null, 14, null);
            }
        }
        else {
            scanning = false;
        }
    }

    /**
     * Order matters: entries are judged against the window's beacons before the expiry pass, and
     * the map is cleared only after both. The start alarm is scheduled only while monitoring alone
     * remains.
     */
    final void endScanWindow() {
        if (scanning) {
            stopLeScan();
        }

        if (hasMonitoredRegions()) {
            notifyInsideRegions();
            expireMonitoredRegions();
            beaconsByKey.clear();
        }

        if (!hasRangingRegions() && hasMonitoredRegions() ) {
            scheduleAlarm(startScanAlarm, scanIntervalMillis);
        }
    }

    final void stopLeScan() {
        bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            BeaconUtils.sendMessage(clientMessenger, null, 14, null);
            return;
        }

        try {
            bluetoothAdapter.stopLeScan(scanCallback);
            // If stopLeScan throws, scanning stays true, so a later cleanupScan tries again.
            scanning = false;
        }
        catch (NullPointerException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            BeaconUtils.sendMessage(clientMessenger, null, 14, null);
        }
    }

    final void notifyInsideRegions() {

        // Synchronize on the monitored regions while their states are updated
        synchronized (monitorStates) {
            for (Map.Entry<RECOBeaconRegion, MonitorState> entry : monitorStates.entrySet()) {
                RECOBeaconRegion region = entry.getKey();

                // collect the scanned beacons that belong to this region
                ArrayList<RECOBeacon> insideBeacons = filterBeaconsInRegion(region, beaconsByKey.values());

                // A region is inside when at least one beacon of the window matches it. Regions
                // with no match are left to expireMonitoredRegions.
                boolean inside = insideBeacons.size() > 0;

                if (inside) {
                    long now = (new Date()).getTime();

                    MonitorState state = entry.getValue();

                    state.updateTime(now);

                    // Only a state change is reported, so repeated sightings in later windows send
                    // no new entry event.
                    if (state.isChanged()) {
                        notifyRegionEntry(new RegionEvent(region, state, insideBeacons));
                    }
                }
            }
        }
    }

    final void expireMonitoredRegions() {
        long now = (new Date()).getTime();

        for (Map.Entry<RECOBeaconRegion, MonitorState> entry : monitorStates.entrySet()) {
            RECOBeaconRegion region = entry.getKey();

            MonitorState state = entry.getValue();

            RECOBeaconRegionState regionState = state.getState();

            // A region is set outside when it has gone unseen longer than its expiration time or
            // was never determined. Exit is reported only when isChanged says the state moved.
            boolean expired = state.isExpired(now, region.getRegionExpirationTimeMillis());

            if (expired || regionState == RECOBeaconRegionState.RECOBeaconRegionUnknown) {
                // Reset state to RECOBeaconRegionOutside.
                state.setState(RECOBeaconRegionState.RECOBeaconRegionOutside);
                entry.setValue(state);

                if(state.isChanged()) {
                    notifyRegionExit(new RegionEvent(region, state, null));
                }
            }
        }
    }

    final void reportRangedBeacons() {

        for (Map.Entry<RECOBeaconRegion, RangingState> entry : rangingStates.entrySet()) {
            RECOBeaconRegion region = entry.getKey();
            Collection<RECOBeacon> beacons = entry.getValue().getBeacons();

            RangedBeacons rangedBeacons = new RangedBeacons(region, beacons);
            // report .didRangeBeaconsInRegion
            BeaconUtils.sendMessage(clientMessenger, null, 8, rangedBeacons);

            // Each region's state is replaced with what reset returns, right after its beacons are
            // sent, to begin the next interval.
            RangingState newState = entry.getValue().reset();
            entry.setValue(newState);

        }

        // The alarm is one-shot, so it is rescheduled on every run; stopRanging cancels it once no
        // ranging region is left.
        scheduleAlarm(reportRangingAlarm, reportRangingIntervalMillis);

    }

    /** BEGIN Android Lifecycle Handlers **/
    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is looked up early; startLeScan and stopLeScan look it up again and send
        // code 14 if it is still missing.
        bluetoothAdapter = getBluetoothAdapter();
        alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Receivers and their PendingIntents must exist before any request schedules an alarm.
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        // Regions are dropped first, then the scan stops and the beacon map empties, and finally
        // every alarm and receiver is released.
        monitorStates.clear();
        rangingStates.clear();
        cleanupScan();
        unregisterReceivers();
        super.onDestroy();
    }
    /** END Android Lifecycle Handlers **/
}
