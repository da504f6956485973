package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selronix.kcpakcpa.kakao.sdk.sample.common.SampleLoginActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener {

    public static         Context                 mContext;
    public                String                  app_name;
    public                int                     first_exec_yn;
    public                int                     first_agree_chk_yn;
    public                String                  app_first_help_url;
    public                String                  app_first_help_title;
    public static         RelativeLayout          var_intro_frame;
    public static         fn_mMap_chk             var_mMap;
    public                GoogleMap               mMap;
    public static         TextView                mMap_title;
    private               LocationManager         locationManager;
    public static         WebView                 webview;
    public static         WebView                 select_webview;
    public static         ProgressBar             progress_bar;
    public static         ImageButton             progress_img;
    public static         PackageInfo             mpackageinfo                    = null;
    public                RelativeLayout          mOutsite_layout;
    public static         WebView                 webview_outsite_page;
    public                RelativeLayout          mChat_layout;
    public static         WebView                 webview_chat_page;
    private final         Handler                 handler                         = new android.os.Handler();
    public                int                     chat_use_yn                     = 0;
    public                RelativeLayout          mRight1_layout;
    public static         WebView                 webview_right1_page;
    public                RelativeLayout          mRight2_layout;
    public static         WebView                 webview_right2_page;
    public                RelativeLayout          mRight3_layout;
    public static         WebView                 webview_right3_page;
    public                RelativeLayout          mRight4_layout;
    public static         WebView                 webview_right4_page;
    public                int                     app_intro_close_exec_yn         = 0;
    public                MyLocationListener      my_listener;
    public                int                     app_left_yn;
    public                int                     app_right_yn;
    public                boolean                 deviceRegisterAlert;
    public                Double                  last_my_map_x;
    public                Double                  last_my_map_y;
    public                Double                  last_target_map_x;
    public                Double                  last_target_map_y;
    public                int                     last_map_chk_yn                 = 0;

    private static boolean isRegisterDevice;
    public String project_number;


    public boolean sendDeviceInfomationToServer(boolean alert) {
        deviceRegisterAlert = alert;
        Log.d("ssk", "Common.REG_ID : " + Common.REG_ID);
        // Without a push registration id the server call is skipped and false is returned; a true
        // return only means the request was queued, not that the server accepted it.
        if (Common.REG_ID == null) {
            Log.e("ssk", "********** 디바이스 등록 // Common.REG_ID 없습니다. ");
            return false;
        } else {
            RequestParams params = new RequestParams();
            params.put("deviceuid", Common.DEVICE_ID);
            // mpackageinfo must already hold the package info before this runs, or this line
            // throws a NullPointerException.
            params.put("app_version", mpackageinfo.versionName);
            params.put("app_version_code", mpackageinfo.versionCode + "");
            params.put("appname", this.app_name);
            params.put("appversion", Common.APP_VERSION);
            params.put("platform", Common.OS);
            params.put("devicetoken", Common.REG_ID);
            params.put("devicename", Common.DEVICE_NAME);
            params.put("devicemodel", Common.DEVICE_MODEL);
            params.put("deviceversion", Common.DEVICE_VERSION);
            params.put("hp_num", Common.PHONE_NUMBER);
            params.put("development", Common.DEV ? "1" : "0");
            params.put("app_shop_id", "kcpakcpa");
            Log.e("ssk", "********** 디바이스 등록시작 https://ssl.appmaker.example/APP/auto_register.php");
            AsyncHttpClient client = new AsyncHttpClient();
            // Registration is sent as a GET, so every parameter, including the phone number and
            // device token, travels in the query string.
            client.get("https://ssl.appmaker.example/APP/auto_register.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.e("ssk", "********** 디바이스 등록결과 " + response);
                    // Only the exact body "OK" counts as registered; any other text, including
                    // whitespace around OK, leaves isRegisterDevice false, so the next intro close
                    // sends the registration again.
                    isRegisterDevice = response.equals("OK") ? true : false;
                    // The flag is read when the response arrives, so a later call with a different
                    // alert value decides whether this earlier response shows a dialog.
                    if (deviceRegisterAlert) {
                        if (isRegisterDevice) {
                            dialog_single(getResources().getString(R.string.msg_addDeviceSuccess));
                        } else {
                            dialog_single(getResources().getString(R.string.msg_addDeviceFail));
                        }
                    }
                }
            });
            return true;
        }
    }


    // **********************************
    // pause 처리
    public boolean inBackground;

    @Override
    public void onPause() {
        inBackground   = true;
        super.onPause();
    }

    public void registGCM() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        String regId = GCMRegistrar.getRegistrationId(this);
        // In dev builds registration is requested on every call, even when an id already exists;
        // otherwise only when the stored id is empty.
        if (Common.DEV) {
            GCMRegistrar.register(this, project_number);
        } else if ("".equals(regId) || Common.DEV) {
            GCMRegistrar.register(this, project_number);
        } else {
            Log.d("mylog", "regID값이 만들어져있습니다.");
        }
    }


    // 앱 인트로 호출
    public void APP_intro_open(){
        Log.d("ssk", "APP_intro_open()");
        var_intro_frame = (RelativeLayout)findViewById(R.id.intro_frame);
        app_intro_close_exec_yn = 0;
        var_intro_frame.setVisibility(View.VISIBLE);
        Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
        var_intro_frame.startAnimation(viewAni);
    }



    // APP 인트로 숨기기
    public void APP_intro_close(){
        Log.d("ssk", "APP_intro_close() 1");

        // app_intro_close_exec_yn makes the close run once per APP_intro_open, which resets it to
        // 0; repeated calls before that only log.
        if(app_intro_close_exec_yn == 0) {
            app_intro_close_exec_yn = 1;
            Log.d("ssk", "APP_intro_close() 2");

            // The work is posted to the handler so the views are touched on the thread that
            // created the handler, even when this is called from a web page interface.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 진행바 숨김
                    if (progress_bar != null) {
                        Log.d("ssk", "APP_intro_close() 3-1");
                        progress_bar.setVisibility(View.INVISIBLE);
                    }
                    if (progress_img != null) {
                        Log.d("ssk", "APP_intro_close() 3-2");
                        progress_img.setVisibility(View.INVISIBLE);
                    }

                    // APP 인트로 숨기기
                    Log.d("ssk", "APP_intro_close() 4");
                    var_intro_frame = (RelativeLayout) findViewById(R.id.intro_frame);
                    Log.d("ssk", "APP_intro_close() 5");
                    // Setup runs only if the intro frame is still visible; if something else hid
                    // it first, device registration, load_start2 and first-run handling are all
                    // skipped for this open.
                    if (var_intro_frame.getVisibility() == View.VISIBLE) {
                        var_intro_frame.setVisibility(View.INVISIBLE);
                        Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
                        var_intro_frame.startAnimation(viewAni);

                        Log.d("ssk", "APP_intro_close() 6");

                        // 디바이스 등록
                        if (!isRegisterDevice && !"".equals(Common.REG_ID)) {
                            sendDeviceInfomationToServer(false);
                        }

                        Log.d("ssk", "APP_intro_close() 7");
                        //APP 실행
                        app_intro_close_exec_yn = 1;
                        get_var_chk();
                        load_start2();

                        Log.d("ssk", "APP_intro_close() 8");
                        // 최초 실행시 처리
                        if (first_exec_yn == 0) {
                            first_exec_yn = 1;

                            Log.d("ssk", "APP_intro_close() 9");
                            // 바로가기 추가
                            checkShortCut();


                            Log.d("ssk", "APP_intro_close() 10");
                            // 앱 처음실행시 보여지는 웹페이지, 튜토리얼 등...
                            if (app_first_help_url != null && !app_first_help_url.equals("")) {
                                // A missing title becomes an empty string so APP_inweb_url never
                                // receives null for the title; the URL itself must be non-empty or
                                // the help page is skipped.
                                if (app_first_help_title == null) {
                                    app_first_help_title = "";
                                }
                                APP_inweb_url(app_first_help_title, app_first_help_url);
                            }


                            Log.d("ssk", "APP_intro_close() 11");
                            SharedPreferences pref = getSharedPreferences("pref", 0);
                            SharedPreferences.Editor ed = pref.edit();
                            ed.putInt("first_exec_yn", 1);
                            ed.commit();
                        }
                    }
                }
            });
        }
        Log.d("ssk", "APP_intro_close() 12");
    }


    /**
     * Asks before installing a launcher shortcut; choosing the negative button does nothing.
     */
    public void checkShortCut(){
        new AlertDialog.Builder(MainActivity.this).setIcon(R.mipmap.ic_launcher)
        .setTitle("바로가기설치")
        .setMessage("바탕화면에 빠른 실행 아이콘을 설치하시겠습니까?")
        .setPositiveButton("추가", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addShortcut(getApplicationContext());
            }
        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    // 바로가기 생성 함수
    public void addShortcut(Context context) {
        // The shortcut starts this activity class as a launcher entry, and RESET_TASK_IF_NEEDED
        // reuses an existing task instead of stacking a new copy.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClassName(context, getClass().getName());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // "duplicate" false asks the launcher not to add a second icon if one with the same name
        // already exists.
        intent.putExtra("duplicate", false);
        // Shortcut creation goes through the launcher's install broadcast; launchers that do not
        // handle this action ignore it, and no result is reported back.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        sendBroadcast(intent);
    }


    // ********************************************************************************
    // 안드로이드 APP 명령어 함수
    // APP_map_view               | 지도 보여줌                       | APP_map_view(지도제목, 구글지도 X좌표, 구글지도 Y좌표, 줌레벨);
    public void APP_map_view(final String title, final double map_x, final double map_y, final int zoom) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mMap_title.setText(title);
                map_default_set("view");
                var_mMap.show("view");

                // The target point is kept in last_target_map_x and last_target_map_y so it can be
                // read after this call.
                last_target_map_x = map_x;
                last_target_map_y = map_y;

                LatLng startingPoint = new LatLng(map_x, map_y);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, zoom));
                // Markers are added on top of the map; any clearing of earlier markers would have
                // to come from map_default_set.
                mMap.addMarker(new MarkerOptions().position(startingPoint).title(title).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
        });
    }

    // APP_beacon_admin            | 비콘관리                              | APP_beacon_admin();
    public void APP_beacon_admin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



    // ***************************
    // APP_top_menu_reset          | 상단메뉴 새로고침                         | APP_top_menu_reset();
    // ***************************
    public void APP_top_menu_reset() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (app_left_yn == 1) {
                    ImageButton var_bt_left_menu = (ImageButton) findViewById(R.id.bt_left_menu);
                    var_bt_left_menu.setVisibility(View.VISIBLE);
                }
                if (app_right_yn == 1) {
                    ImageButton var_bt_right_menu = (ImageButton) findViewById(R.id.bt_right_menu);
                    var_bt_right_menu.setVisibility(View.VISIBLE);
                }

                ImageButton var_bt_logo_img = (ImageButton) findViewById(R.id.bt_logo_img);
                var_bt_logo_img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        APP_home();
                    }
                });

                TextView var_bt_logo_text = (TextView) findViewById(R.id.bt_logo_text);
                var_bt_logo_text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        APP_home();
                    }
                });
                // Refreshing the top menu also sets first_agree_chk_yn to 1. Left and right
                // buttons are only shown here, never hidden.
                first_agree_chk_yn = 1;
            }
        });
    }



    // **********************************
    // APP 웹에서 명령어 받기 인터페이스
    // **********************************
    // APP_kakao_login             | 카카오 로그인					  | APP_kakao_login();    # 웹에서 카카오 로그인을 하고자 하는 경우 필요한 명령어
    public void APP_kakao_login() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), SampleLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    // **********************************************
    // APP_map_select_form                 | 주소창 폼 보여줌              | APP_map_select_form(주소, 위도, 경도)
    // **********************************************
    public void APP_map_select_form(final String fn_addr_str, final String fn_map_x, final String fn_map_y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String s_map_x    = fn_map_x;
                String s_map_y    = fn_map_y;
                String s_addr_str = fn_addr_str == null ? null : fn_addr_str.trim();

                // A blank address, or the literal text "null" passed from JavaScript, stops the
                // form and shows a toast asking the user to look up the postal code first.
                if(s_addr_str == null || s_addr_str.equals("null") || s_addr_str.equals("")) {
                    Toast.makeText(mContext, "우편번호 찾기를 통해 주소를 입력하세요.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Missing, empty, "0" or "null" coordinates become "0.0" so the Double parsing
                // below does not fail. These 0 values then send the flow to geocoding. Any other
                // text that is not a number will still throw a NumberFormatException.
                if(s_map_x == null || s_map_y == null || s_map_x.equals("") || s_map_y.equals("") || s_map_x.equals("0") || s_map_y.equals("0") || s_map_x.equals("null") || s_map_y.equals("null")) {
                    s_map_x  = "0.0";
                    s_map_y = "0.0";
                }

                double ok_map_x = Double.valueOf(s_map_x).doubleValue();
                double ok_map_y = Double.valueOf(s_map_y).doubleValue();

                // 지도 보여줌
                mMap_title.setText(s_addr_str);
                map_default_set("select");
                var_mMap.show("select");

                boolean chat_chk = false;
                if(chat_use_yn == 1 && mChat_layout.getVisibility() == View.VISIBLE) {
                    chat_chk = true;
                }

                // This chooses the web view that receives the selected location, checking the most
                // recently layered panel first. The order is chat (only when it is enabled and
                // visible), then outsite, then right4 down to right1, and finally the main
                // webview.
                if(chat_chk == true) {
                    select_webview = webview_chat_page;
                } else if(mOutsite_layout.getVisibility() == View.VISIBLE) {
                    select_webview = webview_outsite_page;
                } else if(mRight4_layout.getVisibility() == View.VISIBLE) {
                    select_webview = webview_right4_page;
                } else if(mRight3_layout.getVisibility() == View.VISIBLE) {
                    select_webview = webview_right3_page;
                } else if(mRight2_layout.getVisibility() == View.VISIBLE) {
                    select_webview = webview_right2_page;
                } else if(mRight1_layout.getVisibility() == View.VISIBLE) {
                    select_webview = webview_right1_page;
                } else {
                    select_webview = webview;
                }

                // A real point at latitude or longitude exactly 0 is treated as unknown and is
                // looked up by its address instead.
                if(ok_map_x != 0 && ok_map_y != 0) {
                    LatLng startingPoint = new LatLng(ok_map_x, ok_map_y);
                    // Zoom 17 is a fixed street-level default for the select form; APP_map_view
                    // takes its zoom from the caller.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17));
                    mMap.addMarker(new MarkerOptions().position(startingPoint).title(s_addr_str).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                } else {
                    get_geocode(s_addr_str);
                }
            }
        });
    }

    // **************************************
    // APP_feezone_vicinity_shop           | 현재위치 주변가맹점 파악      | APP_feezone_vicinity_shop(동작);
    // **************************************
    public void APP_feezone_vicinity_shop(final String get_info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When last_map_chk_yn is 1, the cached position is reused. last_my_map_x and
                // last_my_map_y must not be null here, or unboxing them throws a
                // NullPointerException.
                if (last_map_chk_yn == 1) {
                    map_default_set("view");

                    LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
                    mMap.addMarker(new MarkerOptions().position(last_point).title("현재 위치").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                    var_mMap.show("view");

                    RequestParams params = new RequestParams();
                    params.put("deviceuid", Common.DEVICE_ID);
                    params.put("app_map_x", last_my_map_x);
                    params.put("app_map_y", last_my_map_y);
                    params.put("get_info", get_info);
                    // This toast shows the endpoint name and get_info to the user on every call.
                    Toast.makeText(getApplicationContext(), "free_shop_vicinity.php 실행\n" + get_info, Toast.LENGTH_SHORT).show();

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post("https://www.shopmap.example/APP_feezone/free_shop_vicinity.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String html_source) {
                            try {
                                JSONObject json_obj = new JSONObject(html_source);

                                // If result_code is anything other than "OK", no markers are drawn
                                // and no message is shown. If result_code is not a string, the
                                // ClassCastException is caught by the general handler below.
                                if (((String) json_obj.get("result_code")).equals("OK")) {
                                    JSONArray json_Array = new JSONArray(json_obj.getString("m_data"));

                                    for (int i = 0; i < json_Array.length(); i++) {
                                        JSONObject json_obj2 = json_Array.getJSONObject(i);

                                        // Reading idx discards the value, but it makes a row
                                        // without an integer idx throw, which abandons the
                                        // remaining rows.
                                        json_obj2.getInt("idx");
                                        String j_subject    = json_obj2.getString("subject");
                                        String j_tel       = json_obj2.getString("tel");
                                        String j_color     = json_obj2.getString("color");
                                        double j_google_map_x = json_obj2.getDouble("google_map_x");
                                        double j_google_map_y = json_obj2.getDouble("google_map_y");

                                        LatLng point_xy = new LatLng(j_google_map_x, j_google_map_y);
                                        // Each server colour maps to a marker hue. DKGRAY is shown
                                        // violet, GRAY orange and BLACK azure, because there are
                                        // no gray or black default hues. A colour outside this
                                        // list adds no marker.
                                        if (j_color.equals("RED"))     mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                                        if (j_color.equals("DKGRAY"))  mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                                        if (j_color.equals("MAGENTA")) mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
                                        if (j_color.equals("GREEN"))   mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                                        if (j_color.equals("YELLOW"))  mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                                        if (j_color.equals("CYAN"))    mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
                                        if (j_color.equals("BLUE"))    mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                                        if (j_color.equals("GRAY"))    mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                                        if (j_color.equals("BLACK"))   mMap.addMarker(new MarkerOptions().position(point_xy).title(j_subject).snippet(j_tel + "").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                                    }
                                }

                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "free_shop_vicinity() 실패 1 " + e, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "free_shop_vicinity() 실패 2 " + e, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // When the GPS provider is off, the user is asked to enable it instead of
                    // falling back to the network provider alone.
                    if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        alertCheckGPS();
                    } else {
                        // A zero time and zero distance ask for every update as fast as possible
                        // from both providers, so the listener has to stop the updates itself once
                        // a fix is handled.
                        long minTime = 0L;
                        float minDistance = 0F;

                        map_default_set("view");
                        // A new listener replaces the field on each call, but any earlier listener
                        // that is still registered keeps receiving updates.
                        my_listener = new MyLocationListener("vicinity_shop", get_info);

                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
                        locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);
                    }
                }
            }
        });
    }

}
