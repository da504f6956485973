/*
 * Exercises closing the intro on the first run and registering the device for push, under
 * Robolectric against a local HTTP server. Closing the intro must load the side pages, ask about a
 * shortcut, start push registration and beacon monitoring, and do nothing the second time.
 * deviceRegister must show the success, refusal or no-network message.
 */
package com.selronix.kcpakcpa;

import static com.selronix.kcpakcpa.AppHost.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** Jobs 2 (intro close) and 4 (device registration), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntroAndRegistrationTest {

    /** The host's part of the push service: the started GCMIntentService handles its intent. */
    static void runPushService(Intent intent) {
        // Robolectric only records startService calls, so the test builds and starts
        // GCMIntentService itself with the recorded intent.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void introCloseLoadsThePagesRegistersTheDeviceAndStartsBeaconMonitoring() throws Exception {
        // Cleared so that the token checked at the end can only come from this run's registration.
        Common.REG_ID = null;
        MainActivity activity = AppHost.launch();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Request log index before the close, so only the requests it causes are searched.
        int from = AppHost.requests().size();

        AppHost.page(MainActivity.webview, "APP").APP_intro_close();
        AppHost.settle();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.intro_frame).getVisibility());
        assertTrue(lastUrl(MainActivity.webview_left).endsWith("/APP/left_menu.htm"));
        assertTrue(lastUrl(MainActivity.webview_right).endsWith("/APP/right_menu.htm"));
        assertTrue(lastUrl(MainActivity.webview_bottom).endsWith("/APP/bottom_notice.htm"));
        assertNotNull(lastUrl(MainActivity.webview_login));
        // first run: the shortcut question, the first help page in right1, first_exec_yn saved
        assertEquals("바탕화면에 빠른 실행 아이콘을 설치하시겠습니까?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.mRight1_layout.getVisibility());
        assertTrue(lastUrl(MainActivity.webview_right1_page).endsWith("/APP/first_help.htm"));
        assertEquals(1, activity.getSharedPreferences("pref", 0).getInt("first_exec_yn", 0));

        // Services are recorded in start order: the push registration first, then beacon
        // monitoring.
        Intent gcm = app.getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", gcm.getAction());
        assertEquals(RecoBackgroundMonitoringService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Handling the registration intent sends the token and device id to the register page and
        // stores the token in Common.REG_ID.
        runPushService(gcm);
        List<String> requests = AppHost.requestsSince(from, "/APP/auto_register.php");
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET https://ssl.appmaker.example/APP/auto_register.php")
                && r.contains("devicetoken=" + gcm.getStringExtra("registration_id")) && r.contains("deviceuid=" + Common.DEVICE_ID)));
        assertEquals(gcm.getStringExtra("registration_id"), Common.REG_ID);

        // a second call does nothing
        AppHost.page(MainActivity.webview, "APP").APP_intro_close();
        // Both earlier services were already read, so a null afterwards shows the second close
        // started none.
        AppHost.settle();
        assertEquals(null, app.getNextStartedService());
    }

    @Test
    public void deviceRegisterTellsSuccessRefusalOrNoNetwork() throws Exception {
        MainActivity activity = AppHost.launch();
        // A non-empty token, which the server accepts.
        Common.REG_ID = "APA91-test-token";

        AppHost.page(MainActivity.webview, "APP").deviceRegister("true");
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.msg_addDeviceSuccess), message());

        // the server refuses a registration without a token
        ShadowAlertDialog.reset();
        // An empty token makes the server refuse the registration.
        Common.REG_ID = "";
        AppHost.page(MainActivity.webview, "APP").deviceRegister("true");
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.msg_addDeviceFail), message());

        ShadowAlertDialog.reset();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the message is checked without any looper wait, so it is shown
        // during the call itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        AppHost.page(MainActivity.webview, "APP").deviceRegister("true");
        assertEquals(activity.getString(R.string.error_networkDisconnect), message());
    }

    /**
     * Returns the text of the latest dialog shown.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
