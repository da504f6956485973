package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMyLocationButtonClickListener {

    // 전체 적용 변수
    public static Context mContext;

    public static WebView webview = null; // 메인
    public static WebView webview_bottom = null; // 바텀메뉴 웹뷰
    public static WebView select_webview = null; // 선택웹뷰
    public static WebView webview_left = null; // 좌측메뉴
    public static WebView webview_right = null; // 우측메뉴
    public static WebView webview_right1_page = null; // 우측메뉴 00페이지
    public static WebView webview_right2_page = null; // 우측메뉴 00페이지
    public static WebView webview_right3_page = null; // 우측메뉴 00페이지
    public static WebView webview_right4_page = null; // 우측메뉴 00페이지
    public static WebView webview_outsite_page = null;
    public static WebView webview_chat_page = null;
    public static WebView webview_login = null; // 로그인뷰
    public static fn_webview_popup_chk var_webview_popup = null;
    public static fn_webview_bottom_chk var_webview_bottom = null;
    public static fn_webview_left_chk var_webview_left = null;
    public static fn_webview_right_chk var_webview_right = null;
    public static fn_webview_main_chk var_webview_main = null;
    public static fn_webview_right1_page_chk var_webview_right1_page = null;
    public static fn_webview_right2_page_chk var_webview_right2_page = null;
    public static fn_webview_right3_page_chk var_webview_right3_page = null;
    public static fn_webview_right4_page_chk var_webview_right4_page = null;
    public static fn_webview_outsite_page_chk var_webview_outsite_page = null;
    public static fn_webview_chat_page_chk var_webview_chat_page = null;
    public static fn_webview_login_chk var_webview_login = null;
    private LocationManager locationManager; // 현재위치가져오기용
    public MyLocationListener my_listener;
    public Double last_my_map_x;
    public Double last_my_map_y;
    public int last_map_chk_yn = 0;
    public String barcode_js_function;
    public String tel_js_function;
    public String app_name;
    public int admin_device_yn = 0;
    public static PackageInfo mpackageinfo = null;
    private final Handler handler = new Handler();
    public RelativeLayout mChat_layout;
    public RelativeLayout mRight4_layout;
    public RelativeLayout mRight3_layout;
    public RelativeLayout mRight2_layout;
    public RelativeLayout mRight1_layout;
    public RelativeLayout mOutsite_layout;

    /* **************** javascript 안드로이드 처리 함수 선언 처리 ******************** */

    public void APP_gotoUrl(final String url) {
        if (admin_device_yn == 1) {
            Toast.makeText(
                    getApplicationContext(),
                    "예시앱 출력 : APP_gotoUrl( "
                            + url + ") 실행",
                    Toast.LENGTH_LONG).show();
        }
        handler.post(new Runnable() {
            public void run() {
                String ok_url;
                if (url.startsWith("/") == true) {
                    ok_url = "http://www.app-site.example" + url;
                } else {
                    ok_url = url;
                }

                if (var_webview_right1_page != null) {
                    var_webview_right1_page.go_url(ok_url);
                }
                if (var_webview_right != null) {
                    var_webview_right.hide();
                }
                if (var_webview_bottom != null) {
                    var_webview_bottom.hide();
                }
                if (var_webview_popup != null) {
                    var_webview_popup.hide();
                }
                if (var_webview_left != null) {
                    var_webview_left.hide();
                }
                if (var_webview_right2_page != null) {
                    var_webview_right2_page.hide();
                }
                if (var_webview_right3_page != null) {
                    var_webview_right3_page.hide();
                }
                if (var_webview_right4_page != null) {
                    var_webview_right4_page.hide();
                }
                if (var_webview_outsite_page != null) {
                    var_webview_outsite_page.hide();
                }
                if (var_webview_chat_page != null) {
                    var_webview_chat_page.hide();
                }

                win_popup_close();
                var_webview_right1_page.show();
            }
        });
    }

    public void APP_home() {
        handler.post(new Runnable() {
            public void run() {
                webview.scrollTo(0, 0);
                if (var_webview_bottom != null) {
                    var_webview_bottom.hide();
                }
                if (var_webview_popup != null) {
                    var_webview_popup.hide();
                }
                if (var_webview_left != null) {
                    var_webview_left.hide();
                }
                if (var_webview_right != null) {
                    var_webview_right.hide();
                }
                if (var_webview_right1_page != null) {
                    var_webview_right1_page.hide();
                }
                if (var_webview_right2_page != null) {
                    var_webview_right2_page.hide();
                }
                if (var_webview_right3_page != null) {
                    var_webview_right3_page.hide();
                }
                if (var_webview_right4_page != null) {
                    var_webview_right4_page.hide();
                }
                if (var_webview_outsite_page != null) {
                    var_webview_outsite_page.hide();
                }
                if (var_webview_chat_page != null) {
                    var_webview_chat_page.hide();
                }
                if (var_webview_login != null) {
                    var_webview_login.hide();
                }

                win_popup_close();

                if (admin_device_yn == 1) {
                    TelephonyManager telephony = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    String PHONE_NUMBER = telephony.getLine1Number();

                    Toast.makeText(
                            MainActivity.this.getApplicationContext(),
                            "예시앱:" + PHONE_NUMBER,
                            Toast.LENGTH_SHORT).show();
                    Log.d("ssk", "getCallState : " + (telephony.getCallState()));
                    Log.d("ssk",
                            "getDataActivity : " + (telephony.getDataActivity()));
                    Log.d("ssk", "getDataState : " + (telephony.getDataState()));
                    Log.d("ssk", "getDeviceId : " + (telephony.getDeviceId()));
                    Log.d("ssk",
                            "getDeviceSoftwareVersion : "
                                    + (telephony.getDeviceSoftwareVersion()));
                    Log.d("ssk", "getLine1Number : "
                            + (telephony.getLine1Number()));
                    Log.d("ssk",
                            "getNetworkCountryIso : "
                                    + (telephony.getNetworkCountryIso()));
                    Log.d("ssk",
                            "getNetworkOperator : "
                                    + (telephony.getNetworkOperator()));
                    Log.d("ssk", "getNetworkOperatorName : "
                            + (telephony.getNetworkOperatorName()));
                    Log.d("ssk", "getNetworkType : "
                            + (telephony.getNetworkType()));
                    Log.d("ssk", "getPhoneType : "
                            + (telephony.getPhoneType()));
                    Log.d("ssk", "getSimCountryIso : "
                            + (telephony.getSimCountryIso()));
                    Log.d("ssk", "getSubscriberId : "
                            + (telephony.getSubscriberId()));
                    Log.d("ssk", "getVoiceMailAlphaTag : "
                            + (telephony.getVoiceMailAlphaTag()));
                    Log.d("ssk",
                            "getVoiceMailNumber : "
                                    + (telephony.getVoiceMailNumber()));
                    Log.d("ssk",
                            "isNetworkRoaming : "
                                    + (telephony.isNetworkRoaming()));
                    Log.d("ssk", "hasIccCard : " + (telephony.hasIccCard()));
                    Log.d("ssk", "hashCode : " + (telephony.hashCode()));
                    Log.d("ssk", "toString : " + (telephony.toString()));
                }
            }
        });
    }

    public void APP_reload() {
        handler.post(new Runnable() {
            public void run() {
                int chat_chk = 0;
                if (mChat_layout != null) {
                    if (mChat_layout.getVisibility() == View.VISIBLE) {
                        chat_chk = 1;
                    }
                }
                if (chat_chk == 1) {
                    if (var_webview_chat_page != null) {
                        var_webview_chat_page.reload();
                    }
                } else if (mOutsite_layout.getVisibility() == View.VISIBLE) {
                    if (var_webview_outsite_page != null) {
                        var_webview_outsite_page.reload();
                    }
                } else if (mRight4_layout.getVisibility() == View.VISIBLE) {
                    if (var_webview_right4_page != null) {
                        var_webview_right4_page.reload();
                    }
                } else if (mRight3_layout.getVisibility() == View.VISIBLE) {
                    if (var_webview_right3_page != null) {
                        var_webview_right3_page.reload();
                    }
                } else if (mRight2_layout.getVisibility() == View.VISIBLE) {
                    if (var_webview_right2_page != null) {
                        var_webview_right2_page.reload();
                    }
                } else if (mRight1_layout.getVisibility() == View.VISIBLE) {
                    if (var_webview_right1_page != null) {
                        var_webview_right1_page.reload();
                    }
                } else {
                    var_webview_main.reload();
                }

                if (var_webview_bottom != null) {
                    var_webview_bottom.hide();
                }
                if (var_webview_popup != null) {
                    var_webview_popup.hide();
                }
                if (var_webview_left != null) {
                    var_webview_left.hide();
                }
                if (var_webview_right != null) {
                    var_webview_right.hide();
                }
                if (var_webview_login != null) {
                    var_webview_login.hide();
                }
                win_popup_close();
            }
        });
    }

    public void APP_popup_close() {
        handler.post(new Runnable() {
            public void run() {
                win_popup_close();
            }
        });
    }

    public void APP_download(String fn_url, String fn_filename) {
        if (!isInDownloadsDir(fn_filename)) {
            Log.d("ssk", "APP_download rejected filename : " + fn_filename);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fn_url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fn_filename);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(mContext, "다운로드 중... " + fn_filename, Toast.LENGTH_SHORT).show();
    }

    private boolean isInDownloadsDir(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return false;
        }
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void APP_cache_del() {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieSyncManager.sync();
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        if (admin_device_yn == 1) {
            Toast.makeText(mContext, "캐쉬 파일을 삭제 하였습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    public void APP_my_gps_search(final String webview_name, final String javascript_fn_name) {
        handler.post(new Runnable() {
            public void run() {
                if (last_map_chk_yn == 1) {
                    select_webview = null;
                    if (webview_name.equals("APP")) {
                        select_webview = webview;
                    } else if (webview_name.equals("APP_BOTTOM_MENU")) {
                        select_webview = webview_bottom;
                    } else if (webview_name.equals("APP_LEFT_MENU")) {
                        select_webview = webview_left;
                    } else if (webview_name.equals("APP_RIGHT_MENU")) {
                        select_webview = webview_right;
                    } else if (webview_name.equals("APP_RIGHT1_PAGE")) {
                        select_webview = webview_right1_page;
                    } else if (webview_name.equals("APP_RIGHT2_PAGE")) {
                        select_webview = webview_right2_page;
                    } else if (webview_name.equals("APP_RIGHT3_PAGE")) {
                        select_webview = webview_right3_page;
                    } else if (webview_name.equals("APP_RIGHT4_PAGE")) {
                        select_webview = webview_right4_page;
                    } else if (webview_name.equals("APP_OUTSITE_PAGE")) {
                        select_webview = webview_outsite_page;
                    } else if (webview_name.equals("APP_CHAT_PAGE")) {
                        if (webview_chat_page != null) {
                            select_webview = webview_chat_page;
                        }
                    } else if (webview_name.equals("APP_LOGIN")) {
                        select_webview = webview_login;
                    }
                    if (select_webview != null) {
                        Log.d("ssk", "select_webview.loadUrl() javascript:app_my_gps_result('" + javascript_fn_name + "','" + last_my_map_x + "','" + last_my_map_y + "')");
                        select_webview.loadUrl("javascript:app_my_gps_result('" + javascript_fn_name + "','" + last_my_map_x + "','" + last_my_map_y + "')");
                    }
                    select_webview = null;
                } else {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        alertCheckGPS();
                    } else {
                        long minTime = 0;
                        float minDistance = 0;
                        try {
                            my_listener = new MyLocationListener("web_search", webview_name + ":::" + javascript_fn_name);
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), "본 APP은 GPS 기능을 지원하지 않습니다.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    public void APP_get_device_info(final String webview_name, final String javascript_fn_name) {
        handler.post(new Runnable() {
            public void run() {
                select_webview = null;
                if (webview_name.equals("APP")) {
                    select_webview = webview;
                } else if (webview_name.equals("APP_BOTTOM_MENU")) {
                    select_webview = webview_bottom;
                } else if (webview_name.equals("APP_LEFT_MENU")) {
                    select_webview = webview_left;
                } else if (webview_name.equals("APP_RIGHT_MENU")) {
                    select_webview = webview_right;
                } else if (webview_name.equals("APP_RIGHT1_PAGE")) {
                    select_webview = webview_right1_page;
                } else if (webview_name.equals("APP_RIGHT2_PAGE")) {
                    select_webview = webview_right2_page;
                } else if (webview_name.equals("APP_RIGHT3_PAGE")) {
                    select_webview = webview_right3_page;
                } else if (webview_name.equals("APP_RIGHT4_PAGE")) {
                    select_webview = webview_right4_page;
                } else if (webview_name.equals("APP_OUTSITE_PAGE")) {
                    select_webview = webview_outsite_page;
                } else if (webview_name.equals("APP_CHAT_PAGE")) {
                    if (webview_chat_page != null) {
                        select_webview = webview_chat_page;
                    }
                } else if (webview_name.equals("APP_LOGIN")) {
                    select_webview = webview_login;
                }
                if (select_webview != null) {
                    String link_str = "javascript:";

                    link_str += javascript_fn_name + "({";

                    link_str += "'deviceuid':'" + Common.DEVICE_ID + "'";
                    link_str += ",'app_version':'" + mpackageinfo.versionName + "'"; // 앱의 버전
                    link_str += ",'app_version_code':'" + mpackageinfo.versionCode + "'";  // 앱의 버전
                    link_str += ",'appname':'" + app_name + "'"; // APP 이름 + 회사 명
                    link_str += ",'appversion':'" + Common.APP_VERSION + "'"; // APP 버전
                    link_str += ",'platform':'" + Common.OS + "'"; // APP OS
                    link_str += ",'devicetoken':'" + Common.REG_ID + "'";
                    link_str += ",'devicename':'" + Common.DEVICE_NAME + "'";
                    link_str += ",'devicemodel':'" + Common.DEVICE_MODEL + "'";
                    link_str += ",'deviceversion':'" + Common.DEVICE_VERSION + "'";
                    link_str += ",'hp_num':'" + Common.PHONE_NUMBER + "'"; // 본인 전화번호
                    link_str += ",'development':'" + (Common.DEV ? "1" : "0") + "'"; // 개발 디버깅 모드

                    link_str += "})";

                    Log.d("ssk", "select_webview.loadUrl() " + link_str);
                    select_webview.loadUrl(link_str);
                }
                select_webview = null;
            }
        });
    }

    public void APP_tel_search(final String webview_name, final String javascript_fn_name) {
        handler.post(new Runnable() {
            public void run() {
                tel_js_function = javascript_fn_name;
                select_webview = null;
                if (webview_name.equals("APP")) {
                    select_webview = webview;
                } else if (webview_name.equals("APP_BOTTOM_MENU")) {
                    select_webview = webview_bottom;
                } else if (webview_name.equals("APP_LEFT_MENU")) {
                    select_webview = webview_left;
                } else if (webview_name.equals("APP_RIGHT_MENU")) {
                    select_webview = webview_right;
                } else if (webview_name.equals("APP_RIGHT1_PAGE")) {
                    select_webview = webview_right1_page;
                } else if (webview_name.equals("APP_RIGHT2_PAGE")) {
                    select_webview = webview_right2_page;
                } else if (webview_name.equals("APP_RIGHT3_PAGE")) {
                    select_webview = webview_right3_page;
                } else if (webview_name.equals("APP_RIGHT4_PAGE")) {
                    select_webview = webview_right4_page;
                } else if (webview_name.equals("APP_OUTSITE_PAGE")) {
                    select_webview = webview_outsite_page;
                } else if (webview_name.equals("APP_CHAT_PAGE")) {
                    if (webview_chat_page != null) {
                        select_webview = webview_chat_page;
                    }
                } else if (webview_name.equals("APP_LOGIN")) {
                    select_webview = webview_login;
                }
                if (select_webview != null) {
                    Intent mIntent = new Intent(Intent.ACTION_PICK);
                    mIntent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(mIntent, 0);
                }
            }
        });
    }

    public void APP_barcode_scan(String webview_name, String javascript_fn_name) {
        barcode_js_function = javascript_fn_name;
        select_webview = null;
        if (webview_name.equals("APP")) {
            select_webview = webview;
        } else if (webview_name.equals("APP_BOTTOM_MENU")) {
            select_webview = webview_bottom;
        } else if (webview_name.equals("APP_LEFT_MENU")) {
            select_webview = webview_left;
        } else if (webview_name.equals("APP_RIGHT_MENU")) {
            select_webview = webview_right;
        } else if (webview_name.equals("APP_RIGHT1_PAGE")) {
            select_webview = webview_right1_page;
        } else if (webview_name.equals("APP_RIGHT2_PAGE")) {
            select_webview = webview_right2_page;
        } else if (webview_name.equals("APP_RIGHT3_PAGE")) {
            select_webview = webview_right3_page;
        } else if (webview_name.equals("APP_RIGHT4_PAGE")) {
            select_webview = webview_right4_page;
        } else if (webview_name.equals("APP_OUTSITE_PAGE")) {
            select_webview = webview_outsite_page;
        } else if (webview_name.equals("APP_CHAT_PAGE")) {
            if (webview_chat_page != null) {
                select_webview = webview_chat_page;
            }
        } else if (webview_name.equals("APP_LOGIN")) {
            select_webview = webview_login;
        }
        // 바코드리더 호출, 호출 후에는 바코드 결과를 기다립니다.
        IntentIntegrator ii = new IntentIntegrator(this);
        ii.initiateScan();

    }

    public void showNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Build notification
        // Actions are just fake
        Notification mNotification = new Notification.Builder(this).setContentTitle("New Post!").setContentText("Here's an awesome update for you!").setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent).addAction(R.mipmap.ic_launcher, "View", pIntent).addAction(0, "Remind", pIntent).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0, mNotification);
    }

}
