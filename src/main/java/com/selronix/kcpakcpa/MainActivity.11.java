package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import com.selronix.kcpakcpa.util.WebViewInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener {
	public FragmentActivity main = this;

	public static WebView 			webview_bottom; //하단 메뉴 웹뷰
	public static ImageButton		progress_img;
	public static Context			mContext;

	public static PackageInfo 		mpackageinfo = null; //버전 & 빌드번호


	private final Handler handler = new Handler();

	private WebViewInterface 		mWebViewInterface;





	private Bitmap 			bmImg_right;
	private Bitmap 			bmImg_logo;
	private Bitmap 			bmImg_left;
	private Bitmap 			bmImg_loading;

	public int menu_height_dp;
	public String 	app_bottom_url;
	public String 	device_auth_key;
	public int app_gps_use_yn;

	public int admin_device_yn=0;	// 1이면 관리자 기기 (캐시 미사용)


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

				int menu_height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menu_height_dp, mContext.getResources().getDisplayMetrics());
				bmImg_logo = Bitmap.createScaledBitmap(bmImg_logo, (menu_height_px*3), menu_height_px, true);

			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ssk","로고 이미지 load 실패 "+e);
			}
			return bmImg_logo;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			// 로고 아이템 보여주기
			ImageButton var_bt_logo_img=(ImageButton)findViewById(R.id.bt_logo_img);
			var_bt_logo_img.setImageBitmap(bmImg_logo);

			TextView var_bt_logo_text=(TextView)findViewById(R.id.bt_logo_text);
			var_bt_logo_text.setVisibility(View.INVISIBLE);
			var_bt_logo_img.setVisibility(View.VISIBLE);
		}
	}

	private class loading_img_load_back extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// 로딩 이미지 가져오기
			try {
				URL myFileUrl = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true); conn.connect();
				InputStream is = conn.getInputStream();
				bmImg_loading = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ssk","Loading 이미지 load 실패 "+e);
			}
			return bmImg_loading;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			// 로딩 이미지 보여주기
			progress_img.setImageBitmap(bmImg_loading);
		}
	}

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
			// 왼쪽 아이템 보여주기
			ImageButton var_bt_img = (ImageButton) findViewById(R.id.bt_left_menu);
			var_bt_img.setImageBitmap(bmImg_left);
		}
	}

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
			// 오른쪽 아이템 보여주기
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

			try { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { webSettings.setAllowFileAccessFromFileURLs(true); webSettings.setAllowUniversalAccessFromFileURLs(true); } } catch ( Exception e) {}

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
				Log.d("ssk","1 webview_bottom.loadUrl() http://www.sample-mall.example"+app_bottom_url);
				webview_bottom.loadUrl("http://www.sample-mall.example"+app_bottom_url);
			} } );
		}

		public void go_url(final String url){
			handler.post(new Runnable(){ public void run() {
				String ok_url=url;
				if(url.startsWith("/")){
					ok_url="http://www.sample-mall.example"+url;
				}
				Log.d("ssk","2 webview_bottom.loadUrl() "+ok_url);
				webview_bottom.loadUrl(ok_url);
			} } );
		}

		public void reload(){
			handler.post(new Runnable(){ public void run() {
				try {
					String this_url = webview_bottom.getUrl().toString();
					String chk_url2 = "http://www.sample-mall.example/shop_login/login_ok.php";
					String chk_url3 = "http://www.sample-mall.example/shop_login/logout.php";
					String chk_url4 = "http://www.sample-mall.example/logout";
					String chk_url5 = "http://www.sample-mall.example/shop_main/intro.htm";
					String chk_url6 = "http://www.sample-mall.example/intro";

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
