package com.selronix.kcpakcpa;

import static com.selronix.kcpakcpa.AppHost.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 1 (start and settings) and 3 (resume), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void settingsFromServerBuildTheScreenAndOpenTheMainPage() throws Exception {
        // Only create has run at this point, so the main page load and the settings request both
        // happen during create.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = AppHost.create(AppHost.launcherIntent());
        MainActivity activity = controller.get();
        assertEquals("https://www.shop-site.example/m/index.htm", lastUrl(MainActivity.webview));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST https://www.app-server.example/APP/setup_load_json.htm")));
        controller.start().resume().visible();

        assertEquals("KCP 쇼핑", ((TextView) activity.findViewById(R.id.bt_logo_text)).getText().toString());
        // The colour is compared with full alpha, 0xFF followed by the RGB value.
        assertEquals(0xFF30BEF6, ((ColorDrawable) activity.findViewById(R.id.main_menu_bar).getBackground()).getColor());
        assertEquals(0xFF30BEF6, ((ColorDrawable) activity.findViewById(R.id.right1_menu_bar).getBackground()).getColor());
        assertEquals("img", activity.progress_mode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_img_layout).getVisibility());
        assertEquals(1, activity.app_gps_use_yn);
        // The logo image appears after its asynchronous download.
        AppHost.idleUntil(() -> activity.findViewById(R.id.bt_logo_img).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_logo_img).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes as a device does: a reply that is not an image gives no bitmap
    public void loadStartRulesFollowTheSettings() throws Exception {
        MainActivity activity = AppHost.launch();
        // a page's APP_gotoUrl before the intro has closed, when no right page exists yet
        MainActivity.var_webview_right1_page = null;
        AppHost.page(MainActivity.webview, "APP").APP_gotoUrl("/m/x.htm");
        AppHost.settle();

        // the menu icon set follows the font colour: white on "#ffffff", else grey; an icon
        // reply that is not an image leaves it
        finish(activity, "task_left");
        // This URL answers with JSON; under NATIVE graphics decoding it gives no bitmap, so the
        // icon set chosen from the font colour stays.
        activity.app_left_icon_url = "http://www.app-server.example/APP/setup_load_json.htm";
        activity.app_right_icon_url = "";
        activity.load_start();
        finish(activity, "task_left");
        assertEquals(R.drawable.top_bt_menu_fff, menuIcon(activity));
        activity.app_left_icon_url = "";
        // a dark font colour picks the grey icon set, no loading image the progress bar
        activity.app_navi_font_color = "#333333";
        activity.app_loading_img_url = "";
        // Agreement is in use but not yet given, so the agree form loads instead of the main page.
        activity.first_agree_use_yn = 1;
        activity.first_agree_chk_yn = 0;
        activity.load_start();
        AppHost.settle();

        assertEquals(R.drawable.top_bt_menu_999, menuIcon(activity));
        assertEquals("default", activity.progress_mode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_img_layout).getVisibility());
        // before agreement: the agree form with the device id, and no menu buttons
        assertEquals("https://www.shop-site.example/APP/app_agree_form.htm?deviceuid=" + Common.DEVICE_ID, lastUrl(MainActivity.webview));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bt_left_menu).getVisibility());
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheToastAndReportsTheError() throws Exception {
        AppHost.startServer();
        // With this file in place, the settings reply is this HTML page instead of JSON.
        Files.writeString(AppHost.RUN.resolve("maintenance.html"), "<html><body>점검 중입니다</body></html>");
        // The file is always removed, so later tests get the JSON reply again.
        try {
            int from = AppHost.requests().size();
            AppHost.grantPermissions();
            MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).create().get();

            List<String> requests = AppHost.requestsSince(from, "/APP/error_reg.php");
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST https://www.app-server.example/APP/error_reg.php") && r.contains("점검 중입니다")));
            // The toast text ends with a space and must match exactly.
            assertTrue(ShadowToast.showedToast("환경설정 수신 실패1 "));
            assertEquals(false, activity.setup_load_yn);
        } finally {
            Files.deleteIfExists(AppHost.RUN.resolve("maintenance.html"));
        }
    }

    @Test
    public void resumeCallsEveryPageAndADeepLinkOpensOnlyForTheAppHost() throws Exception {
        // a browser's link: the package manager resolves it to MainActivity through the manifest
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kcpakcpa://open?app_url=/m/event.htm")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved through the manifest's intent filter, the way a browser link would be.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                AppHost.launch(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        MainActivity activity = controller.get();
        AppHost.page(MainActivity.webview, "APP").APP_intro_close();
        AppHost.settle();
        // a link that comes while the first help page is open in right1, the top page, opens there
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kcpakcpa://open?app_url=/m/event.htm")));
        // get_var_chk reads app_url from the current intent.
        activity.get_var_chk();
        assertEquals("https://www.shop-site.example/m/event.htm", lastUrl(MainActivity.webview_right1_page));

        // a resume calls every page, and a link already taken does not open again
        List<String> loads = new ArrayList<>();
        WebView right1 = MainActivity.webview_right1_page;
        // right1 is swapped for a recorder so every load during the resume is captured, then
        // restored.
        MainActivity.webview_right1_page = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
            }
        };
        controller.pause().resume();
        MainActivity.webview_right1_page = right1;
        assertFalse(loads.toString(), loads.contains("https://www.shop-site.example/m/event.htm"));
        // A second pause and resume, after which each page's last URL is the resume callback.
        controller.pause().resume();
        assertTrue(lastUrl(MainActivity.webview).startsWith("javascript:app_onresume_gps({'deviceuid':'" + Common.DEVICE_ID + "'"));
        assertTrue(lastUrl(MainActivity.webview_left).startsWith("javascript:app_onresume2({'deviceuid':'" + Common.DEVICE_ID + "'"));
        assertTrue(lastUrl(MainActivity.webview_login).startsWith("javascript:app_onresume2({'deviceuid':'" + Common.DEVICE_ID + "'"));
        assertTrue(lastUrl(MainActivity.webview_bottom).startsWith("javascript:app_onresume2({'deviceuid':'" + Common.DEVICE_ID + "'"));

        // a deep link to another host is ignored
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kcpakcpa://open?app_url=http://www.other.example/x.htm")));
        // Blanking the page makes any load of the other host show up as a change.
        MainActivity.webview_right1_page.loadUrl("about:blank");
        activity.get_var_chk();
        assertEquals("about:blank", lastUrl(MainActivity.webview_right1_page));
    }

    /** Waits for the activity's image download task to end, and its result to be shown. */
    private static void finish(MainActivity activity, String task) throws Exception {
        // A private field, so it is read by reflection. get() throws a TimeoutException if the
        // task runs past 10 seconds.
        Field field = MainActivity.class.getDeclaredField(task);
        field.setAccessible(true);
        ((AsyncTask<?, ?, ?>) field.get(activity)).get(10, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so it runs only when the looper is settled.
        AppHost.settle();
    }

    private static int menuIcon(MainActivity activity) {
        // The resource id the menu button's drawable was created from.
        return shadowOf(((ImageButton) activity.findViewById(R.id.bt_left_menu)).getDrawable()).getCreatedFromResId();
    }
}
