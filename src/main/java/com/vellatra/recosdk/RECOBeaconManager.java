package com.vellatra.recosdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that relays region requests to RECOBeaconService through Messengers. The
 * regions started here are kept so that unbind can stop them.
 */
public class RECOBeaconManager {
	Messenger serviceMessenger = null;
	Messenger clientMessenger = null;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// clientMessenger is created before the settings are sent, so the service has a reply
			// target. The listener hears of the connection only after the settings have gone out.
			serviceMessenger = new Messenger(service);
			clientMessenger = new Messenger(new CallbackHandler(RECOBeaconManager.this));
			
			sendScanSettings();
			// 10: discontinuous scan setting, which may have been set before the service was bound
			BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 10, discontinuousScan);
			serviceConnectListener.onServiceConnect();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(serviceConnectListener != null)
				serviceConnectListener.onServiceFail(RECOErrorCode.RECO_SERVICE_DISCONNECTED);
		}
		
	};
	
	private static RECOBeaconManager instance = null;
	private Context context;
	
	/**
	 * Defaults are a 1000 ms scan and a 10000 ms sleep, used until setScanPeriod or setSleepPeriod
	 * is called.
	 */
	final static long defaultScanPeriod = TimeUnit.SECONDS.toMillis(1);
	final static long defaultSleepPeriod = TimeUnit.SECONDS.toMillis(10);
	private long scanPeriod;
	private long sleepPeriod;
	
	protected RECOMonitoringListener monitoringListener;
	protected RECORangingListener rangingListener;
	protected RECOServiceConnectListener serviceConnectListener;
	private CopyOnWriteArrayList<RECOBeaconRegion> monitoredRegions;
	private CopyOnWriteArrayList<RECOBeaconRegion> rangedRegions;
	
	private boolean discontinuousScan = false;
	private boolean useBackgroundScan = true;
	private boolean useForegroundScan = true;
	
	/**
	 * Counts bind calls not yet matched by unbind. Only the first bind connects, and only the
	 * unbind that brings the count to zero disconnects.
	 */
	private int bindCount;
	
	protected RECOBeaconManager(Context context) {
		this.context = context;
		scanPeriod = defaultScanPeriod;
		sleepPeriod = defaultSleepPeriod;
		monitoredRegions = new CopyOnWriteArrayList<>();
		rangedRegions = new CopyOnWriteArrayList<>();
		bindCount = 0;
	}
	
	/**
	 * The current bindCount and both scan flags travel with every settings message, so each call
	 * reports the latest values.
	 */
	final void sendScanSettings() {
		// 11: scan settings message
		BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 
				11, new ScanSettings(useBackgroundScan, useForegroundScan, bindCount));
	}
	
	/**
	 * Returns the {@link RECOBeaconManager} instance.
	 * 
	 * @param context an {@link android.content.Context} object
	 * @return	an {@link RECOBeaconManager} instance
	 */
	public static RECOBeaconManager getInstance(Context context) {
		return getInstance(context, true, true);
	}
	
	@Deprecated
	public static RECOBeaconManager getInstance(Context context, boolean useBackgroundScan) {
		return getInstance(context, true, useBackgroundScan);
	}
	
	/**
	 * Returns the {@link RECOBeaconManager} instance.
	 * 
	 * @param context an {@link android.content.Context} object
	 * @param useForegroundScan foreground scan setting sent to {@link RECOBeaconService}
	 * @param useBackgroundScan background scan setting sent to {@link RECOBeaconService}
	 * @return an {@link RECOBeaconManager} instance
	 * @see #getInstance(Context)
	 */
	public static RECOBeaconManager getInstance(Context context, boolean useForegroundScan, boolean useBackgroundScan) {
		// Every call overwrites context and both scan flags, even when the instance already
		// exists, so the last caller's values win. They reach the service only at the next
		// settings message, sent on bind or on connect.
		if(instance == null) {
			synchronized(RECOBeaconManager.class) {
				if(instance == null) {
					instance = new RECOBeaconManager(context);
				}
			}
		}
		instance.context = context;
		instance.useForegroundScan = useForegroundScan;
		instance.useBackgroundScan = useBackgroundScan;
		return instance;
	}
	
	/**
	 * Binds {@link RECOBeaconManager} to {@link RECOBeaconService}.
	 * @param listener a {@link RECOServiceConnectListener} object
	 */
	public void bind(RECOServiceConnectListener listener) {
		// The listener is replaced on every call, so only the latest one is notified. A call made
		// while a first bind is still pending does nothing more; onServiceConnected later sends
		// settings with the updated count.
		++bindCount;
		
		serviceConnectListener = listener;
		if(isBound())
			sendScanSettings();
		else if(bindCount == 1) {
			Intent serviceIntent = new Intent(context, RECOBeaconService.class);
			boolean bindResult = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			
			if(!bindResult) {
				--bindCount;	// not bound, so the next bind tries again
				serviceConnectListener.onServiceFail(RECOErrorCode.RECO_MANAGER_NOT_BIND);
			}
		}
	}
	
	/**
	 * Failures are only reported to serviceConnectListener, at most one per call, with "not bound"
	 * checked first. Nothing is thrown and callers go on, and nothing is reported when that
	 * listener is null.
	 */
	private void checkListenerAvailable(boolean checkForMonitor) throws RemoteException, NullPointerException {
		if(!isBound() && serviceConnectListener != null) {
			serviceConnectListener.onServiceFail(RECOErrorCode.RECO_MANAGER_NOT_BIND);
		}
		else if(checkForMonitor) {
			if(monitoringListener == null && serviceConnectListener != null) {
				serviceConnectListener.onServiceFail(RECOErrorCode.RECO_NULL_MONITORING_LISTENER);
			}
		}
		else {
			if(rangingListener == null && serviceConnectListener != null) {
				serviceConnectListener.onServiceFail(RECOErrorCode.RECO_NULL_RANGING_LISTENER);
			}
		}
	}

	private boolean hasBluetoothLe() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	private boolean isBluetoothEnabled() {
		// BluetoothManager exists only from API 18, so older devices report Bluetooth as disabled.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			return false;
		
		BluetoothManager mgr = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mgr == null) return false;
		BluetoothAdapter btAdapter = null;
		try{
			btAdapter = mgr.getAdapter();
		} catch (IllegalArgumentException e) {

		}
		return btAdapter != null && btAdapter.isEnabled();
	}
	
	private long getScanPeriod() {
		return this.scanPeriod;
	}
	
	private long getSleepPeriod() {
		return this.sleepPeriod;
	}
	
	/**
	 * Returns the accumulated monitored regions against this beacon manager so far.
	 * 
	 * @return the accumulated monitored regions
	 */
	public ArrayList<RECOBeaconRegion> getMonitoredRegions() {
		// A copy is returned, so changing it does not affect the regions this manager tracks.
		return new ArrayList<RECOBeaconRegion>(this.monitoredRegions);
	}
	
	/**
	 * Returns the accumulated ranged regions against this beacon manager so far.
	 * 
	 * @return the accumulated ranged regions
	 */
	public ArrayList<RECOBeaconRegion> getRangedRegions() {
		return new ArrayList<RECOBeaconRegion>(this.rangedRegions);
	}
	
	/**
	 * Checks whether the application has the location permission needed by RECOBeaconManager.
	 * @return true if the permission is granted. false if the permission is not granted.
	 */
	public boolean hasPermission() {
		return BeaconUtils.hasLocationPermission(context);
	}
	
	/**
	 * Indicates if this beacon manager is bound to {@link RECOBeaconService}.
	 * @return true if this beacon manager is bound to {@link RECOBeaconService}, false if not.
	 */
	public boolean isBound() {
		// The binding state rests solely on serviceMessenger, which is set in onServiceConnected
		// and cleared in unbind.
		return this.serviceMessenger != null;
	}
	
	/**
	 * Indicates if this beacon manager can be used for monitoring:
	 * the device supports Bluetooth LE and Bluetooth is enabled.
	 * 	* This feature is available only from {@link Build.VERSION_CODES#JELLY_BEAN_MR2} 
	 * @return true if this is available, and false if not available.
	 * @see #isRangingAvailable()
	 */
	public boolean isMonitoringAvailable(){
		return hasBluetoothLe() && isBluetoothEnabled();
	}
	
	/**
	 * Indicates if this beacon manager can be used for ranging:
	 * the device supports Bluetooth LE and Bluetooth is enabled.
	 *  * This feature is available only from {@link Build.VERSION_CODES#JELLY_BEAN_MR2} 
	 * @return true if this is available, and false if not available.
	 * @see #isMonitoringAvailable()
	 */
	public boolean isRangingAvailable(){
		return hasBluetoothLe() && isBluetoothEnabled();
	}
	
	/**
	 * Obtains the state of specific region immediately. 
	 * The obtained state will be notified via {@link RECOMonitoringListener}. 
	 * If the region has not been monitored, the state will be {@link RECOBeaconRegionState#RECOBeaconRegionUnknown}.
	 * 
	 * @param region an {@link RECOBeaconRegion} object
	 * @throws RemoteException
	 * @throws NullPointerException
	 * @see #startMonitoringForRegion(RECOBeaconRegion)
	 */
	public void requestStateForRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		checkListenerAvailable(true);
		
		// The permission check runs before the null check. If monitoringListener is null, these
		// callbacks throw the declared NullPointerException.
		if(!BeaconUtils.hasLocationPermission(context))
			monitoringListener.monitoringDidFailForRegion(region, RECOErrorCode.RECO_LOCATION_PERMISSION_NOT_GRANTED);
		else if(region == null)
			monitoringListener.monitoringDidFailForRegion(region, RECOErrorCode.RECO_NULL_REGION);
		else {
			// An unmonitored region is answered locally as Unknown, without contacting the
			// service. contains matches on uniqueIdentifier only.
			if(!monitoredRegions.contains(region))
				monitoringListener.didDetermineStateForRegion(RECOBeaconRegionState.RECOBeaconRegionUnknown, region);
			else
				// 9: request state for region
				BeaconUtils.sendMessage(serviceMessenger, clientMessenger,
					9, new RegionRequest(region, getScanPeriod(), getSleepPeriod()));
		}
	}
	
	/**
	 * Sets whether scanning runs in discontinuous cycles and sends the setting to {@link RECOBeaconService}.
	 * 
	 * @param discontinuous the new discontinuous scan setting
	 */
	public void setDiscontinuousScan(final boolean discontinuous) {
		// A message is sent only when the value actually changes.
		if (discontinuousScan != discontinuous) {
			discontinuousScan = discontinuous;
			
			// 10: discontinuous scan setting
			BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 
					10, discontinuousScan);
		}
	}
	
	/**
	 * Sets the {@link RECOMonitoringListener}.
	 * 
	 * @param listener a {@link RECOMonitoringListener}
	 */
	public void setMonitoringListener(RECOMonitoringListener listener) {
		this.monitoringListener = listener;
	}
	
	/**
	 * Sets the {@link RECORangingListener}.
	 * 
	 * @param listener a {@link RECORangingListener}
	 */
	public void setRangingListener(RECORangingListener listener) {
		this.rangingListener = listener;
	}

	/**
	 * Sets the scan period used by subsequent region requests.
	 *
	 * @param millis scanPeriod in milliseconds
	 *
	 * @see #startMonitoringForRegion(RECOBeaconRegion)
	 * @see #startRangingBeaconsInRegion(RECOBeaconRegion)
	 */
	public void setScanPeriod(long millis){
		// No range check is made. Regions already started keep their old periods until they are
		// started again.
		this.scanPeriod = millis;
	}

	/**
	 * Sets the sleep period used by subsequent region requests.
	 *
	 * @param millis sleepPeriod in milliseconds
	 *
	 * @see #startMonitoringForRegion(RECOBeaconRegion)
	 * @see #startRangingBeaconsInRegion(RECOBeaconRegion)
	 */
	public void setSleepPeriod(long millis){
		sleepPeriod = millis;
	}
	
	/**
	 * Start monitoring for a region.
	 * Monitoring results will be notified to {@link RECOMonitoringListener}.
	 * And multiple regions can be monitored simultaneously.
	 * If the same region is already being monitored, it is replaced with the new one.
	 * If the region is null, occurs {@link RECOErrorCode#RECO_NULL_REGION}.
	 * 
	 * @param region a {@link RECOBeaconRegion} object
	 * @throws RemoteException
	 * @see #stopMonitoringForRegion(RECOBeaconRegion)
	 */
	public void startMonitoringForRegion(RECOBeaconRegion region) throws RemoteException {
		checkListenerAvailable(true);
		
		if(!BeaconUtils.hasLocationPermission(context))
			monitoringListener.monitoringDidFailForRegion(region, RECOErrorCode.RECO_LOCATION_PERMISSION_NOT_GRANTED);
		else if(region == null)
			monitoringListener.monitoringDidFailForRegion(region, RECOErrorCode.RECO_NULL_REGION);
		else {
			// Remove then add, so a region with the same uniqueIdentifier is replaced and the list
			// never holds duplicates. The request is sent even when the region was already
			// monitored, carrying the current periods.
			monitoredRegions.remove(region);
			monitoredRegions.add(region);
		
			// 1: start monitoring for region
			BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 
					1, new RegionRequest(region, getScanPeriod(), getSleepPeriod()));
		}
	}
	
	/**
	 * Start ranging beacons in a region.
	 * Ranging results will be notified to {@link RECORangingListener}.
	 * And multiple regions can be ranged simultaneously.
	 * If the same region is already being ranged, it is replaced with the new one.
	 * If the region is null, occurs {@link RECOErrorCode#RECO_NULL_REGION}.
	 * 
	 * @param region a {@link RECOBeaconRegion} object
	 * @throws RemoteException
	 * @see #stopRangingBeaconsInRegion(RECOBeaconRegion)
	 */
	public void startRangingBeaconsInRegion(RECOBeaconRegion region) throws RemoteException {
		checkListenerAvailable(false);
		
		if(!BeaconUtils.hasLocationPermission(context))
			rangingListener.rangingBeaconsDidFailForRegion(region, RECOErrorCode.RECO_LOCATION_PERMISSION_NOT_GRANTED);
		else if(region == null)
			rangingListener.rangingBeaconsDidFailForRegion(region, RECOErrorCode.RECO_NULL_REGION);
		else {
			// Same replace-then-send rule as for monitoring.
			rangedRegions.remove(region);
			rangedRegions.add(region);
			
			// 6: start ranging beacons in region
			BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 
					6, new RegionRequest(region, getScanPeriod(), getSleepPeriod()));
		}
	}
	
	/**
	 * Stop monitoring for the region.
	 * <p>This should be called if you are not using the region.</p>
	 * 
	 * @param region a {@link RECOBeaconRegion} object
	 * @throws RemoteException
	 * @throws NullPointerException
	 * @see #startMonitoringForRegion(RECOBeaconRegion)
	 */
	public void stopMonitoringForRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		checkListenerAvailable(true);
		// The listener is told first, and then the exception is thrown anyway.
		if(region == null) {
			monitoringListener.monitoringDidFailForRegion(region, RECOErrorCode.RECO_NULL_REGION);
			throw new NullPointerException("Cannot stop monitoring null RECOBeaconRegion.");
		}
		else {
			// Only a region that was actually being monitored produces a stop message. Stopping an
			// unknown region does nothing.
			if (monitoredRegions.remove(region))
				// 2: stop monitoring for region
				BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 
						2, new RegionRequest(region, getScanPeriod(), getSleepPeriod()));
		}
	}

	/**
	 * Stop ranging beacons in a region.
	 * <p>This should be called if you are not using the region.</p>
	 * 
	 * @param region a {@link RECOBeaconRegion} object
	 * @throws RemoteException
	 * @throws NullPointerException
	 * @see #startRangingBeaconsInRegion(RECOBeaconRegion)
	 */
	public void stopRangingBeaconsInRegion(RECOBeaconRegion region) throws RemoteException, NullPointerException {
		checkListenerAvailable(false);
		if(region == null) {
			rangingListener.rangingBeaconsDidFailForRegion(region, RECOErrorCode.RECO_NULL_REGION);
			throw new NullPointerException("Cannot stop ranging null RECOBeaconRegion.");
		}
		else {
			// Only a region that was actually being ranged produces a stop message.
			if (rangedRegions.remove(region))
				// 7: stop ranging beacons in region
				BeaconUtils.sendMessage(serviceMessenger, clientMessenger, 
						7, new RegionRequest(region, getScanPeriod(), getSleepPeriod()));
		}
	}
	
	/**
	 * Unbind {@link RECOBeaconManager} from {@link RECOBeaconService}, 
	 * stop monitoring and ranging, and release the listeners.
	 * 
	 * @throws RemoteException
	 */
	public void unbind() throws RemoteException {
		// Calling unbind when not bound is reported and also thrown, so unbind cannot run twice
		// past the last bind.
		if(!isBound()) {
			if(serviceConnectListener != null) 
				serviceConnectListener.onServiceFail(RECOErrorCode.RECO_MANAGER_NOT_BIND);
			throw new RemoteException("RECOBeaconManager is not bound to RECOBeaconService. Call RECOBeaconManager.bind(RECOServiceConnectListener) first.");
		}
		--bindCount;
		
		// Teardown happens only on the last matching unbind. The loops walk a snapshot of each
		// list, so the removals made by the stop calls do not disturb iteration.
		if (bindCount <= 0) {
			for(RECOBeaconRegion region : monitoredRegions)
				stopMonitoringForRegion(region);
			// Cleared only after the loop, because each stop call checks this listener.
			monitoringListener = null;
		
			for(RECOBeaconRegion region : rangedRegions)
				stopRangingBeaconsInRegion(region);
			rangingListener = null;

			// The service is unbound only after all stop messages have been sent, while the
			// messengers are still set.
			context.unbindService(serviceConnection);

			serviceMessenger = null;
			clientMessenger = null;
			
			// The scan flags return to their defaults. scanPeriod and sleepPeriod are kept.
			discontinuousScan = false;
			useBackgroundScan = true;
			useForegroundScan = true;
		}
	}
	
	/**
	 * Returns the version of the SDK
	 * @return String version
	 */
	public String version() {
		return "1.1.4";
	}
}
