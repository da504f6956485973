/*
 * Robolectric tests that drive MainActivity through the object AppHost.page returns for the main
 * WebView under the name "APP". They call its APP_ methods the way the page's script would, then
 * check map state, markers, toasts, dialogs, started intents, the last URL each WebView loaded and
 * the requests AppHost recorded. Every test calls open() first, which sets the shared main and
 * page fields. gps and fix drive Robolectric's shadow location manager. The two nested providers
 * answer contact and media lookups once a test registers them under the system authorities.
 */
package com.selronix.kcpakcpa;

import static com.selronix.kcpakcpa.AppHost.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.integration.android.IntentIntegrator;
import com.selronix.kcpakcpa.kakao.sdk.sample.common.SampleLoginActivity;
import com.selronix.kcpakcpa.util.WebViewImageUploadHelper;
import com.selronix.kcpakcpa.util.WebViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

/** Jobs 13-23: map, GPS, device info, contacts, barcode, download, cache, uploads and Kakao sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MapAndDeviceTest {

    /** The device's contacts provider, holding one contact. */
    public static class Contacts extends android.content.ContentProvider {
        /**
         * Ignores uri, selection, args and order, and builds a cursor whose columns are whatever
         * projection the caller asks for. The row holds two values, so MatrixCursor.addRow throws
         * unless the projection names exactly two columns.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The number contains a single quote so the contacts test can check that it is escaped
            // before it goes into a javascript: URL.
            cursor.addRow(new Object[] {"홍길동", "010-1234-'5678"});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started; the write methods change
         * nothing and report nothing changed.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The device's media provider: it scans the camera's output file when the camera starts. */
    public static class Media extends Contacts {
        /**
         * Media inherits query from Contacts, so it answers queries with the same one row. call
         * ignores method, file name and extras and returns a bundle holding one fixed media
         * content URI under EXTRA_STREAM.
         */
        @Override
        public android.os.Bundle call(String method, String file, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    /**
     * Null until open() runs; each test calls open() before touching main or page.
     */
    private MainActivity main;
    private WebViewInterface page;

    /**
     * launchWithIntroClosed gives an activity whose intro is already dismissed, so the APP_ calls
     * below act on the main screen at once.
     */
    private void open() throws Exception {
        main = AppHost.launchWithIntroClosed();
        page = AppHost.page(MainActivity.webview, "APP");
    }

    /**
     * Sets the GPS provider on or off on the shadow and returns that shadow, so a test can later
     * push fixes into it with simulateLocation.
     */
    private ShadowLocationManager gps(boolean on) {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return shadowOf(lm);
    }

    /**
     * Builds a GPS-provider location at the given coordinates, stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Looks up the framework fragment with id R.id.map; tests read its layout height and click its
     * view as a tap on the map.
     */
    private View mapView() {
        return main.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    @Test
    public void mapViewShowsTheTitleAMarkerAndTheZoomAndKeepsItsHeight() throws Exception {
        open();
        page.APP_map_view("본점", "37.5665", "126.978", "15");
        AppHost.settle();
        assertTrue(main.mMap_layout.getVisibility() == View.VISIBLE);
        assertEquals("본점", ((TextView) main.findViewById(R.id.map_title)).getText().toString());
        List<Marker> markers = main.mMap.getMarkers();
        assertEquals(1, markers.size());
        // The single marker for the shown point is red, and the camera zoom is the "15" that was
        // passed as a string.
        assertEquals(BitmapDescriptorFactory.HUE_RED, markers.get(0).getHue(), 0);
        assertEquals(15, main.mMap.getCameraZoom(), 0);
        // The height is saved so it can be compared after the map is hidden and shown again
        // through APP_map_address.
        int height = mapView().getLayoutParams().height;

        // Moving the camera to (1,1) first means the assertion after the title click only passes
        // if the click brought it back to 37.5665.
        main.mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(1, 1)));
        main.findViewById(R.id.map_title).performClick();   // recentres on the point
        assertEquals(37.5665, main.mMap.getCameraTarget().latitude, 1e-9);
        main.findViewById(R.id.map_bt_back).performClick();
        AppHost.settle();
        assertFalse(main.mMap_layout.getVisibility() == View.VISIBLE);

        page.APP_map_address();   // shown again: the same height, not a shorter map
        AppHost.settle();
        assertTrue(main.mMap_layout.getVisibility() == View.VISIBLE);
        assertEquals(height, mapView().getLayoutParams().height);
    }

    @Test
    public void mapSelectFormPlacesLooksUpAndSendsTheChosenPoint() throws Exception {
        open();
        // The literal string "null" counts as no address: a toast asks for a postcode search and
        // the map stays hidden.
        page.APP_map_select_form("null", "", "");
        AppHost.settle();
        assertEquals("우편번호 찾기를 통해 주소를 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.mMap_layout.getVisibility() == View.VISIBLE);

        // An in-web page opens first; the select result is later sent to webview_right1_page,
        // which is where the assertions read it.
        page.APP_inweb_url("주문", "/m/order.htm");
        AppHost.settle();
        page.APP_map_select_form("서울 시청", "37.5665", "126.978");
        AppHost.settle();
        // Known coordinates open the map at zoom 17 with one marker and the bottom bar holding the
        // select button.
        assertEquals(17, main.mMap.getCameraZoom(), 0);
        assertEquals(1, main.mMap.getMarkers().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.map_bottom_layout).getVisibility());
        mapView().performClick();   // a tap on the map selects that point
        main.findViewById(R.id.map_bt_select).performClick();
        AppHost.settle();
        // The point is sent back as the same strings that came in, quoted as JavaScript arguments.
        assertEquals("javascript:app_map_select_result('37.5665','126.978')", lastUrl(MainActivity.webview_right1_page));

        // from marks the current request count, so requestsSince only looks at requests made after
        // it.
        int from = AppHost.requests().size();
        // With "0","0" the address is geocoded; the wait ends once one marker exists and the
        // camera sits on the geocoded 37.5663, 126.9779.
        page.APP_map_select_form("서울특별시 중구 세종대로 110", "0", "0");   // no coordinates: geocode
        AppHost.idleUntil(() -> main.mMap.getMarkers().size() == 1 && main.mMap.getCameraTarget().latitude == 37.5663);
        assertEquals(126.9779, main.mMap.getCameraTarget().longitude, 1e-9);
        page.APP_map_select_form("없는 주소 1", "", "");
        List<String> requests = AppHost.requestsSince(from, "error_reg.php");
        // For an address that finds nothing, the test only checks that a geocode/json request
        // carrying that address was made.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("geocode/json") && r.contains("없는 주소 1")));

        // my location: the known fix, else a fix is asked for
        main.last_map_chk_yn = 0;
        ShadowLocationManager locations = gps(true);
        main.findViewById(R.id.map_bt_my).performClick();
        AppHost.settle();
        // The fix arrives after the button press; the waiting request takes it, so select_map_x
        // becomes 37.57 and a found-location toast shows.
        locations.simulateLocation(fix(37.57, 126.98));
        AppHost.settle();
        assertEquals(37.57, main.select_map_x, 1e-9);
        assertEquals("현재 위치를 찾았습니다.", ShadowToast.getTextOfLatestToast());

        // a tap elsewhere, then my location again: the known fix is the point sent
        main.mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(1, 2)));
        // The camera moved to (1,2) and the map was tapped, so the selected point changed.
        // Pressing my location again must restore the known fix without a new simulateLocation,
        // since the sent point is 37.57, 126.98.
        mapView().performClick();
        main.findViewById(R.id.map_bt_my).performClick();
        AppHost.settle();
        main.findViewById(R.id.map_bt_select).performClick();
        AppHost.settle();
        assertEquals("javascript:app_map_select_result('37.57','126.98')", lastUrl(MainActivity.webview_right1_page));
    }

    @Test
    public void nearbyShopsAreMarkedInTheirColours() throws Exception {
        open();
        main.last_map_chk_yn = 0;
        // With GPS off the request shows a dialog; its positive button starts the system
        // location-source settings screen.
        gps(false);
        page.APP_feezone_vicinity_shop("all");
        AppHost.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        ShadowLocationManager locations = gps(true);
        page.APP_feezone_vicinity_shop("all");
        AppHost.settle();
        int from = AppHost.requests().size();
        // With GPS on, the first call only waits. This fix makes it run again and request
        // free_shop_vicinity.php, which yields three markers: the current location first, then the
        // shops.
        locations.simulateLocation(fix(37.5665, 126.978));   // the fix runs it again
        AppHost.requestsSince(from, "free_shop_vicinity.php");
        AppHost.idleUntil(() -> main.mMap.getMarkers().size() == 3);
        List<Marker> markers = main.mMap.getMarkers();
        assertEquals("현재 위치", markers.get(0).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_RED, markers.get(1).getHue(), 0);
        assertEquals("시청점", markers.get(1).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(2).getHue(), 0);   // PURPLE: no marker

        // with the fix known, the map moves to it and its shops
        main.mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(0, 0), 2));
        page.APP_feezone_vicinity_shop("all");
        AppHost.settle();
        assertEquals(37.5665, main.mMap.getCameraTarget().latitude, 1e-9);
        assertEquals(17, main.mMap.getCameraZoom(), 0);
    }

    @Test
    public void gpsSearchAndDeviceInfoAnswerTheNamedPage() throws Exception {
        open();
        main.last_map_chk_yn = 0;
        ShadowLocationManager locations = gps(true);
        // APP_LEFT_MENU names webview_left as where the answer goes, and whereAmI is the callback;
        // a second location request follows before any fix.
        page.APP_my_gps_search("APP_LEFT_MENU", "whereAmI");
        page.APP_feezone_vicinity_shop("all");   // a second request before the first fix
        AppHost.settle();
        // One fix answers the search: the callback gets its name and the coordinates as strings.
        locations.simulateLocation(fix(35.1, 129.04));
        AppHost.settle();
        assertEquals("javascript:app_my_gps_result('whereAmI','35.1','129.04')", lastUrl(MainActivity.webview_left));
        // webview_left is reset so that a second fix reaching any listener would show up as a new
        // URL; it stays about:blank.
        MainActivity.webview_left.loadUrl("about:blank");
        locations.simulateLocation(fix(35.2, 129.05));   // every listener stopped at its first fix
        AppHost.settle();
        assertEquals("about:blank", lastUrl(MainActivity.webview_left));

        gps(false);
        main.last_map_chk_yn = 0;
        page.APP_my_gps_search("APP", "whereAmI");
        AppHost.settle();
        // GPS off: the search shows a dialog whose message starts with the GPS-disabled text
        // instead of answering.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("GPS가 비활성화"));

        // APP_LOGIN routes the answer to webview_login; the callback receives an object starting
        // with the device id from Common.DEVICE_ID and app_version '1.0'.
        page.APP_get_device_info("APP_LOGIN", "deviceInfo");
        AppHost.settle();
        assertTrue(lastUrl(MainActivity.webview_login).startsWith("javascript:deviceInfo({'deviceuid':'" + Common.DEVICE_ID + "','app_version':'1.0'"));
        String before = lastUrl(MainActivity.webview);
        // An unknown page name sends nothing anywhere the test checks: the main WebView's last URL
        // stays the same.
        page.APP_get_device_info("NO_SUCH_PAGE", "deviceInfo");
        AppHost.settle();
        assertEquals(before, lastUrl(MainActivity.webview));
    }

    @Test
    public void contactsAndBarcodeResultsReachThePage() throws Exception {
        open();
        // APP_BOTTOM_MENU routes the number to webview_bottom through the setTel callback, after a
        // contact is picked with ACTION_PICK.
        page.APP_tel_search("APP_BOTTOM_MENU", "setTel");
        AppHost.settle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        // The provider is registered under ContactsContract.AUTHORITY before the result arrives,
        // so the activity's lookup of the picked contact URI reaches Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // The single quote in the number arrives escaped with a backslash inside the quoted
        // argument.
        assertEquals("javascript:setTel('010-1234-\\'5678')", lastUrl(MainActivity.webview_bottom));

        // the barcode app (ZXing) is installed on the device
        IntentFilter scanFilter = new IntentFilter("com.google.zxing.client.android.SCAN");
        // Registering a CaptureActivity for the SCAN action with the default category lets
        // IntentIntegrator resolve the scan intent to an installed app.
        scanFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(scanner, scanFilter);
        page.APP_barcode_scan("APP", "onBarcode");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras IntentIntegrator reads. The code
        // reaches the main WebView's onBarcode callback with its quote escaped.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "880123'4").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertEquals("javascript:onBarcode('880123\\'4')", lastUrl(MainActivity.webview));
    }

    @Test
    public void downloadsStayInDownloadsAndCacheClears() throws Exception {
        open();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // A valid URL and name queue one DownloadManager request and show a downloading toast with
        // the file name.
        page.APP_download("https://www.shop-site.example/files/catalog.pdf", "catalog.pdf");
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("다운로드 중... catalog.pdf", ShadowToast.getTextOfLatestToast());
        // A name containing "../" and an empty name both queue nothing, so the request count stays
        // at 1.
        page.APP_download("https://www.shop-site.example/files/x", "../x");
        page.APP_download("https://www.shop-site.example/files/x", "");
        assertEquals(1, shadowOf(dm).getRequestCount());

        android.webkit.CookieManager.getInstance().setCookie("https://www.shop-site.example", "session=abc");
        // admin_device_yn is set to 1 before APP_cache_del; afterwards the toast shows and the
        // cookie just set is gone.
        main.admin_device_yn = 1;
        page.APP_cache_del();
        assertEquals("캐쉬 파일을 삭제 하였습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(android.webkit.CookieManager.getInstance().getCookie("https://www.shop-site.example"));
    }

    @Test
    public void uploadsPickOrShootThenPostTheFileAndTellThePage() throws Exception {
        open();
        page.APP_img_upload("/APP/img_upload.php", "photo.png");
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        page.APP_video_upload("/APP/img_upload.php", "clip.mp4");
        assertEquals("video/*", shadowOf(main).getNextStartedActivityForResult().intent.getType());
        page.APP_file_upload("/APP/img_upload.php", "doc.pdf");
        assertEquals("*/*", shadowOf(main).getNextStartedActivityForResult().intent.getType());

        // Registering Media under MediaStore.AUTHORITY before the camera upload lets the media
        // lookup made when the camera starts reach Media.call.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        page.APP_camera_upload("http://www.app-server.example/APP/img_upload.php", "shot.png");
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A full URL is accepted as the upload target, and the shot goes to mTempFile, which
        // already exists under the given name.
        assertTrue(main.mTempFile.exists() && main.mTempFile.getName().equals("shot.png"));
        // Five bytes are written, so the result reads "<digits>_shot.png 5": a numeric prefix, the
        // name, then the size.
        Files.write(main.mTempFile.toPath(), new byte[] {1, 2, 3, 4, 5});   // the camera app writes the shot
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // img_upload_send posts the file with the given form fields; the request log shows them as
        // {order=9} after the target URL.
        page.img_upload_send("order=9");
        AppHost.idleUntil(() -> String.valueOf(lastUrl(MainActivity.webview)).startsWith("javascript:app_img_upload_result("));
        assertTrue(lastUrl(MainActivity.webview).matches("javascript:app_img_upload_result\\('\\d+_shot\\.png 5'\\)"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST http://www.app-server.example/APP/img_upload.php {order=9}")));
        assertEquals(WebViewImageUploadHelper.REQUEST_CODE, camera.requestCode);

        // a later pick that is cancelled sends nothing, not the earlier shot
        page.APP_file_upload("/APP/img_upload.php", "doc.pdf");
        // A cancelled pick with no data must clear the earlier shot: the next send makes no
        // request, so the count stays unchanged.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        int from = AppHost.requests().size();
        page.img_upload_send("order=10");
        AppHost.settle();
        assertEquals(from, AppHost.requests().size());
    }

    @Test
    public void kakaoLoginOpensTheSignInStandIn() throws Exception {
        open();
        // The sign-in activity is read from the application's shadow, not from main's, and must be
        // SampleLoginActivity.
        page.APP_kakao_login();
        AppHost.settle();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SampleLoginActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
