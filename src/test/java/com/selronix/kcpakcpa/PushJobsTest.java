/*
 * Robolectric tests for push handling, the push screen, the home-screen shortcut and
 * MainActivity.showNotification. Push intents built by message go through
 * IntroAndRegistrationTest.runPushService to GCMIntentService. The tests then check the
 * PushActivity it starts, the toast, and the notification posted under id 2. pushScreen builds
 * intents that start PushActivity directly, and the last two tests use MainActivity's shortcut
 * dialog and its notification under id 0.
 */
package com.selronix.kcpakcpa;

import static com.selronix.kcpakcpa.AppHost.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 (push message), 6 (push screen), 29 (shortcut) and 30 (showNotification). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The receive intent is addressed to GCMIntentService by class. push_msg is left out entirely
     * when msg is null, so that case is an absent extra, not an empty one. push_log_idx is "7" and
     * vibrate_yn is "0" every time.
     */
    private static Intent message(String msg, String title, String link, String notiImg, String sound) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setClassName(RuntimeEnvironment.getApplication(), GCMIntentService.class.getName());
        if (msg != null) {
            intent.putExtra("push_msg", msg);
        }
        intent.putExtra("push_title", title);
        intent.putExtra("push_log_idx", "7");
        intent.putExtra("push_link_url", link);
        intent.putExtra("push_img_url", "");
        intent.putExtra("push_noti_img_url", notiImg);
        intent.putExtra("sound_yn", sound);
        intent.putExtra("vibrate_yn", "0");
        return intent;
    }

    /**
     * The application's NotificationManager; Robolectric's shadow of it exposes posted
     * notifications by id.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushStartsThePushScreenShowsAToastAndPostsTheNotification() throws Exception {
        // The server must be running so the notification picture URL can load.
        AppHost.startServer();
        IntroAndRegistrationTest.runPushService(message("오늘 특가", "세일 알림", "/m/sale.htm",
                "http://www.app-server.example/img/push.png", "1"));
        // The test waits for notification 2 instead of checking straight away.
        AppHost.idleUntil(() -> shadowOf(notifications()).getNotification(2) != null);

        // The service starts PushActivity carrying the message and link, and also shows the
        // message as a toast.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("오늘 특가", push.getStringExtra("push_msg"));
        assertEquals("/m/sale.htm", push.getStringExtra("push_link_url"));
        assertTrue(ShadowToast.showedToast("오늘 특가"));
        Notification notification = shadowOf(notifications()).getNotification(2);
        assertEquals("세일 알림", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오늘 특가", notification.extras.getString(Notification.EXTRA_TEXT));
        // A picture that loaded gives BigPictureStyle; sound_yn "1" gives a notification sound.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(notification.sound);
        // Tapping the notification opens MainActivity with the same link extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/m/sale.htm", open.getStringExtra("push_link_url"));
    }

    @Test
    public void pushWithoutMessageShowsNothingAndWithoutPictureOrSoundIsPlain() throws Exception {
        AppHost.startServer();
        // With no push_msg the service starts nothing and posts nothing.
        IntroAndRegistrationTest.runPushService(message(null, "제목", "", "", "1"));
        AppHost.settle();
        // The sleep and second settle give background work time to run, so the absence checks are
        // not made too early.
        Thread.sleep(300);
        AppHost.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(notifications()).getNotification(2));

        // no title: app_name; the picture fails to load: the plain layout; sound only for "1"; no log index
        Intent plain = message("본문", "", "", "http://www.app-server.example/img/none.png", "0");
        // Removing push_log_idx checks that a push without a log index still posts its
        // notification.
        plain.removeExtra("push_log_idx");
        IntroAndRegistrationTest.runPushService(plain);
        AppHost.idleUntil(() -> shadowOf(notifications()).getNotification(2) != null);
        Notification notification = shadowOf(notifications()).getNotification(2);
        // An empty title falls back to app_name; a picture URL that fails gives a template without
        // BigPicture; sound_yn "0" leaves sound null.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(String.valueOf(notification.extras.getString(Notification.EXTRA_TEMPLATE)).contains("BigPicture"));
        assertNull(notification.sound);
    }

    /**
     * Builds an intent that starts PushActivity directly, with the four extras it shows.
     */
    private static Intent pushScreen(String title, String msg, String img, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("push_title", title).putExtra("push_msg", msg)
                .putExtra("push_img_url", img).putExtra("push_link_url", link);
    }

    @Test
    public void pushScreenShowsTitleAndMessageAndOkOpensTheLinkInTheApp() throws Exception {
        MainActivity main = AppHost.launch();
        AppHost.page(MainActivity.webview, "APP").APP_intro_close();
        AppHost.settle();
        // The push log page is open in right1 so the test can check that creating PushActivity
        // reloads it.
        MainActivity.webview_right1_page.loadUrl(Common.BASE_URL + "/APP/push_log_list.htm?deviceuid=x");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started activities, so the next getNextStartedActivity returns what
        // the OK click starts.
        while (app.getNextStartedActivity() != null) { }

        // The title string "null" is shown as app_name, the same as an empty title.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, pushScreen("null", "쿠폰 도착", "", "/m/coupon.htm")).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) push.findViewById(R.id.push_title)).getText().toString());
        assertEquals("쿠폰 도착", ((TextView) push.findViewById(R.id.push_message)).getText().toString());
        AppHost.settle();
        // the open push-log page was reloaded
        assertEquals(Common.BASE_URL + "/APP/push_log_list.htm?deviceuid=x", lastUrl(MainActivity.webview_right1_page));

        // OK with a link opens it in the right2 page, starts MainActivity and finishes the push
        // screen.
        push.findViewById(R.id.push_ok).performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, main.mRight2_layout.getVisibility());
        assertTrue(lastUrl(MainActivity.webview_right2_page).endsWith("/m/coupon.htm"));
        Intent up = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(push.isFinishing());
    }

    @Test
    public void pushScreenImageReplacesTheMessageOkWithoutLinkStartsTheAppAndCancelOnlyCloses() throws Exception {
        AppHost.startServer();
        PushActivity push = Robolectric.buildActivity(PushActivity.class,
                pushScreen("이벤트", "숨겨질 글", "http://www.app-server.example/img/event_in.png", "")).setup().get();
        // Once the image loads it becomes visible and the message turns INVISIBLE, not GONE.
        AppHost.idleUntil(() -> push.findViewById(R.id.push_img).getVisibility() == View.VISIBLE);
        assertEquals("이벤트", ((TextView) push.findViewById(R.id.push_title)).getText().toString());
        assertEquals(View.INVISIBLE, push.findViewById(R.id.push_message).getVisibility());
        assertEquals(View.VISIBLE, push.findViewById(R.id.push_img).getVisibility());

        // With an empty link, OK only starts MainActivity and finishes.
        push.findViewById(R.id.push_ok).performClick();
        Intent started = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(push.isFinishing());

        // an image that does not load leaves the message shown
        PushActivity broken = Robolectric.buildActivity(PushActivity.class,
                pushScreen("이벤트", "남는 글", "http://www.app-server.example/img/none.png", "")).setup().get();
        // The sleep lets the failing image load end; the message then stays visible and the image
        // INVISIBLE.
        Thread.sleep(500);
        AppHost.settle();
        assertEquals(View.VISIBLE, broken.findViewById(R.id.push_message).getVisibility());
        assertEquals(View.INVISIBLE, broken.findViewById(R.id.push_img).getVisibility());

        PushActivity other = Robolectric.buildActivity(PushActivity.class, pushScreen("", "글", "", "/m/x.htm")).setup().get();
        // Cancel starts nothing, even with a link, and finishes the screen.
        other.findViewById(R.id.push_cancel).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void firstIntroCloseAsksForTheShortcutAndAddSendsTheLauncherBroadcast() throws Exception {
        MainActivity main = AppHost.launch();
        AppHost.page(MainActivity.webview, "APP").APP_intro_close();
        AppHost.settle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // The first intro close asks about the shortcut; the negative button sends no
        // INSTALL_SHORTCUT broadcast.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertFalse(app.getBroadcastIntents().stream().anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));

        // checkShortCut shows the dialog again. Its positive button broadcasts INSTALL_SHORTCUT
        // carrying app_name, a launcher intent for MainActivity and an icon resource.
        main.checkShortCut();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent shortcut = app.getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals(main.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
    }

    @Test
    public void showNotificationPostsItsNotification() throws Exception {
        // Permissions are granted before the activity is built; only create runs, yet
        // showNotification posts id 0 with its title and two actions.
        AppHost.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.showNotification();
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("New Post!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);
    }
}
