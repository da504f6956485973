package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity
									implements GoogleApiClient.OnConnectionFailedListener,
											   GoogleMap.OnMyLocationButtonClickListener{

	public static WebView select_webview;
	public static WebView webview;					// 메인 웹뷰화면 (android.webkit.WebView)
	public static WebView webview_login;			// 로그인웹 (상단팝업용으로 사용
	public static WebView mWebviewPop;				// 일반 새창 (android.webkit.WebView)		
	public static WebView webview_popup;			// 팝업 (기존 android.webkit.WebView호출)		
	public static WebView webview_bottom;			// bottom 웹뷰화면 (android.webkit.WebView)		
	public static WebView webview_left;				// left 웹뷰화면 (android.webkit.WebView)		
	public static WebView webview_right;			// right 웹뷰화면 (android.webkit.WebView)
	public static WebView webview_right1_page;
	public static WebView webview_right2_page;
	public static WebView webview_right3_page;
	public static WebView webview_right4_page;
	public static WebView webview_chat_page;

	public static RelativeLayout webViewPopupBackground;	// 팝업배경
	public RelativeLayout mRight1_layout;
	public RelativeLayout mRight2_layout;
	public RelativeLayout mRight3_layout;
	public RelativeLayout mRight4_layout;
	
	private ValueCallback<Uri> mUploadMessage;
			
	public boolean inBackground;  // 백그라운드 여부 체크
	private static boolean isRegisterDevice;  // 단말 등록정보 확인용
	public static PackageInfo mpackageinfo = null ;

	public static fn_webview_bottom_chk				var_webview_bottom;
	public static fn_webview_left_chk					var_webview_left;
	public static fn_webview_right_chk				var_webview_right;
	public static fn_webview_login_chk				var_webview_login;
	public static fn_webview_right1_page_chk		var_webview_right1_page;
	public static fn_webview_right2_page_chk		var_webview_right2_page;
	public static fn_webview_right3_page_chk		var_webview_right3_page;
	public static fn_webview_right4_page_chk		var_webview_right4_page;
	public static fn_webview_outsite_page_chk		var_webview_outsite_page;
	public static fn_webview_chat_page_chk			var_webview_chat_page;
	public static fn_mMap_chk								var_mMap;

	public Double last_my_map_x;
	public Double last_my_map_y;
	public int last_map_chk_yn = 0;
	public Double select_map_x;
	public Double select_map_y;
	public GoogleMap mMap;
	private LocationManager locationManager;
	

	public String barcode_js_function;
	public String tel_js_function;
	public String cancel;
	public int app_left_yn;				// left 팝업메뉴 온오프
	public int app_right_yn;			// right 팝업메뉴 온오프
	public int app_bottom_yn;			// 하단바 팝업메뉴 온오프
	public int app_gps_use_yn;		// GPS사용여부
	public String app_name;
	public String beacon_uuid;
	public int admin_device_yn = 0;

	public int app_intro_close_exec_yn = 0;
	
	private static String dialog_dual_action; 
	private static String dialog_dual_value; 

	private static final String APP_BASE_URL = "http://www.app-host.example";

	private static boolean isAppHostUrl(String url) {
		Uri target = Uri.parse(url);
		String host = target.getHost();
		return "http".equalsIgnoreCase(target.getScheme())
				&& host != null
				&& host.equalsIgnoreCase(Uri.parse(APP_BASE_URL).getHost());
	}

	public void load_start2() {

		if(app_gps_use_yn == 1) {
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
			var_webview_bottom.load();
		}
		if(app_left_yn == 1){
			var_webview_left.load();
		}
		if(app_right_yn == 1){
			var_webview_right.load();
		}
		var_webview_login.load();

		Log.d("ssk","load_start2() 3");

		// GCM 등록 및 수신 리시버 등록 /////////////////////////
		registGCM();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selronix.kcpakcpa.PushMessage");
		intentFilter.addAction("com.selronix.kcpakcpa.DeviceRegistered");
		registerReceiver(mainBroadcastReceiver, new IntentFilter(intentFilter));
		////////////////////////////////////////////////////////

		Log.d("ssk","load_start2() 4");

		// 비콘 백그라운드 모니터링 서비스 시작
		if(!beacon_uuid.equals("")) {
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
	
	@Override
	protected void onNewIntent(Intent intent) {	    
		setIntent(intent);
	}
	
	// onResumed Call >>>>>>>>>>
	@Override
	public void onResume() {
		super.onResume();
		inBackground = false; // 활성화 상태 체크

		if(!isRegisterDevice && !"".equals(Common.REG_ID)) {
			sendDeviceInfomationToServer(false);
		}

		// 딥링크 / 푸시메세지 URL 선처리 //////////////////////////////////////////////////////////////////

		String order_exec_url = "";

		if(app_intro_close_exec_yn==1){
			get_var_chk();
		}

		Log.e("ssk", " onResume() 실행,  app_intro_close_exec_yn = "+app_intro_close_exec_yn+", app_url = "+order_exec_url);

		///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		if(true) {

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


	public void get_var_chk(){
		Uri order_exec_URI = getIntent().getData();	//딥링크 진입 선처리
		String order_exec_url = "";

		try{
			String app_url = order_exec_URI.getQueryParameter("app_url");
			String candidate_url;
			if(app_url.startsWith("http://")){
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
			push_title = push_title==null ? "" : push_title;
			APP_inweb_url(push_title, push_link_url);
		}
	}


	public void map_default_set(String mode){

		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		}

		if (mMap != null) {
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

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				return false;
			}});

	}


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


	private void moveConfigGPS() {

		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		startActivity(gpsOptionsIntent);
	}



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
		Log.d("ssk", "onActivityResult("+requestCode+" , "+resultCode+", "+intent+")");

		try {

			if(requestCode == 10001) {   // 이미지파일 업로드 처리
				if(mUploadMessage != null) {
					Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
			else if( requestCode == IntentIntegrator.REQUEST_CODE ) {
				
				IntentResult qrresult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				
				if (qrresult.getContents() != null) {

					// 자바스크립트 문자열 안에 넣기 위해 이스케이프
					String contents = qrresult.getContents().replace("\\", "\\\\").replace("'", "\\'");
					String link_str = "javascript:"+barcode_js_function+"('"+contents+"')";

					select_webview.loadUrl(link_str);

				}
			}
			else if (requestCode == 0){

				Log.d("ssk", "전화번호 가져오기 자바스크립트 실행 1");

				Cursor cursor = getContentResolver().query(intent.getData(), new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
				cursor.moveToFirst();

				String sName = cursor.getString(0);
				String sNumber = cursor.getString(1);
				cursor.close();

				Log.d("ssk", "전화번호 가져오기 자바스크립트 실행 2  sName="+sName+" // sNumber"+sNumber);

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

}
