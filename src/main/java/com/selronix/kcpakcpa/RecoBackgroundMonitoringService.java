/*
 * Runs in the background, watches beacon regions, and turns region entries and exits into server
 * requests that may open a push screen and post a notification. onCreate loads settings from the
 * "pref" preferences and schedules a repeating reload through json_reset. onStartCommand gets the
 * beacon manager, builds the region list on the main-thread handler and binds, and
 * onServiceConnect then starts monitoring every region in mRegions. didEnterRegion and
 * didExitRegion reduce each event to a uuid, major and minor and pass it to beacon_info_load,
 * which throttles per key using timestamps in the same preferences before posting to the server.
 * The fields hold the live settings, which the timer task, the handler and the SDK callbacks all
 * use, and onDestroy cancels the timer and unbinds.
 */
package com.selronix.kcpakcpa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vellatra.recosdk.RECOBeacon;
import com.vellatra.recosdk.RECOBeaconManager;
import com.vellatra.recosdk.RECOBeaconRegion;
import com.vellatra.recosdk.RECOBeaconRegionState;
import com.vellatra.recosdk.RECOErrorCode;
import com.vellatra.recosdk.RECOMonitoringListener;
import com.vellatra.recosdk.RECOProximity;
import com.vellatra.recosdk.RECOServiceConnectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance receives its own connection results (onServiceConnect, onServiceFail) and region
 * events: bindRECOService registers it as the monitoring listener, and bind(this) passes it as the
 * connect listener.
 */
public class RecoBackgroundMonitoringService extends Service
	implements RECOMonitoringListener, RECOServiceConnectListener {

	/**
	 * Obtained in onStartCommand, so the methods that use it depend on a start command having
	 * arrived first.
	 */
	private RECOBeaconManager mRecoManager;
	/**
	 * Rebuilt by generateBeaconRegion and grown by didEnterRegion when a new beacon is seen.
	 * startMonitoring and stopMonitoring read it, and so does the exit handler, which uses it to
	 * expand an exit from a uuid-only region.
	 */
	private ArrayList<RECOBeaconRegion> mRegions;
	/**
	 * These initializers are in milliseconds and are replaced in onCreate from preferences, where
	 * the values are kept in seconds; for example, a stored mSleepDuration of 3 gives 3000.
	 */
	private long mScanDuration = 1 * 1000;
	private long mSleepDuration = 10 * 1000;
	/**
	 * Applied to each region through setRegionExpirationTimeMillis when the region is created.
	 */
	private long mRegionExpirationTime = 60 * 1000;
	/**
	 * popupNotification steps it down, keeping it within 9000..9999.
	 */
	private int mNotificationID = 9999;
	public String RECO_UUID_LIST;
	public String deviceuid;
	/**
	 * Entries are joined with colons, as ":uuid,major:" or ":uuid,major,minor:". The list is
	 * parsed into regions and also searched by substring to spot new beacons.
	 */
	public String beacon_all_list = ""; //uuid,major
	public String package_name;
	/**
	 * This is also the period of the reload timer, multiplied by 1000 when scheduled.
	 */
	private int beacon_reset_s = 24 * 3600; //24시간마다 환경설정 재수신
	/**
	 * In seconds; beacon_info_load drops an event when the same key and mode were recorded fewer
	 * than this many seconds ago.
	 */
	private int beacon_interval_s = 10 * 60; //중복 알림 방지
	/**
	 * It also picks the throttle key and whether a region added on entry carries a minor.
	 */
	private int beacon_sum_yn = 1; //1면 같은 장소 이동시 uuid major 만 알림, 0면 minor 까지
	private int test_yn = 0;      //1이면 테스트용 알림 표시
	/**
	 * It only controls toasts and the major and minor prefix on notification text.
	 */
	private int admin_device_yn = 0; // 1면 admin 디바이스
	/**
	 * Created while the service is constructed, on the main thread where Android creates services.
	 * Region-list changes from generateBeaconRegion and json_reset are posted here, so they run
	 * one after another.
	 */
	private final Handler handler = new Handler();
	HashMap<String, String> data_map = new HashMap<String, String>();
	/**
	 * Seconds since the epoch, taken at the start of each beacon_info_load.
	 */
	private Long now_time;
	/**
	 * Runs json_reset periodically; onDestroy cancels it.
	 */
	private Timer timer;

	public RecoBackgroundMonitoringService() {
	}
	//서비스가 생성됐을때 호출
	@Override
	public void onCreate() {
		Log.i("Monitoring", "onCreate()");
		//비콘 정보 설정 가져오는 부분
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		RECO_UUID_LIST =  pref.getString("beacon_uuid", "");
		beacon_reset_s =  pref.getInt("beacon_reset_s", 24 * 3600);
		beacon_interval_s =  pref.getInt("beacon_interval_s", 10 * 60);
		beacon_sum_yn =  pref.getInt("beacon_sum_yn", 1);
		// Each setting falls back to its default when its key is absent, and durations are
		// converted from seconds; for example, a stored mRegionExpirationTime of 120 gives 120000.
		mScanDuration = pref.getInt("mScanDuration", 1) * 1000L;
		mSleepDuration = pref.getInt("mSleepDuration", 3) * 1000L;
		mRegionExpirationTime =  pref.getInt("mRegionExpirationTime", 120) * 1000L;
		beacon_all_list = pref.getString("beacon_all_list", "");
		admin_device_yn =  pref.getInt("admin_device_yn", 0);
		deviceuid = pref.getString("deviceuid", "");
		package_name = pref.getString("package_name", "");
		// With no stored device id, it uses Common.DEVICE_ID and a fixed package name, which the
		// reload request then sends.
		if(deviceuid.equals("")){
			deviceuid = Common.DEVICE_ID;
			package_name = "com.selronix.kcpakcpa.DeviceRegistered";
		}
		// stopSelf() does not return from onCreate, so the timer below is still scheduled; onDestroy
		// cancels it.
		if(deviceuid.equals("")){
			stopSelf();
		}
		Log.e("ssk1", "비콘 환경 설정  : RECO_UUID_LIST="+RECO_UUID_LIST +
				"\nmSleepDuration="+mSleepDuration + "\n mRegionExpirationTime=" + mRegionExpirationTime +"\n다음 환경설정 reload=" + beacon_reset_s+
				"\n중복 메세지 막기 시간 (초)="+beacon_interval_s);
		// An empty uuid list also stops the service, with the same deferral as above.
		if(RECO_UUID_LIST.equals("")){
			stopSelf();
		}

		TimerTask myTask = new TimerTask() {
			@Override
			public void run() {
				Log.e("ssk", "재시작");
				json_reset();

			}
		};
		timer = new Timer();
		// The first run and every later run are beacon_reset_s seconds apart; the default 86400
		// gives 86,400,000 ms. The period is fixed here, so a new beacon_reset_s from json_reset
		// only applies once the service is created again.
		timer.schedule(myTask, beacon_reset_s * 1000, beacon_reset_s * 1000);

		super.onCreate();
	}
	//서비스 시작
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Monitoring", "onStartCommand() START_STICKY=1" );
		// Runs on every start command, and bindRECOService then swaps in a new mRegions list, so a
		// repeated start rebuilds the regions from the current fields.
		mRecoManager = RECOBeaconManager.getInstance(this.getApplicationContext(), true, true);
		bindRECOService();
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// reloads the settings, including beacons learned in didEnterRegion.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i("Monitoring", "onDestroy()");
		// timer is assigned in onCreate before a stopSelf there can take effect, so it is set by
		// the time this runs.
		timer.cancel();
		tearDown();
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.i("Monitoring", "onTaskRemoved()");
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * The region list is filled later by a posted runnable, so it may still be empty when this
	 * returns. The listener is set before bind so that it is in place for the connection callback.
	 */
	private void bindRECOService() {
		Log.i("Monitoring", "bindRECOService()");
		mRegions = new ArrayList<RECOBeaconRegion>();
		generateBeaconRegion();
		mRecoManager.setMonitoringListener(this);
		mRecoManager.bind(this);
	}
//비콘 등록 함수 일단 다 등록버전
	private void generateBeaconRegion(){
		handler.post(new Runnable() {

			@Override
			public void run() {
				Log.i("Monitoring", "비콘 등록 : generateBeaconRegion()");
				RECOBeaconRegion recoRegion;
				// 설정된 uuid 마다 major 없는 영역 (강제 스캔 영역)
				String[] uuid_arr = RECO_UUID_LIST.split(",");
				for (int j = 0; j < uuid_arr.length; j++) {
					if(!uuid_arr[j].equals("")){
						recoRegion = new RECOBeaconRegion(uuid_arr[j], "default1_"+j);
						recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
						mRegions.add(recoRegion);
					}
				}
				// For example, ":A,5::B,7,2:" splits into "", "A,5", "", "B,7,2", giving the
				// regions default2_1 and default3_3. The index is the piece position, with empty
				// pieces counted. Integer.parseInt throws on a major or minor that is not a
				// number.
				String[] beacon_all_list_arr = beacon_all_list.split(":");
				int tmp_i = 0;
				for (tmp_i = 0; tmp_i < beacon_all_list_arr.length; tmp_i++) {
					if(!beacon_all_list_arr[tmp_i].equals("")){
						String[] tmp_arr = beacon_all_list_arr[tmp_i].split(",");
						if(tmp_arr.length == 2 ){
							Log.i("Monitoring", "비콘 등록 : "+tmp_arr[0]+", "+tmp_arr[1]);
							if(admin_device_yn ==1 ){
							}
							recoRegion = new RECOBeaconRegion(tmp_arr[0],Integer.parseInt(tmp_arr[1]),"default2_"+tmp_i);
							recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
							mRegions.add(recoRegion);
						}else if(tmp_arr.length == 3 ){
							Log.i("Monitoring", "비콘 등록 : "+tmp_arr[0]+", "+tmp_arr[1]+", "+tmp_arr[2]);
							if(admin_device_yn ==1 ){
							}
							recoRegion = new RECOBeaconRegion(tmp_arr[0],Integer.parseInt(tmp_arr[1]),Integer.parseInt(tmp_arr[2]),"default3_"+tmp_i);
							recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
							mRegions.add(recoRegion);
						}
					}
				}
				// After the loop tmp_i holds the number of split pieces, including empty and
				// malformed ones, not the number of regions added.
				if(admin_device_yn ==1 ){
					Toast.makeText(getApplicationContext(), "비콘단말기 등록 수  "+tmp_i, Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * The scan and sleep periods are set before the regions start, so values from json_reset take
	 * effect when this runs again. Each region is started in its own try block, so one failure
	 * does not stop the rest.
	 */
	private void startMonitoring() {
		Log.i("Monitoring", "startMonitoring()");
		mRecoManager.setScanPeriod(mScanDuration);
		mRecoManager.setSleepPeriod(mSleepDuration);
		for(RECOBeaconRegion region : mRegions) {
			try {
				Log.e("ssk1", "startMonitoring() 제목: "+region.getUniqueIdentifier() + " // major : "+region.getMajor() + " // minor : "+region.getMinor() + " // uuid : "+region.getProximityUuid());
				mRecoManager.startMonitoringForRegion(region);
			} catch (RemoteException e) {
				Log.e("Monitoring", "RemoteException has occured while executing RECOManager.startMonitoringForRegion()");
				e.printStackTrace();
			} catch (NullPointerException e) {
				Log.e("Monitoring", "NullPointerException has occured while executing RECOManager.startMonitoringForRegion()");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each region is handled the same way as in startMonitoring. mRegions is left as it is, so
	 * callers clear it themselves.
	 */
	private void stopMonitoring() {
		Log.i("Monitoring", "stopMonitoring()");
		for(RECOBeaconRegion region : mRegions) {
			try {
				mRecoManager.stopMonitoringForRegion(region);
			} catch (RemoteException e) {
				Log.e("Monitoring", "RemoteException has occured while executing RECOManager.stopMonitoringForRegion()");
				e.printStackTrace();
			} catch (NullPointerException e) {
				Log.e("Monitoring", "NullPointerException has occured while executing RECOManager.stopMonitoringForRegion()");
				e.printStackTrace();
			}
		}
	}

	private void tearDown() {
		Log.i("Monitoring", "tearDown()");
		stopMonitoring();
		try {
			mRecoManager.unbind();
		} catch (RemoteException e) {
			Log.e("Monitoring", "RemoteException has occured while executing unbind()");
			e.printStackTrace();
		}
	}

	/**
	 * Runs once bind completes, and this is the only place where all the regions are started.
	 */
	@Override
	public void onServiceConnect() {
		Log.i("Monitoring", "onServiceConnect()");
		startMonitoring();
	}

	/**
	 * This only logs; the entry and exit work is done in the two callbacks below.
	 */
	@Override
	public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) {
		//region 에들어가거나 나올경우
		Log.i("Monitoring", "didDetermineStateForRegion() " +
				"region에 들어가거나 나올 경우 감지, " +
				"\nstate="+state+
				"\nregion.getProximityUuid()="+region.getProximityUuid()+
				"\nregion.getMajor()="+region.getMajor()+
				"\nregion.getMinor()="+region.getMinor()+
				"\nregion.describeContents()="+region.describeContents()+
				"\nregion.getUniqueIdentifier()="+region.getUniqueIdentifier()+
				"\nregion.getRegionExpirationTimeMillis()="+region.getRegionExpirationTimeMillis());
	}

	/**
	 * For a uuid-only region, every reported beacon whose uuid is in RECO_UUID_LIST is learned: it
	 * is added to beacon_all_list, saved and monitored as its own region. The beacon with the
	 * smallest accuracy value is then chosen. For a region with a major, the region's own ids are
	 * used instead. The chosen ids go to beacon_info_load as an "in" event, with minor 0 when
	 * beacon_sum_yn is 1.
	 */
	@Override
	public void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
		Log.e("ssk1", "+++++++++++++++++++++++++++++++++++++++++++++++++++++\n입장  uuid"+region.getProximityUuid()+" , major "+region.getMajor()+" , minor "+region.getMinor()+" 반응비콘갯수 "+beacons.size());
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		String[] uuid_arr = RECO_UUID_LIST.split(",");
		int i = 0;
		String min_uuid = "";
		int min_major = 0;
		int min_minor = 0;
		// A beacon reporting an accuracy of 999.99999 or more is never chosen, and min_major stays
		// 0 when no beacon matches.
		double min_Accuracy = 999.99999; //거리 제일 가까운 놈 찿아. 지금 젤 가까이 있는 놈
		RECOBeaconRegion recoRegion;
		// Uuid-only regions are the ones built from RECO_UUID_LIST, which have no major.
		if(region.getMajor() == null){  //강제 스캔 동작
			for(RECOBeacon beacon : beacons) {
				String j_uuid = beacon.getProximityUuid();
				int my_uuid_yn = 0;
				for( i = 0; i < uuid_arr.length; i++)   {
					// Configured uuids are compared with their hyphens removed and
					// case-sensitively, so "AB-CD" matches a beacon reporting "ABCD" only when the
					// case is the same.
					if(j_uuid.equals(uuid_arr[i].replace("-", ""))){
						my_uuid_yn = 1;
						break;
					}
				}
				if(my_uuid_yn != 0){ //지정된 비콘만 처리
					String proximityUuid = beacon.getProximityUuid();
					int major = beacon.getMajor();
					int minor = beacon.getMinor();
					double accuracy = beacon.getAccuracy();
					int rssi = beacon.getRssi();
					RECOProximity proximity = beacon.getProximity();
					Log.e("ssk1", "입장시 주위 비콘 정보 \nuuid "+proximityUuid+"\nmajor "+major+"\nminor "+minor+"\ngetAccuracy "+accuracy+"\ngetRssi "+rssi+"\n거리 "+RECOProximity.values()+"\nbeacon_all_list = "+beacon_all_list);
					String chk_uuid ;
					// The marker is wrapped in colons so that the substring test matches whole
					// entries; for example, ":A,5:" is not found in ":A,50:".
					if(beacon_sum_yn == 1)	chk_uuid = ":"+beacon.getProximityUuid()+","+beacon.getMajor()+":";
					else chk_uuid = ":"+beacon.getProximityUuid()+","+beacon.getMajor()+","+beacon.getMinor()+":";
					if(!beacon_all_list.contains(chk_uuid)){                     //목록에 없는 비콘이면 저장 후 모니터링 추가
						// Appending the colon-wrapped marker keeps the list in the format
						// generateBeaconRegion splits. It is saved at once so that onCreate picks
						// it up after a restart, until json_reset replaces it with the server's
						// list.
						beacon_all_list = beacon_all_list + chk_uuid;
						Log.e("ssk", "SAVE beacon_all_list="+beacon_all_list);
						SharedPreferences sf = getSharedPreferences("pref",MODE_PRIVATE);
						SharedPreferences.Editor ed = sf.edit();
						ed.putString("beacon_all_list", beacon_all_list);
						ed.commit();
						//비콘 등록해 신규비콘

						if(beacon_sum_yn == 1){
							Log.e("ssk1", "비콘 단말기 등록 uuid="+beacon.getProximityUuid()+", major="+beacon.getMajor());
							// The identifier is built from the ids, so it differs from the
							// "default" names that generateBeaconRegion gives the same beacon.
							recoRegion = new RECOBeaconRegion(beacon.getProximityUuid(),beacon.getMajor(),"add2_"+beacon.getProximityUuid()+"_"+beacon.getMajor());
							recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
							mRegions.add(recoRegion);
						}else{
							Log.e("ssk1", "비콘 단말기 등록 uuid="+beacon.getProximityUuid()+", major="+beacon.getMajor()+", minor="+beacon.getMinor());
							recoRegion = new RECOBeaconRegion(beacon.getProximityUuid(),beacon.getMajor(),beacon.getMinor(),"add3_"+beacon.getProximityUuid()+"_"+beacon.getMajor()+"_"+beacon.getMinor());
							recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
							mRegions.add(recoRegion);
						}
						try {
							// The region is started here because startMonitoring only covers the
							// regions that were present when it ran.
							mRecoManager.startMonitoringForRegion(recoRegion);
						} catch (RemoteException e3) {
							Log.e("Monitoring", "RemoteException has occured while executing RECOManager.startMonitoringForRegion()");
							e3.printStackTrace();
						} catch (NullPointerException e3) {
							Log.e("Monitoring", "NullPointerException has occured while executing RECOManager.startMonitoringForRegion()");
							e3.printStackTrace();
						}
					}
					// Learning above happens for every matching beacon, while only the nearest one
					// feeds the event.
					if(min_Accuracy > beacon.getAccuracy()){
						min_Accuracy = beacon.getAccuracy();
						min_uuid = beacon.getProximityUuid();
						min_major = beacon.getMajor();
						min_minor = beacon.getMinor();
					}
				}
			}
		}else{ //등록된 비콘 동작
			// For a region from beacon_all_list, the region's ids stand for the beacon; a region
			// without a minor leaves min_minor at 0.
			min_uuid = region.getProximityUuid();
			min_major = region.getMajor();
			if(region.getMinor() != null){
				min_minor = region.getMinor();
			}
			if(admin_device_yn ==1 ){
				Toast.makeText(getApplicationContext(), "입장 : "+min_uuid+", "+min_major+", "+min_minor, Toast.LENGTH_LONG).show();
			}
		}
		// A major of 0 is treated as no beacon found, so a beacon whose major is 0 produces no
		// event.
		if(min_major != 0){  //min_major 값이 있어야 동작함
			if(beacon_sum_yn == 1){
				beacon_info_load("in", min_uuid, min_major, 0);
			}else{
				beacon_info_load("in", min_uuid, min_major, min_minor);
			}

		}
	}

	/**
	 * An exit from a uuid-only region becomes an "out" event for every known region with the same
	 * uuid. Only regions with a major count when beacon_sum_yn is 1, and only regions with a minor
	 * count otherwise. An exit from a specific region sends one event with its own ids, with minor
	 * 0 in sum mode or when the region has none.
	 */
	@Override
	public void didExitRegion(RECOBeaconRegion region) {
		Log.e("ssk2" , " -----------------------------------------------  \n 퇴장   UUID : "+region.getProximityUuid() +" major : "+ region.getMajor() +" minor : " + region.getMinor());

		if(region.getMajor() == null){   //강제 스캔 동작
			for(RECOBeaconRegion knownRegion : mRegions) {
				// TextUtils.equals treats two nulls as equal. This test also matches the uuid-only
				// region itself, which the major and minor checks below then skip.
				if(TextUtils.equals(region.getProximityUuid(), knownRegion.getProximityUuid())){
					if(admin_device_yn ==1 ){
						Toast.makeText(getApplicationContext(), "퇴장A : "+knownRegion.getProximityUuid()+", "+knownRegion.getMajor()+", "+knownRegion.getMinor(), Toast.LENGTH_LONG).show();
					}
					if(beacon_sum_yn == 1){
						if(knownRegion.getMajor() != null){
							Log.e("ssk", "UUID 모두 퇴장 "+ knownRegion.getProximityUuid()+" , "+ knownRegion.getMajor() +" ");
							beacon_info_load("out", knownRegion.getProximityUuid(), knownRegion.getMajor(), 0);
						}
					}else{
						if(knownRegion.getMinor() != null){
							Log.e("ssk", "UUID 모두 퇴장 "+ knownRegion.getProximityUuid()+" , "+ knownRegion.getMajor() +" "+knownRegion.getMinor()+" ");
							beacon_info_load("out", knownRegion.getProximityUuid(), knownRegion.getMajor(), knownRegion.getMinor());
						}
					}
				}
			}
		}else{  //등록된 비콘 동작
			Log.e("ssk2" , " 개별 퇴장 처리  ");
			if(beacon_sum_yn == 1){
				beacon_info_load("out", region.getProximityUuid(), region.getMajor(), 0);
			}else if(region.getMinor() != null){
				beacon_info_load("out", region.getProximityUuid(), region.getMajor(), region.getMinor());
			}else{
				beacon_info_load("out", region.getProximityUuid(), region.getMajor(), 0);
			}
		}

	}

	/**
	 * This only logs.
	 */
	@Override
	public void didStartMonitoringForRegion(RECOBeaconRegion region) {
		Log.i("Monitoring", "didStartMonitoringForRegion() - "+
				"\nregion.getProximityUuid()="+region.getProximityUuid()+
				"\nregion.getMajor()="+region.getMajor()+
				"\nregion.getMinor()="+region.getMinor()+
				"\nregion.describeContents()="+region.describeContents()+
				"\nregion.getUniqueIdentifier()="+region.getUniqueIdentifier()+
				"\nregion.getRegionExpirationTimeMillis()="+region.getRegionExpirationTimeMillis());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to the service; it can only be started.
		return null;
	}
	/**
	 * This only logs; the connection is not retried here.
	 */
	@Override
	public void onServiceFail(RECOErrorCode errorCode) {
		Log.i("ssk", "error onServiceFail() errorCode="+errorCode);
	}
	/**
	 * This only logs; the region stays in mRegions.
	 */
	@Override
	public void monitoringDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode) {
		Log.i("ssk", "error didDetermineStateForRegion() getMajor="+region.getMajor()+" errorCode="+errorCode);
	}

	/**
	 * When test_yn is 1 it shows a timestamped notification under a changing id. Otherwise it
	 * shows one that opens MainActivity, with sound and vibration turned on by "1" values of
	 * notiSound and notiVibrate.
	 */
	private void popupNotification(String msg){
		Log.i("ssk", "popupNotification() " + msg);
		if(test_yn == 1){   //테스트용: 현재 시간을 제목에 붙여 알림 표시
			String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA).format(new Date());
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder =
					new NotificationCompat.Builder(this)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(msg+" "+currentTime)
							.setContentText(msg);
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			builder.setStyle(inboxStyle);
			nm.notify(mNotificationID, builder.build());
			// Steps the id down within 9000..9999: 9999 becomes 9998, and 9000 becomes (8999 %
			// 1000) + 9000 = 9999. Up to 1000 test notifications can therefore coexist before ids
			// repeat.
			mNotificationID = (mNotificationID - 1) % 1000 + 9000;
		}else {
			SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
			String sound =  prefs.getString("notiSound", "");
			String vibrate =  prefs.getString("notiVibrate", "");
			String notiPush =  prefs.getString("notiPush", "");
			String notiLockscreen =  prefs.getString("notiLockscreen", "");

			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			String title = getString(R.string.app_name);
			// 알림창(Notification Drawer) 내 항목의 제목으로 사용될 문구입니다
			CharSequence contentTitle = title;
			// 알림창(Notification Drawer) 내 항목의 내용으로 사용될 문구입니다
			CharSequence contentText = msg;
			// PendingIntent.getActivity() 호출에 사용될 Intent 객체 생성 및 내용 설정
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// 생성할 대상 액티비티와 Intent.FLAG_ACTIVITY_CLEAR_TOP(생성할 액티비티와 같은 클래스 형식의 액티비티가 스택 내에 존재하는 경우
			// 기존 액티비티 상부의 모든 액티비티를 제거), Intent.FLAG_ACTIVITY_SINGLE_TOP(기존 Activity를 재활용)을 설정합니다
			//인텐트를 펜딩인텐트로 바꿔주기
			PendingIntent intent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
					.setSmallIcon(R.mipmap.ic_launcher)
					.setTicker(title)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setAutoCancel(true);   // 터치시 없어지게
			mBuilder.setContentIntent(intent);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// Only the exact string "1" turns a feature on; an empty or missing value leaves it
			// off.
			if("1".equals(sound)){
				mBuilder.setSound(alarmSound);
			}
			if("1".equals(vibrate)){
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			mNotificationID = (mNotificationID - 1) % 1000 + 9000;
			// Posting under the fixed id 2 replaces the last notification of this branch, so only
			// the latest message is shown.
			notificationManager.notify(2, mBuilder.build());
		}
	}

	/**
	 * Called from the timer's thread. It posts deviceuid and package_name; on "OK" it copies the
	 * settings into the fields and preferences and rebuilds the regions, and it ignores "error".
	 * If a key is missing, the fields assigned before it keep their new values and nothing is
	 * saved.
	 */
	private void json_reset(){
		Log.i("ssk", "json_reset()");
		RequestParams params = new RequestParams();
		params.put("deviceuid", deviceuid);
		params.put("package_name", package_name);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://www.beacon-host.example/APP/setup_load_json.htm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String html_source) {
				try {
					JSONObject json_obj = new JSONObject(html_source);
					String result_code =  json_obj.getString("result_code");
					String result_msg =  json_obj.getString("result_msg");
					if(result_code.equals("error")){
					}else if(result_code.equals("OK")){
						// The new values update the fields and are saved to preferences. The
						// scan and sleep periods take effect when the regions restart below.
						RECO_UUID_LIST = json_obj.getString("beacon_uuid");
						beacon_all_list = json_obj.getString("beacon_all_list");
						beacon_reset_s =  json_obj.getInt("beacon_reset_s");
						beacon_interval_s =  json_obj.getInt("beacon_interval_s");
						beacon_sum_yn =  json_obj.getInt("beacon_sum_yn");
						// The server sends these in seconds, like the stored values, and they are
						// converted the same way.
						mScanDuration = json_obj.getInt("beacon_ScanDuration") * 1000L;
						mSleepDuration = json_obj.getInt("beacon_SleepDuration") * 1000L;
						mRegionExpirationTime =  json_obj.getInt("beacon_RegionExpirationTime") * 1000L;

						SharedPreferences sf = getSharedPreferences("pref",MODE_PRIVATE);
						SharedPreferences.Editor ed = sf.edit();
						// Preferences get the raw second values under the keys onCreate reads, so
						// a restarted service begins with these settings.
						ed.putString("beacon_uuid", json_obj.getString("beacon_uuid"));
						ed.putString("beacon_all_list", json_obj.getString("beacon_all_list"));
						ed.putInt("beacon_reset_s", json_obj.getInt("beacon_reset_s"));
						ed.putInt("beacon_interval_s", json_obj.getInt("beacon_interval_s"));
						ed.putInt("beacon_sum_yn", json_obj.getInt("beacon_sum_yn"));
						ed.putInt("mScanDuration", json_obj.getInt("beacon_ScanDuration"));
						ed.putInt("mSleepDuration", json_obj.getInt("beacon_SleepDuration"));
						ed.putInt("mRegionExpirationTime", json_obj.getInt("beacon_RegionExpirationTime") );
						ed.commit();
						// On the service's thread, in order: the old regions stop, the regions of
						// the new settings are built, and they start.
						handler.post(new Runnable() {
							@Override
							public void run() {
								stopMonitoring();
								mRegions.clear();
							}
						});
						// generateBeaconRegion posts its own runnable, which lands between the two
						// posts here. The build therefore uses the cleared list and the new
						// fields.
						generateBeaconRegion();
						handler.post(new Runnable() {
							@Override
							public void run() {
								startMonitoring();
							}
						});
						Log.e("ssk1", "비콘 환경 재설정!!!   : RECO_UUID_LIST="+RECO_UUID_LIST +
								"\nmSleepDuration="+mSleepDuration + "\n mRegionExpirationTime=" + mRegionExpirationTime +"\n다음 환경설정 reload=" + beacon_reset_s+
								"\n중복 메세지 막기="+beacon_interval_s);
					}else{
						Toast.makeText(getApplicationContext(), "알수 없음 : "+result_code, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "환경설정 수신 실패1 ", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				if(RECO_UUID_LIST.equals("")){    //값이 없을경우

				}
			}
		});
	}

	/**
	 * Throttles and reports one beacon event. key_name1 holds the last mode and key_name2 the last
	 * time in seconds for this mode, both keyed by uuid, major and minor, with minor fixed to 0
	 * when beacon_sum_yn is 1. For example, uuid U, major 5 and mode "in" in sum mode give
	 * "U_5_0_state" and "U_5_0_in_s".
	 */
	private void beacon_info_load(final String fn_mode, String fn_uuid, final int fn_major, final int fn_minor){
		Log.i("ssk", "beacon_event_info("+fn_mode+","+fn_uuid+","+fn_major+","+fn_minor+")");
		int exec_go_yn = 1;
		String key_name1 = "";
		String key_name2 = "";
		now_time = System.currentTimeMillis()/1000;
		if(beacon_sum_yn == 1){
			key_name1 = fn_uuid+"_"+fn_major+"_0_state";
			key_name2 = fn_uuid+"_"+fn_major+"_0_"+fn_mode+"_s";
		}else{
			key_name1 = fn_uuid+"_"+fn_major+"_"+fn_minor+"_state";
			key_name2 = fn_uuid+"_"+fn_major+"_"+fn_minor+"_"+fn_mode+"_s";
		}
		String DB_data_state = "";
		long DB_last_time = 0;
		SharedPreferences prefs = getSharedPreferences("pref",MODE_PRIVATE);
		// The stored state is read only for the log lines below.
		DB_data_state = prefs.getString(key_name1, "");
		DB_last_time = prefs.getLong(key_name2, 0);
		if(DB_data_state == null) DB_data_state = "";

		SharedPreferences sf = getSharedPreferences("pref",MODE_PRIVATE);
		SharedPreferences.Editor ed = sf.edit();
		// Both keys are written before the throttle check, so a suppressed event still refreshes
		// the time. Events for one key that arrive less than beacon_interval_s apart keep that key
		// suppressed.
		ed.putString(key_name1, fn_mode);
		ed.putLong(key_name2, now_time);
		ed.commit();

		if(exec_go_yn == 1){
			Log.i("ssk", "beacon_info_load() key_name1 : "+key_name1);
			Log.i("ssk", "beacon_info_load() key_name2 : "+key_name2);

			Log.i("ssk", "beacon_info_load() fn_mode : "+fn_mode+", DB_data_state:"+DB_data_state);
			Log.i("ssk", "beacon_info_load() now_time:"+now_time+", DB_last_time:"+DB_last_time );
			Log.i("ssk", "beacon_info_load() "+(now_time-DB_last_time)+"초전 발송 ");
			// With beacon_interval_s at 600 and a last time of 1000, a now of 1500 gives 1000 >
			// 900 and the event is suppressed, while a now of 1700 gives 1000 > 1100, which is
			// false, so it is sent. A key never seen before reads 0 and passes.
			if(DB_last_time >  now_time - beacon_interval_s) {  // beacon_interval_s 초 내에 발송한 적 있음 알림 제한
				if(admin_device_yn ==1 ){
					Log.e("ssk", " "+beacon_interval_s+"초 이내에 알림 제한 / 이미 "+(now_time-DB_last_time)+"초 전에 알림 전송 했습니다.");
					Toast.makeText(getApplicationContext(), " "+beacon_interval_s+"초 이내에 알림 제한 / 이미 "+(now_time-DB_last_time)+"초 전에 알림 전송 했습니다.", Toast.LENGTH_SHORT).show();
				}
				exec_go_yn = 0;
			}
		}
		if(exec_go_yn == 1) {

			RequestParams params = new RequestParams();
			params.put("shop_id", "kcpakcpa");
			params.put("deviceuid", deviceuid);
			params.put("uuid", fn_uuid);
			params.put("major", String.valueOf(fn_major));
			params.put("minor", String.valueOf(fn_minor));
			// The interval and both timestamps are sent, so the server gets the same window that
			// was checked here.
			params.put("app_interval_s", String.valueOf(beacon_interval_s));
			params.put("app_now_time", String.valueOf(now_time));
			params.put("app_last_time", String.valueOf(DB_last_time));

			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://www.beacon-host.example/APP/setup_beacon_info.htm", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String html_source) {
					Log.i("ssk", html_source);
					try {
						JSONObject json_obj = new JSONObject(html_source);
						String result_code = json_obj.getString("result_code");
						String result_msg = json_obj.getString("result_msg");
						Log.i("ssk", "beacon_info_load() result_code:" + result_code);
						if (result_code.equals("error")) {
							if (admin_device_yn == 1) {
								Toast.makeText(getApplicationContext(), result_msg, Toast.LENGTH_SHORT).show();
							}
							Log.e("ssk", "beacon_info_load() ERROR: " + result_msg);
						} else if (result_code.equals("OK")) {
							String json_event_type = "";
							String json_event_subject = "";
							String json_event_msg = "";
							String json_event_img_url = "";
							String json_event_url = "";
							// Any mode other than "in" reads the out fields.
							if (fn_mode.equals("in")) {
								json_event_type = json_obj.getString("event_in_type");
								json_event_subject = json_obj.getString("event_in_subject");
								json_event_msg = json_obj.getString("event_in_msg");
								json_event_img_url = json_obj.getString("event_in_img_url");
								json_event_url = json_obj.getString("event_in_url");
							} else {
								json_event_type = json_obj.getString("event_out_type");
								json_event_subject = json_obj.getString("event_out_subject");
								json_event_msg = json_obj.getString("event_out_msg");
								json_event_img_url = json_obj.getString("event_out_img_url");
								json_event_url = json_obj.getString("event_out_url");
							}
							// The type and the message must both be non-empty; otherwise the event
							// is only logged.
							if (!json_event_type.equals("") && !json_event_msg.equals("")) {
								Log.i("ssk", "beacon_info_load() PushActivity.clsss");
								// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
								// service context.
								Intent pushIntent = new Intent(getApplicationContext(), PushActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								pushIntent.putExtra("push_msg", json_event_msg);
								pushIntent.putExtra("push_title", json_event_subject);
								pushIntent.putExtra("push_img_url", json_event_img_url);
								pushIntent.putExtra("push_link_url", json_event_url);
								startActivity(pushIntent);
								Log.i("ssk", "beacon_info_load() popupNotification:" + json_event_msg);
								// On admin devices only the notification text gets the major and
								// minor prefix; the PushActivity extras were filled before this.
								if (admin_device_yn == 1) {
									json_event_msg = fn_major + "," + fn_minor + ", " + json_event_msg;
								}
								popupNotification(json_event_msg);
							} else {
								Log.e("ssk2", "알림 정보가 없습니다. json_event_type=" + json_event_type + ", json_event_msg=" + json_event_msg);
							}


						} else {
							Toast.makeText(getApplicationContext(), "알수 없음 : " + result_code, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "환경설정 수신 실패1 ", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
