package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.selronix.kcpakcpa.util.WebViewInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;

@SuppressLint({ "SetJavaScriptEnabled" })
public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, 
	GoogleMap.OnMyLocationButtonClickListener
	{

	public FragmentActivity main = this;
	private final Handler handler = new Handler();

	public int admin_device_yn = 0;

	public static PackageInfo mpackageinfo = null;

	public int app_gps_use_yn;

	//for left
	public String app_left_url;
	//for right
	public String app_right_url;

	public String device_auth_key;

	private WebViewInterface mWebViewInterface;

	public static WebView webview_left = null;
	public static WebView webview_right = null;
	public static WebView webview_right1_page = null;
	public static WebView webview_popup = null;
	
	public RelativeLayout mRight1_layout;
	

	
	public class fn_webview_right1_page_chk {
		public fn_webview_right1_page_chk() {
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
				webSettings.setCacheMode(2);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			if( android.os.Build.VERSION.SDK_INT >= 16 ) {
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
					if(url.startsWith("/")) ok_url = "http://www.shop.example" + url;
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
						String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://www.shop.example/shop_login/logout.php";
						String chk_url4 = "http://www.shop.example/logout";
						String chk_url5 = "http://www.shop.example/shop_main/intro.htm";
						String chk_url6 = "http://www.shop.example/intro";
						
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
				webSettings.setCacheMode(2);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			if( android.os.Build.VERSION.SDK_INT >= 16 ) {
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
					Log.d("ssk", "1 webview_right.loadUrl() http://www.shop.example" + app_right_url  );
					webview_right.loadUrl(  "http://www.shop.example" + app_right_url  );
				}
			});
		}
		
		
		public void go_url(final String url){
			handler.post(new Runnable(){
				public void run() {
					String ok_url = url;
					if(url.startsWith("/")) ok_url = "http://www.shop.example" + url;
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
						String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://www.shop.example/shop_login/logout.php";
						String chk_url4 = "http://www.shop.example/logout";
						String chk_url5 = "http://www.shop.example/shop_main/intro.htm";
						String chk_url6 = "http://www.shop.example/intro";
						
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
				webSettings.setCacheMode(2);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			if( android.os.Build.VERSION.SDK_INT >= 16 ) {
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
					Log.d("ssk", "1 webview_left.loadUrl() http://www.shop.example" + app_left_url  );
					webview_left.loadUrl(  "http://www.shop.example" + app_left_url  );
				}
			});
		}
		
		
		public void go_url(final String url){
			handler.post(new Runnable(){
				public void run() {
					String ok_url = url;
					if(url.startsWith("/")) ok_url = "http://www.shop.example" + url;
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
						String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://www.shop.example/shop_login/logout.php";
						String chk_url4 = "http://www.shop.example/logout";
						String chk_url5 = "http://www.shop.example/shop_main/intro.htm";
						String chk_url6 = "http://www.shop.example/intro";
						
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
				webSettings.setCacheMode(2);
			}else{
				webSettings.setAppCacheEnabled(true);
			}
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDatabasePath( getFilesDir()+"/databases/" );
			try{
				if( android.os.Build.VERSION.SDK_INT >= 16 ) {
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
					if(url.startsWith("/")) ok_url = "http://www.shop.example" + url;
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
						String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
						String chk_url3 = "http://www.shop.example/shop_login/logout.php";
						String chk_url4 = "http://www.shop.example/logout";
						String chk_url5 = "http://www.shop.example/shop_main/intro.htm";
						String chk_url6 = "http://www.shop.example/intro";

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
		
	}	
	
	//팝업창단 웹뷰 부분 끝
	
}
