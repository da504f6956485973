package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener {	
	public static WebView mWebviewPop;
	public static ImageButton progress_img;
	public static ProgressBar progress_bar;
	public static FrameLayout mContainer;
	public static Context mContext;
	public String app_main_url, progress_mode; //webview
	private ValueCallback<Uri> mUploadMessage; //file upload
	public static WebView webview;
	public static WebView webview_right;
	public static WebView webview_bottom;
	public static WebView webview_right1_page;
	public static WebView webview_right2_page;
	public static WebView webview_right3_page;
	public static WebView webview_right4_page;
	public static WebView webview_outsite_page;
	public static WebView webview_popup;
	public static WebView webview_left;
	public static WebView webview_chat_page;
	public RelativeLayout mMap_layout;
	public String webview_outsite_first; //webview_outsite 첫번째
	public String webview_right1_first; //webview_right1 첫번째
	public String webview_right2_first; //webview_right2 첫번째
	public String webview_right3_first; //webview_right3 첫번째
	public String webview_right4_first; //webview_right4 첫번째
	public RelativeLayout mOutsite_layout, mChat_layout;
	public RelativeLayout mRight1_layout, mRight2_layout, mRight3_layout, mRight4_layout;

	public GoogleMap mMap;
    public Double last_my_map_x, last_my_map_y; //MyLocationListener
    public Double select_map_x, select_map_y; //select_map_xy
    private LocationManager locationManager; //MyLocationListener 사용 떔시
	public RelativeLayout mLogin_layout; //login
	public static fn_mMap_chk var_mMap;
	public static fn_webview_login_chk var_webview_login;
	public static fn_webview_chat_page_chk var_webview_chat_page;
	public static fn_webview_outsite_page_chk var_webview_outsite_page;
	public static fn_webview_right4_page_chk var_webview_right4_page;
	public static fn_webview_right3_page_chk var_webview_right3_page;
	public static fn_webview_right2_page_chk var_webview_right2_page;
	public static fn_webview_right1_page_chk var_webview_right1_page;
	public static fn_webview_right_chk var_webview_right;
	public static fn_webview_left_chk var_webview_left;
	public static fn_webview_popup_chk var_webview_popup;
	public static fn_webview_bottom_chk var_webview_bottom;
	public int app_bottom_yn;
	public MyLocationListener my_listener;
	public int last_map_chk_yn=0; //gps체크 结果값
	public int admin_device_yn = 0;

	private final Handler handler = new Handler();
	public String cancel, confirm; //dialog


	//如果正在显示网页时,按下后退键则返回上一网页.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
					String chk_url1="http://www.shop.example"+app_main_url;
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
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		win_popup_close();
		if(var_webview_left!=null) var_webview_left.hide();
		if(var_webview_right!=null) var_webview_right.hide();
		if(var_webview_login!=null) var_webview_login.hide(); //app_login
		if(app_bottom_yn==1 && var_webview_bottom!=null) var_webview_bottom.toggle();
		return false;
	}
	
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
		public int progress_yn=0;
		public String mode="";
		public UriWebViewClient(int fn_progress_yn, String fn_mode) {
			this.progress_yn=fn_progress_yn;
			this.mode=fn_mode;
		}
		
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
			} else if (url.startsWith("http://www.shop.example") || url.startsWith("https://api.twitter.com") || url.startsWith("https://inilite.inicis.com") || url.startsWith("https://www.paypal.com") || mode.equals("out_site") ) { //원서버의 주소나 login관련부분은 webview에서 loading
				Log.d("ssk","shouldOverrideUrlLoading.loadUrl() "+url);
				view.loadUrl(url);
			} else if ( url.contains(".facebook.com") ) { //real_fb
				flag = false;
			} else if (!url.startsWith("http:") && !url.startsWith("https:") && url.contains("//")) { //다른 앱의 scheme 처리부분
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
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse(url)); 
				MainActivity.this.startActivity(intent); 
			}
			return flag;
		}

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

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}
	
	//******************************** Provides UI information
	public class UriChromeClient extends WebChromeClient{
		public int progress_yn=0; 
		public String mode="";
		public UriChromeClient(int fn_progress_yn, String fn_mode) {
			this.progress_yn=fn_progress_yn;
			this.mode=fn_mode;
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.e("raon", cm.message() + " -- From Line " + cm.lineNumber() + "of" + cm.sourceId());
			return true;
		}
		
        //file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        	openFileChooser(uploadMsg);
        }
        //file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);    
        }
        //file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        	mUploadMessage = uploadMsg;
        	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        	i.setType("*/*");
        	startActivityForResult(Intent.createChooser(i, "파일을 선택하세요"), 10001);
        }

		//경고창 관련 부분(안드로이드 자체창띄움)
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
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
			gray_panel_view(1);
			mWebviewPop = new WebView(mContext);
			mWebviewPop.setVerticalScrollBarEnabled(true);
			mWebviewPop.setHorizontalScrollBarEnabled(false);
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
		    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		    transport.setWebView(mWebviewPop);
		    resultMsg.sendToTarget();
		    return true;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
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
        	if(progress_mode.equals("default")&&progress_yn==1) {
        		progress_bar.setProgress(newProgress);
        	}
        }
	}

	//지오설정
	public class MyLocationListener implements LocationListener {
		String mode = "";
		String set_etc = "";
		public MyLocationListener(String fn_mode, String fn_etc) {
			this.mode=fn_mode;
			this.set_etc=fn_etc;
		}

		@Override
		public void onLocationChanged(Location loc) {
			last_my_map_x = loc.getLatitude();
			last_my_map_y = loc.getLongitude();
			last_map_chk_yn = 1; //취득여부설정
			locationManager.removeUpdates(my_listener); //연속적인 취득부분 cut
			if(mode.equals("web_search")) {
				String[] set_etc_arr = set_etc.split(":::");
				APP_my_gps_search(set_etc_arr[0], set_etc_arr[1]);
			} else if(mode.equals("vicinity_shop")) {
				if(mMap!=null){
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);	    	
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point,17));
				}
				APP_feezone_vicinity_shop(set_etc);
			} else if(mode.equals("view")) {
				if(mMap!=null){
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point,17));
					mMap.addMarker(new MarkerOptions().position(last_point).title("현재 위치").icon(BitmapDescriptorFactory.defaultMarker(210)));
				}
			} else if(mode.equals("select")) {
				if(mMap!=null){
					LatLng last_point = new LatLng(last_my_map_x, last_my_map_y);
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_point,17));
					mMap.clear(); // 기존마크 재거 
					mMap.addMarker(new MarkerOptions().position(last_point).title("현재 위치").icon(BitmapDescriptorFactory.defaultMarker(210)));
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
}
