package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
public class MainActivity extends FragmentActivity  implements GoogleApiClient.OnConnectionFailedListener,  GoogleMap.OnMyLocationButtonClickListener {

	public static Context mContext;
    
    public static WebView webview;
    public static WebView webview_right1_page;
    public static WebView webview_right2_page;
    public static WebView webview_right3_page;
    public static WebView webview_right4_page;
    public static WebView mWebviewPop;
    
    /* google map(구글지도) */
	public GoogleMap mMap;

    public RelativeLayout mRight1_layout;
    public RelativeLayout mRight2_layout;
    public RelativeLayout mRight3_layout;
    public RelativeLayout mRight4_layout;    
    public static TextView mRight1_title;
    public static TextView mRight2_title;
    public static TextView mRight3_title;
    public static TextView mRight4_title; 
    
	public static fn_webview_login_chk var_webview_login;
	
	public static fn_webview_left_chk var_webview_left;
	
	public static fn_webview_right_chk var_webview_right;

	public static fn_webview_right1_page_chk var_webview_right1_page;
	
	public static fn_webview_right2_page_chk var_webview_right2_page;
	
	public static fn_webview_right3_page_chk var_webview_right3_page;
	
	public static fn_webview_right4_page_chk var_webview_right4_page;
	
	public static fn_webview_popup_chk var_webview_popup;
	
	public static TextView mOutsite_title;    
	public static fn_webview_outsite_page_chk var_webview_outsite_page;
    public RelativeLayout mOutsite_layout;
	public static fn_webview_chat_page_chk var_webview_chat_page;
	public static fn_webview_bottom_chk var_webview_bottom;
	public static fn_webview_main_chk var_webview_main;
	public static fn_mMap_chk var_mMap;
    
    public String app_name;
    public String webview_outsite_first;
    public String webview_right1_first;
    public String webview_right2_first;
    public String webview_right3_first;
    public String webview_right4_first;
	
    public int app_bottom_yn;
    public int app_left_yn;
    public int app_right_yn;
	
	private final Handler handler = new Handler(); // UI 스레드에서 실행하기 위한 핸들러
	
	/* google map 위치정보 get */
	public void get_geocode(final String address){
		RequestParams rp = new RequestParams();
		
		rp.put("address", address);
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
				client.post("http://www.shop-site.example/APP/error_reg.php", params ,new AsyncHttpResponseHandler() {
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
				client.post("http://www.shop-site.example/APP/error_reg.php", params ,new AsyncHttpResponseHandler() {
				    @Override
				    public void onSuccess(String error_reg_result) {
				    }
				});	
				
		        e.printStackTrace();
		    }
		    }
		});
	}	

	
	public void APP_outweb_url(final String title, final String path){
		
		final String url = path;
		
		handler.post(new Runnable() {
			public void run() {
				
				/* url이 서버경로일 경우 */
				String ok_url = url;
				if (url.startsWith("/")) {
					ok_url = "http://www.shop-site.example"+url ;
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

						var_webview_outsite_page.go_url(ok_url);
						var_webview_outsite_page.show();

						mOutsite_title.setText(title);
						
				}else { // 열려진 윈도가 없다. 첫 주소로 기억한다
					
					var_webview_outsite_page.go_url(ok_url);
					var_webview_outsite_page.show();
					
					mOutsite_title.setText(title);      
					webview_outsite_first = ok_url;		        		    	        		
						
				}
				
		    }	
		});
	}

	
	/* 채팅방 이동하기 */
	public void APP_chat_load(final String path){
		
		Log.d("ssk", "APP_chat_load("+path+")");
		final String url = path;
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
	public int chat_use_yn = 0;
	
	
	public void APP_inweb_url(final String title, final String path){
		
		final String url = path;
		
		handler.post(new Runnable() {
			public void run() {
				
				/* url이 서버경로일 경우 */
				String ok_url = url;
				if (url.startsWith("/")) {
					ok_url = "http://www.shop-site.example"+url ;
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
				
				
				String now_url = "" ; 
				if(mRight4_layout.getVisibility() == View.VISIBLE){
					/* 가장 우측 윈도가 열려 있을경우, 해당 윈도로 가서 이동한다 */
					try {
						now_url = webview_right4_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
			        if(now_url.equals("") || !now_url.contains(ok_url)) {
			        	var_webview_right4_page.go_url(ok_url);
						var_webview_right4_page.show();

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
				}else if(mRight3_layout.getVisibility() == View.VISIBLE){
					/* 3단계 윈도가 열려 있을경우, 4단계 윈도에서 연다 */
					try {
						now_url = webview_right3_page.getUrl().toString() ;
					} catch (Exception e) {
						
					}
				    if(now_url.equals("") || !now_url.contains(ok_url)) {
				    	var_webview_right4_page.go_url(ok_url);
				    	var_webview_right4_page.show();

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

		handler.post(new Runnable() {
			public void run() {		
			
				String now_url = webview.getUrl().toString() ;
			        
		        /* 메인 웹창을 새로고침 하면 안되는 페이지들 */
		        String chk_url1 = "http://www.shop-site.example/shop_login/login_form.htm";
		        String chk_url2 = "http://www.shop-site.example/shop_login/login_ok.php";
		        String chk_url3 = "http://www.shop-site.example/shop_login/logout.php";
		        String chk_url4 = "http://www.shop-site.example/logout";
		        String chk_url5 = "http://www.shop-site.example/shop_main/intro.htm";
		        String chk_url6 = "http://www.shop-site.example/intro";
		        String chk_url7 = "http://www.shop-site.example/login";
		        
		        if (!now_url.startsWith(chk_url1) && !now_url.startsWith(chk_url2) && !now_url.startsWith(chk_url3)
		        		&& !now_url.startsWith(chk_url4) && !now_url.startsWith(chk_url5)
		        		&& !now_url.startsWith(chk_url6) && !now_url.startsWith(chk_url7)) {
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
		
		handler.post(new Runnable() {
			public void run() {		
			
				String now_url = webview.getUrl().toString() ;
			        
		        /* 메인 웹창을 새로고침 하면 안되는 페이지들 */
		        String chk_url1 = "http://www.shop-site.example/shop_login/login_form.htm";
		        String chk_url2 = "http://www.shop-site.example/shop_login/login_ok.php";
		        String chk_url3 = "http://www.shop-site.example/shop_login/logout.php";
		        String chk_url4 = "http://www.shop-site.example/logout";
		        String chk_url5 = "http://www.shop-site.example/shop_main/intro.htm";
		        String chk_url6 = "http://www.shop-site.example/intro";
		        String chk_url7 = "http://www.shop-site.example/login";
		        String chk_url8 = "http://www.shop-site.example/shop_etc/tips_auto_login.php";
		        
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

	
	
}
