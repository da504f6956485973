/*
 * Drives the beacon monitoring and ranging services under Robolectric against a local HTTP server,
 * feeding simulated scans through BeaconAir's hear, window and fire calls. setUp writes the
 * settings before each test and then calls BeaconAir.setUp. The tests read back the server's
 * request log, the learned beacon list in preferences, the started activity's push extras and
 * notification 2. Each step waits on the main looper with AppHost.settle, idleUntil or
 * requestsSince, because the services' work arrives from other threads.
 */
package com.selronix.kcpakcpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vellatra.recosdk.BeaconAir;
import com.vellatra.recosdk.RECOBeaconManager;
import com.vellatra.recosdk.RECOBeaconRegion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.util.List;

/** Jobs 26 (beacon monitoring) and 27 (beacon admin and ranging), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BeaconServicesTest {
    /**
     * The configured UUID as stored in preferences; UUID_HEX is the same value without dashes,
     * which is the form the regions and the learned list carry.
     */
    static final String UUID = "24DDF411-8CF1-440C-87CD-E368DAF9C93E";
    static final String UUID_HEX = "24DDF4118CF1440C87CDE368DAF9C93E";

    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grantPermissions();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // the settings as load_start saves them
        pref = app.getSharedPreferences("pref", 0);
        // beacon_interval_s 600 keeps a beacon from being reported again within ten minutes, and
        // mRegionExpirationTime 1 gives regions a 1000 ms expiry. An empty beacon_all_list means
        // nothing has been learned yet.
        pref.edit().putString("beacon_uuid", UUID).putString("beacon_all_list", "").putInt("beacon_interval_s", 600)
                .putInt("beacon_sum_yn", 1).putInt("beacon_reset_s", 86400).putInt("mScanDuration", 1)
                .putInt("mSleepDuration", 3).putInt("mRegionExpirationTime", 1).putString("deviceuid", "device-beacon-1")
                .putString("package_name", "com.selronix.kcpakcpa.DeviceRegistered").commit();
        BeaconAir.setUp();
    }

    /**
     * Consumes the next started activity and joins its four push extras with |. A missing extra
     * would read as null, an empty one leaves two bars side by side, and a null result means no
     * activity was started.
     */
    private String startedActivity() {
        Intent intent = shadowApp.getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("push_title") + "|" + intent.getStringExtra("push_msg")
                + "|" + intent.getStringExtra("push_img_url") + "|" + intent.getStringExtra("push_link_url");
    }

    /**
     * Runs the looper first so pending requests reach the log, then keeps only the
     * setup_beacon_info lines logged after index from.
     */
    private List<String> beaconRequests(int from) throws Exception {
        AppHost.settle();
        List<String> all = AppHost.requests();
        return all.subList(from, all.size()).stream().filter(r -> r.contains("setup_beacon_info")).toList();
    }

    @Test
    public void monitoringLearnsTheBeaconAndShowsItsInAndOutEventsOncePerInterval() throws Exception {
        // Starts the monitoring service once; settle lets it build its regions from the settings.
        Robolectric.buildService(RecoBackgroundMonitoringService.class).create().startCommand(0, 1);
        AppHost.settle();
        RECOBeaconManager manager = RECOBeaconManager.getInstance(app);
        // The first region is the wide one for the whole UUID, with no major. Its expiry is
        // mRegionExpirationTime 1 second in milliseconds, 1000.
        RECOBeaconRegion wide = manager.getMonitoredRegions().get(0);
        assertEquals("default1_0", wide.getUniqueIdentifier());
        assertEquals(UUID_HEX, wide.getProximityUuid());
        assertNull(wide.getMajor());
        assertEquals(1000, wide.getRegionExpirationTimeMillis());

        BeaconAir.fire("STOP_SCANNING");   // the first window decides the state: outside, no event
        int from = AppHost.requests().size();
        // One window hears major 100 and major 101 with the same minor 5 but different signal
        // strengths (-60 and -80). Both are learned, yet only one request is expected below.
        BeaconAir.window(() -> {
            BeaconAir.hear(UUID_HEX, 100, 5, -60);
            BeaconAir.hear(UUID_HEX, 101, 5, -80);   // farther, with the same minor
        });
        AppHost.requestsSince(from, "setup_beacon_info");
        // The entry message ends up in notification 2, so waiting for it ensures the server's
        // reply has been handled.
        AppHost.idleUntil(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2) != null);

        String learned = pref.getString("beacon_all_list", "");
        // Each learned entry is a colon, the 32-character hex UUID, a comma, the three-digit major
        // and a colon: 32 + 6 = 38 characters. Two entries therefore give 76.
        assertTrue(learned, learned.length() == 2 * (UUID_HEX.length() + 6) && learned.contains(":" + UUID_HEX + ",100:") && learned.contains(":" + UUID_HEX + ",101:"));
        // Each learned major also gets its own monitored region.
        assertTrue(manager.getMonitoredRegions().stream().anyMatch(r -> Integer.valueOf(100).equals(r.getMajor())));
        assertTrue(manager.getMonitoredRegions().stream().anyMatch(r -> Integer.valueOf(101).equals(r.getMajor())));
        List<String> sent = beaconRequests(from);
        // A single setup_beacon_info post is sent for the window, and it carries major 100.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("POST https://www.beacon-host.example") && sent.get(0).contains("major=100, minor=0"));
        // The entry push opens an activity with the server's title, message, image url and link.
        assertEquals("매장 방문 환영|어서 오세요. 오늘의 할인 상품을 확인하세요.|http://www.app-server.example/img/event_in.png|/event/welcome.htm",
                startedActivity());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("어서 오세요. 오늘의 할인 상품을 확인하세요.", shadowOf(nm).getNotification(2).extras.getString("android.text"));

        // silent past the expiration: the "out" event
        Thread.sleep(1100);
        from = AppHost.requests().size();
        // After more than the 1000 ms expiry with nothing heard, the end of a scan window turns
        // the region to outside and posts the exit event. That event has an empty image url.
        BeaconAir.fire("STOP_SCANNING");
        AppHost.requestsSince(from, "setup_beacon_info");
        AppHost.idleUntil(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals("다음에 또 만나요|방문해 주셔서 감사합니다.||/event/thanks.htm", startedActivity());

        // back within beacon_interval_s: nothing is sent
        from = AppHost.requests().size();
        // Re-entering within the 600 s interval sends nothing and opens nothing.
        BeaconAir.window(() -> BeaconAir.hear(UUID_HEX, 100, 5, -60));
        assertEquals(0, beaconRequests(from).size());
        assertNull(startedActivity());
    }

    @Test
    public void anUnknownBeaconShowsNothingAndJsonResetAppliesTheServerSettings() throws Exception {
        // A 5 s interval here, so the 600 seen later can only come from the server's settings.
        pref.edit().putInt("beacon_interval_s", 5).commit();
        RecoBackgroundMonitoringService service = Robolectric.buildService(RecoBackgroundMonitoringService.class).create().startCommand(0, 1).get();
        AppHost.settle();
        BeaconAir.fire("STOP_SCANNING");
        int from = AppHost.requests().size();
        // Major 300 is posted like any other beacon, but no screen and no notification follow for
        // it.
        BeaconAir.window(() -> BeaconAir.hear(UUID_HEX, 300, 1, -60));
        AppHost.requestsSince(from, "setup_beacon_info");
        AppHost.settle();
        assertEquals(1, beaconRequests(from).size());
        assertNull(startedActivity());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));

        // json_reset, which the timer runs every beacon_reset_s, applies the server's settings
        Method reset = RecoBackgroundMonitoringService.class.getDeclaredMethod("json_reset");
        // json_reset is private, so it is reached by reflection and run directly instead of
        // waiting beacon_reset_s.
        reset.setAccessible(true);
        reset.invoke(service);
        // Waits for the server's settings to land: interval 600, expiry 10 s, and an empty learned
        // list.
        AppHost.idleUntil(() -> pref.getInt("beacon_interval_s", 0) == 600);
        assertEquals(600, pref.getInt("beacon_interval_s", 0));
        assertEquals(10, pref.getInt("mRegionExpirationTime", 0));
        assertEquals("", pref.getString("beacon_all_list", null));
        // the regions are rebuilt from them and restarted, and the next learned beacon joins the server's list
        RECOBeaconManager manager = RECOBeaconManager.getInstance(app);
        // The regions were rebuilt as a single region expiring after 10 × 1000 = 10000 ms.
        assertEquals(List.of(10000L), manager.getMonitoredRegions().stream().map(RECOBeaconRegion::getRegionExpirationTimeMillis).toList());
        BeaconAir.fire("STOP_SCANNING");
        BeaconAir.window(() -> BeaconAir.hear(UUID_HEX, 400, 1, -60));
        AppHost.settle();
        // The list emptied by the reset now holds only the new major 400.
        assertEquals(":" + UUID_HEX + ",400:", pref.getString("beacon_all_list", null));
    }

    @Test
    public void rangingReloadsTheSettingsOnItsTimerUntilItIsDestroyed() throws Exception {
        Common.DEVICE_ID = "device-beacon-1";
        // A 1 s reset period, so the ranging service's timer reloads the settings every second.
        pref.edit().putInt("beacon_reset_s", 1).commit();
        ServiceController<RecoBackgroundRangingService> ranging = Robolectric.buildService(RecoBackgroundRangingService.class).create().startCommand(0, 1);
        RECOBeaconManager manager = RECOBeaconManager.getInstance(app);
        // Waits until a reload has applied the server's 10 s expiry to the regions.
        AppHost.idleUntil(() -> manager.getMonitoredRegions().stream().anyMatch(r -> r.getRegionExpirationTimeMillis() == 10000));
        assertEquals(List.of(10000L), manager.getMonitoredRegions().stream().map(RECOBeaconRegion::getRegionExpirationTimeMillis).toList());

        ranging.destroy();
        Thread.sleep(300);   // a reload already under way ends
        // Over the next 1.5 s, a timer still running every 1 s would send at least one
        // setup_load_json; none may appear after destroy.
        int from = AppHost.requests().size();
        Thread.sleep(1500);
        assertFalse(AppHost.requests().subList(from, AppHost.requests().size()).stream().anyMatch(r -> r.contains("setup_load_json")));
    }

    @Test
    public void beaconAdminRunsTheRangingServiceWhichLearnsRangedBeacons() throws Exception {
        MainActivity main = AppHost.launch();
        // Drains the services recorded during launch, so the next one seen was started by
        // APP_beacon_admin.
        while (shadowApp.getNextStartedService() != null) { }
        AppHost.page(MainActivity.webview, "APP").APP_beacon_admin();
        AppHost.settle();
        // Beacon admin stops the monitoring service and starts the ranging service in its place.
        assertEquals(RecoBackgroundMonitoringService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        Intent ranging = shadowApp.getNextStartedService();
        assertEquals(RecoBackgroundRangingService.class.getName(), ranging.getComponent().getClassName());

        // Resets the settings so the ranging service starts from a 1 s expiry and an empty learned
        // list.
        pref.edit().putInt("mRegionExpirationTime", 1).putString("beacon_all_list", "").commit();
        BeaconAir.setUp();
        // Runs the ranging service from the exact intent the activity started.
        Robolectric.buildService(RecoBackgroundRangingService.class, ranging).create().startCommand(0, 1);
        AppHost.settle();
        BeaconAir.fire("STOP_SCANNING");
        int from = AppHost.requests().size();
        BeaconAir.window(() -> BeaconAir.hear(UUID_HEX, 100, 5, -60));
        List<String> sent = AppHost.requestsSince(from, "setup_beacon_info");
        // The entry is reported here too, to a different host than in the monitoring test.
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.startsWith("POST https://www.shop-server.example/APP/setup_beacon_info.htm")));
        AppHost.idleUntil(() -> shadowApp.peekNextStartedActivity() != null);
        assertNotNull(startedActivity());

        // after the entry the region is ranged: a new beacon of the configured UUID is learned
        BeaconAir.hear(UUID_HEX, 200, 5, -70);
        // Major 200 is heard only after the entry, so it can be learned only through the ranging
        // callback, which must be delivered.
        assertTrue(BeaconAir.fire("CALL_RANGING_LISTENER"));
        AppHost.settle();
        // Learned entries are appended in the order they are learned, 100 and then 200, each in
        // the colon-delimited form.
        assertEquals(":" + UUID_HEX + ",100::" + UUID_HEX + ",200:", pref.getString("beacon_all_list", ""));
        assertTrue(RECOBeaconManager.getInstance(app).getMonitoredRegions().stream().anyMatch(r -> Integer.valueOf(200).equals(r.getMajor())));
        assertTrue(RECOBeaconManager.getInstance(app).getMonitoredRegions().stream().anyMatch(r -> Integer.valueOf(100).equals(r.getMajor())));
        // The activity is still running after the switch to ranging.
        assertFalse(main.isFinishing());
    }
}
