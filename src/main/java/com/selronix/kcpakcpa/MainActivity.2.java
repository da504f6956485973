package com.selronix.kcpakcpa;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener,GoogleMap.OnMyLocationButtonClickListener {

	public static fn_mMap_chk			var_mMap;
	public static fn_webview_main_chk 	var_webview_main;
	public static fn_webview_popup_chk 	var_webview_popup;

	public static fn_webview_outsite_page_chk 	var_webview_outsite_page;

	public static Context mContext;

	public GoogleMap mMap;

	public static WebView select_webview;
	public static RelativeLayout webViewPopupBackground;
	
	public static ProgressBar progress_bar;
	public static ImageButton progress_img;
	public String progress_mode;
	
	public RelativeLayout mMap_layout,mLogin_layout,mChat_layout;
	public LinearLayout mMap_bottom_layout;
	
	public static TextView mMap_title;
	
	public Double last_target_map_x,last_target_map_y;
	
	public Double select_map_x,select_map_y;
	
	public RelativeLayout mMap_menu_bar,mRight1_layout,mRight2_layout,mRight3_layout,mRight4_layout,mOutsite_layout;
	
	public static TextView mRight1_title,mRight2_title,mRight3_title,mRight4_title,mOutsite_title;
	
	public static fn_webview_left_chk 		var_webview_left;
	public static fn_webview_right_chk 		var_webview_right;
	
	public static fn_webview_right1_page_chk 	var_webview_right1_page;
	public static fn_webview_right2_page_chk 	var_webview_right2_page;
	public static fn_webview_right3_page_chk 	var_webview_right3_page;
	public static fn_webview_right4_page_chk 	var_webview_right4_page;
	

	
	public static fn_webview_bottom_chk 	var_webview_bottom;
	public static fn_webview_login_chk 		var_webview_login;
	

	public String app_logo_img_url;
	public String app_name;
	public String app_navi_color;
	public String app_navi_font_color;
	public String app_left_icon_url;
	public String app_right_icon_url;
	public String app_loading_img_url;
	public int app_left_yn;
	public int app_right_yn;
	public int admin_device_yn 		= 0;
	public int menu_height_dp ;
	public int screenWidth ;
	public int screenHeight ;

	public int first_agree_use_yn;
	public int first_agree_chk_yn;
	
	// 비콘 정보
	private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;  
	public String beacon_uuid,beacon_all_list;
	public String beacon_set_json;
	public int beacon_reset_s,beacon_interval_s,beacon_sum_yn,beacon_ScanDuration,beacon_SleepDuration,beacon_RegionExpirationTime;

	private logo_img_load_back task_logo;
	private left_icon_load_back task_left;
	private right_icon_load_back task_right;
	private loading_img_load_back task_loading;
	
	
	// 로딩 이미지 로딩
	private class loading_img_load_back extends AsyncTask<String, Integer, Bitmap> {

	    @Override
	    protected Bitmap doInBackground(String... path) {
	        try{
	        	// Only path[0] is read, so any further arguments are ignored.
	        	URL myFileUrl = new URL (path[0]);
	            HttpURLConnection conn =(HttpURLConnection)myFileUrl.openConnection();
	            conn.setDoInput(true);
	            conn.connect();
	            InputStream is = conn.getInputStream();
	            bmImg_loading=BitmapFactory.decodeStream(is);
	         }catch(IOException e){
	        	 e.printStackTrace();
	             Log.e("ssk", "Loading 이미지 load 실패 "+e);
	         }   
	        return bmImg_loading;
	    }
	    protected void onPostExecute(Bitmap img) {
	        // This uses the bmImg_loading field, not the img parameter. It runs on the main thread
	        // after load_start() has returned, so progress_img has been assigned by then.
	        progress_img.setImageBitmap(bmImg_loading);
	    }
	}	

	/**
	 * Builds the whole UI from the app_* and beacon_* fields, so they must be filled in before
	 * this is called. beacon_uuid, app_navi_font_color and app_navi_color must not be null,
	 * because equals() and Color.parseColor() are called on them directly.
	 */
	public void load_start(){
		
		
		Log.d("ssk","load_start()");

		// An empty beacon_uuid skips Bluetooth entirely. Otherwise the user is asked to enable
		// Bluetooth when there is no adapter or it is off, and the result comes back with request
		// code 1.
		if(!beacon_uuid.equals("")){
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter = mBluetoothManager.getAdapter();
	
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    startActivityForResult(enableBTIntent, 1);
			}				
		}

        // The beacon settings and device id are written on every start. commit() is synchronous,
        // so they are on disk before the rest of the UI setup runs.
        SharedPreferences pref = getSharedPreferences("pref",0);
        SharedPreferences.Editor ed = pref.edit();  //설정값 저장
        ed.putString("beacon_uuid", beacon_uuid);
        ed.putString("beacon_set_json", beacon_set_json);
        ed.putInt("beacon_reset_s", beacon_reset_s);
        ed.putInt("beacon_interval_s", beacon_interval_s);
        ed.putInt("beacon_sum_yn", beacon_sum_yn);
        // The scan, sleep and expiration values are stored under the "m..." keys, not under their
        // field names.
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
		
		// This compares the exact lowercase string. "#FFFFFF" or "#fff" falls through to the 999
		// icon set.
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
		
		// With menu_height_dp of 0 or less, the menu bars get 0 px height, the bodies fill the
		// whole screen, and no logo or icon download is started.
		int menu_height_px=0;
		if(menu_height_dp>0){

			//logo image 로딩
			if(app_logo_img_url !=null&&!app_logo_img_url.equals("")){
				task_logo = new logo_img_load_back();
				task_logo.execute(app_logo_img_url);
			}
			
			//left_icon image 로딩
			if(app_left_yn==1){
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
			
		 	// Converts dp to px for this screen. For example, 48 dp at density 2.0 gives 96 px,
		 	// and the (int) cast drops any fraction.
		 	menu_height_px = (int) TypedValue.applyDimension(
				    TypedValue.COMPLEX_UNIT_DIP, 
				    menu_height_dp, 
				    mContext.getResources().getDisplayMetrics()
			);			
		}
		
		progress_mode="";
		// A loading image URL selects "img" mode. Without one, the plain progress bar is used, and
		// only the matching static view is assigned here.
		if(app_loading_img_url != null&&!app_loading_img_url.equals("")){
			progress_mode="img";
			task_loading = new loading_img_load_back();
			task_loading.execute(app_loading_img_url);
			// This is assigned after execute() but before onPostExecute can run, because both run
			// on the main thread.
			progress_img=(ImageButton)findViewById(R.id.progress_img);
		}else{
			progress_mode="default";
			progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		}
		
		Log.d("ssk","load_start() 4");
		// menu_bar_fp is built but only menu_bar_rp is applied below. All seven bars share one
		// params object, so they keep the same size.
		FrameLayout.LayoutParams menu_bar_fp = new FrameLayout.LayoutParams(screenWidth,menu_height_px);
		RelativeLayout.LayoutParams menu_bar_rp = new RelativeLayout.LayoutParams(screenWidth,menu_height_px);

	 	RelativeLayout mmain_menu_bar = (RelativeLayout)findViewById(R.id.main_menu_bar);
	 	// Color.parseColor throws IllegalArgumentException on an unparsable color string, which
	 	// would stop load_start() here.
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

		// The body sits below the bar and takes the remaining height. For example, with a screen
		// height of 1920 and a 96 px bar, it is 1824 px tall with a 96 px top margin.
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

		 	// In default mode the progress bar is a 4 dp strip placed directly under the menu bar.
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
	 		
		 	// In img mode the loading image covers the whole body area under the bar. Only one of
		 	// the two progress layouts is ever visible.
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
	 	webViewPopupBackground		= (RelativeLayout)findViewById(R.id.webViewPopupBackground);
	 	// Tapping the dimmed background closes every overlay at once. Each var_webview_* static
	 	// must already be assigned when the tap happens, or the click fails.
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
	 		var_bt_left_menu.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 		    public void onClick(View v) {
	 	 			var_webview_left.show();
	 			}
	 		});		 		
	 	}else{
	 		var_bt_left_menu.setVisibility(View.INVISIBLE);
	 	}

	 	Log.d("ssk","load_start() 7");
	 	
	 	// All right-side buttons, including the page and outside buttons, open the same right
	 	// webview.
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
	 
	 	// Until the user has accepted the agreement, both menu buttons are hidden and the logo
	 	// gets no home click handler.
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
	 	
		mMap_title			= (TextView)findViewById(R.id.map_title);
		mMap_title.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				// last_target_map_x and last_target_map_y are unboxed here, so they must be set
				// once the map exists.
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
		
		
		TextView var_map_bt_my            = (TextView)findViewById(R.id.map_bt_my);
		var_map_bt_my.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				// A visible bottom bar means the map is in select mode, so the current-location
				// button passes "select" instead of "view".
				if(mMap_bottom_layout.getVisibility()==View.VISIBLE){
					var_mMap.my_where("select");					
				}else{
					var_mMap.my_where("view");
				}
			}
		});		
		
		Button mMap_bt_select         = (Button)findViewById(R.id.map_bt_select);
		mMap_bt_select.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {	 				 			
				Log.d("ssk","select_webview.loadUrl() javascript:app_map_select_result('"+select_map_x+"','"+select_map_y+"')");
				// The coordinates are sent as quoted strings to the page that opened the map.
				// Unset values arrive as the text "null".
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
		
		
		// Every title and back button uses the navigation font color, so they stay readable on the
		// app_navi_color bars.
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
		
		// The main and popup webview helpers are created only here, near the end. Any handler
		// above that uses them depends on load_start() having finished.
		var_webview_main = new fn_webview_main_chk();
		var_webview_popup = new fn_webview_popup_chk();
		

		// Before agreement, the main webview opens the agree form with the device id instead of
		// its normal start page.
		if(first_agree_use_yn==1&&first_agree_chk_yn==0){		
			var_webview_main.go_url("/APP/app_agree_form.htm?deviceuid="+Common.DEVICE_ID);
		}else{
			var_webview_main.load();
		}
		
		Log.d("ssk","load_start() 11");


	}


}
