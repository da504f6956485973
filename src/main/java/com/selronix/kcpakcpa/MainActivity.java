/*
 * Wraps a shop web site in a stack of WebViews and connects page scripts to native features.
 * onCreate sends the device id and app version to a setup endpoint. On an OK reply, load_start
 * stores the returned settings, styles and sizes the top bars, and builds the main and popup
 * views. When APP_intro_close runs, load_start2 builds the side, bottom, login, right1–4, outsite,
 * chat and map holders, registers for push and starts the beacon service. Each fn_*_chk inner
 * class owns one layer and queues its load, go_url, reload, show and hide work on the shared
 * main-thread Handler, so calls run in the order they were queued. Results from the map, contacts
 * picker, barcode scanner and location listener return to the pages as javascript: URLs loaded
 * into select_webview or into a view named by the page.
 */
package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selronix.kcpakcpa.util.WebViewImageUploadHelper;
import com.selronix.kcpakcpa.util.WebViewInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import android.os.Parcelable;
import com.selronix.kcpakcpa.kakao.sdk.sample.common.SampleLoginActivity;
import com.google.android.gcm.GCMRegistrar;
import org.json.JSONArray;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.location.LocationListener;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.google.android.gms.common.ConnectionResult;
import android.os.Build;

/**
 * Portrait-only activity that owns every web layer, the map and the native helpers. The GoogleMap
 * location-button and GoogleApiClient connection-failure interfaces are implemented by two small
 * handlers near the end of the class. The button handler returns false, which keeps the map's
 * default behaviour. The failure handler does nothing.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements GoogleMap.OnMyLocationButtonClickListener,
		GoogleApiClient.OnConnectionFailedListener{	
	
	//로딩 이미지를 받아서 프로그래스 이미지에 표시
	private class loading_img_load_back extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Runs off the main thread. It opens the URL given as the first argument, decodes the
		 * stream and keeps the bitmap in the shared field bmImg_loading. On an IOException it only
		 * logs, and the method returns whatever the field already held, which is null on the first
		 * run. A reply that is not an image also gives null, because decodeStream returns null for
		 * data it cannot decode.
		 */
		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				URL myFileUrl = new URL(urls[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bmImg_loading = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("AppLog", "Loading 이미지 load 실패 " + e);
			}
			return bmImg_loading;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			// Runs on the main thread after the download and reads the field, which holds the same
			// bitmap as the argument. progress_img is looked up in load_start right after this
			// task is started, in the same main-thread pass, so it is assigned before this
			// callback can be delivered. A null bitmap clears the button's image.
			progress_img.setImageBitmap(bmImg_loading);
		}
	}
	
	//비콘 스캔 설정
	public static final boolean SCAN_RECO_ONLY = true;
	public static final boolean DISCONTINUOUS_SCAN = false;
	public static final boolean ENABLE_BACKGROUND_RANGING_TIMEOUT = true;
	
	/**
	 * Static references shared by the holder classes, the APP_ methods, onResume and the back-key
	 * handler. Each layer view is filled in only when its fn_*_chk holder is constructed: main and
	 * popup in load_start, the rest in load_start2. Until then they are null, which is why callers
	 * test them or their holders before use.
	 */
	public static WebView webview;		//중앙 홈페이지 
	public static WebView webview_login;	//중앙  로그인 정보 
	public static WebView webview_chat_page;	//중앙  우측3 채팅 정보 
	public static WebView webview_right1_page;	//중앙  우측1 
	public static WebView webview_right2_page;	//중앙  우측2 
	public static WebView webview_right3_page;	//중앙  우측3 
	public static WebView webview_right4_page;	//중앙  우측4
	public static WebView webview_outsite_page;	//중앙  외부연계 사이트 
	public static WebView webview_left;		//좌측  왼쪽 하단 
	public static WebView webview_right;	//우측  오른쪽 하단 
	public static WebView webview_popup;	//팝업메세지 
	/**
	 * Replaced by a new WebView in UriChromeClient.onCreateWindow each time a page opens a window,
	 * so it points at the most recently opened one. win_popup_close and onCloseWindow act on this
	 * reference.
	 */
	public static WebView mWebviewPop; 	//팝업메세지 
	/**
	 * Destination for results that arrive later. Map selection, barcode scan and contact pick load
	 * their javascript: call into whatever view this points at when the result comes back.
	 * APP_my_gps_search and APP_get_device_info set it to null when they finish, so a target
	 * chosen earlier does not survive them.
	 */
	public static WebView select_webview; 	//전체창 넓이 동적으로 확인용 
	public static WebView webview_bottom;	// 하단 공지사항  
	
	/**
	 * Title bars of the right1–right4, outsite and map layers. APP_inweb_url rewrites the right
	 * titles and their click handlers, APP_outweb_url the outsite title, and the map entry points
	 * the map title.
	 */
	public static TextView mRight1_title;
	public static TextView mRight2_title;
	public static TextView mRight3_title;
	public static TextView mRight4_title;
	public static TextView mOutsite_title;
	public static TextView mMap_title;

	/**
	 * Container that receives the WebViews created for window.open in onCreateWindow.
	 */
	public static FrameLayout mContainer;
	/**
	 * Filled in onCreate from the package manager. versionName and versionCode go into the setup
	 * request and the device registration, the tail of every user-agent string, and the objects
	 * passed to the pages on resume.
	 */
	public static PackageInfo mpackageinfo = null;

	//각 웹뷰 첫번째로딩시 사용
	public String webview_outsite_first;	//외부연계 사이트
	/**
	 * Start URL of each layer, recorded when a page is first opened into it. The back key steps
	 * through a layer's history with goBack only while the current URL differs from this value,
	 * and hides the layer once it is reached.
	 */
	public String webview_right1_first;	//우측1 메뉴 선택시 첫번째로 보여줄 URL
	public String webview_right2_first;	//우측2 메뉴 선택시 첫번째로 보여줄 URL
	public String webview_right3_first;	//우측3 메뉴 선택시 첫번째로 보여줄 URL
	public String webview_right4_first;	//우측4 메뉴 선택시 첫번째로 보여줄 URL
	
	/**
	 * Set from the setup reply and appended to the user-agent string of every WebView built
	 * afterwards, so each holder is constructed only after setup has succeeded.
	 */
	public String device_auth_key; //디비 인증키
	
	//디비에서 받아오는 설정값들 저장 -----------------------
	public String app_main_url;	//메인 홈페이지 주소 
	/**
	 * Values copied from the setup reply in onCreate. URL fields that start with a slash are
	 * relative to the base site and are prefixed before loading. app_left_url, app_right_url and
	 * app_bottom_url are appended to the base URL with no check at all.
	 */
	public String app_first_help_url;	//메인 처음 설명  URL (출첵 도움말 페이지)
	public String app_first_help_title;	//메인 처음 설명 타이틀(출첵 도움말 타이틀 )	
	
	public String app_left_url;	//홈페이지 메뉴 호출 (북&전화부)
	public String app_right_url;	//메뉴 4개
	public String app_bottom_url;	//하단 공지사항 
	
	public String app_logo_img_url;	//상단 가운데 로고 이미지 
	public String app_loading_img_url;	//첫 로딩 이미지 
	public String app_left_icon_url;		//상단 왼쪽 메뉴 아이콘
	public String app_right_icon_url;	//상단 오른쪽 메뉴 아이콘
	
	/**
	 * Colour strings passed to Color.parseColor in load_start, for example "#30BEF6". A string it
	 * cannot parse throws; that exception ends load_start and is caught by the second catch of the
	 * setup callback.
	 */
	public String app_navi_color;		//네비 배경색 ex) "#30BEF6" 
	public String app_navi_font_color;	//네비 글자색 
	
	public String app_name;		//메인 제목
	/**
	 * Feature switches from the setup reply. 1 turns the feature on, and any other value leaves it
	 * off.
	 */
	public int app_left_yn;		//0이면 없음, 1이면 있음
	public int app_right_yn;		//0이면 없음, 1이면 있음
	public int app_bottom_yn;	//0이면 없음, 1이면 있음
	public int app_gps_use_yn;	//0이면 없음, 1이면 있음
	
	/**
	 * 1 marks an administrator device. Every WebView then runs with caching off, and extra toasts
	 * and telephony logging appear.
	 */
	public int admin_device_yn=0;  // 관리자폰일경우 1
	public int chat_use_yn=0;  // 채팅 메뉴가 나오게 할지 여부
	/**
	 * When first_agree_use_yn is 1 and first_agree_chk_yn is 0, load_start hides the side buttons,
	 * leaves the logo taps unbound and opens the agreement form instead of the main page.
	 * APP_top_menu_reset later shows the buttons, binds the taps and sets first_agree_chk_yn to 1.
	 */
	public int first_agree_use_yn;
	public int first_agree_chk_yn;
	/**
	 * Read from the "pref" preferences in onCreate with a default of 0. APP_intro_close offers the
	 * shortcut and opens the help page only while it is 0, then stores 1.
	 */
	public int first_exec_yn;	//처음 실행 여부
	
	/**
	 * Sender id passed to GCMRegistrar.register in registGCM.
	 */
	public String project_number;		//구글프로젝트 번호 
	/**
	 * Name of the page function that receives the scanned text. APP_barcode_scan sets it and
	 * onActivityResult uses it.
	 */
	public String barcode_js_function;		//웹뷰에서 실행할 javascript 함수 ex)doSomething()
	/**
	 * Beacon settings from the setup reply. load_start writes them to the "pref" preferences,
	 * storing the three duration values under the keys mScanDuration, mSleepDuration and
	 * mRegionExpirationTime.
	 */
	public int beacon_sum_yn;
	public int beacon_reset_s;
	public int beacon_interval_s;
	public String beacon_uuid;
	public String beacon_all_list;
	public String beacon_set_json;
	public int beacon_ScanDuration;
	public int beacon_SleepDuration;
	public int beacon_RegionExpirationTime; 
	
	public File mTempFile;
	/**
	 * "img" when a loading-image URL is configured, otherwise "default" for the progress bar. The
	 * web and chrome clients show, hide and update only the matching indicator, because the other
	 * one is never looked up and stays null.
	 */
	public String progress_mode;	//프로그래스 모드(이미지 , 회전원)
	/**
	 * Height of the top bars in dp. 0 means no top bar: the bars get zero height, the logo and
	 * icon downloads are skipped, and the bodies start at the top of the screen.
	 */
	public int menu_height_dp; 		//상단바 높이 
    
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted to it
     * runs on the main thread in posting order. The holders and the APP_ methods send all view
     * work through it.
     */
    private final Handler handler = new Handler();
    
	/**
	 * Page function that receives the picked phone number. APP_tel_search sets it and
	 * onActivityResult reads it when the contacts picker returns.
	 */
	public String tel_js_function;  //전화 받았을때 실행될 자바 스크립트 문자열
	
	// 지도 관련 
	public MyLocationListener my_listener;  //gps 리스너
	/**
	 * False from onResume until onPause, true after onPause.
	 */
	public boolean inBackground;
	/**
	 * 1 once a device position is known, either from the last GPS reading in load_start2 or from a
	 * location listener. While it is 0, the location features request new updates instead of
	 * reading last_my_map_x/y.
	 */
	public int last_map_chk_yn=0;
	
	private BluetoothManager mBluetoothManager;

     private LocationManager locationManager;
     
    /**
     * Last known device position: x holds the latitude and y holds the longitude.
     */
    public Double last_my_map_x;
    public Double last_my_map_y;
    
    /**
     * Point shown by APP_map_view. Tapping the map title animates the camera back to it.
     */
    public Double last_target_map_x;
    public Double last_target_map_y;
    
    /**
     * Point chosen in select mode by a map tap, the my-location button or a location update. The
     * select button sends it to select_webview as latitude then longitude.
     */
    public Double select_map_x;
    public Double select_map_y;
    
	/**
	 * Reassigned by every holder constructor, so it ends up holding the interface of the last view
	 * built. Each WebView keeps its own instance through addJavascriptInterface.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private WebViewInterface mWebViewInterface;
	/**
	 * Request code of the file picker opened by UriChromeClient.openFileChooser.
	 */
	public static final int FILECHOOSER_RESULTCODE = 10001;
	/**
	 * Callback of the pending file upload. onActivityResult answers it once and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	/**
	 * Request code of the enable-Bluetooth prompt started in load_start.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private BluetoothAdapter mBluetoothAdapter;

	//추가 레이아웃 
	public RelativeLayout mLogin_layout;
	/**
	 * Layer roots looked up in load_start. The APP_ methods, onKeyDown and get_var_chk test their
	 * visibility to find the top-most open layer.
	 */
	public RelativeLayout mRight1_layout;
	public RelativeLayout mRight2_layout;
	public RelativeLayout mRight3_layout;
	public RelativeLayout mRight4_layout;
	public RelativeLayout mChat_layout;
	public RelativeLayout mOutsite_layout;
	public RelativeLayout mMap_layout;
	public RelativeLayout mMap_menu_bar;
	public LinearLayout mMap_bottom_layout;
	
	// 추가 부분 
	public static ImageButton progress_img;					//프로그래스 이미지 
    /**
     * Only one of the two indicators is looked up, depending on progress_mode. The other stays
     * null for the whole run.
     */
    public static ProgressBar progress_bar;					//프로그래스 회전원			
    
    /**
     * Image downloads started in load_start. Each one writes its bitmap into the matching bmImg_
     * field.
     */
    private loading_img_load_back task_loading;	//로딩 이미지
    private logo_img_load_back task_logo;	//후면메인 로고아이콘
    private left_icon_load_back task_left;	//좌측메뉴 아이콘
    private right_icon_load_back task_right;	//후면 우측메뉴 아이콘
	
	/**
	 * Filled on the download threads and read in onPostExecute. A null value means the download or
	 * decode failed.
	 */
	private Bitmap bmImg_loading; 	//로딩이미지
	private Bitmap bmImg_logo; 	//상단 메인 로고 이미지
	private Bitmap bmImg_left; 	//좌측 메뉴 아이콘 이미지
	private Bitmap bmImg_right; 	//우측 메뉴 아이콘 이미지
	
	/**
	 * Fetched lazily from the map fragment by map_default_set. The map entry points call that
	 * method before touching the map.
	 */
	public GoogleMap mMap;

	/**
	 * Button labels for the quit dialog opened from the back key, read from resources in onCreate.
	 */
	public String confirm;
	public String cancel;
	
	/**
	 * Display size in pixels, measured in onCreate. All bar, body and map sizes are computed from
	 * it.
	 */
	public int screenWidth;
	public int screenHeight;
	
	//인트로 화면
	public static RelativeLayout var_intro_frame;
	/**
	 * 0 until APP_intro_close runs, then 1. It stops a second close from repeating start-up, and
	 * onResume handles deep links and push links only once it is 1; before that, APP_intro_close
	 * handles them itself. APP_intro_open sets it back to 0.
	 */
	public int app_intro_close_exec_yn=0;
	//웹뷰 팝업 배경
	public static RelativeLayout webViewPopupBackground;
    
	/**
	 * Activity passed to each WebViewInterface.
	 */
	public FragmentActivity main=this;
    public static Context mContext;
	/**
	 * Holds the last intent returned for WebViewImageUploadHelper.REQUEST_CODE.
	 */
	public Intent add_file_intent=new Intent();
	    
    /**
     * Holders that own each web layer. Main and popup are created in load_start and the others in
     * load_start2, so all but two are null until the intro has closed.
     */
    public static fn_webview_login_chk  var_webview_login;  //중간 로그인 상태
    public static fn_webview_right1_page_chk  var_webview_right1_page;  //중간 우측1 상태
	public static fn_webview_right2_page_chk var_webview_right2_page;   //중간 우측2 상태
	public static fn_webview_right3_page_chk var_webview_right3_page; //중간 우측3 상태
	public static fn_webview_right4_page_chk var_webview_right4_page;  //중간 우측4 상태
	public static fn_webview_chat_page_chk var_webview_chat_page;  //중간 채팅 상태    
	public static fn_webview_outsite_page_chk var_webview_outsite_page;  //중간 외부연계 상태 
	public static fn_webview_main_chk  var_webview_main;  //메인 화면 상태 
    public static fn_mMap_chk var_mMap;
	
	public static fn_webview_right_chk  var_webview_right;  // 오른쪽 br 하단메뉴 상태 
	public static fn_webview_left_chk  var_webview_left;  //왼쪽 br 하단메뉴 상태 
	
	public static fn_webview_popup_chk  var_webview_popup;  //중간 팝업 웹뷰 상태 
	public static fn_webview_bottom_chk  var_webview_bottom;  //하단 상태 
	
	private int right_page_now=0;	//현제 보여지고 있는 right 중간 (win) 페이지 1,2,3,4	
	private int right_page_max=4;	//right 중앙 (win) 페이지 최대 개수


	/**
	 * Set to true once the setup reply has been parsed.
	 */
	public boolean setup_load_yn= false;	//환경설정 load 확인용
	
	/**
	 * Remembered for the asynchronous registration reply, which shows a success or failure dialog
	 * only when this is true.
	 */
	public boolean deviceRegisterAlert;
	/**
	 * True once the registration endpoint answered exactly "OK". While it is false, onResume and
	 * APP_intro_close send the device information again whenever a non-empty REG_ID is known.
	 */
	private static boolean isRegisterDevice;
	/**
	 * Set by dialog_dual and read when its positive button is pressed. Because the fields are
	 * static, a second dialog overwrites the first one's action and value.
	 */
	private static String dialog_dual_value;
	private static String dialog_dual_action;
	
	//디바이스 등록 결과(REG_ID) 수신
	public BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
		// Registered in load_start2 for the PushMessage and DeviceRegistered actions. A
		// DeviceRegistered broadcast stores its REG_ID extra in Common and sends the device
		// information. Any other action, PushMessage included, only logs a failure line.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selronix.kcpakcpa.DeviceRegistered")) {
				Log.d("AppLog", "REG_ID 받기 성공  ");
				Common.REG_ID = intent.getStringExtra("REG_ID");
				sendDeviceInfomationToServer(false);
			} else {
				Log.e("AppLog", "REG_ID 받기 실패 !!!!!!!!!!!!! ");
			}
		}
	};
	
	/**
	 * Builds the screen and sends the setup request; the rest of start-up waits for the reply. If
	 * the reply is not OK, no page is loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this line comes
		// before super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);

		
		
		Log.d("AppLog","시작1");
		// Portrait is fixed before the display is measured, so screenWidth and screenHeight keep
		// matching the layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	//세로방향 고정
		setContentView(R.layout.activity_main);

		Log.d("AppLog","시작2");
		// Static context used by dialogs, toasts and the icon download tasks.
		mContext = this;

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
			
		// If the package lookup fails, the field stays null.
		try {
			mpackageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.d("AppLog","시작3");
		confirm = getResources().getString(R.string.word_confirm);
		cancel = getResources().getString(R.string.word_cancel);
		
		// createInstance must run before CookieSyncManager.getInstance. Cookies are accepted so
		// that the site session set in one WebView is seen by the others, since CookieManager
		// holds one store for the app.
		CookieSyncManager.createInstance(this);    //쿠키 동기화 세션
		CookieManager cookieManager = CookieManager.getInstance();  
		cookieManager.setAcceptCookie(true );
		CookieSyncManager.getInstance().startSync();
		
		mContainer = (FrameLayout) findViewById(R.id.container);		
		
		// Runs before the setup request is built, because the request and its log line read
		// Common.DEVICE_ID.
		Common.setInfo(this);		//디바이스 정보 모두 저장 
		
	    // Full display size in pixels in the current orientation.
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    screenWidth=metrics.widthPixels;
	    screenHeight=metrics.heightPixels;
		
	    Log.d("AppLog","시작4");
		//처음 실행인지 체크하는 부분 
	    SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
		// 0 on the first launch, because no value has been stored yet.
		first_exec_yn = sharedPreferences.getInt("first_exec_yn", 0);
		
		
		
		Log.d("AppLog","시작5  Common.DEVICE_ID="+Common.DEVICE_ID);
		// 환경설정 로딩 부분
		RequestParams params = new RequestParams();
		// The request identifies the device and the installed build. package_name carries the
		// DeviceRegistered action string.
		params.put("deviceuid",Common.DEVICE_ID);
		params.put("device_os", "android");
		params.put("app_version", "" + mpackageinfo.versionName);
		params.put("app_version_code", "" + mpackageinfo.versionCode);
		params.put("package_name", "com.selronix.kcpakcpa.DeviceRegistered");
		Log.d("AppLog", "환경설정 /APP/setup_load_json.htm  deviceuid " +Common.DEVICE_ID +" hp : "+Common.PHONE_NUMBER+" app_version : "+ mpackageinfo.versionName+" app_version_code: "+mpackageinfo.versionCode);
		AsyncHttpClient client = new AsyncHttpClient();
	    // loopj calls onSuccess on the thread that created the handler, here the main thread, so
	    // the reply can set fields and touch views directly.
	    client.post("https://www.app-server.example/APP/setup_load_json.htm", params, new AsyncHttpResponseHandler() {   
	    //실행결과값 저장
	        @Override
	        public void onSuccess(String html_source) {
	            // called when response HTTP status is "200 OK"
	            
	            try {

	            	// Every key below is read with getString or getInt. These throw JSONException
	            	// when a key is missing, or for getInt when the value is not numeric, so one
	            	// bad key aborts the whole setup and lands in the first catch.
	            	JSONObject json_obj = new JSONObject(html_source);
					String result_code = json_obj.getString("result_code");
					String result_msg = json_obj.getString("result_msg");
	            	
					// The "error" code is ignored without a message. Codes other than "error" and
					// "OK" show a toast.
					if (result_code.equals("error")) {
						//서버 오류 시 처리 없음
					} else if (result_code.equals("OK")) {
						
            		   app_navi_color = json_obj.getString("app_navi_color");	//네비 배경색 
            		   app_navi_font_color  = json_obj.getString("app_navi_font_color");	//네비 글자색 
            		   
            		   app_name = json_obj.getString("app_name");	// 메인 HOME 타이틀
            		   app_main_url = json_obj.getString("app_main_url");	// 홈으로 호출할 URL 주소 
            		   app_first_help_url = json_obj.getString("app_first_help_url");	//처음 도움말 html URL  
            		   app_first_help_title = json_obj.getString("app_first_help_title");	//처음 도움말 html 타이틀
            		   app_left_url = json_obj.getString("app_left_url");	// 좌측메뉴 (북) 호출 URL 주소
            		   app_right_url = json_obj.getString("app_right_url");	// 우측메뉴 호출 URL 주소
            		   app_bottom_url = json_obj.getString("app_bottom_url");	// 공지사항 메세지 웹뷰 URL 주소
            		   app_logo_img_url = json_obj.getString("app_logo_img_url");	//메인 제목 아래 로고 이미지 URL
            		   app_loading_img_url = json_obj.getString("app_loading_img_url");	//처음 로딩시 로딩이미지
            		   app_left_icon_url = json_obj.getString("app_left_icon_url");	// 좌측메뉴 바로가기 아이콘 URL 주소
            		   app_right_icon_url = json_obj.getString("app_right_icon_url");	// 우측메뉴 바로가기 아이콘 URL 주소

            		   app_left_yn = json_obj.getInt("app_left_yn");	// 좌측메뉴 (북) 사용여부
            		   app_right_yn = json_obj.getInt("app_right_yn");	// 우측메뉴 사용여부
            		   app_bottom_yn = json_obj.getInt("app_bottom_yn");	//공지사항 사용여부 
            		   app_gps_use_yn = json_obj.getInt("app_gps_use_yn");	//GPS 사용여부
            		   admin_device_yn = json_obj.getInt("admin_device_yn");	//관리자 apk 여부
            		   project_number = json_obj.getString("project_number");	//디비에서 설정한 project_number
            		   menu_height_dp = json_obj.getInt("menu_height_dp");	//상단바 높이 

            		   beacon_uuid = json_obj.getString("beacon_uuid");
            		   beacon_all_list = json_obj.getString("beacon_all_list");
            		   beacon_set_json = json_obj.getString("beacon_set_json");
            		   beacon_reset_s = json_obj.getInt("beacon_reset_s");
            		   beacon_interval_s = json_obj.getInt("beacon_interval_s");

            		   beacon_sum_yn = json_obj.getInt("beacon_sum_yn");

            		   beacon_ScanDuration = json_obj.getInt("beacon_ScanDuration");
            		   beacon_SleepDuration = json_obj.getInt("beacon_SleepDuration");
            		   beacon_RegionExpirationTime = json_obj.getInt("beacon_RegionExpirationTime");
            		   device_auth_key= json_obj.getString("device_auth_key");
            		   
            		   chat_use_yn = json_obj.getInt("chat_use_yn");  // 채팅 메뉴가 나오게 할지 여부
            		   first_agree_use_yn = json_obj.getInt("first_agree_use_yn");
            		   first_agree_chk_yn = json_obj.getInt("first_agree_chk_yn");

            		   // 0 means a full-screen frame layout with no top bar, so the logo and
            		   // menu-icon URLs are emptied.
            		   if(menu_height_dp==0)	//프레임 레이아웃 형태일 경우 
            		   {
            			   app_logo_img_url="";	//상단 가운데 로고 이미지 
            			   app_left_icon_url="";		//상단 왼쪽 메뉴 아이콘
            			   app_right_icon_url="";	//상단 오른쪽 메뉴 아이콘
            		   }
            		   
            		 
            		 //환경설정 불러오기 성공 
            		setup_load_yn=true;
             		
              	    
            		// load_start runs after this log line, once every field above is set. An
            		// exception thrown inside it, for example from Color.parseColor, is caught by
            		// the second catch and reported as a setup failure.
            		Log.d("AppLog", "환경설정 load 완료  app_main_url: " +app_main_url +"  hp : "+Common.PHONE_NUMBER);
            		
            		
            	    //환경설정 받아오기 성공한 이후 이벤트 
            	    load_start();
            	    
            	} else {
                    // An unexpected result code is shown as a toast, and nothing is loaded.
                    Toast.makeText(getApplicationContext(), "알수 없음 : " + result_code, Toast.LENGTH_SHORT).show();
                }            	    

            	
            	
            }
            catch(JSONException e) {
            	Toast.makeText(getApplicationContext(), "환경설정 수신 실패1 ", Toast.LENGTH_SHORT).show();
                // Reports the failing request together with the raw reply to the error endpoint.
                // Its answer is only shown as a toast, and the setup request is not sent again.
                RequestParams params2 = new RequestParams();
                params2.put("error_text", "/APP/setup_load_json.htm?"+"deviceuid="+Common.DEVICE_ID+"&package_name=com.selronix.kcpakcpa.DeviceRegistered" + "\n---------------1------------\n" + html_source+" \n---------------------\n" +e);
        		
        		AsyncHttpClient client2 = new AsyncHttpClient();
        	    client2.post("https://www.app-server.example/APP/error_reg.php", params2, new AsyncHttpResponseHandler() {   
        	        //실행결과값 저장
        	        @Override
        	        public void onSuccess(String error_reg_result) {
        	            // called when response HTTP status is "200 OK"
        	            Toast.makeText(getApplicationContext(), "에러저장 :" + error_reg_result, Toast.LENGTH_SHORT).show();
        	        }});
        	    
                e.printStackTrace();
            }
	    	catch(Exception e) {
	    		Toast.makeText(getApplicationContext(), "환경설정 수신 실패2 ", Toast.LENGTH_SHORT).show();
                 // Same report for any other exception, tagged 2 so the two cases can be told
                 // apart.
                 RequestParams params2 = new RequestParams();
                 params2.put("error_text", "/APP/setup_load_json.htm?"+"deviceuid="+Common.DEVICE_ID+"&package_name=com.selronix.kcpakcpa.DeviceRegistered" + "\n--------------2-------------\n" + html_source+" \n ---------------------------- \n " +e);
         		
         		AsyncHttpClient client2 = new AsyncHttpClient();
         	    client2.post("https://www.app-server.example/APP/error_reg.php", params2, new AsyncHttpResponseHandler() {   
         	        //실행결과값 저장
         	        @Override
         	        public void onSuccess(String error_reg_result) {
         	            // called when response HTTP status is "200 OK"
         	            Toast.makeText(getApplicationContext(), "에러저장 :" + error_reg_result, Toast.LENGTH_SHORT).show();
         	        }});
         	    
                 e.printStackTrace();
            }
	        }});    
	    
	}			    //oncreate 끝
	

	/**
	 * Applies the setup values to the screen. It asks for Bluetooth when beacons are configured,
	 * stores the beacon settings, starts the image downloads, colours and sizes the seven top bars
	 * and bodies, and picks the progress indicator. It then binds the buttons and loads either the
	 * agreement form or the main page. Called once from the setup callback on the main thread.
	 */
	public void load_start(){
		
		
		Log.d("ssk","load_start()");

		// beacon_uuid has to be non-null here. An empty string means beacons are not used.
		if(!beacon_uuid.equals("")){
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter = mBluetoothManager.getAdapter();
	
			// The enable prompt starts both when the device has no adapter and when the adapter is
			// switched off.
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
			}				
		}

        // commit writes synchronously, so the beacon settings, device id and admin flag are on
        // disk before load_start2 starts the monitoring service.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();  //설정값 저장
        ed.putString("beacon_uuid", beacon_uuid);
        ed.putString("beacon_set_json", beacon_set_json);
        ed.putInt("beacon_reset_s", beacon_reset_s);
        ed.putInt("beacon_interval_s", beacon_interval_s);
        ed.putInt("beacon_sum_yn", beacon_sum_yn);
        ed.putInt("mScanDuration", beacon_ScanDuration);
        ed.putInt("mSleepDuration", beacon_SleepDuration);
        ed.putInt("mRegionExpirationTime", beacon_RegionExpirationTime);
        ed.putInt("admin_device_yn", admin_device_yn);
        ed.putString("beacon_all_list", beacon_all_list);
        ed.putString("deviceuid", Common.DEVICE_ID);
        ed.putString("package_name", "com.selronix.kcpakcpa.DeviceRegistered");
        ed.commit();	//설정값 적용
        
		Log.d("ssk","load_start() 2");
	 	
		TextView var_bt_logo_text      	= (TextView)findViewById(R.id.bt_logo_text);
		var_bt_logo_text.setText(app_name);
		ImageButton var_bt_left_menu      	= (ImageButton)findViewById(R.id.bt_left_menu);
		ImageButton var_bt_right_menu      	= (ImageButton)findViewById(R.id.bt_right_menu);
		ImageButton var_bt_menu_page1      	= (ImageButton)findViewById(R.id.bt_menu_page1);
		ImageButton var_bt_menu_page2      	= (ImageButton)findViewById(R.id.bt_menu_page2);
		ImageButton var_bt_menu_page3      	= (ImageButton)findViewById(R.id.bt_menu_page3);
		ImageButton var_bt_menu_page4      	= (ImageButton)findViewById(R.id.bt_menu_page4);
		ImageButton var_bt_menu_outsite   	= (ImageButton)findViewById(R.id.bt_menu_outsite);
		
		// Exact, case-sensitive match: only "#ffffff" selects the white icon set. "#FFFFFF" or any
		// other colour selects the grey set.
		if(app_navi_font_color.equals("#ffffff")){
			var_bt_left_menu.setImageResource(R.drawable.top_bt_menu_fff);
			var_bt_right_menu.setImageResource(R.drawable.top_bt_menu_fff);
			var_bt_menu_page1.setImageResource(R.drawable.top_bt_menu_fff);
			var_bt_menu_page2.setImageResource(R.drawable.top_bt_menu_fff);
			var_bt_menu_page3.setImageResource(R.drawable.top_bt_menu_fff);
			var_bt_menu_page4.setImageResource(R.drawable.top_bt_menu_fff);
			var_bt_menu_outsite.setImageResource(R.drawable.top_bt_menu_fff);
		}else{
			var_bt_left_menu.setImageResource(R.drawable.top_bt_menu_999);
			var_bt_right_menu.setImageResource(R.drawable.top_bt_menu_999);
			var_bt_menu_page1.setImageResource(R.drawable.top_bt_menu_999);
			var_bt_menu_page2.setImageResource(R.drawable.top_bt_menu_999);
			var_bt_menu_page3.setImageResource(R.drawable.top_bt_menu_999);
			var_bt_menu_page4.setImageResource(R.drawable.top_bt_menu_999);
			var_bt_menu_outsite.setImageResource(R.drawable.top_bt_menu_999);
		}
		Log.d("ssk","load_start() 3");
		
		// Stays 0 when menu_height_dp is 0 or negative, which gives zero-height bars. Example: 50
		// dp on a screen with density 3.0 gives 150 px.
		int menu_height_px=0;
		if(menu_height_dp>0){

			//logo image 로딩
			if(app_logo_img_url !=null&&!app_logo_img_url.equals("")){
				// Downloads run only when there is a top bar to show them in.
				task_logo = new logo_img_load_back();
				task_logo.execute(app_logo_img_url);
			}
			
			//left_icon image 로딩
			if(app_left_yn==1){
				// Menu icons are fetched only for menus that are enabled.
				if(app_left_icon_url != null&&!app_left_icon_url.equals("")){
					task_left = new left_icon_load_back();
					task_left.execute(app_left_icon_url);
				}
			}
			
			//right_icon image 로딩
			if(app_right_yn==1){
				if(app_right_icon_url != null&&!app_right_icon_url.equals("")){
					task_right = new right_icon_load_back();
					task_right.execute(app_right_icon_url);
				}					
			}				
			
		 	menu_height_px = (int) TypedValue.applyDimension(
				    TypedValue.COMPLEX_UNIT_DIP, 
				    menu_height_dp, 
				    mContext.getResources().getDisplayMetrics()
			);			
		}
		
		progress_mode="";
		// A configured loading image takes precedence over the progress bar.
		if(app_loading_img_url != null&&!app_loading_img_url.equals("")){
			progress_mode="img";
			task_loading = new loading_img_load_back();
			task_loading.execute(app_loading_img_url);
			// Looked up after the task starts. onPostExecute cannot run before this method
			// returns, because it is delivered on this same thread.
			progress_img=(ImageButton)findViewById(R.id.progress_img);
		}else{
			progress_mode="default";
			progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		}
		
		Log.d("ssk","load_start() 4");
		FrameLayout.LayoutParams menu_bar_fp = new FrameLayout.LayoutParams(screenWidth,menu_height_px);
		// One LayoutParams instance serves all seven bars: full screen width and the computed bar
		// height.
		RelativeLayout.LayoutParams menu_bar_rp = new RelativeLayout.LayoutParams(screenWidth,menu_height_px);

	 	RelativeLayout mmain_menu_bar = (RelativeLayout)findViewById(R.id.main_menu_bar);
	 	// Each bar gets the configured navigation colour. A string that cannot be parsed throws
	 	// here, before any of the bars below are styled.
	 	mmain_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
	 	mmain_menu_bar.setLayoutParams(menu_bar_rp);
	 	mmain_menu_bar.requestLayout();	 	
	 	
	 	RelativeLayout mright1_menu_bar = (RelativeLayout)findViewById(R.id.right1_menu_bar);
	 	mright1_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
	 	mright1_menu_bar.setLayoutParams(menu_bar_rp);
	 	mright1_menu_bar.requestLayout();	 

	 	RelativeLayout mright2_menu_bar = (RelativeLayout)findViewById(R.id.right2_menu_bar);
	 	mright2_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
	 	mright2_menu_bar.setLayoutParams(menu_bar_rp);
	 	mright2_menu_bar.requestLayout();	 

	 	RelativeLayout mright3_menu_bar = (RelativeLayout)findViewById(R.id.right3_menu_bar);
	 	mright3_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
	 	mright3_menu_bar.setLayoutParams(menu_bar_rp);
	 	mright3_menu_bar.requestLayout();	 

	 	RelativeLayout mright4_menu_bar = (RelativeLayout)findViewById(R.id.right4_menu_bar);
	 	mright4_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
	 	mright4_menu_bar.setLayoutParams(menu_bar_rp);
	 	mright4_menu_bar.requestLayout();	 
	 	
	 	RelativeLayout moutsite_menu_bar = (RelativeLayout)findViewById(R.id.outsite_menu_bar);
	 	moutsite_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
	 	moutsite_menu_bar.setLayoutParams(menu_bar_rp);
	 	moutsite_menu_bar.requestLayout();	 
	 	
		RelativeLayout mmap_menu_bar = (RelativeLayout)findViewById(R.id.map_menu_bar);
		mmap_menu_bar.setBackgroundColor(Color.parseColor(app_navi_color));
		mmap_menu_bar.setLayoutParams(menu_bar_rp);
		mmap_menu_bar.requestLayout();

		Log.d("ssk","load_start() 4 - 2");

		// Each body fills the screen below its bar. Example: a 1920 px screen with a 150 px bar
		// gives bodies 1770 px tall with a 150 px top margin.
		RelativeLayout.LayoutParams body_rp = new RelativeLayout.LayoutParams(screenWidth, (screenHeight-menu_height_px));
	 	body_rp.setMargins(0,menu_height_px,0,0);

	 	RelativeLayout mmain_body = (RelativeLayout)findViewById(R.id.main_body);
		mmain_body.setLayoutParams(body_rp);
		mmain_body.requestLayout();
		
	 	RelativeLayout mright1_body = (RelativeLayout)findViewById(R.id.right1_body);
	 	mright1_body.setLayoutParams(body_rp);
	 	mright1_body.requestLayout();
	 	
	 	RelativeLayout mright2_body = (RelativeLayout)findViewById(R.id.right2_body);
	 	mright2_body.setLayoutParams(body_rp);
	 	mright2_body.requestLayout();
	 	
	 	RelativeLayout mright3_body = (RelativeLayout)findViewById(R.id.right3_body);
	 	mright3_body.setLayoutParams(body_rp);
	 	mright3_body.requestLayout();	 	

	 	RelativeLayout mright4_body = (RelativeLayout)findViewById(R.id.right4_body);
	 	mright4_body.setLayoutParams(body_rp);
	 	mright4_body.requestLayout();	 	
	 	
	 	RelativeLayout moutsite_body = (RelativeLayout)findViewById(R.id.outsite_body);
	 	moutsite_body.setLayoutParams(body_rp);
	 	moutsite_body.requestLayout();	 	
	 	
	 	RelativeLayout mprogress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
	 	RelativeLayout mprogress_img_layout = (RelativeLayout)findViewById(R.id.progress_img_layout);
	 	
	 	if(progress_mode.equals("default")){
	 		Log.d("ssk","progress_mode = default");

		 	// Default mode: a 4 dp strip directly under the top bar holds the progress bar.
		 	int progress_bottom_px = (int) TypedValue.applyDimension(
					 TypedValue.COMPLEX_UNIT_DIP, 
					 4, 
					 mContext.getResources().getDisplayMetrics()
			);

		 	FrameLayout.LayoutParams body_fp = new FrameLayout.LayoutParams(screenWidth,progress_bottom_px);
		 	body_fp.setMargins(0,menu_height_px,0,0);
		 	mprogress_bar_layout.setLayoutParams(body_fp);
		 	mprogress_bar_layout.requestLayout();
		 	mprogress_bar_layout.setVisibility(View.VISIBLE);		 	
		 	mprogress_img_layout.setVisibility(View.INVISIBLE);		 	
	 	}else if(progress_mode.equals("img")){
	 		Log.d("ssk","progress_mode = img");
	 		
		 	// Image mode: the loading-image layer covers the whole body area under the bar.
		 	FrameLayout.LayoutParams body_fp = new FrameLayout.LayoutParams(screenWidth, (screenHeight-menu_height_px));
		 	body_fp.setMargins(0,menu_height_px,0,0);
		 	mprogress_img_layout.setLayoutParams(body_fp);
		 	mprogress_img_layout.requestLayout();
		 	mprogress_img_layout.setVisibility(View.VISIBLE);		 	
		 	mprogress_bar_layout.setVisibility(View.INVISIBLE);		 	
	 	}
		Log.d("ssk","load_start() 5");

	 	mMap_layout				= (RelativeLayout)findViewById(R.id.map_layout);
	 	mMap_menu_bar			= (RelativeLayout)findViewById(R.id.map_menu_bar);
	 	mMap_bottom_layout		= (LinearLayout)findViewById(R.id.map_bottom_layout);
	 	mLogin_layout			= (RelativeLayout)findViewById(R.id.login_layout);

	 	mRight1_layout			= (RelativeLayout)findViewById(R.id.right1_layout);
	 	mRight2_layout			= (RelativeLayout)findViewById(R.id.right2_layout);
	 	mRight3_layout			= (RelativeLayout)findViewById(R.id.right3_layout);
	 	mRight4_layout			= (RelativeLayout)findViewById(R.id.right4_layout);
	 	mOutsite_layout			= (RelativeLayout)findViewById(R.id.outsite_layout);

	 	mChat_layout			= (RelativeLayout)findViewById(R.id.chat_layout);

	 	Log.d("ssk","load_start() 6");
	 	// The grey panel sits behind the overlays. Tapping it hides the bottom, popup, left, right
	 	// and login overlays and asks an open window.open popup to close.
	 	webViewPopupBackground		= (RelativeLayout)findViewById(R.id.webViewPopupBackground);
	 	webViewPopupBackground.setOnClickListener(new View.OnClickListener() {
	 		@Override
	 	    public void onClick(View v) {	 				 			
	 			var_webview_bottom.hide();
	 			var_webview_popup.hide();
	 			var_webview_left.hide();
	 			var_webview_right.hide();
	 			var_webview_login.hide();
	 			win_popup_close();
	 		}
	 	});
	 	
	 	// 좌측메뉴 메뉴설정시 
	 	if(app_left_yn==1){
	 		// The left button opens the left menu.
	 		var_bt_left_menu.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_left.show();
	 			}
	 		});		 		
	 	}else{
	 		// INVISIBLE rather than GONE, so the button keeps its space and the title keeps its
	 		// position.
	 		var_bt_left_menu.setVisibility(View.INVISIBLE);
	 	}

	 	Log.d("ssk","load_start() 7");
	 	
	 	// All six top buttons on the right open the same right menu.
	 	if(app_right_yn==1){
	 		var_bt_right_menu.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_right.show();
	 			}
	 		});

	 		var_bt_menu_page1.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_right.show();
	 			}
	 		});

	 		var_bt_menu_page2.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_right.show();
	 			}
	 		});

	 		var_bt_menu_page3.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_right.show();
	 			}
	 		});

	 		var_bt_menu_page4.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_right.show();
	 			}
	 		});

	 		var_bt_menu_outsite.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_right.show();
	 			}
	 		});
	 	}else{
	 		var_bt_right_menu.setVisibility(View.INVISIBLE);
	 		var_bt_menu_page1.setVisibility(View.INVISIBLE);
	 		var_bt_menu_page2.setVisibility(View.INVISIBLE);
	 		var_bt_menu_page3.setVisibility(View.INVISIBLE);
	 		var_bt_menu_page4.setVisibility(View.INVISIBLE);
	 		var_bt_menu_outsite.setVisibility(View.INVISIBLE);
	 	}
	 
	 	// While agreement is pending, the side buttons are hidden and the logo taps stay unbound,
	 	// so tapping the logo does not return to the home layer. APP_top_menu_reset binds them
	 	// later.
	 	if(first_agree_use_yn==1&&first_agree_chk_yn==0){
	 		var_bt_left_menu.setVisibility(RelativeLayout.INVISIBLE);
	 		var_bt_right_menu.setVisibility(RelativeLayout.INVISIBLE);
	 	}else{
		 	Log.d("ssk","load_start() 8");
		 	
	     	ImageButton var_bt_logo_img      	= (ImageButton)findViewById(R.id.bt_logo_img);

	     	var_bt_logo_img.setOnClickListener(new View.OnClickListener() {
	     		@Override
	     	    public void onClick(View v) {	 						
	     	 		APP_home();
	     		}
	     	});		 		

	     	var_bt_logo_text.setOnClickListener(new View.OnClickListener() {
	     		@Override
	     	    public void onClick(View v) {	 						
	     	 		APP_home();
	     		}
	     	});		 
	 	}	 	
	 	
		// Tapping the map title animates the camera back to the point last shown by APP_map_view.
		mMap_title			= (TextView)findViewById(R.id.map_title);
		mMap_title.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				if(mMap!=null){
					LatLng startingPoint = new LatLng(last_target_map_x, last_target_map_y);
					mMap.animateCamera(CameraUpdateFactory.newLatLng(startingPoint));					
				}
			}
		});
		
		
		TextView var_map_bt_back         = (TextView)findViewById(R.id.map_bt_back);
		var_map_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				var_mMap.hide();
			}
		});
		
		
		// The bottom bar is visible only in select mode, so its visibility tells which mode the
		// map is in.
		TextView var_map_bt_my            = (TextView)findViewById(R.id.map_bt_my);
		var_map_bt_my.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				if(mMap_bottom_layout.getVisibility()==View.VISIBLE){
					var_mMap.my_where("select");					
				}else{
					var_mMap.my_where("view");
				}
			}
		});		
		
		// Sends the chosen point to the view that opened the select form as
		// app_map_select_result(latitude, longitude), both as quoted strings, then hides the map.
		Button mMap_bt_select         = (Button)findViewById(R.id.map_bt_select);
		mMap_bt_select.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				Log.d("ssk","select_webview.loadUrl() javascript:app_map_select_result('"+select_map_x+"','"+select_map_y+"')");
				select_webview.loadUrl("javascript:app_map_select_result('"+select_map_x+"','"+select_map_y+"')");
				var_mMap.hide();
			}
		});	
		
		Log.d("ssk","load_start() 9");
		
		mRight1_title			= (TextView)findViewById(R.id.right1_title);
		TextView var_right1_bt_back         = (TextView)findViewById(R.id.right1_bt_back);
		var_right1_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				var_webview_right1_page.hide();
			}
		});
		
		mRight2_title			= (TextView)findViewById(R.id.right2_title);
		TextView var_right2_bt_back         = (TextView)findViewById(R.id.right2_bt_back);
		var_right2_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				var_webview_right2_page.hide();
			}
		});

		mRight3_title			= (TextView)findViewById(R.id.right3_title);
		TextView var_right3_bt_back         = (TextView)findViewById(R.id.right3_bt_back);
		var_right3_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				var_webview_right3_page.hide();
			}
		});
		
		mRight4_title			= (TextView)findViewById(R.id.right4_title);
		TextView var_right4_bt_back         = (TextView)findViewById(R.id.right4_bt_back);
		var_right4_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				var_webview_right4_page.hide();
			}
		});		

		mOutsite_title			= (TextView)findViewById(R.id.outsite_title);
		TextView var_outsite_bt_back         = (TextView)findViewById(R.id.outsite_bt_back);
		var_outsite_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				var_webview_outsite_page.hide();
			}
		});		
		

		
		Log.d("ssk","load_start() 10");
		
		
		// Every bar text and back button uses the configured font colour.
		var_bt_logo_text.setTextColor(Color.parseColor(app_navi_font_color));
		mRight1_title.setTextColor(Color.parseColor(app_navi_font_color));
		mRight2_title.setTextColor(Color.parseColor(app_navi_font_color));
		mRight3_title.setTextColor(Color.parseColor(app_navi_font_color));
		mRight4_title.setTextColor(Color.parseColor(app_navi_font_color));
		mOutsite_title.setTextColor(Color.parseColor(app_navi_font_color));

		mMap_title.setTextColor(Color.parseColor(app_navi_font_color));
		var_map_bt_back.setTextColor(Color.parseColor(app_navi_font_color));
		var_map_bt_my.setTextColor(Color.parseColor(app_navi_font_color));

		var_right1_bt_back.setTextColor(Color.parseColor(app_navi_font_color));		
		var_right2_bt_back.setTextColor(Color.parseColor(app_navi_font_color));		
		var_right3_bt_back.setTextColor(Color.parseColor(app_navi_font_color));		
		var_right4_bt_back.setTextColor(Color.parseColor(app_navi_font_color));		
		var_outsite_bt_back.setTextColor(Color.parseColor(app_navi_font_color));		
		
		// Only the main and popup holders are built here. The main holder binds the main view and
		// registers its "APP" interface; the other layers wait for load_start2.
		var_webview_main = new fn_webview_main_chk();
		var_webview_popup = new fn_webview_popup_chk();
		

		// A pending agreement opens this device's agreement form instead of the configured main
		// page.
		if(first_agree_use_yn==1&&first_agree_chk_yn==0){		
			var_webview_main.go_url("/APP/app_agree_form.htm?deviceuid="+Common.DEVICE_ID);
		}else{
			var_webview_main.load();
		}
		
		Log.d("ssk","load_start() 11");


	} 

	/**
	 * Base of every relative URL. Deep links are accepted only for this host.
	 */
	private static final String APP_BASE_URL = "https://www.shop-site.example";

	/**
	 * True only for https URLs whose host equals the base host, ignoring case. Example: a link on
	 * the base host using http is rejected, and so is a host that only begins with the base host
	 * name, because the whole host must match.
	 */
	private static boolean isAppHostUrl(String url) {
		Uri target = Uri.parse(url);
		String host = target.getHost();
		return "https".equalsIgnoreCase(target.getScheme())
				&& host != null
				&& host.equalsIgnoreCase(Uri.parse(APP_BASE_URL).getHost());
	}

	/**
	 * Second stage of start-up, run by APP_intro_close after the intro is hidden. It sends the GPS
	 * hook to the main page, reads the last GPS position and builds the remaining holders. It then
	 * loads the enabled menus and the login form, registers for push messages and starts beacon
	 * monitoring.
	 */
	public void load_start2() {

		if(app_gps_use_yn == 1) {
			// Builds a JavaScript object literal whose values are single-quoted strings. It is
			// passed as the argument of app_onresume_gps in the main page.
			String link_var_str = "{";
			link_var_str += "'deviceuid':'"+Common.DEVICE_ID+"'";
			link_var_str += ",'app_version':'"+mpackageinfo.versionName+"'";
			link_var_str += ",'app_version_code':'"+mpackageinfo.versionCode+"'";
			link_var_str += ",'appname':'"+app_name+"'";
			link_var_str += ",'appversion':'"+Common.APP_VERSION+"'";
			link_var_str += ",'platform':'"+Common.OS+"'";
			link_var_str += ",'devicetoken':'"+Common.REG_ID+"'";
			link_var_str += ",'devicename':'"+Common.DEVICE_NAME+"'";
			link_var_str += ",'devicemodel':'"+Common.DEVICE_MODEL+"'";
			link_var_str += ",'deviceversion':'"+Common.DEVICE_VERSION+"'";
			link_var_str += ",'hp_num':'"+Common.PHONE_NUMBER+"'";
			link_var_str += ",'development':'"+(Common.DEV ? "1" : "0")+"'";

			link_var_str += "}";
			String link_gps = "javascript:app_onresume_gps("+link_var_str+")";							//gps실행

			webview.loadUrl(link_gps);
		}

		Log.d("ssk","load_start2() 1");
		try {
			// Reads the last GPS position without waiting. An exception, such as a missing
			// permission, is only logged. A null result leaves last_map_chk_yn at 0, so the
			// location features later request updates.
			Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastLocation != null) {
				last_my_map_x = lastLocation.getLatitude();
				last_my_map_y = lastLocation.getLongitude();
				last_map_chk_yn = 1;
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}



		Log.d("ssk","load_start2() 2");

		// 웹뷰 변수 선언 + 로딩 //////////////////////////////////////////////////////////
		var_webview_bottom 		= new fn_webview_bottom_chk();
		// Each constructor binds its WebView by id, configures it and registers its named
		// interface. They run after setup because the user-agent strings read device_auth_key and
		// the admin flag.
		var_webview_left 	= new fn_webview_left_chk();
		var_webview_right 	= new fn_webview_right_chk();
		var_webview_login 	= new fn_webview_login_chk();
		var_webview_right1_page 	= new fn_webview_right1_page_chk();
		var_webview_right2_page 	= new fn_webview_right2_page_chk();
		var_webview_right3_page 	= new fn_webview_right3_page_chk();
		var_webview_right4_page 	= new fn_webview_right4_page_chk();
		var_webview_outsite_page = new fn_webview_outsite_page_chk();
		var_webview_chat_page 	= new fn_webview_chat_page_chk();
		var_mMap				= new fn_mMap_chk();
		//////////////////////////////////////////////////////////////////////////////////////////////


		if(app_bottom_yn == 1){
			// Enabled menus are loaded while hidden. The right1–4, outsite and chat layers load
			// nothing until a page is opened in them.
			var_webview_bottom.load();
		}
		if(app_left_yn == 1){
			var_webview_left.load();
		}
		if(app_right_yn == 1){
			var_webview_right.load();
		}
		// The login form is always preloaded, whatever the feature flags say.
		var_webview_login.load();

		Log.d("ssk","load_start2() 3");

		// GCM 등록 및 수신 리시버 등록 /////////////////////////
		registGCM();
		// Registration is started before the receiver below is registered. mainBroadcastReceiver
		// handles the DeviceRegistered broadcast with the resulting id.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selronix.kcpakcpa.PushMessage");
		intentFilter.addAction("com.selronix.kcpakcpa.DeviceRegistered");
		// Wraps a copy of the filter built above.
		registerReceiver(mainBroadcastReceiver, new IntentFilter(intentFilter));
		////////////////////////////////////////////////////////

		Log.d("ssk","load_start2() 4");

		// 비콘 백그라운드 모니터링 서비스 시작
		if(!beacon_uuid.equals("")) {
			// Beacon monitoring starts only with a configured UUID. Administrator devices also see
			// a toast first.
			if (admin_device_yn == 1){
				Toast.makeText(getApplicationContext(), "비콘 백그라운드 실행 직전 ",Toast.LENGTH_SHORT).show();
			}

			Intent intent1 = new Intent(MainActivity.this, RecoBackgroundMonitoringService.class);
			startService(intent1);
		}
		/////////////////////////////////////////////////////////////////


		Log.d("ssk","load_start2() 5");


	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Stores the new intent so that get_var_chk, run from the onResume that follows, reads the new
	 * deep link or push extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {	    
		setIntent(intent);
	}
	
	// onResumed Call >>>>>>>>>>
	@Override
	public void onResume() {
		// Runs on every return to the foreground, the first of which comes before the setup reply.
		// That is why every view below is null-checked.
		super.onResume();
		inBackground = false; // 활성화 상태 체크

		// Retries device registration while the server has not yet answered OK and a registration
		// id exists.
		if(!isRegisterDevice && !"".equals(Common.REG_ID)) {
			sendDeviceInfomationToServer(false);
		}

		// 딥링크 / 푸시메세지 URL 선처리 //////////////////////////////////////////////////////////////////

		String order_exec_url = "";

		// Links are handled here only after the intro has closed. On the first start,
		// APP_intro_close calls get_var_chk itself.
		if(app_intro_close_exec_yn==1){
			get_var_chk();
		}

		Log.e("ssk", " onResume() 실행,  app_intro_close_exec_yn = "+app_intro_close_exec_yn+", app_url = "+order_exec_url);

		///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		if(true) {

			// Same object literal as in load_start2, rebuilt each time so it carries the current
			// REG_ID.
			String link_var_str = "{";
			link_var_str += "'deviceuid':'" + Common.DEVICE_ID + "'";
			link_var_str += ",'app_version':'"+mpackageinfo.versionName+"'";
			link_var_str += ",'app_version_code':'"+mpackageinfo.versionCode+"'";
			link_var_str += ",'appname':'" + app_name + "'";
			link_var_str += ",'appversion':'" + Common.APP_VERSION + "'";
			link_var_str += ",'platform':'" + Common.OS + "'";
			link_var_str += ",'devicetoken':'" + Common.REG_ID + "'";
			link_var_str += ",'devicename':'" + Common.DEVICE_NAME + "'";
			link_var_str += ",'devicemodel':'" + Common.DEVICE_MODEL + "'";
			link_var_str += ",'deviceversion':'" + Common.DEVICE_VERSION + "'";
			link_var_str += ",'hp_num':'" + Common.PHONE_NUMBER + "'";
			link_var_str += ",'development':'" + (Common.DEV ? "1" : "0") + "'";

			link_var_str += "}";

			// Each javascript: URL runs the named function in whatever page the view currently
			// shows; a page that does not define it just gets a script error. app_onresume and
			// app_onresume2 go to every existing view, while app_onresume_gps goes only to the
			// main view and only when GPS use is on.
			String link_default = "javascript:app_onresume(" + link_var_str + ")";
			String link_default2 = "javascript:app_onresume2(" + link_var_str + ")";
			String link_gps = "javascript:app_onresume_gps(" + link_var_str + ")";							//gps실행

			if (webview != null) {
				Log.d("ssk", "onResume() webview ");

				webview.loadUrl(link_default);
				webview.loadUrl(link_default2);
				if(app_gps_use_yn == 1) {
					webview.loadUrl(link_gps);
				}
			}

			if (mWebviewPop != null) {
				Log.d("ssk", "onResume() mWebviewPop ");
				mWebviewPop.loadUrl(link_default);
				mWebviewPop.loadUrl(link_default2);
			}

			if (webview_login != null) {
				Log.d("ssk", "onResume() webview_login ");
				webview_login.loadUrl(link_default);
				webview_login.loadUrl(link_default2);
			}
			if (webview_bottom != null) {
				Log.d("ssk", "onResume() webview_bottom ");
				webview_bottom.loadUrl(link_default);
				webview_bottom.loadUrl(link_default2);
			}
			if (webview_popup != null) {
				Log.d("ssk", "onResume() webview_popup ");
				webview_popup.loadUrl(link_default);
				webview_popup.loadUrl(link_default2);
			}

			if (webview_left != null) {
				Log.d("ssk", "onResume() webview_left ");
				webview_left.loadUrl(link_default);
				webview_left.loadUrl(link_default2);
			}
			if (webview_right != null) {
				Log.d("ssk", "onResume() webview_right ");
				webview_right.loadUrl(link_default);
				webview_right.loadUrl(link_default2);
			}

			if (webview_right1_page != null) {
				Log.d("ssk", "onResume() webview_right1_page ");
				webview_right1_page.loadUrl(link_default);
				webview_right1_page.loadUrl(link_default2);
			}
			if (webview_right2_page != null) {
				Log.d("ssk", "onResume() webview_right2_page ");
				webview_right2_page.loadUrl(link_default);
				webview_right2_page.loadUrl(link_default2);
			}
			if (webview_right3_page != null) {
				Log.d("ssk", "onResume() webview_right3_page ");
				webview_right3_page.loadUrl(link_default);
				webview_right3_page.loadUrl(link_default2);
			}
			if (webview_right4_page != null) {
				Log.d("ssk", "onResume() webview_right4_page ");
				webview_right4_page.loadUrl(link_default);
				webview_right4_page.loadUrl(link_default2);
			}
			if (webview_chat_page != null) {
				Log.d("ssk", "onResume() webview_chat_page ");
				webview_chat_page.loadUrl(link_default);
				webview_chat_page.loadUrl(link_default2);
			}
		}
	}


	/**
	 * Takes a pending deep link or push link from the current intent and opens it. A deep link
	 * goes into the deepest visible right layer or else the main view. A push link goes through
	 * APP_inweb_url.
	 */
	public void get_var_chk(){
		// With no data the URI is null, getQueryParameter throws inside the try, and the link
		// stays empty. The same happens when there is no app_url parameter.
		Uri order_exec_URI = getIntent().getData();	//딥링크 진입 선처리
		String order_exec_url = "";

		try{
			String app_url = order_exec_URI.getQueryParameter("app_url");
			String candidate_url;
			// An https link is taken whole; anything else is appended to the base URL. Example:
			// "/goods/list" becomes the base URL plus that path and passes the host check, while
			// "goods/list" glues "goods" onto the host name and fails it.
			if(app_url.startsWith("https://")){
				candidate_url = app_url;
			}
			else{
				candidate_url = APP_BASE_URL+app_url;
			}
			if(isAppHostUrl(candidate_url)){
				order_exec_url = candidate_url;
			}
		}catch(Exception ex){
		}

		String push_link_url = getIntent().getStringExtra("push_link_url");
		String push_title = getIntent().getStringExtra("push_title");
		// The link is taken once, so later resumes with the same intent do not open it again.
		getIntent().setData(null);
		getIntent().removeExtra("push_link_url");

		// Layers are checked from right4 down to right1, so the deepest visible one receives the
		// link. A layer counts only when its layout, WebView and holder all exist; otherwise the
		// link falls through to the main view.
		if(order_exec_url!=null && !order_exec_url.equals("")){
			String this_webview = "";

			// 우측 화면 실행여부 체크
			if(this_webview.equals("")){
				if(mRight4_layout!=null && webview_right4_page!=null && var_webview_right4_page!=null){
					if(mRight4_layout.getVisibility()==View.VISIBLE){
						this_webview = "right4";
					}
				}
			}
			if(this_webview.equals("")){
				if(mRight3_layout!=null && webview_right3_page!=null && var_webview_right3_page!=null){
					if(mRight3_layout.getVisibility()==View.VISIBLE){
						this_webview = "right3";
					}
				}
			}
			if(this_webview.equals("")){
				if(mRight2_layout!=null && webview_right2_page!=null && var_webview_right2_page!=null){
					if(mRight2_layout.getVisibility()==View.VISIBLE){
						this_webview = "right2";
					}
				}
			}
			if(this_webview.equals("")){
				if(mRight1_layout!=null && webview_right1_page!=null && var_webview_right1_page!=null){
					if(mRight1_layout.getVisibility()==View.VISIBLE){
						this_webview = "right1";
					}
				}
			}

			if(this_webview.equals("")){
				this_webview = "main";
			}

			if(this_webview.equals("right4")){
				Log.d("ssk", "webview_right4_page : "+order_exec_url);
				webview_right4_page.loadUrl(order_exec_url);
			}
			else if(this_webview.equals("right3")){
				Log.d("ssk", "webview_right3_page : "+order_exec_url);
				webview_right3_page.loadUrl(order_exec_url);
			}
			else if(this_webview.equals("right2")){
				Log.d("ssk", "webview_right2_page : "+order_exec_url);
				webview_right2_page.loadUrl(order_exec_url);
			}
			else if(this_webview.equals("right1")){
				Log.d("ssk", "webview_right1_page : "+order_exec_url);
				webview_right1_page.loadUrl(order_exec_url);
			}
			else{
				Log.d("ssk", "webview (메인) : "+order_exec_url);
				webview.loadUrl(order_exec_url);
			}


		}
		else if(push_link_url!=null && !push_link_url.equals("")){
			// A push without a title opens with an empty title, which APP_inweb_url shows as the
			// app name.
			push_title = push_title==null ? "" : push_title;
			APP_inweb_url(push_title, push_link_url);
		}
	}


	/**
	 * Gets the GoogleMap from the map fragment on first use, clears all markers, and installs the
	 * tap handler for the requested mode. "view" only recentres on the tapped point. "select"
	 * moves a single violet marker there and records it in select_map_x/y. Any other mode keeps
	 * the previous tap handler.
	 */
	public void map_default_set(String mode){

		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		}

		if (mMap != null) {
			// The built-in my-location layer stays off; the activity draws its own azure marker
			// instead.
			mMap.setMyLocationEnabled(false);
			mMap.setOnMyLocationButtonClickListener(this);
		}

		mMap.clear();		// 초기화

		if(mode.equals("view")) {
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
				@Override
				public void onMapClick(LatLng point) {
					mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(point.latitude, point.longitude)));

				}
			});
		}
		else if(mode.equals("select")) {		// 위치 선택 모드

			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
				@Override
				public void onMapClick(LatLng point) {
					mMap.clear();

					mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(point.latitude, point.longitude)));
					mMap.addMarker(new MarkerOptions().position(point).title("현재위치").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));

					select_map_x = point.latitude;
					select_map_y = point.longitude;
				}
			});
		}

		// Returning false keeps the map's default marker behaviour of centring the camera and
		// showing the info window.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				return false;
			}});

	}


	/**
	 * Offers the location settings when the GPS provider is off. The dialog cannot be dismissed by
	 * tapping outside it, and cancel closes it without requesting a location.
	 */
	private void alertCheckGPS() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("GPS가 비활성화 되어 있습니다. GPS를 활성화 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("GPS 사용",
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								moveConfigGPS();
							}
						})
				.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
												@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Opens the system location-source settings screen.
	 */
	private void moveConfigGPS() {

		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		startActivity(gpsOptionsIntent);
	}



	/**
	 * Runs window.close() in the visible window.open popup. The page's close request reaches
	 * UriChromeClient.onCloseWindow, which hides the view and the grey panel. It does nothing when
	 * no popup is visible, and it always returns true.
	 */
	public boolean win_popup_close() {

		if( mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE) {
			Log.d("ssk","mWebviewPop.loadUrl() javascript:window.close()");
			mWebviewPop.loadUrl("javascript:window.close()");
		}

		return true;
	}


	// 파일 업로드, 바코드 스캔, 연락처 선택 결과를 웹뷰로 전달
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Routes picker results back to the pages. File uploads answer the pending callback, the
		// upload helper's result is kept in add_file_intent, and scanner and contact results go to
		// select_webview. Any exception, such as a cancelled contact pick with a null intent, is
		// only printed.
		Log.d("ssk", "onActivityResult("+requestCode+" , "+resultCode+", "+intent+")");

		try {

			if(requestCode == FILECHOOSER_RESULTCODE) {   // 이미지파일 업로드 처리
				if(mUploadMessage != null) {
					// A cancelled or failed pick sends null, which tells the page no file was
					// chosen. The callback is then cleared so it is never answered twice.
					Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
			else if(requestCode == WebViewImageUploadHelper.REQUEST_CODE) {   // 업로드할 파일 선택 결과
				// The intent is only stored; nothing is sent to a page here.
				add_file_intent = intent;
			}
			else if( requestCode == IntentIntegrator.REQUEST_CODE ) {
				
				// getContents is null when the scan was cancelled, and then nothing is sent.
				IntentResult qrresult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				
				if (qrresult.getContents() != null) {

					// 자바스크립트 문자열 안에 넣기 위해 이스케이프
					String contents = qrresult.getContents().replace("\\", "\\\\").replace("'", "\\'");
					// Backslashes are escaped before quotes; in the other order, the backslash
					// added for a quote would itself be doubled. Example: it's becomes it\'s and
					// a\b becomes a\\b, so the text stays inside the single-quoted argument.
					String link_str = "javascript:"+barcode_js_function+"('"+contents+"')";

					select_webview.loadUrl(link_str);

				}
			}
			else if (requestCode == 0){

				// Request code 0 comes from the contacts picker started by APP_tel_search.
				Log.d("ssk", "전화번호 가져오기 자바스크립트 실행 1");

				// Reads the display name and number from the first row of the picked contact.
				Cursor cursor = getContentResolver().query(intent.getData(), new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
				cursor.moveToFirst();

				String sName = cursor.getString(0);
				String sNumber = cursor.getString(1);
				cursor.close();

				Log.d("ssk", "전화번호 가져오기 자바스크립트 실행 2  sName="+sName+" // sNumber"+sNumber);

				// An empty number is not sent. Otherwise it is escaped like the scan text and
				// passed to the function stored in tel_js_function.
				if (sNumber != null && !sNumber.equals("")){

					String link_str = "javascript:"+tel_js_function+"('"+sNumber.replace("\\", "\\\\").replace("'", "\\'")+"')";

					Log.d("ssk", "전화번호 가져오기 자바스크립트 실행 3 "+link_str);

					select_webview.loadUrl(link_str);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}



	/**
	 * Shows the grey panel with a fade-in when onoff is 1, and hides it with a fade-out for any
	 * other value; each change happens only when the panel is in the other state. Open overlays
	 * are not counted, so a single hide call removes the panel even if another overlay is still
	 * showing.
	 */
	public void gray_panel_view(int onoff){

		if(onoff==1){
			if(webViewPopupBackground.getVisibility() == View.INVISIBLE) {
				webViewPopupBackground.setVisibility(View.VISIBLE);
				Animation bgAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);           // 페이드 인 애니매이션 (나타나게)
				webViewPopupBackground.startAnimation(bgAni);
			}
		}
		else{

			if(webViewPopupBackground.getVisibility() == View.VISIBLE) {
				webViewPopupBackground.setVisibility(View.INVISIBLE);
				Animation bgAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
				webViewPopupBackground.startAnimation(bgAni);
			}

		}

	}

	/**
	 * True when Wi-Fi or mobile data is connected. A device without one of the two network types
	 * gets null from getNetworkInfo, which counts as not connected.
	 */
	public boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = ni != null && ni.isConnected();
		NetworkInfo mobileNi = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConn = mobileNi != null && mobileNi.isConnected();
		return isWifiConn || isMobileConn;
	}

	
	
	// 다이얼로그
	public void dialog_single(String msg) {

		// Plain message dialog with a single OK button.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.setMessage(msg);
		alert.show();

	}

	/**
	 * Two-button confirm dialog. The positive button runs getAction: "url" opens getValue in the
	 * outsite layer under title, and "Shutdown" clears cookies and WebView databases and ends the
	 * process. Any other action only closes the dialog, and the negative button always just closes
	 * it.
	 */
	public void dialog_dual(String msg, String m1, String m2, String getAction, String getValue, final String title){

		dialog_dual_action = getAction;
		dialog_dual_value = getValue;

		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setMessage(msg).setCancelable(false).setPositiveButton(m1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if(dialog_dual_action.equals("url")){
							Log.e("ssk", "APP_outweb_url : "+dialog_dual_value);
							APP_outweb_url(title, dialog_dual_value);
						}

						if (dialog_dual_action.equals("Shutdown")) {
							APP_cache_del();											// 캐시 초기화

							// finish is followed by System.exit and killProcess, so the whole
							// process ends at once instead of only this screen closing.
							finish();
							System.exit(0);
							android.os.Process.killProcess(android.os.Process.myPid());
						}

						dialog.dismiss();
					}
				}).setNegativeButton(m2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 'No'
				dialog.dismiss();
			}
		});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}


    /**
     * Sends the device and push details to the registration endpoint and returns at once. It
     * returns false only when REG_ID is null and true once the request is queued. An empty REG_ID
     * is still sent, so callers check for that first. The reply, not the return value, sets
     * isRegisterDevice.
     */
    public boolean sendDeviceInfomationToServer(boolean alert) {
        deviceRegisterAlert = alert;
        Log.d("ssk", "Common.REG_ID : " + Common.REG_ID);
        if (Common.REG_ID == null) {
            Log.e("ssk", "********** 디바이스 등록 // Common.REG_ID 없습니다. ");
            return false;
        } else {
            RequestParams params = new RequestParams();
            params.put("deviceuid", Common.DEVICE_ID);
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
            client.get("https://ssl.appmaker.example/APP/auto_register.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.e("ssk", "********** 디바이스 등록결과 " + response);
                    // Only the exact reply "OK" counts as registered. Any other text keeps the
                    // retries in onResume and APP_intro_close active.
                    isRegisterDevice = response.equals("OK") ? true : false;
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

    @Override
    public void onPause() {
        // Marked before super.onPause.
        inBackground   = true;
        super.onPause();
    }

    /**
     * checkDevice and checkManifest throw when the device or the manifest lacks push support. A
     * registration is requested when no id is stored yet, and in development builds on every call.
     * mainBroadcastReceiver expects the resulting id in a DeviceRegistered broadcast.
     */
    public void registGCM() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        String regId = GCMRegistrar.getRegistrationId(this);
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
        // Shows the intro overlay with a slide and resets app_intro_close_exec_yn to 0, so the
        // next APP_intro_close runs the whole start-up sequence again, load_start2 included.
        Log.d("ssk", "APP_intro_open()");
        var_intro_frame = (RelativeLayout)findViewById(R.id.intro_frame);
        app_intro_close_exec_yn = 0;
        var_intro_frame.setVisibility(View.VISIBLE);
        Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
        var_intro_frame.startAnimation(viewAni);
    }



    // APP 인트로 숨기기
    public void APP_intro_close(){
        // Hides the progress indicators and the intro, then finishes start-up on the main thread.
        // The flag is set before posting, so repeated calls post only once. All start-up work
        // inside runs only while the intro overlay is still visible.
        Log.d("ssk", "APP_intro_close() 1");

        if(app_intro_close_exec_yn == 0) {
            app_intro_close_exec_yn = 1;
            Log.d("ssk", "APP_intro_close() 2");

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
                    // Looked up again because APP_intro_open may never have run.
                    var_intro_frame = (RelativeLayout) findViewById(R.id.intro_frame);
                    Log.d("ssk", "APP_intro_close() 5");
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
                        // get_var_chk runs before load_start2, while the right holders do not
                        // exist yet, so a deep link falls through to the main view. A push link
                        // goes through APP_inweb_url, which only queues its work; that work runs
                        // after load_start2 has built the right holders.
                        get_var_chk();
                        load_start2();

                        Log.d("ssk", "APP_intro_close() 8");
                        // 최초 실행시 처리
                        if (first_exec_yn == 0) {
                            // First launch only: offer a home-screen shortcut, open the help page
                            // in a right layer, then store first_exec_yn so neither happens again.
                            first_exec_yn = 1;

                            Log.d("ssk", "APP_intro_close() 9");
                            // 바로가기 추가
                            checkShortCut();


                            Log.d("ssk", "APP_intro_close() 10");
                            // 앱 처음실행시 보여지는 웹페이지, 튜토리얼 등...
                            if (app_first_help_url != null && !app_first_help_url.equals("")) {
                                if (app_first_help_title == null) {
                                    app_first_help_title = "";
                                }
                                APP_inweb_url(app_first_help_title, app_first_help_url);
                            }


                            Log.d("ssk", "APP_intro_close() 11");
                            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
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
     * Asks before installing a home-screen shortcut; cancel does nothing.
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
        // Builds a launcher intent for this activity and broadcasts the legacy INSTALL_SHORTCUT
        // action with the app name and icon. "duplicate" set to false asks the launcher not to add
        // a second copy.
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
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        sendBroadcast(intent);
    }


    // ********************************************************************************
    // 안드로이드 APP 명령어 함수
    // APP_map_view               | 지도 보여줌                       | APP_map_view(지도제목, 구글지도 X좌표, 구글지도 Y좌표, 줌레벨);
    public void APP_map_view(final String title, final double map_x, final double map_y, final int zoom) {
        // Resets the map to view mode, which clears earlier markers, and slides it in. It
        // remembers the point for the title tap, then zooms to it at the given level and drops a
        // red marker titled with the map title.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mMap_title.setText(title);
                map_default_set("view");
                var_mMap.show("view");

                last_target_map_x = map_x;
                last_target_map_y = map_y;

                LatLng startingPoint = new LatLng(map_x, map_y);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, zoom));
                mMap.addMarker(new MarkerOptions().position(startingPoint).title(title).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
        });
    }

    // APP_beacon_admin            | 비콘관리                              | APP_beacon_admin();
    public void APP_beacon_admin() {
        // Only with a configured beacon UUID: stops the background monitoring service and starts
        // the ranging service in its place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 모니터링 대신 주위 비콘을 배우는 레인징 서비스 실행 (둘은 같은 RECOBeaconManager 를 쓴다)
                if (beacon_uuid != null && !beacon_uuid.equals("")) {
                    stopService(new Intent(MainActivity.this, RecoBackgroundMonitoringService.class));
                    startService(new Intent(MainActivity.this, RecoBackgroundRangingService.class));
                }
            }
        });
    }



    // ***************************
    // APP_top_menu_reset          | 상단메뉴 새로고침                         | APP_top_menu_reset();
    // ***************************
    public void APP_top_menu_reset() {
        // Ends the agreement state. It shows the enabled side buttons, binds both logo taps to
        // APP_home and sets first_agree_chk_yn to 1.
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
                first_agree_chk_yn = 1;
            }
        });
    }



    // **********************************
    // APP 웹에서 명령어 받기 인터페이스
    // **********************************
    // APP_kakao_login             | 카카오 로그인					  | APP_kakao_login();    # 웹에서 카카오 로그인을 하고자 하는 경우 필요한 명령어
    public void APP_kakao_login() {
        // Starts SampleLoginActivity from the main thread.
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
        // Opens the map in select mode titled with the address and records which visible layer
        // asked, so the select button can answer it. Text coordinates are used when both are
        // non-zero; otherwise the address is geocoded. Example: "37.5" and "127.0" put a red
        // marker there at zoom 17, while "0" or an empty string triggers get_geocode.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String s_map_x    = fn_map_x;
                String s_map_y    = fn_map_y;
                String s_addr_str = fn_addr_str == null ? null : fn_addr_str.trim();

                // A missing, blank or literal "null" address stops here with a toast, before the
                // map opens.
                if(s_addr_str == null || s_addr_str.equals("null") || s_addr_str.equals("")) {
                    Toast.makeText(mContext, "우편번호 찾기를 통해 주소를 입력하세요.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Empty, "0" and "null" count as missing. Both values become 0.0 even when only
                // one is missing, which later sends the request to geocoding.
                if(s_map_x == null || s_map_y == null || s_map_x.equals("") || s_map_y.equals("") || s_map_x.equals("0") || s_map_y.equals("0") || s_map_x.equals("null") || s_map_y.equals("null")) {
                    s_map_x  = "0.0";
                    s_map_y = "0.0";
                }

                double ok_map_x = Double.parseDouble(s_map_x);
                double ok_map_y = Double.parseDouble(s_map_y);

                // 지도 보여줌
                mMap_title.setText(s_addr_str);
                map_default_set("select");
                var_mMap.show("select");

                // The asking layer is the top-most visible one: chat when chat is enabled, then
                // outsite, then right4 down to right1, and otherwise the main view.
                boolean chat_chk = false;
                if(chat_use_yn == 1 && mChat_layout.getVisibility() == View.VISIBLE) {
                    chat_chk = true;
                }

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

                // Both values must be non-zero. A string such as "0.0" passes the check above but
                // still ends up in the geocoding branch here.
                if(ok_map_x != 0 && ok_map_y != 0) {
                    LatLng startingPoint = new LatLng(ok_map_x, ok_map_y);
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
        // With a known position, it shows the map with an azure marker, posts the position and
        // get_info to the vicinity endpoint, and adds one marker per returned shop. Without one,
        // it offers GPS settings or starts location updates. The listener calls this method again
        // after the first update, which then takes the known-position branch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (last_map_chk_yn == 1) {
                    map_default_set("view");

                    LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point, 17));
                    mMap.addMarker(new MarkerOptions().position(last_point).title("현재 위치").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                    var_mMap.show("view");

                    RequestParams params = new RequestParams();
                    params.put("deviceuid", Common.DEVICE_ID);
                    params.put("app_map_x", "" + last_my_map_x);
                    params.put("app_map_y", "" + last_my_map_y);
                    params.put("get_info", get_info);
                    Toast.makeText(getApplicationContext(), "free_shop_vicinity.php 실행\n" + get_info, Toast.LENGTH_SHORT).show();

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post("https://www.shopmap.example/APP_feezone/free_shop_vicinity.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String html_source) {
                            try {
                                JSONObject json_obj = new JSONObject(html_source);

                                if (((String) json_obj.get("result_code")).equals("OK")) {
                                    // m_data arrives as a string holding a JSON array and is
                                    // parsed a second time.
                                    JSONArray json_Array = new JSONArray(json_obj.getString("m_data"));

                                    for (int i = 0; i < json_Array.length(); i++) {
                                        JSONObject json_obj2 = json_Array.getJSONObject(i);

                                        // Each item needs a numeric idx. The value is not kept,
                                        // but getInt throws otherwise, which ends the loop and
                                        // skips the remaining shops.
                                        json_obj2.getInt("idx");
                                        String j_subject    = json_obj2.getString("subject");
                                        String j_tel       = json_obj2.getString("tel");
                                        String j_color     = json_obj2.getString("color");
                                        double j_google_map_x = json_obj2.getDouble("google_map_x");
                                        double j_google_map_y = json_obj2.getDouble("google_map_y");

                                        LatLng point_xy = new LatLng(j_google_map_x, j_google_map_y);
                                        // Colour names map to marker hues. DKGRAY shows violet,
                                        // GRAY orange and BLACK azure, and an unknown name adds no
                                        // marker.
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
                    if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        alertCheckGPS();
                    } else {
                        // Zero time and distance ask for updates as often as the providers deliver
                        // them. Both GPS and network are used, and the first update from either
                        // ends the request, because the same listener is removed from both.
                        long minTime = 0L;
                        float minDistance = 0F;

                        map_default_set("view");
                        // A new listener replaces the field on each call; each listener removes
                        // itself at its first fix.
                        my_listener = new MyLocationListener("vicinity_shop", get_info);

                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
                        locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);
                    }
                }
            }
        });
    } // UI 스레드에서 실행하기 위한 핸들러
	
	/* google map 위치정보 get */
	public void get_geocode(final String address){
		// Asks the public geocoding JSON endpoint for the address and puts a red marker on the
		// first result at zoom 17. An empty results array makes getJSONObject(0) throw, which
		// shows the not-found toast and reports the raw reply to the error endpoint.
		RequestParams rp = new RequestParams();
		
		rp.put("address", address);
		// sensor=false states that the request does not come from a location sensor.
		rp.put("sensor", false);
	
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://maps.google.com/maps/api/geocode/json", rp, new AsyncHttpResponseHandler() {
		    
		    @Override
		    public void onSuccess(String _html_source) {
		        
		    	/* 주소 -> lat / lon 으로 변환 */
		    	try {
			    	JSONObject jsonObject = new JSONObject(_html_source);
			    	
			        Double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
			                .getJSONObject("geometry").getJSONObject("location")
			                .getDouble("lat");
			
			        Double lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
			                .getJSONObject("geometry").getJSONObject("location")
			                .getDouble("lng");
			        
			        LatLng startingPoint = new LatLng(lat, lon);
					
			        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(startingPoint, 17.0f));        
			        mMap.addMarker(new MarkerOptions().position(startingPoint).title(address)
			        		.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		        
		        
		    } catch (JSONException e) {
		    	Toast.makeText(mContext, "주소를 찾지 못했습니다.(1)", Toast.LENGTH_SHORT).show();
		    	
				RequestParams params = new RequestParams();
				params.put("error_text", "http://maps.google.com/maps/api/geocode/json?address="+address+"\n--------------3---------------\n"+_html_source+" \n --------------------- \n"+e);
				
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://www.shop-site.example/APP/error_reg.php", params ,new AsyncHttpResponseHandler() {
				    @Override
				    public void onSuccess(String error_reg_result) {
				    }
				});		    	
		    	
		        e.printStackTrace();
		    }catch (Exception e) {
		    	Toast.makeText(mContext, "주소를 찾지 못했습니다.(2) ", Toast.LENGTH_SHORT).show();
		    	
				RequestParams params = new RequestParams();
				params.put("error_text", "http://maps.google.com/maps/api/geocode/json?address="+address+"\n---------------4--------------\n" +_html_source+" \n --------------------- \n "+e);
				
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://www.shop-site.example/APP/error_reg.php", params ,new AsyncHttpResponseHandler() {
				    @Override
				    public void onSuccess(String error_reg_result) {
				    }
				});	
				
		        e.printStackTrace();
		    }
		    }
		});
	}	

	
	public void APP_outweb_url(final String title, final String url){
		
		// Opens a URL in the outsite layer after closing every overlay, the map and the chat
		// layer. go_url and show each queue another Runnable that runs after this one in that
		// order, so the title is set before the page starts loading.
		handler.post(new Runnable() {
			public void run() {
				
				/* url이 서버경로일 경우 */
				String ok_url = url;
				if (url.startsWith("/")) {
					ok_url = "https://www.shop-site.example"+url ;
				}				
					
				/* 팝업이 열려 있을 경우, 팝업 닫기 */
				if (mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE ) {
		        	win_popup_close();   	        		 
				}                	        		
				
				/* 로그인폼이 열려 있을 경우, 로그인폼 닫기 */
				if(var_webview_login != null){
					var_webview_login.hide();
				}
				
				/* left , right , bottom 숨기기 */
				if (var_webview_left != null ){
					var_webview_left.hide();
				}
				if (var_webview_right != null ){
					var_webview_right.hide();
				}
				if (var_webview_bottom != null ){
					var_webview_bottom.hide();
				}
				if (var_webview_popup != null ){
					var_webview_popup.hide();
				}
				if (var_mMap != null ){
					var_mMap.hide();
				}
				
				/* 채팅 웹뷰가 열려 있다면, 숨김처리 */
				if (var_webview_chat_page != null) {
					var_webview_chat_page.hide();	
				}
				

				/* 외부링크 윈도가 이미 열려 있으면, 그 윈도에서 이동한다 */
				if (mOutsite_layout.getVisibility() == View.VISIBLE) {

						// When the layer is already open the page is replaced but the start URL is
						// kept, so the back key can still return to the first page opened in this
						// session.
						var_webview_outsite_page.go_url(ok_url);
						var_webview_outsite_page.show();

						mOutsite_title.setText(title);
						
				}else { // 열려진 윈도가 없다. 첫 주소로 기억한다
					
					var_webview_outsite_page.go_url(ok_url);
					var_webview_outsite_page.show();
					
					mOutsite_title.setText(title);      
					// A newly opened layer records its start URL; the back key hides the layer
					// once it gets back there.
					webview_outsite_first = ok_url;		        		    	        		
						
				}
				
		    }	
		});
	}

	
	/* 채팅방 이동하기 */
	public void APP_chat_load(final String url){
		
		// Only when chat is enabled: closes every overlay, the map and the outsite layer, then
		// loads the URL in the chat layer and slides it in. Otherwise it shows a toast with the
		// flag value.
		Log.d("ssk", "APP_chat_load("+url+")");
		if(chat_use_yn  == 1){
			handler.post(new Runnable() {
				public void run() {
					/* 팝업이 열려 있을 경우, 팝업 닫기 */
					if (mWebviewPop != null && mWebviewPop.getVisibility() == View.VISIBLE ) {
			        	win_popup_close();   	        		 
					}                	        		
					
					/* 로그인폼이 열려 있을 경우, 로그인폼 닫기 */
					if(var_webview_login != null){
						var_webview_login.hide();
					}
					
					/* left , right , bottom 숨기기 */
					if (var_webview_left != null ){
						var_webview_left.hide();
					}
					if (var_webview_right != null ){
						var_webview_right.hide();
					}
					if (var_webview_bottom != null ){
						var_webview_bottom.hide();
					}
					if (var_webview_popup != null ){
						var_webview_popup.hide();
					}
					if (var_mMap != null ){
						var_mMap.hide();
					}

					/* 외부링크(호출페이지) 숨기기  */
					if (var_webview_outsite_page != null) {
						var_webview_outsite_page.hide();
					}
					

					/* 채팅 페이지로 이동 */
					if (var_webview_chat_page != null) {
						var_webview_chat_page.go_url(url);
					}
						
						
					if(var_webview_chat_page != null) {
							var_webview_chat_page.show();
					}
			    }	
			});
		}else{
			Toast.makeText(mContext, "채팅방을 이용 할 수 없습니다.\\n\\n자세한 내용은 관리자에게 문의 바랍니다."+chat_use_yn, Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Opens a URL one level deeper than the top-most visible right layer. With none open it uses
	 * right1, right1 leads to right2 and right2 to right3, while right3 or right4 lead to right4.
	 * All overlays, the map, outsite and chat are closed first. A page already showing the URL is
	 * not reopened.
	 */
	public void APP_inweb_url(final String title, final String url){
		
		handler.post(new Runnable() {
			public void run() {
				
				/* url이 서버경로일 경우 */
				String ok_url = url;
				if (url.startsWith("/")) {
					ok_url = "https://www.shop-site.example"+url ;
				}

	        		 
				/* 팝업이 열려 있을경우 닫는다 */
				win_popup_close();  				
				
				/* 로그인폼이 열려 있을 경우, 로그인폼 닫기 */
				if(var_webview_login != null){
					var_webview_login.hide();
				}
				
				/* left , right , bottom 숨기기 */
				if (var_webview_left != null ){
					var_webview_left.hide();
				}
				if (var_webview_right != null ){
					var_webview_right.hide();
				}
				if (var_webview_bottom != null ){
					var_webview_bottom.hide();
				}
				if (var_webview_popup != null ){
					var_webview_popup.hide();
				}
				if (var_mMap != null ){
					var_mMap.hide();
				}
				if (var_webview_outsite_page != null) {
					var_webview_outsite_page.hide();
				}
				if (var_webview_chat_page != null) {
					var_webview_chat_page.hide();
				}
				
				
				// now_url is read from the currently visible layer, not from the layer that will
				// receive the page. When getUrl returns null the call throws, the catch leaves
				// now_url empty, and the page is opened.
				String now_url = "" ; 
				if(mRight4_layout.getVisibility() == View.VISIBLE){
					/* 가장 우측 윈도가 열려 있을경우, 해당 윈도로 가서 이동한다 */
					try {
						now_url = webview_right4_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
			        // contains, not equals: if the current URL includes ok_url as a substring,
			        // nothing happens. Example: with right1 showing ok_url plus "&page=2", asking
			        // for ok_url again opens nothing.
			        if(now_url.equals("") || !now_url.contains(ok_url)) {
			        	// At the deepest level the page replaces right4's current one and
			        	// webview_right4_first stays unchanged, so the back key still stops at the
			        	// page that first opened right4.
			        	var_webview_right4_page.go_url(ok_url);
						var_webview_right4_page.show();

						/* 타이틀 수정하기 */
						if(title == null || title.equals(app_name) || title.equals("")){
							// A missing, empty or app-name title shows the app name and makes the
							// title a home button. Any other title gets a click handler that does
							// nothing, which replaces a home handler set earlier.
							mRight4_title.setText(app_name);
				        	mRight4_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        			APP_home();
				        	    	
				        	    }
				        	});					
							
						}else {
							mRight4_title.setText(title);
							mRight4_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        	    }
				        	});							
						}					
			        	
			        }
				}else if(mRight3_layout.getVisibility() == View.VISIBLE){
					/* 3단계 윈도가 열려 있을경우, 4단계 윈도에서 연다 */
					try {
						now_url = webview_right3_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
				    if(now_url.equals("") || !now_url.contains(ok_url)) {
				    	var_webview_right4_page.go_url(ok_url);
				    	var_webview_right4_page.show();

				    	// Records the start URL of the newly opened layer for the back key.
				    	webview_right4_first = ok_url;
							
						/* 타이틀 수정하기 */
						if(title == null || title.equals(app_name) || title.equals("")){
							mRight4_title.setText(app_name);
				        	mRight4_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        			APP_home();
				        	    	
				        	    }
				        	});							
						}else {
							mRight4_title.setText(title);      
							
							mRight4_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        	    }
				        	});							
						}

		        	}	        	
				}else if(mRight2_layout.getVisibility() == View.VISIBLE){
					/* 2단계 윈도가 열려 있을경우, 3단계 윈도에서 연다 */
					try {
						now_url = webview_right2_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
				    if(now_url.equals("") || !now_url.contains(ok_url)) {
			        	var_webview_right3_page.go_url(ok_url);
						var_webview_right3_page.show();
						
						webview_right3_first = ok_url;
						
						/* 타이틀 수정하기 */
						if(title == null || title.equals(app_name) || title.equals("")){
							mRight3_title.setText(app_name);
				        	mRight3_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        			APP_home();
				        	    	
				        	    }
				        	});							
						}else {
							mRight3_title.setText(title);      
							
							mRight3_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        	    }
				        	});							
						}					
		        	}	        	
				}else if(mRight1_layout.getVisibility() == View.VISIBLE){
					/* 1단계 윈도가 열려 있을경우, 2단계 윈도에서 연다 */
					try {
						now_url = webview_right1_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
				    if(now_url.equals("") || !now_url.contains(ok_url)) {
			        	var_webview_right2_page.go_url(ok_url);
						var_webview_right2_page.show();
						
						webview_right2_first = ok_url;
						
						/* 타이틀 수정하기 */
						if(title == null || title.equals(app_name) || title.equals("")){
							mRight2_title.setText(app_name);
				        	mRight2_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        			APP_home();
				        	    	
				        	    }
				        	});							
						}else {
							mRight2_title.setText(title);                  
							
							mRight2_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        	    }
				        	});							
						}					
				        
		        	}	        	
				}else {
					/* 열려 있는 윈도가 없을경우, 1단계 윈도에서 연다 */
			    	try {
			    		now_url = webview_right1_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
				    if(now_url.equals("") || !now_url.contains(ok_url)) {
			        	var_webview_right1_page.go_url(ok_url);
						var_webview_right1_page.show();
						
						webview_right1_first = ok_url;
						
						/* 타이틀 수정하기 */
						if(title == null || title.equals(app_name) || title.equals("")){
							mRight1_title.setText(app_name);
				        	mRight1_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        			APP_home();
				        	    	
				        	    }
				        	});							
						}else {
							mRight1_title.setText(title);
							
							mRight1_title.setOnClickListener(new View.OnClickListener() { 
				        	    @Override
				        	    public void onClick(View v) {
				        	    }
				        	});							
						}
						
				        
		        	}	        	
				}
				
		    }	
		});
	}	
	
	

	/* 모든 웹창을 재로딩하고, 서브 웹창들은 닫아 놓기 */
	public void APP_page_all_reload(){

		// Refreshes everything after a login state change. The main view, the enabled menus and
		// the login form are reloaded, and every sub layer is closed. All the calls below only
		// queue Runnables, which run after this one in the order queued.
		handler.post(new Runnable() {
			public void run() {		
			
				// The main view reloads in place unless it shows a login, logout or intro page, in
				// which case the configured main page is loaded fresh.
				String now_url = webview.getUrl().toString() ;
			        
		        /* 메인 웹창을 새로고침 하면 안되는 페이지들 */
		        String chk_url1 = "https://www.shop-site.example/shop_login/login_form.htm";
		        String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
		        String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
		        String chk_url4 = "https://www.shop-site.example/logout";
		        String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
		        String chk_url6 = "https://www.shop-site.example/intro";
		        String chk_url7 = "https://www.shop-site.example/login";
		        
		        if (!now_url.startsWith(chk_url1) && !now_url.startsWith(chk_url2) && !now_url.startsWith(chk_url3)
		        		&& !now_url.startsWith(chk_url4) && !now_url.startsWith(chk_url5)
		        		&& !now_url.startsWith(chk_url6) && !now_url.startsWith(chk_url7)) {
		        	var_webview_main.reload();
		        } else {
		        	var_webview_main.load();
		        }				
				
				
		        
		        /* 그 외 서브 웹창들도 모두 재호출하기(보이지 않게) */
		        if(var_webview_bottom != null && app_bottom_yn == 1){
		        	// Menus are reloaded while hidden, so they show the new state the next time
		        	// they open.
		        	var_webview_bottom.reload();  
		        }
		        if(var_webview_left != null && app_left_yn == 1){
		        	var_webview_left.reload();        		        	
		        }
		        if(var_webview_right != null && app_right_yn == 1){
		        	var_webview_right.reload();   
		        }	
		        
		        /* 서브 웹창들 닫아놓기 */
				if(var_webview_bottom != null){
					var_webview_bottom.hide();
				}
				if(var_webview_popup != null){
					var_webview_popup.hide();
				}
	        	if(var_webview_left != null){
					var_webview_left.hide();
				}
        		if(var_webview_right != null){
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

                if(var_webview_outsite_page != null){
                 var_webview_outsite_page.hide();
        		}
				

				/* 채팅 웹뷰가 열려 있다면, 숨김처리 */
				if (var_webview_chat_page != null) {
					var_webview_chat_page.hide();	
				}
        		
                /* 로그인폼 에 재로딩된 유저 상태로 새로고침 하기(미리 호출해 놓기) */
                if(var_webview_login != null){
                 // The login form is reloaded and then hidden. Both are queued, so the load is
                 // issued before the hide.
                 var_webview_login.load();
        		}       

                /* 로그인폼 닫기 */
				if(var_webview_login != null){
					var_webview_login.hide();
				}
				
		    }	
		});
	}
	

	/* 외부링크(랜더릿된 본문외 모든 페이지에서) 에서 로그인 할 경우 호출 */
	public void APP_outsite_login() {
		
		// Same refresh as APP_page_all_reload, except that the auto-login tips page is added to
		// the pages for which the main view loads the main page fresh instead of reloading.
		handler.post(new Runnable() {
			public void run() {		
			
				String now_url = webview.getUrl().toString() ;
			        
		        /* 메인 웹창을 새로고침 하면 안되는 페이지들 */
		        String chk_url1 = "https://www.shop-site.example/shop_login/login_form.htm";
		        String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
		        String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
		        String chk_url4 = "https://www.shop-site.example/logout";
		        String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
		        String chk_url6 = "https://www.shop-site.example/intro";
		        String chk_url7 = "https://www.shop-site.example/login";
		        String chk_url8 = "https://www.shop-site.example/shop_etc/tips_auto_login.php";
		        
		        if (!now_url.startsWith(chk_url1) && !now_url.startsWith(chk_url2) && !now_url.startsWith(chk_url3)
		        		&& !now_url.startsWith(chk_url4) && !now_url.startsWith(chk_url5)
		        		&& !now_url.startsWith(chk_url6) && !now_url.startsWith(chk_url7)
		        		&& !now_url.startsWith(chk_url8)) {
		        	var_webview_main.reload();
		        } else {
		        	var_webview_main.load();
		        }				
				
		        /* 그 외 서브 웹창들도 모두 재호출하기(보이지 않게) */
		        if(var_webview_bottom != null && app_bottom_yn == 1){
		        	var_webview_bottom.reload();  
		        }
		        if(var_webview_left != null && app_left_yn == 1){
		        	var_webview_left.reload();        		        	
		        }
		        if(var_webview_right != null && app_right_yn == 1){
		        	var_webview_right.reload();   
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
	        	
		        
		        /* 서브 웹창들 닫아놓기 */
				if(var_webview_bottom != null){
					var_webview_bottom.hide();
				}
				if(var_webview_popup != null){
					var_webview_popup.hide();
				}
	        	if(var_webview_left != null){
					var_webview_left.hide();
				}
        		if(var_webview_right != null){
					var_webview_right.hide();
				}       
        		
                if(var_webview_outsite_page != null){
                 var_webview_outsite_page.hide();
        		}
                
				/* 채팅 웹뷰가 열려 있다면, 숨김처리 */
				if (var_webview_chat_page != null) {
					var_webview_chat_page.hide();	
				}
        		
                /* 로그인폼 에 재로딩된 유저 상태로 새로고침 하기(미리 호출해 놓기) */
                if(var_webview_login != null){
                 var_webview_login.load();
        		}       

                /* 로그인폼 닫기 */
				if(var_webview_login != null){
					var_webview_login.hide();
				}
				
				
		    }	
		});
	}

	/* 로그인 하기 */
	public void APP_login() {
		
		// Closes the side and bottom menus and any window.open popup, then shows the login form,
		// which loads itself unless it already shows a login page.
		handler.post(new Runnable() {
			public void run() {		
		        /* 다른 창들이 열려있으면 닫기 */
		        if(var_webview_left != null){
	        		var_webview_left.hide();        		        	
	        	}
        		if(var_webview_right != null){
            		var_webview_right.hide();
            	}       
	        	if(var_webview_bottom != null){
	        		var_webview_bottom.hide();
	        	}
	        	win_popup_close();
	        	
				/* 로그인 폼(기본웹창) 열기 */
	        	var_webview_login.show();
		    }	
		});
	}

    /* **************** javascript 안드로이드 처리 함수 선언 처리 ******************** */

    public void APP_gotoUrl(final String url) {
        // Loads the URL into right1 whatever layer is open, hides every other layer and then shows
        // right1. right2–4, outsite and chat are blanked when hidden.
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
                    ok_url = "https://www.shop-site.example" + url;
                } else {
                    ok_url = url;
                }

                // go_url is queued before the hides and the show, so the page starts loading while
                // the layers slide.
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
                if (var_webview_right1_page != null) {
                    var_webview_right1_page.show();
                }
            }
        });
    }

    public void APP_home() {
        // Returns to the main layer: scrolls it to the top and hides every other layer and
        // overlay. On administrator devices it also shows the phone number and logs telephony
        // details.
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
        // Reloads only the top-most visible layer, checked in the order chat, outsite, right4 down
        // to right1, and otherwise the main view. It then closes the overlays.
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
        // Queues win_popup_close on the main thread.
        handler.post(new Runnable() {
            public void run() {
                win_popup_close();
            }
        });
    }

    public void APP_download(String fn_url, String fn_filename) {
        // Rejects file names that would leave the public Downloads folder. Otherwise it queues the
        // URL with DownloadManager, which shows a notification while downloading and after
        // completion.
        if (!isInDownloadsDir(fn_filename)) {
            Log.d("ssk", "APP_download rejected filename : " + fn_filename);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fn_url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fn_filename);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(mContext, "다운로드 중... " + fn_filename, Toast.LENGTH_SHORT).show();
    }

    private boolean isInDownloadsDir(String fileName) {
        // Both paths are made canonical, so "..", "." and symbolic links are resolved before the
        // prefix test. Example: "report.pdf" resolves inside the folder and passes, while
        // "../report.pdf" resolves to its parent and fails. The added separator stops a sibling
        // folder whose name merely begins with the same name from matching. An empty name or an
        // IOException gives false.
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
        // Removes session cookies and deletes the two WebView databases by name; persistent
        // cookies stay.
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
        // Sends the device position to a named view as app_my_gps_result(name, latitude,
        // longitude), where the first argument is the function name the page supplied. Without a
        // known position it offers GPS settings or starts updates. It packs view and function as
        // "view:::function" for the listener, which calls this method again after the first
        // update.
        handler.post(new Runnable() {
            public void run() {
                if (last_map_chk_yn == 1) {
                    select_webview = null;
                    // View names match the interface names the holders register. An unknown name
                    // leaves select_webview null, and nothing is sent.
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
                    // Cleared afterwards, so a later map selection, scan or contact result has no
                    // target until another APP_ call sets one.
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
                            // Any exception while requesting updates, such as a missing
                            // permission, is reported as GPS being unsupported.
                            Toast.makeText(MainActivity.this.getApplicationContext(), "본 APP은 GPS 기능을 지원하지 않습니다.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    public void APP_get_device_info(final String webview_name, final String javascript_fn_name) {
        // Calls the given page function in the named view with one object. The object holds the
        // device id, app version, app name, platform, push token, device name, model, OS version,
        // phone number and development flag, all as quoted strings.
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
        // Stores the function name and target view, then opens the contacts picker for phone
        // numbers with request code 0; onActivityResult sends the picked number back. An unknown
        // view name opens nothing.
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

    /**
     * Runs directly on the calling thread, unlike most APP_ methods. The scanner result reaches
     * onActivityResult under IntentIntegrator.REQUEST_CODE and is sent to the view chosen here.
     */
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
        // Posts a fixed sample notification with id 0 that reopens this activity. A later call
        // with the same id replaces it.
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Build notification
        // Actions are just fake
        Notification mNotification = new Notification.Builder(this).setContentTitle("New Post!").setContentText("Here's an awesome update for you!").setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent).addAction(R.mipmap.ic_launcher, "View", pIntent).addAction(0, "Remind", pIntent).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0, mNotification);
    } //dialog


	//如果正在显示网页时,按下后退键则返回上一网页.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one layer at a time, checked from the top: window.open popup, popup menu,
		// login, left, right, bottom, map, chat, outsite, right4 down to right1, and finally the
		// main view. flag starts true; branches that close a layer set it to false, and goBack
		// branches leave it true.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebviewPop != null && mWebviewPop.getVisibility()==View.VISIBLE) { //webview_popup
				win_popup_close();
				flag = false;
			} else if (var_webview_bottom!=null && var_webview_popup != null && webview_popup.getVisibility()==View.VISIBLE) {
				var_webview_popup.hide();
				flag = false;
			} else if (mLogin_layout != null && var_webview_login != null && mLogin_layout.getVisibility()==View.VISIBLE) { //app_login
				var_webview_login.hide();
				flag = false;
			} else if (webview_left != null && var_webview_left != null && webview_left.getVisibility()==View.VISIBLE) { // webview_left
				var_webview_left.hide();
				flag = false;
			} else if (webview_right != null && var_webview_right != null && webview_right.getVisibility()==View.VISIBLE) { // webview_right
				var_webview_right.hide();
				flag = false;
			} else if (webview_bottom != null && var_webview_bottom != null && webview_bottom.getVisibility()==View.VISIBLE) {
				var_webview_bottom.hide();
				flag = false;
			} else if (mMap_layout != null && var_mMap != null && mMap_layout.getVisibility()==View.VISIBLE) {
				var_mMap.hide();
				flag = false;
			} else if (mChat_layout != null && webview_chat_page != null && var_webview_chat_page != null && mChat_layout.getVisibility()==View.VISIBLE) {
				var_webview_chat_page.hide();
				flag = false;
			} else if (mOutsite_layout != null && webview_outsite_page != null && var_webview_outsite_page != null && mOutsite_layout.getVisibility()==View.VISIBLE) {
				// Layers with history step back until they reach the URL they were opened with.
				// There, or when there is no history, the layer is hidden.
				String this_url = webview_outsite_page.getUrl().toString();
				if (webview_outsite_page.canGoBack() && (!this_url.equals(webview_outsite_first)) ) {
					webview_outsite_page.goBack();
				} else {
					var_webview_outsite_page.hide();
					flag = false;
				}
			} else if (mRight4_layout != null && webview_right4_page != null && var_webview_right4_page != null && mRight4_layout.getVisibility()==View.VISIBLE) {
				String this_url = webview_right4_page.getUrl().toString();
				if (webview_right4_page.canGoBack() && (!this_url.equals(webview_right4_first)) ) {
					webview_right4_page.goBack();
				} else {
					var_webview_right4_page.hide();
					flag = false;
				}
			} else if (mRight3_layout != null && webview_right3_page != null && var_webview_right3_page != null && mRight3_layout.getVisibility()==View.VISIBLE) {
				String this_url = webview_right3_page.getUrl().toString();
				if (webview_right3_page.canGoBack() && (!this_url.equals(webview_right3_first)) ) {
					webview_right3_page.goBack();
				} else {
					var_webview_right3_page.hide();
					flag = false;
				}
			} else  if (mRight2_layout != null && webview_right2_page != null && var_webview_right2_page != null && mRight2_layout.getVisibility()==View.VISIBLE) {
				String this_url = webview_right2_page.getUrl().toString();
				if (webview_right2_page.canGoBack() && (!this_url.equals(webview_right2_first)) ) {
					webview_right2_page.goBack();
				} else {
					var_webview_right2_page.hide();
					flag = false;
				}
			} else  if (mRight1_layout != null && webview_right1_page != null && var_webview_right1_page != null && mRight1_layout.getVisibility()==View.VISIBLE) {
				String this_url = webview_right1_page.getUrl().toString();
				if (webview_right1_page.canGoBack() && (!this_url.equals(webview_right1_first)) ) {
					webview_right1_page.goBack();
				} else {
					var_webview_right1_page.hide();
					flag = false;
				}
			} else {
				if (webview == null) { // 'webview'의 참조값이 없다면 예외처리 한다.
					String msg_shutdown=this.getResources().getString(R.string.msg_shutdown);
					dialog_dual(msg_shutdown, confirm, cancel, "Shutdown", null, null);
					flag = false;
				} else {
					String this_url = webview.getUrl().toString();
					// When the main view is on the configured main page, given as a path or as a
					// full URL, back asks whether to quit. It does the same when the main view has
					// no history; otherwise it goes back one page.
					String chk_url1="https://www.shop-site.example"+app_main_url;
					if( this_url.startsWith(chk_url1) || this_url.startsWith(app_main_url) ) {
						String msg_shutdown=this.getResources().getString(R.string.msg_shutdown);
						dialog_dual(msg_shutdown, confirm, cancel, "Shutdown", null, null);
						flag = false;
					}else{
						if (webview.canGoBack()) {
							webview.goBack();						
						} else {
							String msg_shutdown=this.getResources().getString(R.string.msg_shutdown);
							dialog_dual(msg_shutdown, confirm, cancel, "Shutdown", null, null);
							flag = false;
						}
					}
				}
			}
		} else {
			// Keys other than back keep the framework behaviour.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The menu key acts as a toggle: it closes popups and side menus and toggles the bottom menu
	 * when that is enabled. Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		win_popup_close();
		if(var_webview_left!=null) var_webview_left.hide();
		if(var_webview_right!=null) var_webview_right.hide();
		if(var_webview_login!=null) var_webview_login.hide(); //app_login
		if(app_bottom_yn==1 && var_webview_bottom!=null) var_webview_bottom.toggle();
		return false;
	}
	
	/**
	 * Only the settings item is consumed, and it does nothing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}
	
	//웹뷰부분에 대한 오버라이드 정의
	private class UriWebViewClient extends WebViewClient {
		/**
		 * progress_yn 1 ties this view's page loads to the shared progress indicator. mode picks
		 * the link policy. "out_site" keeps every link inside the view and "popup_window" keeps
		 * links to other hosts inside too, while "main", "new_win" and "" hand them to other apps.
		 */
		public int progress_yn=0;
		public String mode="";
		public UriWebViewClient(int fn_progress_yn, String fn_mode) {
			this.progress_yn=fn_progress_yn;
			this.mode=fn_mode;
		}
		
		/**
		 * Decides each link in order. tel: opens the dialer, and mailto: opens a send chooser with
		 * fixed fields; the link's address is not used. The base site, three other listed hosts
		 * and out_site mode load in this view, while a URL matching the .contains check returns
		 * false so the WebView loads it itself. Other schemes containing "//" open in another app,
		 * popup_window mode loads the rest here, and anything left goes to an external viewer.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag = true;
			if (url.startsWith("tel:")) { //**************** tel: 처리 부분
				Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
				MainActivity.this.startActivity(tel);
			} else if (url.startsWith("mailto:")) { //**************** 이메일play부분
				String body = "Enter your Question, Enquiry or Feedback below:\n\n";
				Intent mail = new Intent(Intent.ACTION_SEND);
				mail.setType("application/octet-stream");
				mail.putExtra(Intent.EXTRA_EMAIL, new String[] { "email address" }); 
				mail.putExtra(Intent.EXTRA_SUBJECT, "Subject");
				mail.putExtra(Intent.EXTRA_TEXT, body);
				MainActivity.this.startActivity(mail);
			} else if (url.startsWith("https://www.shop-site.example") || url.startsWith("https://api.twitter.com") || url.startsWith("https://inilite.inicis.com") || url.startsWith("https://www.paypal.com") || mode.equals("out_site") ) { //원서버의 주소나 login관련부분은 webview에서 loading
				Log.d("ssk","shouldOverrideUrlLoading.loadUrl() "+url);
				view.loadUrl(url);
			} else if ( url.contains(".facebook.com") ) { //real_fb
				flag = false;
			} else if (!url.startsWith("http:") && !url.startsWith("https:") && url.contains("//")) { //다른 앱의 scheme 처리부분
				// An intent: prefix is cut off (7 characters) and the rest is parsed as a plain
				// URI for ACTION_VIEW. When no app handles it, a toast names the URL.
				if (url.startsWith("intent:")) {
					url = url.substring(7);
				}
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), url + "이 설치되어 있지 않습니다. 설치 후 이용해주세요.", Toast.LENGTH_LONG).show();
				}
			} else if( mode.equals("popup_window") ) {
				Log.d("ssk","popup_window.loadUrl() "+url); 
				view.loadUrl(url); //window.open()등으로 생성한 webview에서 반응한 사항임
			} else {
				// Everything else goes to whichever app handles ACTION_VIEW. Examples are an http
				// link to another host in the main view, or an sms: link with no "//".
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse(url)); 
				MainActivity.this.startActivity(intent); 
			}
			return flag;
		}

		/**
		 * Only views created with progress_yn 1 (main, outsite and right1–4) show the indicator;
		 * the others load without one.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(progress_yn==1) { //progress_mode
				if(progress_mode.equals("img")) { //webview_loading img사용
					progress_img.setVisibility(View.VISIBLE);
				} else { //기본 progressbar사용
					progress_bar.setVisibility(View.VISIBLE);
				}
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(progress_yn==1) { //progress_mode
				if(progress_mode.equals("img")) { //webview_loading img사용
					progress_img.setVisibility(View.INVISIBLE);
				} else { //기본 progressbar사용
					progress_bar.setVisibility(View.INVISIBLE);
				}
			} 
			//facebook real주소처리
			if ( url.contains("m.facebook.comxxxx/test/test/aaa.php") ) {
				Log.d("ssk","webview.loadUrl() javascript:window.APP.APP_html_source_save('"+url+"',document.getElementsByTagName('html')[0].innerHTML);"); 
				webview.loadUrl("javascript:window.APP.APP_html_source_save('"+url+"',document.getElementsByTagName('html')[0].innerHTML);");
			}
		}

		/**
		 * This older callback reports failures of the main page, which is then replaced by the
		 * bundled error page.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("ssk","view.loadUrl() file:///android_asset/www/error.html"); 
			view.loadUrl("file:///android_asset/www/error.html");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 인증서 오류가 있는 페이지는 불러오지 않는다
			handler.cancel();
		}

		/**
		 * The default implementation cancels the request, so pages that require HTTP
		 * authentication do not load.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}
	
	//******************************** Provides UI information
	public class UriChromeClient extends WebChromeClient{
		/**
		 * Same flags as the web client; progress_yn also gates onProgressChanged.
		 */
		public int progress_yn=0; 
		public String mode="";
		public UriChromeClient(int fn_progress_yn, String fn_mode) {
			this.progress_yn=fn_progress_yn;
			this.mode=fn_mode;
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Page console messages go to the log; returning true marks them as handled.
			Log.e("raon", cm.message() + " -- From Line " + cm.lineNumber() + "of" + cm.sourceId());
			return true;
		}
		
        //file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        	// These three overloads match the methods older WebView versions call for a file
        	// input. They are not overrides because WebChromeClient does not declare them
        	// publicly.
        	openFileChooser(uploadMsg);
        }
        //file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);    
        }
        //file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        	// Only one upload can be pending. A new chooser replaces the stored callback, and
        	// onActivityResult answers whichever is stored.
        	mUploadMessage = uploadMsg;
        	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        	i.setType("*/*");
        	startActivityForResult(Intent.createChooser(i, "파일을 선택하세요"), FILECHOOSER_RESULTCODE);
        }

		//경고창 관련 부분(안드로이드 자체창띄움)
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The alert can only be closed with OK, so the page's alert() always returns.
			new AlertDialog.Builder(mContext)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false).create().show();
			return true;
		}
		
		//확인창  관련 부분 YorN선택창
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
	        // Yes confirms and No cancels. The dialog cannot be dismissed any other way, so the
	        // page always gets an answer.
	        new AlertDialog.Builder(view.getContext())
	            .setMessage(message)
	            .setPositiveButton("네", new AlertDialog.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    result.confirm();
	                }
	            })
	            .setNegativeButton("아니오", new AlertDialog.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    result.cancel();
	                }
	            })
	            .setCancelable(false)
	            .create()
	            .show();
	        return true;
	    }

		//새 창 기능 부분
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Answers window.open by creating a new WebView inset from the container edges and
			// showing it over the grey panel. It hands the view back through the transport
			// message, and the opener's window content is then loaded into it.
			gray_panel_view(1);
			mWebviewPop = new WebView(mContext);
			mWebviewPop.setVerticalScrollBarEnabled(true);
			mWebviewPop.setHorizontalScrollBarEnabled(false);
			// new_win mode: links in the popup to hosts outside the listed ones open in other
			// apps.
			mWebviewPop.setWebViewClient(new UriWebViewClient(0, "new_win"));
			mWebviewPop.setWebChromeClient(new UriChromeClient(0, "new_win"));
			mWebviewPop.getSettings().setJavaScriptEnabled(true);
			mWebviewPop.getSettings().setSavePassword(false);
			if(admin_device_yn == 1) {
				mWebviewPop.clearCache(true); 
				mWebviewPop.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
			}
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			int margin30_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
			int margin15_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
			param.bottomMargin = margin15_px;
			param.topMargin = margin15_px;
			param.leftMargin = margin30_px;
			param.rightMargin = margin30_px;	
			mWebviewPop.setLayoutParams(param);
    		mContainer.addView(mWebviewPop);
			mWebviewPop.setVisibility(View.VISIBLE);
			Animation bgAni2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_fast);
			mWebviewPop.startAnimation(bgAni2);
		    // setWebView followed by sendToTarget completes the window creation. Returning true
		    // tells the WebView that a window was created.
		    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		    transport.setWebView(mWebviewPop);
		    resultMsg.sendToTarget();
		    return true;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			// Hides the latest popup and the grey panel. The view stays in the container.
			mWebviewPop.setVisibility(View.INVISIBLE);
			Animation bgAni2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_fast);
			mWebviewPop.startAnimation(bgAni2);
			gray_panel_view(0);
			super.onCloseWindow(window);
			Log.d("onCloseWindow", "called");
		}
		
		//기본 progressbar용 %설정코드
	    @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	// Feeds the 0–100 progress to the progress bar in default mode.
        	if(progress_mode.equals("default")&&progress_yn==1) {
        		progress_bar.setProgress(newProgress);
        	}
        }
	}

	//지오설정
	public class MyLocationListener implements LocationListener {
		/**
		 * mode selects what happens after the update arrives. set_etc carries that mode's
		 * arguments: "view:::function" for web_search, or the get_info text for vicinity_shop.
		 */
		String mode = "";
		String set_etc = "";
		public MyLocationListener(String fn_mode, String fn_etc) {
			this.mode=fn_mode;
			this.set_etc=fn_etc;
		}

		@Override
		public void onLocationChanged(Location loc) {
			// Stores the position and removes this listener from both providers before acting, so
			// later updates do not repeat the work.
			last_my_map_x = loc.getLatitude();
			last_my_map_y = loc.getLongitude();
			last_map_chk_yn = 1; //취득여부설정
			locationManager.removeUpdates(this); //연속적인 취득부분 cut
			if(mode.equals("web_search")) {
				String[] set_etc_arr = set_etc.split(":::");
				// Calls APP_my_gps_search again, which now takes the known-position branch and
				// sends the result. set_etc must contain ":::", or reading index 1 throws.
				APP_my_gps_search(set_etc_arr[0], set_etc_arr[1]);
			} else if(mode.equals("vicinity_shop")) {
				if(mMap!=null){
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);	    	
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point,17));
				}
				// Running the vicinity search again now takes the known-position branch, which
				// resets the map and fetches the shops.
				APP_feezone_vicinity_shop(set_etc);
			} else if(mode.equals("view")) {
				if(mMap!=null){
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point,17));
					mMap.addMarker(new MarkerOptions().position(last_point).title("현재 위치").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
				}
			} else if(mode.equals("select")) {
				if(mMap!=null){
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point,17));
					mMap.clear(); // 기존마크 재거 
					// Select mode keeps a single marker, so earlier ones are cleared, and the new
					// position becomes the selected point.
					mMap.addMarker(new MarkerOptions().position(last_point).title("현재 위치").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
					Toast.makeText(getApplicationContext(), "현재 위치를 찾았습니다.", Toast.LENGTH_LONG).show();
					select_map_x = last_point.latitude;
					select_map_y = last_point.longitude;
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
    
    
    /**
     * Owns the main WebView, whose interface is registered under "APP".
     */
    public class fn_webview_main_chk
    {
    	// 메인 화면 생성시 실행됨.
        public fn_webview_main_chk()
        {

            // Wires the main view. Both clients run with progress on, JavaScript and window.open
            // are allowed, DOM storage and file access are on, caching follows the device type,
            // and the user agent tells the site it runs inside this app.
            webview = (WebView) findViewById(R.id.webViewContainer);
            webview.setWebViewClient(new UriWebViewClient(1,"main"));
    		webview.setWebChromeClient(new UriChromeClient(1,"main"));
			
	        WebSettings webSettings = webview.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        	        
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
       
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
       
            
            // Starts from an empty history and cache on every construction.
            webview.clearHistory();
            webview.clearCache(true);
            webview.clearView();
            
             
            if ( admin_device_yn == 1 )
            {
                webSettings.setAppCacheEnabled(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                Toast.makeText(getApplicationContext(), "아람만출력 : 캐쉬 사용 안함", Toast.LENGTH_SHORT).show();	        	
            }
            else
            {
                webSettings.setAppCacheEnabled(true);	        	
            }
               
       
	        webSettings.setLoadsImagesAutomatically(true);
	        webSettings.setUseWideViewPort(false);	        
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setGeolocationEnabled(true);
	        webSettings.setDatabasePath(getFilesDir() +"/databases/");

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        {
	        	// file: URLs may not read other files or other origins. These setters exist from
	        	// JELLY_BEAN on.
	        	webSettings.setAllowFileAccessFromFileURLs(false);
	        	webSettings.setAllowUniversalAccessFromFileURLs(false);
	        }

	        webSettings.setDefaultTextEncodingName("utf-8");
	        // Appends the app marker, version name, version code, platform, device key, view role
	        // and GPS flag. Example: with versionName 1.2, code 12 and GPS on, the tail reads "
	        // SelronixApp 1.2 12 android <key> main 1 ARAM;". The other holders use the same
	        // format with their own role word.
	        webSettings.setUserAgentString(webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " +  mpackageinfo.versionCode + " android " + device_auth_key + " main " + app_gps_use_yn + " ARAM;");
	        
	        webview.setVerticalScrollBarEnabled(true);
	        webview.setHorizontalScrollBarEnabled(false);
	        webview.setNetworkAvailable(true);

            
            
	        // Built with the intent that is current at construction time.
	        mWebViewInterface = new WebViewInterface(main, webview, getIntent());
	        webview.addJavascriptInterface(mWebViewInterface, "APP");         
        }

        /**
         * Queues loading of the configured main page, prefixing the base URL when it is a relative
         * path.
         */
        public void load()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	String ok_url = app_main_url;
                	if ( app_main_url.startsWith("/") )
                	{
                		ok_url = "https://www.shop-site.example" + app_main_url;	
                	}
                	
                	Log.d("ssk", "1 webview.loadUrl() " + ok_url);
                	webview.loadUrl( ok_url );
                }
            });
        }
        
        public void go_url(final String url)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	String ok_url = url;
                	if ( url.startsWith("/") )
                	{
                		ok_url = "https://www.shop-site.example" + url;	
                	}
                	
                	Log.d("ssk", "2 webview.loadUrl() " + ok_url);
                	webview.loadUrl( ok_url );                    	
                }
            });
        }
 
        /**
         * After a login, logout or intro page, the main page is loaded fresh instead of reloading
         * that page. A null URL throws inside the try, and nothing happens.
         */
        public void reload()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	try
                	{
	        	    	
	                	String this_url = webview.getUrl().toString();
	                	
	                	String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
	        			String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";	                	
	        			String chk_url4 = "https://www.shop-site.example/logout";
	        			String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
	        			String chk_url6 = "https://www.shop-site.example/intro";		                
		                
	                	   
		                if ( this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6) )
		                {
		                	// 로그인 상태를 바꾸는 페이지인 상황
		                	load();	                	
		                }
		                else
		                {
		                	webview.reload();	
		                }
                	}
                	catch(Exception e)
                	{
	        			
	        		}
                }
            });
        }
    }
    
    public class fn_webview_chat_page_chk
    {
    	// 채팅 화면 생성시 실행됨.
        public fn_webview_chat_page_chk()
        {

            // Chat view in out_site mode, so every http link stays inside it, with no progress
            // indicator. Its interface is registered under the same name as the outsite view's.
            webview_chat_page = (WebView) findViewById(R.id.webView_chat_page);
            webview_chat_page.setWebViewClient(new UriWebViewClient(0,"out_site"));
            webview_chat_page.setWebChromeClient(new UriChromeClient(0,"out_site"));
			
	        WebSettings webSettings = webview_chat_page.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        	        
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
       
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
       
            
            webview_chat_page.clearHistory();
            webview_chat_page.clearCache(true);
            webview_chat_page.clearView();
            
            if ( admin_device_yn == 1 )
            {
                webSettings.setAppCacheEnabled(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else
            {
                webSettings.setAppCacheEnabled(true);	        	
            }
               
       
	        webSettings.setLoadsImagesAutomatically(true);
	        webSettings.setUseWideViewPort(false);	        
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setGeolocationEnabled(true);
	        webSettings.setDatabasePath(getFilesDir() +"/databases/");

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        {
	        	webSettings.setAllowFileAccessFromFileURLs(false);
	        	webSettings.setAllowUniversalAccessFromFileURLs(false);
	        }

	        webSettings.setDefaultTextEncodingName("utf-8");
	        webSettings.setUserAgentString(webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " +  mpackageinfo.versionCode + " android " + device_auth_key + " chat " + app_gps_use_yn + " ARAM;");
	        
	        webview_chat_page.setVerticalScrollBarEnabled(true);
	        webview_chat_page.setHorizontalScrollBarEnabled(false);
	        webview_chat_page.setNetworkAvailable(true);

            
            
	        mWebViewInterface = new WebViewInterface(main, webview_chat_page, getIntent());
	        webview_chat_page.addJavascriptInterface(mWebViewInterface, "APP_OUTSITE_PAGE");         
        }

        
        public void go_url(final String url)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	String ok_url = url;
                	if ( url.startsWith("/") )
                	{
                		ok_url = "https://www.shop-site.example" + url;	
                	}
                	
                	Log.d("ssk", "2 webview_chat_page.loadUrl() " + ok_url);
                	webview_chat_page.loadUrl( ok_url );                    	
                }
            });
        }
 
        /**
         * Unlike the main view, the chat view is left unchanged on login, logout and intro pages
         * instead of being reloaded.
         */
        public void reload()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	try
                	{
	        	    	
	                	String this_url = webview_chat_page.getUrl().toString();
	                	
	                	String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
	        			String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";	                	
	        			String chk_url4 = "https://www.shop-site.example/logout";
	        			String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
	        			String chk_url6 = "https://www.shop-site.example/intro";		                
		                
	                	   
		                // 로그인 상태를 바꾸는 페이지가 아닐 때만 다시 읽는다.
		                if ( !this_url.startsWith(chk_url2) && !this_url.startsWith(chk_url3) && !this_url.startsWith(chk_url4) && !this_url.startsWith(chk_url5) && !this_url.startsWith(chk_url6) )
		                {
		                	webview_chat_page.reload();	
		                }
                	}
                	catch(Exception e)
                	{
	        			
	        		}
                }
            });
        }

        
        /**
         * toggle posts again through show or hide, so the change happens two queue turns later.
         */
        public void toggle()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	if ( mChat_layout.getVisibility() == View.VISIBLE )
                	{
                		hide();
                	}
                	else
                	{
                		show();
                	}
                	
                }
            });
        }
        
        public void show()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	
                	if ( mChat_layout.getVisibility() != View.VISIBLE )
                	{
                		mChat_layout.setVisibility(View.VISIBLE);
		            	Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_left);
		            	mChat_layout.startAnimation(viewAni);                	
                	}
                	
                }
            });
        }

        
        public void hide()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	if ( mChat_layout.getVisibility() == View.VISIBLE )
                	{
                		mChat_layout.setVisibility(View.INVISIBLE);
        		        Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_right);
        		        mChat_layout.startAnimation(viewAni);
        		        Log.d("ssk", "webview_chat_page.loadUrl() about:blank");
        		        // A hidden chat layer is replaced by a blank page and its history dropped,
        		        // so reopening starts from an empty page and the back key has nothing to
        		        // step through.
        		        webview_chat_page.loadUrl("about:blank");
        		        webview_chat_page.clearHistory();                		
                	}
                	
                }
            });
        }

    }
    
    
    
    public class fn_webview_login_chk
    {
    	// 일반회원 로그인 화면 생성시 실행됨.
        public fn_webview_login_chk()
        {

            // Login form view with vertical scrolling off and no progress indicator, registered as
            // "APP_LOGIN".
            webview_login = (WebView) findViewById(R.id.webView_login);
            webview_login.setWebViewClient(new UriWebViewClient(0,""));
            webview_login.setWebChromeClient(new UriChromeClient(0,""));
			
            
	        WebSettings webSettings = webview_login.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        	        
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
       
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
       
            
            webview_login.clearHistory();
            webview_login.clearCache(true);
            webview_login.clearView();
            
          
            if ( admin_device_yn == 1 )
            {
                webSettings.setAppCacheEnabled(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else
            {
                webSettings.setAppCacheEnabled(true);	        	
            }
               
       
	        
            
	        webSettings.setLoadsImagesAutomatically(true);
	        webSettings.setUseWideViewPort(false);
	        
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setGeolocationEnabled(true);
	        webSettings.setDatabasePath(getFilesDir() +"/databases/");

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        {
	        	webSettings.setAllowFileAccessFromFileURLs(false);
	        	webSettings.setAllowUniversalAccessFromFileURLs(false);
	        }
	        
	        
	        webSettings.setDefaultTextEncodingName("utf-8");
	        // 로그인 웹뷰이므로 main 대신 login 을 붙였음
	        webSettings.setUserAgentString(webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " +  mpackageinfo.versionCode + " android " + device_auth_key + " login " + app_gps_use_yn + " ARAM;");
	        
	        
	        
	        webview_login.setVerticalScrollBarEnabled(false);
	        webview_login.setHorizontalScrollBarEnabled(false);
	        webview_login.setNetworkAvailable(true);
            
	        mWebViewInterface = new WebViewInterface(main, webview_login, getIntent());
	        webview_login.addJavascriptInterface(mWebViewInterface, "APP_LOGIN");         
        }
    
    
        public void load()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	// Always loads the base site's login form with me_popup=1.
                	String ok_url = "https://www.shop-site.example/shop_login/login_form.htm?me_popup=1";
                	Log.d("ssk", "1 webview_login.loadUrl() " + ok_url);
                	webview_login.loadUrl( ok_url );                    	
                }
            });
        }

        public void go_url(final String url)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	String ok_url = url;
                	if ( url.startsWith("/") )
                	{
                		ok_url = "https://www.shop-site.example" + url;	
                	}
                	
                	Log.d("ssk", "2 webview_login.loadUrl() " + ok_url);
                	webview_login.loadUrl( ok_url );                    	
                }
            });
        }

        
 
        public void reload()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	try
                	{
	        	    	
	                	String this_url = webview_login.getUrl().toString();
	                	
	                	String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
	        			String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";	                	
	        			String chk_url4 = "https://www.shop-site.example/logout";
	        			String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
	        			String chk_url6 = "https://www.shop-site.example/intro";		                
		                
	                	   
		                if ( this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6) )
		                {
		                	// 로그인 상태를 바꾸는 페이지인 상황
		                	load();	                	
		                }
		                else
		                {
		                	webview_login.reload();	
		                }
                	}
                	catch(Exception e)
                	{
	        			
	        		}                	
                }
            });
        }

        
        public void toggle()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	if ( mLogin_layout.getVisibility() == View.VISIBLE )
                	{
                		hide();
                	}
                	else
                	{
                		show();
                	}
                	
                }
            });
        }

        
        public void show()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	if ( mLogin_layout.getVisibility() != View.VISIBLE )
                	{

                		// Shows the grey panel, then the login layout and view with a slide. The
                		// form is reloaded unless the view already shows one of the two login
                		// pages. A view that has loaded nothing returns null, which becomes the
                		// text "null" and so triggers a load.
                		gray_panel_view(1);
                    	mLogin_layout.setVisibility(View.VISIBLE);
                    	Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in);
                    	mLogin_layout.startAnimation(viewAni);
                    	
                    	webview_login.setVisibility(View.VISIBLE); 

                    	
                    	// 이미 로그인 화면이면 다시 읽지 않도록
	                    // 아래와 같이 예외를 두었다.
	                    	
                    	String this_url = "" + webview_login.getUrl();	// null before any page has loaded
                    	String chk_url1 = "https://www.shop-site.example/shop_login/login_form.htm";
                    	String chk_url2 = "https://www.shop-site.example/login";
                    	if ( this_url.startsWith(chk_url1) || this_url.startsWith(chk_url2) )
                    	{
                    		// 로그인 페이지를 창에 다시 열 필요가 없다.
                    	}
                    	else
                    	{
                    		var_webview_login.load();
                    	}
                    	
                	}
                	
                    	
                }
            });
        }

        
        public void hide()
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	if ( mLogin_layout.getVisibility() == View.VISIBLE )
                	{
                		// Hides the layout and view with a slide and removes the grey panel; the
                		// loaded page is kept.
                		mLogin_layout.setVisibility(View.INVISIBLE);
                		Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_out);
                		mLogin_layout.startAnimation(viewAni);
                		webview_login.setVisibility(View.INVISIBLE); 
                    	gray_panel_view(0);
                	}
                    	
                }
            });
        }
    }
    
    
    
    /**
     * Controls the map layer. It has no WebView and uses mMap as fetched by map_default_set.
     */
    public class fn_mMap_chk
    {
        
        /**
         * Shows the device position. A known position zooms to 17 and adds an azure marker; in
         * select mode the map is cleared first and the position becomes the selected point.
         * Without a known position it offers GPS settings or starts updates with a listener in the
         * same mode.
         */
        public void my_where(final String mode)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                	
	                if ( last_map_chk_yn == 1 )
	                {
	               		// 이미 받아 둔 위치가 있으면 그 위치를 보여준다.
	            		LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
	                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point, 17));

	        			if ( mode.equals("view") ) {}
	        			else if ( mode.equals("select") )
	        			{
	        				mMap.clear();	
	        				select_map_x = last_point.latitude;
	        				select_map_y = last_point.longitude;
	        			}
	                    
	                    mMap.addMarker(new MarkerOptions()
    		        		.position(last_point)
    		        		.title("현재위치")
    		        		.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));	                        		                    

	                }
	                else
	                {
	                    if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
	                    {
	                    	alertCheckGPS();
					    }
				        else
				        {
				        	
							long minTime = 0;
							float minDistance = 0;
							
							my_listener = new MyLocationListener(mode,"");
						
				        	locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, minTime, minDistance, my_listener);
				        	locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, minTime, minDistance, my_listener);    				        	

				        }
	                	
	                	
	                }
                }
            });
		}

        
    	public void toggle()
        {
        	handler.post(new Runnable()
        	{
        		public void run()
        		{
                	if ( mMap_layout.getVisibility() == View.VISIBLE )
                	{
                		hide();
                	}
                	else
                	{
                		show("view");
                	}
        		}
        	});
        }

        
        public void show(final String mode)
        {
        	handler.post(new Runnable()
        	{
        		public void run()
        		{
        			if ( mMap_layout.getVisibility() != View.VISIBLE )
        			{
	        			// Bar heights are read from the laid-out views. View mode hides the bottom
	        			// bar and gives the map the screen minus the top bar; select mode shows
	        			// the bottom bar and subtracts both. Example: a 1920 px screen with a 150
	        			// px top bar and a 200 px bottom bar gives 1770 px in view mode and 1570
	        			// px in select mode.
	        			int top_px = mMap_menu_bar.getHeight();	       
	        			int bottom_px = mMap_bottom_layout.getHeight();	       
	        			
	        			TextView var_map_bt_back = (TextView) findViewById(R.id.map_bt_back);
	        			int map_height = screenHeight;
	        			
	        			if ( mode.equals("view") )
	        			{
	        				var_map_bt_back.setVisibility(View.VISIBLE);
	        				mMap_bottom_layout.setVisibility(View.INVISIBLE);	
	        				map_height = screenHeight - top_px;
	        			}
	        			else if ( mode.equals("select") )
	        			{
	        				var_map_bt_back.setVisibility(View.INVISIBLE);
	        				mMap_bottom_layout.setVisibility(View.VISIBLE);	
	        				map_height = screenHeight - ( top_px + bottom_px );	        				
	        			}
	        			
	            		// The map fragment's view is resized and moved below the top bar before
	            		// the layer slides in.
	            		View view = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();
	            		
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(screenWidth, map_height);
						p.setMargins(0, top_px, 0, 0);						
						view.setLayoutParams(p);
						view.requestLayout();

						
		            	mMap_layout.setVisibility(View.VISIBLE);
		            	 
		            	Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_left);
		            	mMap_layout.startAnimation(viewAni);   
		            	
        			}
        		}
        	});
        }
        
        public void hide()
        {
        	handler.post(new Runnable()
        	{
        		public void run()
        		{
                	if ( mMap_layout.getVisibility() == View.VISIBLE )
                	{
                    	mMap_layout.setVisibility(View.INVISIBLE);
        		        Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_right);
        		        mMap_layout.startAnimation(viewAni);
                	}
        		}
        	});
        }
    }	
	
	public class fn_webview_outsite_page_chk {
		public fn_webview_outsite_page_chk()
		{
			// Outsite view with progress on, in out_site mode so every http link stays inside,
			// registered as "APP_OUTSITE_PAGE".
			webview_outsite_page = (WebView) findViewById(R.id.webView_outsite_page);
			webview_outsite_page.setWebViewClient(new UriWebViewClient(1, "out_site"));
			webview_outsite_page.setWebChromeClient(new UriChromeClient(1, "out_site"));

			WebSettings webSettings = webview_outsite_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
                    
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);			

			webview_outsite_page.clearHistory();
			webview_outsite_page.clearCache(true);
			webview_outsite_page.clearView();                    
                    
			//관리자 로그인을 한 경우 캐쉬를 무시하며, 일반 로그인의 경우 캐쉬를 사용한다.
			if(admin_device_yn == 1) {
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
			}else{
				webSettings.setAppCacheEnabled(true);
			}			
                    
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);

			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
                    
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}                    
                    
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(  webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " outsite " + app_gps_use_yn + " ARAM;");                     
			
			//WebView 스크롤바 관련 옵션
			webview_outsite_page.setVerticalScrollBarEnabled(true);
			webview_outsite_page.setHorizontalScrollBarEnabled(false);

			//웹뷰 네트워크 사용 설정
			webview_outsite_page.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_outsite_page, getIntent());
			webview_outsite_page.addJavascriptInterface(mWebViewInterface, "APP_OUTSITE_PAGE");			
		}

		public void go_url(final String url) 
		{
        	handler.post(new Runnable() {
                public void run() {		
        			String ok_url = url;
        			if(url.startsWith("/")){
        				ok_url = "https://www.shop-site.example" + url;
        			}
        			Log.d( "ssk", "webview_outsite_page.loadUrl() " + ok_url);
        			webview_outsite_page.loadUrl(ok_url);
        		}
    		});	          	
		}
		
		/**
		 * Login, logout and intro pages are left as they are; any other page reloads.
		 */
		public void reload() 
		{
        	handler.post(new Runnable() {
                public void run() {	
                    try{		
                        String this_url = webview_outsite_page.getUrl().toString();                        
                        String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
                        String chk_url3 = "https://www.shop-site.example/shop_login/logout.php"; 
                        String chk_url4 = "https://www.shop-site.example/logout";                         
                        String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm"; 
						String chk_url6 = "https://www.shop-site.example/intro";                         
                        
                        if (this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6) )
                        {
                        	//reload 안함
                       	
                        }
                        else
                        {
        					webview_outsite_page.reload();
                        }   
                    }catch(Exception e){  	
                    }
                }
            });			  	
		}
		
		public void toggle() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					if(mOutsite_layout.getVisibility() == View.VISIBLE) {
						hide();
					}else{
						show();
					}
				}
            });			
		}
		
		//레이어를 보여주고 애니메이션을 돌린다.
		public void show() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//보이고 애니메이션
					if(mOutsite_layout.getVisibility() != View.VISIBLE) {
						mOutsite_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_left);		
						mOutsite_layout.startAnimation(viewAni);
					}
				}
            });
		}
		
		//레이어를 숨기고 애니메이션을 돌린다.
		public void hide() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//히든 해주고
					if(mOutsite_layout.getVisibility() == View.VISIBLE) {
						mOutsite_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_right);		
						mOutsite_layout.startAnimation(viewAni);
						
	        			Log.d( "ssk", "webview_outsite_page.loadUrl() about:blank");
						// Blanked and its history cleared on hide, so the next open starts from
						// the page passed to go_url.
						webview_outsite_page.loadUrl("about:blank");
						
						webview_outsite_page.clearHistory();
					}
				}
            });
		}
	}//off class

	public class fn_webview_right4_page_chk {
		public fn_webview_right4_page_chk()
		{
			// Deepest right layer, registered as "APP_RIGHT4_PAGE". APP_inweb_url reuses it when
			// right3 or right4 is already on top.
			webview_right4_page = (WebView) findViewById(R.id.webView_right4_page);
			webview_right4_page.setWebViewClient(new UriWebViewClient(1, ""));
			webview_right4_page.setWebChromeClient(new UriChromeClient(1, ""));

			WebSettings webSettings = webview_right4_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
                    
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);			

			webview_right4_page.clearHistory();
			webview_right4_page.clearCache(true);
			webview_right4_page.clearView();                    
                    
			//관리자 로그인을 한 경우 캐쉬를 무시하며, 일반 로그인의 경우 캐쉬를 사용한다.
			if(admin_device_yn == 1) {
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
			}else{
				webSettings.setAppCacheEnabled(true);
			}			
                    
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);

			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
                    
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}                    
             
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(  webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " right4 " + app_gps_use_yn + " ARAM;");                     
			
			//WebView 스크롤바 관련 옵션
			webview_right4_page.setVerticalScrollBarEnabled(true);
			webview_right4_page.setHorizontalScrollBarEnabled(false);

			//웹뷰 네트워크 사용 설정
			webview_right4_page.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_right4_page, getIntent());
			webview_right4_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT4_PAGE");			
		}

		public void go_url(final String url) 
		{
        	handler.post(new Runnable() {
                public void run() {		
        			String ok_url = url;
        			if(url.startsWith("/")){
        				ok_url = "https://www.shop-site.example" + url;
        			}
        			Log.d( "ssk", "webview_right4_page.loadUrl() " + ok_url);
        			webview_right4_page.loadUrl(ok_url);
        		}
    		});        	
		}		
		
		public void reload() 
		{
        	handler.post(new Runnable() {
                public void run() {	
                    try{		
                        String this_url = webview_right4_page.getUrl().toString();                        
                        String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
                        String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";  
                        String chk_url4 = "https://www.shop-site.example/logout";                                                 
                        String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm"; 
						String chk_url6 = "https://www.shop-site.example/intro";                          
                        
                        if (this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6)  )
                        {
                        	//reload 안함
                       	
                        }
                        else
                        {
        					webview_right4_page.reload();
                        }   
                    }catch(Exception e){  	
                    }
                }
            });			  	
		}
		
		public void toggle() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					if(mRight4_layout.getVisibility() == View.VISIBLE) {
						hide();
					}else{
						show();
					}
				}
            });			
		}
		
		//레이어를 보여주고 애니메이션을 돌린다.
		public void show() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//보이고 애니메이션
					if(mRight4_layout.getVisibility() != View.VISIBLE) {
						mRight4_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_left);		
						mRight4_layout.startAnimation(viewAni);
					}
				}
            });
		}
		
		//레이어를 숨기고 애니메이션을 돌린다.
		public void hide() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//히든 해주고
					if(mRight4_layout.getVisibility() == View.VISIBLE) {
						mRight4_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_right);		
						mRight4_layout.startAnimation(viewAni);
						
	        			Log.d( "ssk", "webview_right4_page.loadUrl() about:blank");
						webview_right4_page.loadUrl("about:blank");
						
						webview_right4_page.clearHistory();
					}
				}
            });
		}
	}//off class	
	
	public class fn_webview_right3_page_chk {
		public fn_webview_right3_page_chk()
		{
			// Third right layer, registered as "APP_RIGHT3_PAGE". APP_inweb_url opens it when
			// right2 is the top layer.
			webview_right3_page = (WebView) findViewById(R.id.webView_right3_page);
			webview_right3_page.setWebViewClient(new UriWebViewClient(1, ""));
			webview_right3_page.setWebChromeClient(new UriChromeClient(1, ""));

			WebSettings webSettings = webview_right3_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
                    
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);			

			webview_right3_page.clearHistory();
			webview_right3_page.clearCache(true);
			webview_right3_page.clearView();                    
                    
			//관리자 로그인을 한 경우 캐쉬를 무시하며, 일반 로그인의 경우 캐쉬를 사용한다.
			if(admin_device_yn == 1) {
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
			}else{
				webSettings.setAppCacheEnabled(true);
			}			
                    
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);

			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
                    
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}                    
             
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString(  webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " right3 " + app_gps_use_yn + " ARAM;");                     
			
			//WebView 스크롤바 관련 옵션
			webview_right3_page.setVerticalScrollBarEnabled(true);
			webview_right3_page.setHorizontalScrollBarEnabled(false);

			//웹뷰 네트워크 사용 설정
			webview_right3_page.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_right3_page, getIntent());
			webview_right3_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT3_PAGE");			
		}

		public void go_url(final String url) 
		{
        	handler.post(new Runnable() {
                public void run() {		
        			String ok_url = url;
        			if(url.startsWith("/")){
        				ok_url = "https://www.shop-site.example" + url;
        			}
        			Log.d( "ssk", "webview_right3_page.loadUrl() " + ok_url);
        			webview_right3_page.loadUrl(ok_url);
        		}
    		});        	
		}		
		
		public void reload() 
		{
        	handler.post(new Runnable() {
                public void run() {	
                    try{		
                        String this_url = webview_right3_page.getUrl().toString();                        
                        String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
                        String chk_url3 = "https://www.shop-site.example/shop_login/logout.php"; 
                        String chk_url4 = "https://www.shop-site.example/logout";                         
                        String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm"; 
						String chk_url6 = "https://www.shop-site.example/intro";                          
                        
                        if (this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6) )
                        {
                        	//reload 안함
                       	
                        }
                        else
                        {
        					webview_right3_page.reload();
                        }   
                    }catch(Exception e){  	
                    }
                }
            });			  	
		}
		
		public void toggle() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					if(mRight3_layout.getVisibility() == View.VISIBLE) {
						hide();
					}else{
						show();
					}
				}
            });			
		}
		
		//레이어를 보여주고 애니메이션을 돌린다.
		public void show() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//보이고 애니메이션
					if(mRight3_layout.getVisibility() != View.VISIBLE) {
						mRight3_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_left);		
						mRight3_layout.startAnimation(viewAni);
					}
				}
            });	
			
		}
		
		//레이어를 숨기고 애니메이션을 돌린다.
		public void hide() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//히든 해주고
					if(mRight3_layout.getVisibility() == View.VISIBLE) {
						mRight3_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_right);		
						mRight3_layout.startAnimation(viewAni);
						
	        			Log.d( "ssk", "webview_right3_page.loadUrl() about:blank");
						webview_right3_page.loadUrl("about:blank");
						
						webview_right3_page.clearHistory();
					}
				}
            });
		}
	}//off class
	
	public class fn_webview_right2_page_chk {
		public fn_webview_right2_page_chk()
		{
			// Second right layer, registered as "APP_RIGHT2_PAGE". APP_inweb_url opens it when
			// right1 is on top.
			webview_right2_page = (WebView) findViewById(R.id.webView_right2_page);
			webview_right2_page.setWebViewClient(new UriWebViewClient(1, ""));
			webview_right2_page.setWebChromeClient(new UriChromeClient(1, ""));

			WebSettings webSettings = webview_right2_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
                    
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);			

			webview_right2_page.clearHistory();
			webview_right2_page.clearCache(true);
			webview_right2_page.clearView();                    
                    
			//관리자 로그인을 한 경우 캐쉬를 무시하며, 일반 로그인의 경우 캐쉬를 사용한다.
			if(admin_device_yn == 1) {
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
			}else{
				webSettings.setAppCacheEnabled(true);
			}			
                    
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);

			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
                    
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}                    
            
			webSettings.setDefaultTextEncodingName("utf-8");   
			webSettings.setUserAgentString(  webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " right2 " + app_gps_use_yn + " ARAM;");                  
			
			//WebView 스크롤바 관련 옵션
			webview_right2_page.setVerticalScrollBarEnabled(true);
			webview_right2_page.setHorizontalScrollBarEnabled(false);

			//웹뷰 네트워크 사용 설정
			webview_right2_page.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_right2_page, getIntent());
			webview_right2_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT2_PAGE");			
		}

		public void go_url(final String url) 
		{
        	handler.post(new Runnable() {
                public void run() {		
        			String ok_url = url;
        			if(url.startsWith("/")){
        				ok_url = "https://www.shop-site.example" + url;
        			}
        			Log.d( "ssk", "webview_right2_page.loadUrl() " + ok_url);
        			webview_right2_page.loadUrl(ok_url);
        		}
    		});        	
		}		
		
		public void reload() 
		{
        	handler.post(new Runnable() {
                public void run() {	
                    try{		
                        String this_url = webview_right2_page.getUrl().toString();                        
                        String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
                        String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";    
                        String chk_url4 = "https://www.shop-site.example/logout";                              
                        String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm"; 
						String chk_url6 = "https://www.shop-site.example/intro";                                              
                        
                        if (this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6) )
                        {
                        	//reload 안함
                       	
                        }
                        else
                        {
        					webview_right2_page.reload();
                        }   
                    }catch(Exception e){  	
                    }
                }
            });			  	
		}
		
		public void toggle() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					if(mRight2_layout.getVisibility() == View.VISIBLE) {
						hide();
					}else{
						show();
					}
				}
            });			
		}
		//레이어를 보여주고 애니메이션을 돌린다.
		public void show() 
		{
			handler.post(new Runnable() {
				public void run() {	
					//보이고 애니메이션
					if(mRight2_layout.getVisibility() != View.VISIBLE) {
						mRight2_layout.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_left);		
						mRight2_layout.startAnimation(viewAni);
					}
				}
            });	
			
		}
		
		//레이어를 숨기고 애니메이션을 돌린다.
		public void hide() 
		{
        	handler.post(new Runnable() {
				public void run() {	
					//히든 해주고
					if(mRight2_layout.getVisibility() == View.VISIBLE) {
						mRight2_layout.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(MainActivity.this.getApplicationContext(), R.anim.translate_right);		
						mRight2_layout.startAnimation(viewAni);
						
	        			Log.d( "ssk", "webview_right2_page.loadUrl() about:blank");
						webview_right2_page.loadUrl("about:blank");
						
						webview_right2_page.clearHistory();
					}
				}
            });
		}
	}
	

	
	public class fn_webview_right1_page_chk {
		public fn_webview_right1_page_chk() {
			// First right layer, registered as "APP_RIGHT1_PAGE". APP_inweb_url opens it when no
			// right layer is visible, and APP_gotoUrl always loads into it.
			webview_right1_page = (WebView) findViewById(R.id.webView_right1_page);
			webview_right1_page.setWebViewClient(new UriWebViewClient(1,""));
			webview_right1_page.setWebChromeClient(new UriChromeClient(1,""));
			WebSettings webSettings = webview_right1_page.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			
			webview_right1_page.clearHistory();
			webview_right1_page.clearCache(true);
			webview_right1_page.clearView();
			
			if( admin_device_yn==1 ){
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
				webSettings.setAllowFileAccessFromFileURLs(false); 
				webSettings.setAllowUniversalAccessFromFileURLs(false); 
			}
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString( webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " right1 " + app_gps_use_yn + " ARAM;" );
			
			webview_right1_page.setVerticalScrollBarEnabled(true); 
			webview_right1_page.setHorizontalScrollBarEnabled(false);
			
			
			webview_right1_page.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_right1_page, getIntent() );
			webview_right1_page.addJavascriptInterface(mWebViewInterface, "APP_RIGHT1_PAGE");
		}
		
		
		public void go_url(final String url){
			handler.post(new Runnable(){
				public void run() {
					String ok_url = url;
					if(url.startsWith("/")) ok_url = "https://www.shop-site.example" + url;
					Log.d("ssk", "1 webview_right1_page.loadUrl() " + ok_url  );
					webview_right1_page.loadUrl(  ok_url );
				}
			});
		}
		
		
		public void reload(){
			handler.post(new Runnable(){
				public void run() {
					try{
						String this_url = webview_right1_page.getUrl().toString();
						String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
						String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
						String chk_url4 = "https://www.shop-site.example/logout";
						String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
						String chk_url6 = "https://www.shop-site.example/intro";
						
						// login, logout and intro pages are not reloaded
						if( !(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3)  || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6)) ){
							webview_right1_page.reload();
						}
					}
					catch (Exception ex) {}
				}
			});
		}
		
		
		public void toggle(){
			handler.post(new Runnable(){
				public void run() {
					if ( mRight1_layout.getVisibility() == View.VISIBLE ) {
						hide();
					}else{
						show();
					}
				}
			});
		}
		
		
		
		public void show(){
			handler.post(new Runnable(){
				public void run() {
				if ( mRight1_layout.getVisibility() != View.VISIBLE ) {
					mRight1_layout.setVisibility(View.VISIBLE);
					Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
					mRight1_layout.startAnimation(viewAni);
					}
				}
			});
		}			
		
		public void hide(){
			handler.post(new Runnable(){
				public void run() {
				if (mRight1_layout.getVisibility() == View.VISIBLE) {
					mRight1_layout.setVisibility(View.INVISIBLE);
					Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
					mRight1_layout.startAnimation(viewAni);
					Log.d("ssk", "webview_right1_page.loadUrl() about:blank");
					webview_right1_page.loadUrl(  "about:blank"  );
					webview_right1_page.clearHistory();
				}
				}
			});
		}
		
	}

	
	
	//-----------고정메뉴 시작--------------------------------
	public class fn_webview_right_chk {
		public fn_webview_right_chk() {
			// Right slide-in menu with no progress indicator, registered as "APP_RIGHT_MENU". It
			// has no layout wrapper, so the view's own visibility is tested.
			webview_right = (WebView) findViewById(R.id.webView_right);
			webview_right.setWebViewClient(new UriWebViewClient(0,""));
			webview_right.setWebChromeClient(new UriChromeClient(0,""));
			WebSettings webSettings = webview_right.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			
			webview_right.clearHistory();
			webview_right.clearCache(true);
			webview_right.clearView();
			
			if( admin_device_yn==1 ){
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
				webSettings.setAllowFileAccessFromFileURLs(false); 
				webSettings.setAllowUniversalAccessFromFileURLs(false); 
			}
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString( webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " right " + app_gps_use_yn + " ARAM;" );
			
			webview_right.setVerticalScrollBarEnabled(true); 
			webview_right.setHorizontalScrollBarEnabled(false);
			
			
			webview_right.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_right, getIntent() );
			webview_right.addJavascriptInterface(mWebViewInterface, "APP_RIGHT_MENU");
		}
		
		
		public void load(){
			handler.post(new Runnable(){
				public void run() {					
					Log.d("ssk", "1 webview_right.loadUrl() https://www.shop-site.example" + app_right_url  );
					// app_right_url is appended to the base URL with no check for a leading slash.
					webview_right.loadUrl(  "https://www.shop-site.example" + app_right_url  );
				}
			});
		}
		
		
		public void go_url(final String url){
			handler.post(new Runnable(){
				public void run() {
					String ok_url = url;
					if(url.startsWith("/")) ok_url = "https://www.shop-site.example" + url;
					Log.d("ssk", "2 webview_right.loadUrl() " + ok_url  );
					webview_right.loadUrl(  ok_url );
				}
			});
		}
		
		
		public void reload(){
			handler.post(new Runnable(){
				public void run() {
					try{
						String this_url = webview_right.getUrl().toString();
						String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
						String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
						String chk_url4 = "https://www.shop-site.example/logout";
						String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
						String chk_url6 = "https://www.shop-site.example/intro";
						
						// On login-state pages the configured menu page is loaded fresh, so the
						// menu is rebuilt for the new session.
						if( this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)  || this_url.startsWith(chk_url5)  || this_url.startsWith(chk_url6) ){
							load();
						}else{
							webview_right.reload();
						}
					}
					catch (Exception ex) {}
				}
			});
		}
		
		
		public void toggle(){
			handler.post(new Runnable(){
				public void run() {
					if ( webview_right.getVisibility() == View.VISIBLE ) {
						hide();
					}else{
						show();
					}
				}
			});
		}
		
		
		
		/**
		 * Opening the menu also shows the grey panel, and hiding it removes the panel.
		 */
		public void show(){
			handler.post(new Runnable(){
				public void run() {
				if ( webview_right.getVisibility() != View.VISIBLE ) {
					gray_panel_view(1);
					webview_right.setVisibility(View.VISIBLE);
					Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
					webview_right.startAnimation(viewAni);
					}
				}
			});
		}			
		
		public void hide(){
			handler.post(new Runnable(){
				public void run() {
				if (webview_right.getVisibility() == View.VISIBLE) {
					webview_right.setVisibility(View.INVISIBLE);
					Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
					webview_right.startAnimation(viewAni);
					gray_panel_view(0);
				}
				}
			});
		}
		
	}
	

	
	//-----------메인메뉴 시작--------------------------------
	public class fn_webview_left_chk {
		public fn_webview_left_chk() {
			// Left menu, registered as "APP_LEFT_MENU". It slides with its own left_on and
			// left_off animations.
			webview_left = (WebView) findViewById(R.id.webView_left);
			webview_left.setWebViewClient(new UriWebViewClient(0,""));
			webview_left.setWebChromeClient(new UriChromeClient(0,""));
			WebSettings webSettings = webview_left.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			
			webview_left.clearHistory();
			webview_left.clearCache(true);
			webview_left.clearView();
			
			if( admin_device_yn==1 ){
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
				webSettings.setAllowFileAccessFromFileURLs(false); 
				webSettings.setAllowUniversalAccessFromFileURLs(false); 
			}
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString( webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " left " + app_gps_use_yn + " ARAM;" );
			
			webview_left.setVerticalScrollBarEnabled(true); 
			webview_left.setHorizontalScrollBarEnabled(false);
			
			
			webview_left.setNetworkAvailable(true);
			
			mWebViewInterface = new WebViewInterface(main, webview_left, getIntent() );
			webview_left.addJavascriptInterface(mWebViewInterface, "APP_LEFT_MENU");
		}
		
		
		public void load(){
			handler.post(new Runnable(){
				public void run() {					
					Log.d("ssk", "1 webview_left.loadUrl() https://www.shop-site.example" + app_left_url  );
					webview_left.loadUrl(  "https://www.shop-site.example" + app_left_url  );
				}
			});
		}
		
		
		public void go_url(final String url){
			handler.post(new Runnable(){
				public void run() {
					String ok_url = url;
					if(url.startsWith("/")) ok_url = "https://www.shop-site.example" + url;
					Log.d("ssk", "2 webview_left.loadUrl() " + ok_url  );
					webview_left.loadUrl(  ok_url );
				}
			});
		}
		
		
		
		public void reload(){
			handler.post(new Runnable(){
				public void run() {
					try{
						String this_url = webview_left.getUrl().toString();
						String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
						String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
						String chk_url4 = "https://www.shop-site.example/logout";
						String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
						String chk_url6 = "https://www.shop-site.example/intro";
						
						if( this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4)  || this_url.startsWith(chk_url5)  || this_url.startsWith(chk_url6) ){
							load();
						}else{
							webview_left.reload();
						}
					}
					catch (Exception ex) {}
				}
			});
		}
		public void toggle(){
			handler.post(new Runnable(){
				public void run() {
					if ( webview_left.getVisibility() == View.VISIBLE ) {
						hide();
					}else{
						show();
					}
				}
			});
		}
		
		
		
		public void show(){
			handler.post(new Runnable(){
				public void run() {
					if ( webview_left.getVisibility() != View.VISIBLE ) {
						gray_panel_view(1);
						webview_left.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_on );
						webview_left.startAnimation(viewAni);
					}
				}
			});
		}			
		
		public void hide(){
			handler.post(new Runnable(){
				public void run() {
					if (webview_left.getVisibility() == View.VISIBLE) {
						webview_left.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_off);
						webview_left.startAnimation(viewAni);
						gray_panel_view(0);
					}
				}
			});
		}
		
	}
	

	
	
	//-----------팝업창 메뉴 시작--------------------------------
	public class fn_webview_popup_chk {
		public fn_webview_popup_chk() {
			// Popup menu view in popup_window mode, so links to other hosts stay inside it. It is
			// registered as "APP_POPUP_WINDOW" and has go_url but no load.
			webview_popup = (WebView) findViewById(R.id.webView_popup);			
			webview_popup.setWebViewClient(new UriWebViewClient(0,"popup_window"));
			webview_popup.setWebChromeClient(new UriChromeClient(0,"popup_window"));
			WebSettings webSettings = webview_popup.getSettings();

			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			
			webview_popup.clearHistory();
			webview_popup.clearCache(true);
			webview_popup.clearView();
			
			if( admin_device_yn==1 ){
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			// The try around the API check only guards the two setters.
			try{
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
					webSettings.setAllowFileAccessFromFileURLs(false); 
					webSettings.setAllowUniversalAccessFromFileURLs(false); 
				}
			}catch (Exception e) {}
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setUserAgentString( webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " popup " + app_gps_use_yn + " ARAM;" );
			
			webview_popup.setVerticalScrollBarEnabled(true); 
			webview_popup.setHorizontalScrollBarEnabled(false);			
			webview_popup.setNetworkAvailable(true);
			mWebViewInterface = new WebViewInterface(main, webview_popup, getIntent() );
			webview_popup.addJavascriptInterface(mWebViewInterface, "APP_POPUP_WINDOW");
		}

		public void go_url(final String url) {
			handler.post(new Runnable() {
				public void run() {
					String ok_url = url;
					if(url.startsWith("/")) ok_url = "https://www.shop-site.example" + url;
					Log.d("ssk", "webview_popup.loadUrl() " + ok_url );
					webview_popup.loadUrl(ok_url);
				}
			});
		}
		
		
		public void reload() {
			handler.post(new Runnable() {
				public void run() {
					try{
						String this_url = webview_popup.getUrl().toString();
						String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
						String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
						String chk_url4 = "https://www.shop-site.example/logout";
						String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
						String chk_url6 = "https://www.shop-site.example/intro";

						// login, logout and intro pages are not reloaded
						if (!(this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6))) {
							webview_popup.reload();
						}
					}
					catch (Exception ex) {}
				}
			});
		}		
	
		public void toggle() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_popup.getVisibility() == View.VISIBLE) {
						hide();
					} else {
						show();
					}
				}
			});
		}		
	
		public void show() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_popup.getVisibility() != View.VISIBLE) {
						gray_panel_view(1);
						webview_popup.setVisibility(View.VISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
						webview_popup.startAnimation(viewAni);
					}
				}
			});
		}		
	
		public void hide() {
			handler.post(new Runnable() {
				public void run() {
					if (webview_popup.getVisibility() == View.VISIBLE) {
						webview_popup.setVisibility(View.INVISIBLE);
						Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
						webview_popup.startAnimation(viewAni);
						gray_panel_view(0);
					}
				}
			});
		}
		
	}	// 1이면 관리자 기기 (캐시 미사용)


	/**
	 * Downloads the logo and scales it to three times the bar height by the bar height. Example: a
	 * 150 px bar gives a 450 × 150 px logo. A reply that is not an image returns null and leaves
	 * the title text in place.
	 */
	private class logo_img_load_back extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// 로고 이미지 가져오기
			try {
				URL myFileUrl = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true); conn.connect();
				InputStream is = conn.getInputStream();
				bmImg_logo = BitmapFactory.decodeStream(is);
				if (bmImg_logo == null) return null;	// not an image

				int menu_height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menu_height_dp, mContext.getResources().getDisplayMetrics());
				bmImg_logo = Bitmap.createScaledBitmap(bmImg_logo, (menu_height_px*3), menu_height_px, true);

			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ssk","로고 이미지 load 실패 "+e);
			}
			return bmImg_logo;
		}

		/**
		 * A loaded logo replaces the title text in the top bar.
		 */
		@Override
		protected void onPostExecute(Bitmap img) {
			// 로고 아이템 보여주기 (no logo loaded: the title text stays)
			if (bmImg_logo == null) return;
			ImageButton var_bt_logo_img=(ImageButton)findViewById(R.id.bt_logo_img);
			var_bt_logo_img.setImageBitmap(bmImg_logo);

			TextView var_bt_logo_text=(TextView)findViewById(R.id.bt_logo_text);
			var_bt_logo_text.setVisibility(View.INVISIBLE);
			var_bt_logo_img.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Downloads the left menu icon and scales it to a square with the bar height as its side.
	 */
	private class left_icon_load_back extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// 왼쪽 아이콘 가져오기
			try {
				URL myFileUrl = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true); conn.connect();
				InputStream is = conn.getInputStream();
				bmImg_left = BitmapFactory.decodeStream(is);
				if (bmImg_left == null) return null;	// not an image

				int menu_height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menu_height_dp, mContext.getResources().getDisplayMetrics());
				bmImg_left = Bitmap.createScaledBitmap(bmImg_left, menu_height_px, menu_height_px, true);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ssk","left 아이콘 load 실패 "+e);
			}

			return bmImg_left;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			// 왼쪽 아이템 보여주기 (no icon loaded: the menu icon stays)
			if (bmImg_left == null) return;
			ImageButton var_bt_img = (ImageButton) findViewById(R.id.bt_left_menu);
			var_bt_img.setImageBitmap(bmImg_left);
		}
	}

	/**
	 * Downloads the right menu icon, scales it to a square with the bar height as its side, and
	 * puts it on all six right-side buttons.
	 */
	private class right_icon_load_back extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// 오른쪽 아이콘 가져오기
			try {
				URL myFileUrl = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true); conn.connect();
				InputStream is = conn.getInputStream();
				bmImg_right = BitmapFactory.decodeStream(is);
				if (bmImg_right == null) return null;	// not an image

				int menu_height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menu_height_dp, mContext.getResources().getDisplayMetrics());
				bmImg_right = Bitmap.createScaledBitmap(bmImg_right, menu_height_px, menu_height_px, true);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ssk","right 아이콘 load 실패 "+e);
			}

			return bmImg_right;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			// 오른쪽 아이템 보여주기 (no icon loaded: the menu icons stay)
			if (bmImg_right == null) return;
			ImageButton var_bt_img=(ImageButton)findViewById(R.id.bt_right_menu);
			var_bt_img.setImageBitmap(bmImg_right);

			var_bt_img =(ImageButton)findViewById(R.id.bt_menu_page1);
			var_bt_img.setImageBitmap(bmImg_right);

			var_bt_img =(ImageButton)findViewById(R.id.bt_menu_page2);
			var_bt_img.setImageBitmap(bmImg_right);

			var_bt_img =(ImageButton)findViewById(R.id.bt_menu_page3);
			var_bt_img.setImageBitmap(bmImg_right);

			var_bt_img =(ImageButton)findViewById(R.id.bt_menu_page4);
			var_bt_img.setImageBitmap(bmImg_right);


			var_bt_img =(ImageButton)findViewById(R.id.bt_menu_outsite);
			var_bt_img.setImageBitmap(bmImg_right);


		}
	}

	/** WebView : bottom_menu 처리 */
	public class fn_webview_bottom_chk {
		/**
		 * Bottom notice view with no progress indicator, registered as "APP_BOTTOM_MENU". The menu
		 * key toggles it through onCreateOptionsMenu.
		 */
		public fn_webview_bottom_chk() {
			webview_bottom = (WebView) findViewById(R.id.webView_bottom);

			webview_bottom.setWebViewClient(new UriWebViewClient(0, ""));
			webview_bottom.setWebChromeClient(new UriChromeClient(0, ""));

			WebSettings webSettings = webview_bottom.getSettings();


			// javascript 의 window.open 허용.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);



			// clear cache
			webview_bottom.clearHistory();//뒤로가기 내역 삭제
			webview_bottom.clearCache(true);//캐쉬삭제
			webview_bottom.clearView();

			if(admin_device_yn==1) {
				webSettings.setAppCacheEnabled(false); // 캐시 메모리 off
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}	//캐쉬정책확실히적용
			else { webSettings.setAppCacheEnabled(true); }	// 캐시 메모리 on



			webSettings.setLoadsImagesAutomatically(true);  // 이미지 자동 로딩
			webSettings.setUseWideViewPort(false);  // true 시 viewport 속성대로, false 시 웹 페이지 화면 비율에 맞게 로딩함.
			webSettings.setDomStorageEnabled(true); // html5 의 localstorage 사용 설정.

			webSettings.setGeolocationEnabled(true);// 위치정보사용여부
			webSettings.setDatabasePath(getFilesDir()+"/databases/");

			try { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { webSettings.setAllowFileAccessFromFileURLs(false); webSettings.setAllowUniversalAccessFromFileURLs(false); } } catch ( Exception e) {}

			webSettings.setDefaultTextEncodingName("utf-8");

			// 웹뷰의 userAgentString 설정. (getUserAgentString() 으로 가져온 후 원하는 값 저장)
			webSettings.setUserAgentString(webSettings.getUserAgentString() + " SelronixApp " + mpackageinfo.versionName + " " + mpackageinfo.versionCode + " android " + device_auth_key + " bottom " + app_gps_use_yn+" ARAM;");

			webview_bottom.setVerticalScrollBarEnabled(true);  // 수직 스크롤바 enabled
			webview_bottom.setHorizontalScrollBarEnabled(false);// 수평 스크롤바 disabled

			webview_bottom.setNetworkAvailable(true);

			// 웹뷰와 앱 연동
			mWebViewInterface = new WebViewInterface(main,webview_bottom,getIntent());
			webview_bottom.addJavascriptInterface(mWebViewInterface, "APP_BOTTOM_MENU");
		}

		public void load(){
			handler.post(new Runnable(){ public void run() {
				Log.d("ssk","1 webview_bottom.loadUrl() https://www.shop-site.example"+app_bottom_url);
				// app_bottom_url is appended to the base URL as it stands.
				webview_bottom.loadUrl("https://www.shop-site.example"+app_bottom_url);
			} } );
		}

		public void go_url(final String url){
			handler.post(new Runnable(){ public void run() {
				String ok_url=url;
				if(url.startsWith("/")){
					ok_url="https://www.shop-site.example"+url;
				}
				Log.d("ssk","2 webview_bottom.loadUrl() "+ok_url);
				webview_bottom.loadUrl(ok_url);
			} } );
		}

		public void reload(){
			handler.post(new Runnable(){ public void run() {
				try {
					String this_url = webview_bottom.getUrl().toString();
					String chk_url2 = "https://www.shop-site.example/shop_login/login_ok.php";
					String chk_url3 = "https://www.shop-site.example/shop_login/logout.php";
					String chk_url4 = "https://www.shop-site.example/logout";
					String chk_url5 = "https://www.shop-site.example/shop_main/intro.htm";
					String chk_url6 = "https://www.shop-site.example/intro";

					// Like the side menus, login-state pages trigger a fresh load of the
					// configured page instead of a reload.
					if (this_url.startsWith(chk_url2) || this_url.startsWith(chk_url3) || this_url.startsWith(chk_url4) || this_url.startsWith(chk_url5) || this_url.startsWith(chk_url6)) {
						load();
					} else {
						webview_bottom.reload();
					}
				}catch(Exception e){}
			} } );
		}

		public void toggle(){ handler.post(new Runnable(){public void run() {
			if(webview_bottom.getVisibility()==View.VISIBLE) { hide(); } else { show(); }
		}} ); }

		public void show(){ handler.post(new Runnable(){public void run() {
			if(webview_bottom.getVisibility()!=View.VISIBLE) {
				gray_panel_view(1);
				webview_bottom.setVisibility(View.VISIBLE);
				Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
				webview_bottom.startAnimation(viewAni);
			}
		}} ); }

		public void hide(){ handler.post(new Runnable(){public void run() {
			if(webview_bottom.getVisibility()==View.VISIBLE) {
				webview_bottom.setVisibility(View.INVISIBLE);
				Animation viewAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
				webview_bottom.startAnimation(viewAni);
				gray_panel_view(0);
			}
		}} ); }

	}
}
