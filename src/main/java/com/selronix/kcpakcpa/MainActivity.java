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

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements GoogleMap.OnMyLocationButtonClickListener,
		GoogleApiClient.OnConnectionFailedListener{	
	
	//로딩 이미지를 받아서 프로그래스 이미지에 표시
	private class loading_img_load_back extends AsyncTask<String, Integer, Bitmap> {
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
			progress_img.setImageBitmap(bmImg_loading);
		}
	}
	
	//비콘 스캔 설정
	public static final boolean SCAN_RECO_ONLY = true;
	public static final boolean DISCONTINUOUS_SCAN = false;
	public static final boolean ENABLE_BACKGROUND_RANGING_TIMEOUT = true;
	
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
	public static WebView mWebviewPop; 	//팝업메세지 
	public static WebView select_webview; 	//전체창 넓이 동적으로 확인용 
	public static WebView webview_bottom;	// 하단 공지사항  
	
	public static TextView mRight1_title;
	public static TextView mRight2_title;
	public static TextView mRight3_title;
	public static TextView mRight4_title;
	public static TextView mOutsite_title;
	public static TextView mMap_title;

	public static FrameLayout mContainer;
	public static PackageInfo mpackageinfo = null;

	//각 웹뷰 첫번째로딩시 사용
	public String webview_outsite_first;	//외부연계 사이트
	public String webview_right1_first;	//우측1 메뉴 선택시 첫번째로 보여줄 URL
	public String webview_right2_first;	//우측2 메뉴 선택시 첫번째로 보여줄 URL
	public String webview_right3_first;	//우측3 메뉴 선택시 첫번째로 보여줄 URL
	public String webview_right4_first;	//우측4 메뉴 선택시 첫번째로 보여줄 URL
	
	public String device_auth_key; //디비 인증키
	
	//디비에서 받아오는 설정값들 저장 -----------------------
	public String app_main_url;	//메인 홈페이지 주소 
	public String app_first_help_url;	//메인 처음 설명  URL (출첵 도움말 페이지)
	public String app_first_help_title;	//메인 처음 설명 타이틀(출첵 도움말 타이틀 )	
	
	public String app_left_url;	//홈페이지 메뉴 호출 (북&전화부)
	public String app_right_url;	//메뉴 4개
	public String app_bottom_url;	//하단 공지사항 
	
	public String app_logo_img_url;	//상단 가운데 로고 이미지 
	public String app_loading_img_url;	//첫 로딩 이미지 
	public String app_left_icon_url;		//상단 왼쪽 메뉴 아이콘
	public String app_right_icon_url;	//상단 오른쪽 메뉴 아이콘
	
	public String app_navi_color;		//네비 배경색 ex) "#30BEF6" 
	public String app_navi_font_color;	//네비 글자색 
	
	public String app_name;		//메인 제목
	public int app_left_yn;		//0이면 없음, 1이면 있음
	public int app_right_yn;		//0이면 없음, 1이면 있음
	public int app_bottom_yn;	//0이면 없음, 1이면 있음
	public int app_gps_use_yn;	//0이면 없음, 1이면 있음
	
	public int admin_device_yn=0;  // 관리자폰일경우 1
	public int chat_use_yn=0;  // 채팅 메뉴가 나오게 할지 여부
	public int first_agree_use_yn;
	public int first_agree_chk_yn;
	public int first_exec_yn;	//처음 실행 여부
	
	public String project_number;		//구글프로젝트 번호 
	public String barcode_js_function;		//웹뷰에서 실행할 javascript 함수 ex)doSomething()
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
	public String progress_mode;	//프로그래스 모드(이미지 , 회전원)
	public int menu_height_dp; 		//상단바 높이 
    
    private final Handler handler = new Handler();
    
	public String tel_js_function;  //전화 받았을때 실행될 자바 스크립트 문자열
	
	// 지도 관련 
	public MyLocationListener my_listener;  //gps 리스너
	public boolean inBackground;
	public int last_map_chk_yn=0;
	
	private BluetoothManager mBluetoothManager;

     private LocationManager locationManager;
     
    public Double last_my_map_x;
    public Double last_my_map_y;
    
    public Double last_target_map_x;
    public Double last_target_map_y;
    
    public Double select_map_x;
    public Double select_map_y;
    
	@SuppressLint("SetJavaScriptEnabled")
	private WebViewInterface mWebViewInterface;
	public static final int FILECHOOSER_RESULTCODE = 10001;
	private ValueCallback<Uri> mUploadMessage;
	
	private static final int REQUEST_ENABLE_BT = 1;
	private BluetoothAdapter mBluetoothAdapter;

	//추가 레이아웃 
	public RelativeLayout mLogin_layout;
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
    public static ProgressBar progress_bar;					//프로그래스 회전원			
    
    private loading_img_load_back task_loading;	//로딩 이미지
    private logo_img_load_back task_logo;	//후면메인 로고아이콘
    private left_icon_load_back task_left;	//좌측메뉴 아이콘
    private right_icon_load_back task_right;	//후면 우측메뉴 아이콘
	
	private Bitmap bmImg_loading; 	//로딩이미지
	private Bitmap bmImg_logo; 	//상단 메인 로고 이미지
	private Bitmap bmImg_left; 	//좌측 메뉴 아이콘 이미지
	private Bitmap bmImg_right; 	//우측 메뉴 아이콘 이미지
	
	public GoogleMap mMap;

	public String confirm;
	public String cancel;
	
	public int screenWidth;
	public int screenHeight;
	
	//인트로 화면
	public static RelativeLayout var_intro_frame;
	public int app_intro_close_exec_yn=0;
	//웹뷰 팝업 배경
	public static RelativeLayout webViewPopupBackground;
    
	public FragmentActivity main=this;
    public static Context mContext;
	public Intent add_file_intent=new Intent();
	    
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


	public boolean setup_load_yn= false;	//환경설정 load 확인용
	
	public boolean deviceRegisterAlert;
	private static boolean isRegisterDevice;
	private static String dialog_dual_value;
	private static String dialog_dual_action;
	
	//디바이스 등록 결과(REG_ID) 수신
	public BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);

		
		
		Log.d("AppLog","시작1");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	//세로방향 고정
		setContentView(R.layout.activity_main);

		Log.d("AppLog","시작2");
		mContext = this;

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
			
		try {
			mpackageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.d("AppLog","시작3");
		confirm = getResources().getString(R.string.word_confirm);
		cancel = getResources().getString(R.string.word_cancel);
		
		CookieSyncManager.createInstance(this);    //쿠키 동기화 세션
		CookieManager cookieManager = CookieManager.getInstance();  
		cookieManager.setAcceptCookie(true );
		CookieSyncManager.getInstance().startSync();
		
		mContainer = (FrameLayout) findViewById(R.id.container);		
		
		Common.setInfo(this);		//디바이스 정보 모두 저장 
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    screenWidth=metrics.widthPixels;
	    screenHeight=metrics.heightPixels;
		
	    Log.d("AppLog","시작4");
		//처음 실행인지 체크하는 부분 
	    SharedPreferences sharedPreferences = getSharedPreferences("pref",0);
		first_exec_yn = sharedPreferences.getInt("first_exec_yn", 0);
		
		
		
		Log.d("AppLog","시작5  Common.DEVICE_ID="+Common.DEVICE_ID);
		// 환경설정 로딩 부분
		RequestParams params = new RequestParams();
		params.put("deviceuid",Common.DEVICE_ID);
		params.put("device_os", "android");
		params.put("app_version", "" + mpackageinfo.versionName);
		params.put("app_version_code", "" + mpackageinfo.versionCode);
		params.put("package_name", "com.selronix.kcpakcpa.DeviceRegistered");
		Log.d("AppLog", "환경설정 /APP/setup_load_json.htm  deviceuid " +Common.DEVICE_ID +" hp : "+Common.PHONE_NUMBER+" app_version : "+ mpackageinfo.versionName+" app_version_code: "+mpackageinfo.versionCode);
		AsyncHttpClient client = new AsyncHttpClient();
	    client.post("http://www.app-server.example/APP/setup_load_json.htm", params, new AsyncHttpResponseHandler() {   
	    //실행결과값 저장
	        @Override
	        public void onSuccess(String html_source) {
	            // called when response HTTP status is "200 OK"
	            
	            try {

	            	JSONObject json_obj = new JSONObject(html_source);
					String result_code = json_obj.getString("result_code");
					String result_msg = json_obj.getString("result_msg");
	            	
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

            		   if(menu_height_dp==0)	//프레임 레이아웃 형태일 경우 
            		   {
            			   app_logo_img_url="";	//상단 가운데 로고 이미지 
            			   app_left_icon_url="";		//상단 왼쪽 메뉴 아이콘
            			   app_right_icon_url="";	//상단 오른쪽 메뉴 아이콘
            		   }
            		   
            		 
            		 //환경설정 불러오기 성공 
            		setup_load_yn=true;
             		
              	    
            		Log.d("AppLog", "환경설정 load 완료  app_main_url: " +app_main_url +"  hp : "+Common.PHONE_NUMBER);
            		
            		
            	    //환경설정 받아오기 성공한 이후 이벤트 
            	    load_start();
            	    
            	} else {
                    Toast.makeText(getApplicationContext(), "알수 없음 : " + result_code, Toast.LENGTH_SHORT).show();
                }            	    

            	
            	
            }
            catch(JSONException e) {
            	Toast.makeText(getApplicationContext(), "환경설정 수신 실패1 ", Toast.LENGTH_SHORT).show();
                RequestParams params2 = new RequestParams();
                params2.put("error_text", "/APP/setup_load_json.htm?"+"deviceuid="+Common.DEVICE_ID+"&package_name=com.selronix.kcpakcpa.DeviceRegistered" + "\n---------------1------------\n" + html_source+" \n---------------------\n" +e);
        		
        		AsyncHttpClient client2 = new AsyncHttpClient();
        	    client2.post("http://www.app-server.example/APP/error_reg.php", params2, new AsyncHttpResponseHandler() {   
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
                 RequestParams params2 = new RequestParams();
                 params2.put("error_text", "/APP/setup_load_json.htm?"+"deviceuid="+Common.DEVICE_ID+"&package_name=com.selronix.kcpakcpa.DeviceRegistered" + "\n--------------2-------------\n" + html_source+" \n ---------------------------- \n " +e);
         		
         		AsyncHttpClient client2 = new AsyncHttpClient();
         	    client2.post("http://www.app-server.example/APP/error_reg.php", params2, new AsyncHttpResponseHandler() {   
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
		
}
