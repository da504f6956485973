/*
 * Runs beacon monitoring as a sticky background service. It reads beacon settings from
 * SharedPreferences, builds a region for each configured UUID and each known beacon, and starts
 * monitoring once the beacon manager has bound. Each region entry or exit is reduced to one uuid
 * and major (plus minor when beacon_sum_yn is 0) and passed to beacon_info_load. That method holds
 * back repeats within beacon_interval_s seconds and asks the server for an event, which it shows
 * as an activity and a notification. Beacons seen under a configured UUID but missing from
 * beacon_all_list are appended to it, saved, and monitored as regions of their own, while a timer
 * re-fetches the settings every beacon_reset_s seconds and rebuilds the regions from the reply.
 */
package com.selronix.kcpakcpa;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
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
import com.vellatra.recosdk.RECORangingListener;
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
 * The service is its own listener for the manager's connect, monitoring and ranging callbacks. The
 * region list, settings fields and data_map are therefore read and changed from those callbacks,
 * from the reload timer and from the HTTP replies.
 */
public class RecoBackgroundRangingService extends Service implements RECORangingListener, RECOMonitoringListener, RECOServiceConnectListener {
    /**
     * Assigned in onStartCommand. Every method that starts or stops regions uses it, so each of
     * them depends on onStartCommand having already run.
     */
    private RECOBeaconManager mRecoManager;
    /**
     * Lists every region handed to the manager: the uuid-only and per-beacon regions from
     * generateBeaconRegion, plus regions learned while in range. stopMonitoring walks this list,
     * so a region is stopped only while it is still listed here.
     */
    private ArrayList<RECOBeaconRegion> mRegions;

    /**
     * Held in milliseconds. onCreate overwrites these three starting values with stored seconds
     * times 1000, so with nothing stored they become 1000, 3000 and 120000.
     */
    private long mScanDuration = 1000L;
    private long mSleepDuration = 10000L;
    private long mRegionExpirationTime = 60000L;

    /**
     * Starting id for test notifications. popupNotification steps it down from 9999 to 9000 and
     * then wraps back to 9999.
     */
    private int mNotificationID = 9999;

    /**
     * A comma-separated list of proximity UUIDs. Dashes in an entry are removed before it is
     * compared with a beacon's uuid, and empty entries are skipped when regions are built.
     */
    public String RECO_UUID_LIST;
    /**
     * Known beacons, with entries separated by ":". Each entry is "uuid,major", or
     * "uuid,major,minor" when beacon_sum_yn is 0. Learned beacons are appended as ":uuid,major:",
     * so empty pieces appear between colons and are skipped when the list is split.
     */
    public String beacon_all_list = "";
    /**
     * Epoch seconds, set at the start of each beacon_info_load call and compared with the stored
     * times there.
     */
    private Long now_time;
    /**
     * Runs the periodic settings reload. It is created in onCreate and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Created together with the service, so work posted to it runs on the thread that built the
     * service. json_reset uses it so that regions are rebuilt there rather than inside the HTTP
     * reply.
     */
    private final Handler handler = new Handler();

    private int beacon_reset_s = 86400;  // 비콘 재설정 주기 default 하루
    private int beacon_interval_s = 600;  // 비콘 재감지 알림 간격 : 10분
    private int beacon_sum_yn = 1;     // 1: uuid, major만 사용, 0: uuid, major, minor 사용
    private int test_yn = 0;     //테스트용 노티 메세지 사용 위해.
    /**
     * When 1, entries and exits show toasts and notification text is prefixed with the major and
     * minor.
     */
    private int admin_device_yn = 0;     //테스트용으로 확인하기 위해
    // 해쉬 맵
    HashMap<String, String> data_map = new HashMap<String, String>();


    /**
     * Loads the settings first, because generateBeaconRegion, called later from onStartCommand,
     * builds regions from these fields. When nothing is stored, the preference defaults give a
     * one-day reload, a 600-second repeat window, a one-second scan, a three-second sleep and a
     * 120-second region expiration.
     */
    @Override
    public void onCreate() {
        Log.i("Ranging", "onCreate()");

        // 최초 부팅 시 환경설정 정보 가져오기
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        RECO_UUID_LIST = pref.getString("beacon_uuid", "");
        beacon_reset_s = pref.getInt("beacon_reset_s", 86400);
        beacon_interval_s = pref.getInt("beacon_interval_s", 600);
        beacon_sum_yn = pref.getInt("beacon_sum_yn", 1);
        // Stored durations are whole seconds. Multiplying by the long 1000L makes the result a
        // long, so 3 stored seconds become 3000 ms.
        mScanDuration = pref.getInt("mScanDuration", 1) * 1000L;
        mSleepDuration = pref.getInt("mSleepDuration", 3) * 1000L;
        mRegionExpirationTime = pref.getInt("mRegionExpirationTime", 120) * 1000L;
        beacon_all_list = pref.getString("beacon_all_list", "");
        admin_device_yn = pref.getInt("admin_device_yn", 0);

        Log.e("ssk1", "비콘 환경 설정  : RECO_UUID_LIST=" + RECO_UUID_LIST + "\nmSleepDuration=" + mSleepDuration + "\n mRegionExpirationTime=" + mRegionExpirationTime + "\n다음 환경설정 reload=" + beacon_reset_s + "\n중복 메세지 막기=" + beacon_interval_s);
        // Without any configured UUID the service stops itself. The code below still runs in this
        // call, so the timer is scheduled anyway; onDestroy cancels it.
        if (RECO_UUID_LIST.equals("")) {
            //uuid 값이 없음.(최초 관리자 정보 설정이 없으면 작동하지 않음.)
            stopSelf();
        }

        // beacon_reset_s 초마다 환경설정을 다시 불러오고 비콘 영역을 다시 만든다.
        TimerTask myTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("ssk", "재시작");
                // json_reset only posts the request; its reply rebuilds the regions.
                json_reset();
            }
        };
        timer = new Timer();
        // Both the first delay and the period come from beacon_reset_s at this moment, so 86400
        // gives 86,400,000 ms and the first reload runs one day after creation. A new
        // beacon_reset_s received in json_reset is saved but does not reschedule this timer; the
        // saved value is used the next time onCreate runs.
        timer.schedule(myTask, beacon_reset_s * 1000, beacon_reset_s * 1000);

        super.onCreate();
    }

    /**
     * Runs on every start request. Each call fetches the manager and binds again, and the bind
     * replaces mRegions with a freshly built list. START_STICKY asks the system to recreate the
     * service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Ranging", "onStartCommand");

        mRecoManager = RECOBeaconManager.getInstance(getApplicationContext(), true, true);

        bindRECOService();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("Ranging", "onDestroy()");
        // Stops further scheduled reloads before the regions are torn down and the manager is
        // unbound.
        timer.cancel();
        tearDown();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("Ranging", "onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds the region list and registers both listeners before bind(). onServiceConnect starts
     * monitoring from mRegions, so the list must be ready before the connection arrives.
     */
    private void bindRECOService() {
        Log.i("Ranging", "bindRECOService()");
        mRegions = new ArrayList<RECOBeaconRegion>();

        generateBeaconRegion();

        mRecoManager.setMonitoringListener(this);
        mRecoManager.setRangingListener(this);
        mRecoManager.bind(this);
    }

    /**
     * Appends to mRegions and never clears it, so callers start from an empty list:
     * bindRECOService creates a new one and the reload clears the old one. For example, with
     * beacon_sum_yn 1 and beacon_all_list ":A,5::B,7:", splitting on ":" gives "", "A,5", "",
     * "B,7". The empty pieces are skipped, and two regions with ids default2_1 and default2_3 are
     * added.
     */
    private void generateBeaconRegion() {
        Log.i("Ranging", "비콘 등록 : generateBeaconRegion()");
        // 설정된 uuid 마다 major 없는 영역 (새 비콘을 배우는 영역)
        String[] uuid_arr = RECO_UUID_LIST.split(",");
        for (int j = 0; j < uuid_arr.length; j++) {
            if (!uuid_arr[j].equals("")) {
                // The id comes from the entry's position in the split, so "a,b" yields default1_0
                // and default1_1. These regions have no major; entering one is handled by choosing
                // the closest beacon in didEnterRegion.
                RECOBeaconRegion uuidRegion = new RECOBeaconRegion(uuid_arr[j], "default1_" + j);
                uuidRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                mRegions.add(uuidRegion);
            }
        }
        String[] beacon_all_list_arr = beacon_all_list.split(":");
        // An entry whose field count does not match the mode is skipped. With beacon_sum_yn 1 only
        // two-field entries make regions, and with 0 only three-field entries do. A non-numeric
        // major or minor throws NumberFormatException out of this method.
        for (int i = 0; i < beacon_all_list_arr.length; i++) {
            if (!beacon_all_list_arr[i].equals("")) {
                String[] tmp_arr = beacon_all_list_arr[i].split(",");
                RECOBeaconRegion recoRegion;

                if (beacon_sum_yn == 1) {
                    if (tmp_arr.length == 2) {
                        Log.i("Monitoring", "비콘 등록 : " + tmp_arr[0] + ", " + tmp_arr[1]);
                        if (admin_device_yn == 1) {
                        }
                        recoRegion = new RECOBeaconRegion(tmp_arr[0], Integer.parseInt(tmp_arr[1]), "default2_" + i);
                        recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                        mRegions.add(recoRegion);
                    }
                }
                if (beacon_sum_yn == 0) {
                    if (tmp_arr.length == 3) {
                        Log.i("Monitoring", "비콘 등록 : " + tmp_arr[0] + ", " + tmp_arr[1] + ", " + tmp_arr[2]);
                        if (admin_device_yn == 1) {
                        }
                        recoRegion = new RECOBeaconRegion(tmp_arr[0], Integer.parseInt(tmp_arr[1]), Integer.parseInt(tmp_arr[2]), "default3_" + i);
                        recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                        mRegions.add(recoRegion);
                    }
                }
            }
        }
    }

    /**
     * Sets the scan and sleep periods before starting any region, so the first scans use the
     * loaded settings. Each region is started inside its own try, so a failure on one is logged
     * and the rest still start.
     */
    private void startMonitoring() {
        Log.i("Ranging", "startMonitoring()");
        mRecoManager.setScanPeriod(mScanDuration);
        mRecoManager.setSleepPeriod(mSleepDuration);
        for (RECOBeaconRegion region : mRegions) {
            try {
                Log.e("ssk1", "startMonitoring() 제목: " + region.getUniqueIdentifier() + " // major : " + region.getMajor() + " // minor : " + region.getMinor() + " // uuid : " + region.getProximityUuid());
                mRecoManager.startMonitoringForRegion(region);
            } catch (RemoteException e) {
                Log.e("Ranging", "RemoteException has occured while executing RECOManager.startMonitoringForRegion()");
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.e("Ranging", "NullPointerException has occured while executing RECOManager.startMonitoringForRegion()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches only the regions still listed in mRegions, which is why the reload calls this before
     * it clears the list.
     */
    private void stopMonitoring() {
        Log.i("Ranging", "stopMonitoring()");

        for (RECOBeaconRegion region : mRegions) {
            try {
                mRecoManager.stopMonitoringForRegion(region);
            } catch (RemoteException e) {
                Log.e("Ranging", "RemoteException has occured while executing RECOManager.stopMonitoringForRegion()");
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.e("Ranging", "NullPointerException has occured while executing RECOManager.stopMonitoringForRegion()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when a region is entered. Ranging reports then arrive in didRangeBeaconsInRegion,
     * which learns new beacons.
     */
    private void startRangingWithRegion(RECOBeaconRegion region) {
        Log.i("Ranging", "startRangingWithRegion()");
        try {
            mRecoManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            Log.e("Ranging", "RemoteException has occured while executing RECOManager.startRangingBeaconsInRegion()");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("Ranging", "NullPointerException has occured while executing RECOManager.startRangingBeaconsInRegion()");
            e.printStackTrace();
        }
    }

    /**
     * Called when a region is exited, so ranging runs only while the device is inside a region.
     */
    private void stopRangingWithRegion(RECOBeaconRegion region) {
        Log.i("Ranging", "stopRangingWithRegion()");
        try {
            mRecoManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            Log.e("Ranging", "RemoteException has occured while executing RECOManager.stopRangingBeaconsInRegion()");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("Ranging", "NullPointerException has occured while executing RECOManager.stopRangingBeaconsInRegion()");
            e.printStackTrace();
        }
    }

    /**
     * Stops every listed region before unbinding. Only unbind's RemoteException is caught at this
     * level; the per-region errors are handled inside stopMonitoring.
     */
    private void tearDown() {
        Log.i("Ranging", "tearDown()");
        stopMonitoring();
        try {
            mRecoManager.unbind();
        } catch (RemoteException e) {
            Log.e("Ranging", "RemoteException has occured while executing unbind()");
            e.printStackTrace();
        }
    }

    /**
     * This callback is the only place monitoring first starts, once the bind requested in
     * bindRECOService has connected.
     */
    @Override
    public void onServiceConnect() {
        Log.i("Ranging", "onServiceConnect()");
        startMonitoring();
    }

    /**
     * Only logs the determined state; entries and exits are handled in didEnterRegion and
     * didExitRegion.
     */
    @Override
    public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) {
        Log.i("Ranging", "didDetermineStateForRegion() region에 들어가거나 나올 경우 감지, \nstate=" + state
                + "\nregion.getProximityUuid()=" + region.getProximityUuid()
                + "\nregion.getMajor()=" + region.getMajor()
                + "\nregion.getMinor()=" + region.getMinor()
                + "\nregion.describeContents()=" + region.describeContents()
                + "\nregion.getUniqueIdentifier()=" + region.getUniqueIdentifier()
                + "\nregion.getRegionExpirationTimeMillis()=" + region.getRegionExpirationTimeMillis());
    }

    /**
     * For a uuid-only region, the entry is resolved to the closest matching beacon among those
     * reported, and unknown beacons are learned along the way. For a specific region, the region's
     * own uuid, major and minor are used. Either way at most one "in" event goes to
     * beacon_info_load, and ranging then starts for the region.
     */
    @Override
    public void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> beacons) {
        Log.e("ssk1", "+++++++++++++++++++++++++++++++++++++++++++++++++++++\n"
                + "입장  uuid" + region.getProximityUuid() + " , major " + region.getMajor() + " , minor " + region.getMinor() + " 반응비콘갯수 " + beacons.size());

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String[] uuid_arr = RECO_UUID_LIST.split(",");

        int i, my_uuid_yn;
        String proximityUuid, j_uuid, min_uuid = "", chk_uuid;
        int major, min_major = 0;
        int minor, min_minor = 0;
        // Starts above any expected accuracy, so the first matching beacon with a lower value
        // becomes the closest. A beacon reporting 999.99999 or more is never chosen.
        double min_Accuracy = 999.99999;
        double accuracy;
        int rssi;
        RECOProximity proximity;

        // major 가 없는 영역이면 주위 비콘 중 가장 가까운 비콘으로 처리한다.
        if (region.getMajor() == null) {
            // A beacon whose uuid is not in RECO_UUID_LIST is ignored. Dashes are removed from the
            // configured uuid only, and the comparison is case-sensitive.
            for (RECOBeacon beacon : beacons) {
                //동일 uuid  체크 여부
                j_uuid = beacon.getProximityUuid();
                my_uuid_yn = 0;
                for (i = 0; i < uuid_arr.length; i++) {
                    if (j_uuid.equals(uuid_arr[i].replace("-", ""))) {
                        my_uuid_yn = 1;
                        break;
                    }
                }
                if (my_uuid_yn != 0) {
                    proximityUuid = beacon.getProximityUuid();
                    major = beacon.getMajor();
                    minor = beacon.getMinor();
                    accuracy = beacon.getAccuracy();
                    rssi = beacon.getRssi();
                    proximity = beacon.getProximity();

                    Log.e("ssk1", "입장시 주위 비콘 정보 \n"
                            + "uuid " + proximityUuid + "\nmajor " + major + "\nminor " + minor
                            + "\ngetAccuracy " + accuracy + "\ngetRssi " + rssi + "\n거리 " + proximity.values()
                            + "\nbeacon_all_list = " + beacon_all_list);

                    // 등록된 비콘 목록에 없는지 확인
                    if (beacon_sum_yn == 1) {
                        // The key is wrapped in colons so that a partial match cannot count. For
                        // example, a stored ":U,50:" does not contain ":U,5:", because the 5 is
                        // followed by 0 rather than a colon.
                        chk_uuid = ":" + beacon.getProximityUuid() + "," + beacon.getMajor() + ":";
                    } else {
                        chk_uuid = ":" + beacon.getProximityUuid() + "," + beacon.getMajor() + "," + beacon.getMinor() + ":";
                    }
                    // A newly seen beacon is appended to the list, saved under the key onCreate
                    // reads, and given a region that is monitored at once rather than at the next
                    // rebuild.
                    if (!beacon_all_list.contains(chk_uuid)) {
                        // 비콘 추가
                        beacon_all_list = beacon_all_list + chk_uuid;
                        Log.e("ssk", "SAVE beacon_all_list=" + beacon_all_list);

                        // 비콘 추가 저장
                        pref = getSharedPreferences("pref", MODE_PRIVATE);
                        SharedPreferences.Editor ed = pref.edit();
                        ed.putString("beacon_all_list", beacon_all_list);
                        // commit() writes synchronously, so the list is stored before the region
                        // is created.
                        ed.commit();

                        // 비콘 추가 동록
                        RECOBeaconRegion recoRegion;
                        if (beacon_sum_yn == 1) {
                            Log.e("ssk1", "비콘 단말기 등록 uuid=" + beacon.getProximityUuid() + ", major=" + beacon.getMajor());
                            // The id is built from what the region covers, uuid and major, so each
                            // learned region has its own id.
                            recoRegion = new RECOBeaconRegion(beacon.getProximityUuid(), beacon.getMajor(), "add2_" + beacon.getProximityUuid() + "_" + beacon.getMajor());
                            recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                            mRegions.add(recoRegion);
                        } else {
                            Log.e("ssk1", "비콘 단말기 등록 uuid=" + beacon.getProximityUuid() + ", major=" + beacon.getMajor() + ", minor=" + beacon.getMinor());
                            recoRegion = new RECOBeaconRegion(beacon.getProximityUuid(), beacon.getMajor(), beacon.getMinor(), "add3_" + beacon.getProximityUuid() + "_" + beacon.getMajor() + "_" + beacon.getMinor());
                            recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                            mRegions.add(recoRegion);
                        }

                        try {
                            // Started directly on the manager, because startMonitoring only runs
                            // on connect and on reload.
                            mRecoManager.startMonitoringForRegion(recoRegion);
                        } catch (RemoteException e) {
                            Log.e("Monitoring", "RemoteException has occured while executing RECOManager.startMonitoringForRegion()");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            Log.e("Monitoring", "NullPointerException has occured while executing RECOManager.startMonitoringForRegion()");
                            e.printStackTrace();
                        }

                    }

                    // Only a strictly smaller accuracy replaces the current choice, so on a tie
                    // the beacon reported earlier is kept.
                    if (min_Accuracy > beacon.getAccuracy()) {
                        min_Accuracy = beacon.getAccuracy();
                        min_uuid = beacon.getProximityUuid();
                        min_major = beacon.getMajor();
                        min_minor = beacon.getMinor();
                    }
                }
            }
        } else {
            // A specific region supplies its own values. min_minor stays 0 when the region has no
            // minor.
            min_uuid = region.getProximityUuid();
            min_major = region.getMajor();
            if (region.getMinor() != null) {
                min_minor = region.getMinor();
            }
            if (admin_device_yn == 1) {
                Toast.makeText(getApplicationContext(), "입장 : " + min_uuid + ", " + min_major + ", " + min_minor, Toast.LENGTH_LONG).show();
            }
        }

        // A major of 0 means no beacon was chosen; it is the value left when no matching beacon
        // was reported. No event is sent then, and none is sent for a beacon whose major really is
        // 0.
        if (min_major != 0) {

            // With beacon_sum_yn 1, minor is passed as 0, so every beacon sharing a uuid and major
            // shares one repeat-window slot in beacon_info_load.
            if (beacon_sum_yn == 1) {
                beacon_info_load("in", min_uuid, min_major, 0);
            } else {
                beacon_info_load("in", min_uuid, min_major, min_minor);
            }
        }

        startRangingWithRegion(region);
    }

    /**
     * When a uuid-only region is exited, an "out" is sent for every known region with the same
     * uuid string: those with a major in sum mode, or those with a minor otherwise. This skips the
     * uuid-only regions themselves. When a specific region is exited, one "out" is sent for it
     * alone. Ranging stops in both cases.
     */
    @Override
    public void didExitRegion(RECOBeaconRegion region) {
        Log.i("ssk2", " -----------------------------------------------  \n"
                + " 퇴장   UUID : " + region.getProximityUuid() + " major : " + region.getMajor() + " minor : " + region.getMinor());

        if (region.getMajor() == null) {
            for (RECOBeaconRegion knownRegion : mRegions) {
                // A known region matches only when the uuid strings are identical, including
                // dashes and letter case.
                if (region.getProximityUuid() != null && region.getProximityUuid().equals(knownRegion.getProximityUuid())) {
                    if (admin_device_yn == 1) {
                        Toast.makeText(getApplicationContext(), "퇴장A : " + knownRegion.getProximityUuid() + ", " + knownRegion.getMajor() + ", " + knownRegion.getMinor(), Toast.LENGTH_LONG).show();
                    }
                    if (beacon_sum_yn == 1) {
                        if (knownRegion.getMajor() != null) {
                            Log.i("ssk", "UUID 모두 퇴장 " + knownRegion.getProximityUuid() + " , " + knownRegion.getMajor() + " ");
                            // Each of these calls has its own repeat window, so only beacons that
                            // had no "out" within beacon_interval_s seconds reach the server.
                            beacon_info_load("out", knownRegion.getProximityUuid(), knownRegion.getMajor(), 0);
                        }
                    } else {
                        if (knownRegion.getMinor() != null) {
                            Log.i("ssk", "UUID 모두 퇴장 " + knownRegion.getProximityUuid() + " , " + knownRegion.getMajor() + " " + knownRegion.getMinor() + " ");
                            beacon_info_load("out", knownRegion.getProximityUuid(), knownRegion.getMajor(), knownRegion.getMinor());
                        }
                    }
                }
            }
        } else {
            if (admin_device_yn == 1) {
                Toast.makeText(getApplicationContext(), "퇴장B : " + region.getProximityUuid() + ", " + region.getMajor() + ", " + region.getMinor(), Toast.LENGTH_LONG).show();
            }
            if (beacon_sum_yn == 1) {
                // With beacon_sum_yn 1, minor is sent as 0 so that this exit uses the same key as
                // the entry recorded for the same uuid and major.
                beacon_info_load("out", region.getProximityUuid(), region.getMajor(), 0);
            } else {
                beacon_info_load("out", region.getProximityUuid(), region.getMajor(), region.getMinor());
            }
        }

        // Stops the ranging that didEnterRegion started for this region.
        stopRangingWithRegion(region);
    }

    @Override
    public void didStartMonitoringForRegion(RECOBeaconRegion region) {
        Log.i("Ranging", "didStartMonitoringForRegion() - " + "\nregion.getProximityUuid()=" + region.getProximityUuid()
                + "\nregion.getMajor()=" + region.getMajor()
                + "\nregion.getMinor()=" + region.getMinor()
                + "\nregion.describeContents()=" + region.describeContents()
                + "\nregion.getUniqueIdentifier()=" + region.getUniqueIdentifier()
                + "\nregion.getRegionExpirationTimeMillis()=" + region.getRegionExpirationTimeMillis());
    }

    /**
     * Called repeatedly while ranging inside an entered region, and it sends no events. It only
     * learns beacons of configured uuids that are missing from beacon_all_list: each one is saved
     * and gets a monitored region, using the same key format and region ids as didEnterRegion.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region) {
        Log.i("Ranging", "didRangeBeaconsInRegion() - "
                + region.getUniqueIdentifier()
                + " with "
                + beacons.size()
                + " beacons");

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String[] uuid_arr = RECO_UUID_LIST.split(",");
        int i, my_uuid_yn;

        String proximityUuid, j_uuid, chk_uuid;
        int major;
        int minor;
        double accuracy;
        int rssi;
        RECOProximity proximity;

        // getMajor() and getMinor() are stored into int variables here.
        for (RECOBeacon beacon : beacons) {
            proximityUuid = beacon.getProximityUuid();
            major = beacon.getMajor();
            minor = beacon.getMinor();
            accuracy = beacon.getAccuracy();
            rssi = beacon.getRssi();
            proximity = beacon.getProximity();

            Log.i("ssk", "주위 비콘 정보 자동 등록\n"
                    + "uuid " + proximityUuid + "\nmajor " + major + "\nminor " + minor
                    + "\ngetAccuracy " + accuracy + "\ngetRssi " + rssi + "\n거리 " + proximity.values()
                    + "\nbeacon_all_list = " + beacon_all_list);

            //동일 uuid  체크 여부
            j_uuid = beacon.getProximityUuid();
            my_uuid_yn = 0;
            // Uses the same uuid match as didEnterRegion: configured entries have their dashes
            // removed and must equal the beacon's uuid exactly.
            for (i = 0; i < uuid_arr.length; i++) {
                if (j_uuid.equals(uuid_arr[i].replace("-", ""))) {
                    my_uuid_yn = 1;
                    break;
                }
            }
            if (my_uuid_yn != 0) {

                // 등록된 비콘 목록에 없는지 확인
                if (beacon_sum_yn == 1) {
                    chk_uuid = ":" + beacon.getProximityUuid() + "," + beacon.getMajor() + ":";
                } else {
                    chk_uuid = ":" + beacon.getProximityUuid() + "," + beacon.getMajor() + "," + beacon.getMinor() + ":";
                }
                // Because the list is extended before the region is created, a beacon reported
                // again in the next ranging cycle is found in the list and not added twice.
                if (!beacon_all_list.contains(chk_uuid)) {
                    // 비콘 추가
                    beacon_all_list = beacon_all_list + chk_uuid;
                    Log.e("ssk", "SAVE beacon_all_list=" + beacon_all_list);

                    // 비콘 추가 저장
                    pref = getSharedPreferences("pref", MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putString("beacon_all_list", beacon_all_list);
                    ed.commit();

                    // 비콘 추가 동록
                    RECOBeaconRegion recoRegion;
                    if (beacon_sum_yn == 1) {
                        Log.e("ssk1", "비콘 단말기 자동 등록 uuid=" + beacon.getProximityUuid() + ", major=" + beacon.getMajor());
                        // The id is built from the uuid and major, for example "add2_U_5". It
                        // matches the id that didEnterRegion builds for the same beacon.
                        recoRegion = new RECOBeaconRegion(beacon.getProximityUuid(), beacon.getMajor(), "add2_" + beacon.getProximityUuid() + "_" + beacon.getMajor());
                        recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                        mRegions.add(recoRegion);
                    } else {
                        Log.e("ssk1", "비콘 단말기 자동 등록 uuid=" + beacon.getProximityUuid() + ", major=" + beacon.getMajor() + ", minor=" + beacon.getMinor());
                        recoRegion = new RECOBeaconRegion(beacon.getProximityUuid(), beacon.getMajor(), beacon.getMinor(), "add3_" + beacon.getProximityUuid() + "_" + beacon.getMajor() + "_" + beacon.getMinor());
                        recoRegion.setRegionExpirationTimeMillis(mRegionExpirationTime);
                        mRegions.add(recoRegion);
                    }

                    try {
                        mRecoManager.startMonitoringForRegion(recoRegion);
                    } catch (RemoteException e) {
                        Log.e("Monitoring", "RemoteException has occured while executing RECOManager.startMonitoringForRegion()");
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Log.e("Monitoring", "NullPointerException has occured while executing RECOManager.startMonitoringForRegion()");
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * Returns null, so clients cannot bind to the service; it runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Ranging", "onBind() ");
        return null;
    }

    /**
     * Connection and region failures are only logged, with no retry or rebinding.
     */
    @Override
    public void onServiceFail(RECOErrorCode errorCode) {
        Log.e("Ranging", "onServiceFail() " + errorCode);
    }

    @Override
    public void monitoringDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode) {
        Log.e("Ranging", "monitoringDidFailForRegion() " + errorCode);
    }

    @Override
    public void rangingBeaconsDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode) {
        Log.e("Ranging", "rangingBeaconsDidFailForRegion() " + errorCode);
    }

    /**
     * Chooses between two kinds of notification by test_yn. The test branch shows an inbox-style
     * notification titled with the message and an HH:mm:ss time, under a cycling id. The other
     * branch shows one titled with the app name that opens MainActivity, with sound and vibration
     * switched on by stored "1" flags.
     */
    private void popupNotification(final String msg) {
        Log.i("ssk", "popupNotification() " + msg);
        if (test_yn == 1) {
            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA).format(new Date());
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(msg + " " + currentTime)
                    .setContentText(msg);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            builder.setStyle(inboxStyle);
            nm.notify(mNotificationID, builder.build());
            // Steps the id through a cycle. Starting at 9999 gives (9998 % 1000) + 9000 = 9998,
            // and so on down to 9000, which gives (8999 % 1000) + 9000 = 9999. Ids therefore stay
            // within 9000–9999.
            mNotificationID = ((mNotificationID - 1) % 1000) + 9000;
        } else {
            String sound, vibrate;
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            sound = pref.getString("notiSound", "");
            vibrate = pref.getString("notiVibrate", "");

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            String title = getString(R.string.app_name);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // Tapping brings an existing MainActivity instance to the top and clears the
            // activities above it, instead of stacking a new one. setAutoCancel then removes the
            // notification.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true);
            builder.setContentIntent(intent);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Sound and vibration are each enabled only when the stored value is exactly the
            // string "1"; an empty or missing value leaves them off.
            if ("1".equals(sound)) {
                builder.setSound(alarmSound);
            }
            if ("1".equals(vibrate)) {
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }

            mNotificationID = ((mNotificationID - 1) % 1000) + 9000;
            // The fixed id 2 means each new notification in this branch replaces the previous one.
            // mNotificationID is stepped here but not used in this branch.
            notificationManager.notify(2, builder.build());
        }
    }

    /**
     * Fetches the settings for this device. On "OK" it updates the fields and the stored
     * preferences, and the regions are rebuilt from them.
     */
    private void json_reset() {
        // Called from the timer's thread. The request and its reply are asynchronous, so fields
        // and regions change only when a reply arrives.
        Log.i("ssk", "json_reset()");
        RequestParams params = new RequestParams();
        params.put("deviceuid", Common.DEVICE_ID);
        params.put("package_name", "com.selronix.kcpakcpa.DeviceRegistered");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://www.shop-server.example/APP/setup_load_json.htm", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String html_source) {
                try {

                    JSONObject json_obj = new JSONObject(html_source);
                    String result_code = json_obj.getString("result_code");
                    // The value is read only to require the key. A reply without result_msg throws
                    // JSONException and shows the failure toast.
                    json_obj.getString("result_msg");

                    if (result_code.equals("error")) {
                        // 오류 응답은 무시한다.
                    } else if (result_code.equals("OK")) {

                        // Fields are assigned one at a time before anything is saved. If a later
                        // key is missing, the JSONException leaves the earlier fields changed,
                        // while the preferences and the regions keep their old values.
                        RECO_UUID_LIST = json_obj.getString("beacon_uuid");
                        beacon_all_list = json_obj.getString("beacon_all_list");
                        beacon_reset_s = json_obj.getInt("beacon_reset_s");
                        beacon_interval_s = json_obj.getInt("beacon_interval_s");
                        beacon_sum_yn = json_obj.getInt("beacon_sum_yn");

                        // The server sends seconds. The fields hold milliseconds, and the
                        // preferences store the raw seconds under the keys onCreate reads, so
                        // beacon_ScanDuration is saved as mScanDuration.
                        mScanDuration = json_obj.getInt("beacon_ScanDuration") * 1000L;
                        mSleepDuration = json_obj.getInt("beacon_SleepDuration") * 1000L;
                        mRegionExpirationTime = json_obj.getInt("beacon_RegionExpirationTime") * 1000L;

                        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                        SharedPreferences.Editor ed = pref.edit();
                        ed.putString("beacon_uuid", json_obj.getString("beacon_uuid"));
                        ed.putString("beacon_all_list", json_obj.getString("beacon_all_list"));
                        ed.putInt("beacon_reset_s", json_obj.getInt("beacon_reset_s"));
                        ed.putInt("beacon_interval_s", json_obj.getInt("beacon_interval_s"));
                        ed.putInt("beacon_sum_yn", json_obj.getInt("beacon_sum_yn"));
                        ed.putInt("mScanDuration", json_obj.getInt("beacon_ScanDuration"));
                        ed.putInt("mSleepDuration", json_obj.getInt("beacon_SleepDuration"));
                        ed.putInt("mRegionExpirationTime", json_obj.getInt("beacon_RegionExpirationTime"));
                        ed.commit();

                        // On the service's thread, in order: the old regions stop, the regions of
                        // the new settings are built, and they start.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopMonitoring();
                                // Cleared after stopping, because stopMonitoring only reaches
                                // listed regions. generateBeaconRegion appends, so without this
                                // clear the old regions would remain alongside the new ones.
                                mRegions.clear();
                                generateBeaconRegion();
                                startMonitoring();
                            }
                        });

                        Log.e("ssk1", "비콘 환경 재설정!!!   : RECO_UUID_LIST=" + RECO_UUID_LIST + "\n"
                                + "mSleepDuration=" + mSleepDuration + "\n"
                                + " mRegionExpirationTime=" + mRegionExpirationTime + "\n"
                                + "다음 환경설정 reload=" + beacon_reset_s + "\n"
                                + "중복 메세지 막기=" + beacon_interval_s);
                    } else {
                        // Covers any result code other than "OK" or "error".
                        Toast.makeText(getApplicationContext(), "알수 없음 : " + result_code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "환경설정 수신 실패1 ", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (RECO_UUID_LIST.equals("")) {
                }
            }
        });
    }

    /**
     * Holds back repeats of the same event for the same beacon within beacon_interval_s seconds,
     * then asks the server for the event text and shows it. fn_mode is "in" or "out", and it
     * selects both the timing key and the server fields that are read.
     */
    private void beacon_info_load(String fn_mode, String fn_uuid, int fn_major, int fn_minor) {
        Log.i("ssk", "beacon_event_info(" + fn_mode + "," + fn_uuid + "," + fn_major + "," + fn_minor + ")");

        String data_state, last_time_st;
        int last_time;
        boolean exec_go_yn = true;

        // Whole seconds since the epoch, so the window comparison below works in seconds.
        now_time = System.currentTimeMillis() / 1000;

        // 동일 비콘의 이전 상태
        if (beacon_sum_yn == 1) {
            // Builds the keys from uuid, major and minor, with minor fixed at 0 in sum mode. For
            // uuid U and major 5 this gives "U_5_0_state" and "U_5_0_in_s".
            data_state = data_map.get(fn_uuid + "_" + fn_major + "_0_" + "state");
        } else {
            data_state = data_map.get(fn_uuid + "_" + fn_major + "_" + fn_minor + "_" + "state");
        }


        // 현재 동일 비콘에 대한 최종 실행 시간 체크
        if (beacon_sum_yn == 1) {
            last_time_st = data_map.get(fn_uuid + "_" + fn_major + "_0_" + fn_mode + "_s");
        } else {
            last_time_st = data_map.get(fn_uuid + "_" + fn_major + "_" + fn_minor + "_" + fn_mode + "_s");
        }
        // A missing time counts as 0, so the first event for a key always passes the window check.
        last_time = (last_time_st == null) ? 0 : Integer.parseInt(last_time_st);


        // 해쉬 데이터 저장 리스트
        if (beacon_sum_yn == 1) {
            // The time is saved before the window check, even when the send is then skipped. With
            // a 600-second window and entries at 1000 and 1500, the second is skipped and the time
            // becomes 1500, so an entry at 2000 is skipped too (1500 > 1400).
            data_map.put(fn_uuid + "_" + fn_major + "_" + 0 + "_" + "state", fn_mode);
            data_map.put(fn_uuid + "_" + fn_major + "_" + 0 + "_" + fn_mode + "_s", now_time + "");
        } else {
            data_map.put(fn_uuid + "_" + fn_major + "_" + fn_minor + "_" + "state", fn_mode);
            data_map.put(fn_uuid + "_" + fn_major + "_" + fn_minor + "_" + fn_mode + "_s", now_time + "");
        }

        // 마지막 실행 후 beacon_interval_s 초 이내면 중복 발송하지 않는다.
        if (exec_go_yn) {
            Log.e("ssk", "beacon_info_load() last_time:" + last_time);
            // For example, with the last time 1000 and an interval of 600: at 1300, 1000 > 700
            // holds and the event is skipped; at 1700, 1000 > 1100 fails and the event is sent.
            // "in" and "out" keep separate times, so an exit is not held back by a recent entry.
            if (last_time > now_time - (beacon_interval_s)) {
                Log.e("ssk", " " + beacon_interval_s + "초 이내에 알림이 전송 되었으므로 발송되지 않게 처리 한다.");
                exec_go_yn = false;
            }
        }

        if (exec_go_yn) {
            // The request identifies the beacon by uuid, major and minor, and minor is 0 in sum
            // mode.
            RequestParams params = new RequestParams();
            params.put("shop_id", "YOUR_SHOP_ID");
            params.put("uuid", fn_uuid);
            params.put("major", String.valueOf(fn_major));
            params.put("minor", String.valueOf(fn_minor));
            AsyncHttpClient client = new AsyncHttpClient();

            client.post("https://www.shop-server.example/APP/setup_beacon_info.htm", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String html_source) {
                    Log.i("ssk", html_source);
                    try {
                        JSONObject json_obj = new JSONObject(html_source);
                        String result_code = json_obj.getString("result_code");
                        String result_msg = json_obj.getString("result_msg");
                        Log.e("ssk", "beacon_info_load() result_code:" + result_code);
                        String json_event_type, json_event_subject, json_event_msg, json_event_img_url, json_event_url;
                        if (result_code.equals("error")) {
                            Log.e("ssk", "beacon_info_load() ERROR:" + result_msg);
                        } else if (result_code.equals("OK")) {
                            // Any fn_mode other than "in" reads the event_out_* fields.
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
                            // An empty type or message means the server has no event for this
                            // beacon, so nothing is shown.
                            if (json_event_type.equals("") || json_event_msg.equals("")) {
                                Log.i("ssk2", "알림 정보가 없습니다. json_event_type=" + json_event_type + ", json_event_msg=" + json_event_msg);

                            } else {
                                Log.e("ssk", "beacon_info_load() PushActivity.clsss");
                                // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                // started from a service context rather than from an activity.
                                Intent push_intent = new Intent(getApplicationContext(), PushActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                push_intent.putExtra("push_msg", json_event_msg);
                                push_intent.putExtra("push_title", json_event_subject);
                                push_intent.putExtra("push_img_url", json_event_img_url);
                                push_intent.putExtra("push_link_url", json_event_url);
                                startActivity(push_intent);
                                Log.e("ssk", "beacon_info_load() popupNotification:" + json_event_msg);

                                // 알림 내용 처리
                                if (admin_device_yn == 1) {
                                    json_event_msg = fn_major + "," + fn_minor + ", " + json_event_msg;
                                }
                                popupNotification(json_event_msg);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "알수 없음 : " + result_code, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks any of the keys read
                        // above, ends here.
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
