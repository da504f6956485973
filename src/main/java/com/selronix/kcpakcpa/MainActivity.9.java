package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Build;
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

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity 
		implements GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener 
{
	public FragmentActivity main = this;

	public RelativeLayout mOutsite_layout;	
	public RelativeLayout mRight2_layout;
	public RelativeLayout mRight3_layout;
	public RelativeLayout mRight4_layout;
	
	public static WebView webview_outsite_page = null;	
	public static WebView webview_right2_page = null;
	public static WebView webview_right3_page = null;
	public static WebView webview_right4_page = null;	
	
	private WebViewInterface mWebViewInterface;
	
	private final Handler	handler = new Handler();
	
	public static PackageInfo   mpackageinfo = null;
	public int admin_device_yn = 0;
	public String device_auth_key;
	public int app_gps_use_yn;	
	
	public class fn_webview_outsite_page_chk {
		public fn_webview_outsite_page_chk()
		{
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
        				ok_url = "http://www.shop.example" + url;
        			}
        			Log.d( "ssk", "webview_outsite_page.loadUrl() " + ok_url);
        			webview_outsite_page.loadUrl(ok_url);
        		}
    		});	          	
		}
		
		public void reload() 
		{
        	handler.post(new Runnable() {
                public void run() {	
                    try{		
                        String this_url = webview_outsite_page.getUrl().toString();                        
                        String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
                        String chk_url3 = "http://www.shop.example/shop_login/logout.php"; 
                        String chk_url4 = "http://www.shop.example/logout";                         
                        String chk_url5 = "http://www.shop.example/shop_main/intro.htm"; 
						String chk_url6 = "http://www.shop.example/intro";                         
                        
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
        				ok_url = "http://www.shop.example" + url;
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
                        String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
                        String chk_url3 = "http://www.shop.example/shop_login/logout.php";  
                        String chk_url4 = "http://www.shop.example/logout";                                                 
                        String chk_url5 = "http://www.shop.example/shop_main/intro.htm"; 
						String chk_url6 = "http://www.shop.example/intro";                          
                        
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
        				ok_url = "http://www.shop.example" + url;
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
                        String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
                        String chk_url3 = "http://www.shop.example/shop_login/logout.php"; 
                        String chk_url4 = "http://www.shop.example/logout";                         
                        String chk_url5 = "http://www.shop.example/shop_main/intro.htm"; 
						String chk_url6 = "http://www.shop.example/intro";                          
                        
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
        				ok_url = "http://www.shop.example" + url;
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
                        String chk_url2 = "http://www.shop.example/shop_login/login_ok.php";
                        String chk_url3 = "http://www.shop.example/shop_login/logout.php";    
                        String chk_url4 = "http://www.shop.example/logout";                              
                        String chk_url5 = "http://www.shop.example/shop_main/intro.htm"; 
						String chk_url6 = "http://www.shop.example/intro";                                              
                        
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
	}//off class
}
