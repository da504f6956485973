/*
 * Shows one push on a screen that turns on over the lock screen. It displays the title (or the app
 * name), the message, and an image that a background task downloads and shows in place of the
 * message. onCreate also reloads any of MainActivity's four right-hand web views that are
 * currently on the push log list page. The OK button either hands the link to
 * MainActivity.APP_inweb_url and brings the app forward, or opens MainActivity directly; Cancel
 * just closes the screen. It reaches MainActivity through the static MainActivity.mContext and
 * records itself in the static myPushActivity.
 */
package com.selronix.kcpakcpa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushActivity extends Activity {

	CheckBox chk1, chk2, chk3;
	View push_acc_layout;
	/**
	 * Set to each new instance in onCreate, so it refers to the most recent one.
	 */
	public static Activity myPushActivity;
	
	 /**
	  * Written by the download task on its worker thread and read back in onPostExecute.
	  */
	 private Bitmap bmImg_push;   // 받아온 이미지
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("PushActivity", "onCreate");
		super.onCreate(savedInstanceState);
		myPushActivity = PushActivity.this;
		
		// 액션바 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 잠금 화면 위에 표시하고 화면 켜기
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
        		WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
        		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		// requestWindowFeature runs above this because window features must be requested before
		// the content is set.
		setContentView(R.layout.activity_push);

		
		String push_img_url = getIntent().getStringExtra("push_img_url");
		// The literal text "null" is treated like a missing URL, so no download starts for it.
		if (push_img_url != null && !push_img_url.equals("") && !push_img_url.equals("null")) {
			task_push = new push_img_load_back();
			task_push.execute(push_img_url) ;
		}
		
		
		String push_title = getIntent().getStringExtra("push_title");
		String push_link_url = getIntent().getStringExtra("push_link_url");
		
		TextView var_push_title = (TextView)findViewById(R.id.push_title);
		
		// Same rule as the image URL: null, empty or the text "null" shows the app name instead.
		if ( push_title != null && !push_title.equals("") && !push_title.equals("null")) {
			var_push_title.setText( push_title );
		} else {
			var_push_title.setText( R.string.app_name );
		}
		
		
		TextView var_push_message = (TextView)findViewById(R.id.push_message);
		var_push_message.setTextSize(16);
		var_push_message.setText( getIntent().getStringExtra("push_msg") );
		
		Button pushOK = (Button) findViewById(R.id.push_ok);
		
		 if("kcpakcpa".equals("smarthome")) {
			  try 
			  {
					Log.d("PushActivity", " APP 메인 새로고침   ");
					MainActivity mContext = (MainActivity) MainActivity.mContext;
					mContext.var_webview_main.reload();
					
			  } catch(Exception e) { }
		 }
		 
		 if(true) {
		
			 // Each of the four right-hand web views whose current URL starts with this list page
			 // is reloaded, so the list includes the new push. Any exception, for example a null
			 // MainActivity.mContext or URL, is swallowed and skips the remaining checks.
			 String chk_url1 = Common.BASE_URL+"/APP/push_log_list.htm";
			 try 
			  {
					MainActivity mContext = (MainActivity) MainActivity.mContext;
					if(mContext.webview_right1_page != null) {
						String this_url = mContext.webview_right1_page.getUrl().toString(); 
						if(this_url.startsWith(chk_url1)) {
							Log.d("PushActivity", " APP push_list 새로고침 right1 "+this_url);
							mContext.webview_right1_page.reload();
						}
					}
					
					if(mContext.webview_right2_page != null) {
						String this_url = mContext.webview_right2_page.getUrl().toString(); 
						if(this_url.startsWith(chk_url1)) {
							Log.d("PushActivity", " APP push_list 새로고침 right2 ");
							mContext.webview_right2_page.reload();
						}
					}
					
					if(mContext.webview_right3_page != null) {
						String this_url = mContext.webview_right3_page.getUrl().toString(); 
						if(this_url.startsWith(chk_url1)) {
							Log.d("PushActivity", " APP push_list 새로고침 right3 ");
							mContext.webview_right3_page.reload();
						}
					}
					
					if(mContext.webview_right4_page != null) {
						String this_url = mContext.webview_right4_page.getUrl().toString(); 
						if(this_url.startsWith(chk_url1)) {
							Log.d("PushActivity", " APP push_list 새로고침 right4 ");
							mContext.webview_right4_page.reload();
						}
					}
					
			  } catch(Exception e) { }
		 
		 
		 }
		
		pushOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A link counts as present unless it is null, empty or the text "null".
				if(push_link_url != null && !push_link_url.equals("") && !push_link_url.equals("null")) {
					
					try 
					{
						Log.d("PushActivity", " 실행 2  APP_inweb_url(push_title,push_link_url)  ");
						MainActivity mContext = (MainActivity) MainActivity.mContext;
						// APP_inweb_url is given the title and link, and then the package's launch
						// intent brings the app to the front.
						mContext.APP_inweb_url(push_title,push_link_url);
						
					    PackageManager pm = getPackageManager();
					    String packageName = "com.selronix.kcpakcpa";
					    ApplicationInfo ai = null;
					    try {
					    	ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					    } catch (final PackageManager.NameNotFoundException e) {
					    }
					    pm.getApplicationLabel(ai).toString();
					 
					    Intent intent = pm.getLaunchIntentForPackage(packageName);
					 
					    startActivity(intent);
						
						
						
					} catch(Exception e) { 
						// Any exception in the block above, such as MainActivity.mContext being
						// null, falls back to opening MainActivity with the title and link as
						// extras.
						Log.d("PushActivity", " 실행 3   ");
						
						Intent intent = new Intent(PushActivity.this, MainActivity.class);	
						intent.putExtra("push_title",push_title);
						intent.putExtra("push_link_url",push_link_url);
						startActivity(intent);
					}
					
					
				} else {
					// Without a link, MainActivity opens with no extras.
					Log.d("PushActivity", " 실행 1 ");
					Intent intent = new Intent(PushActivity.this, MainActivity.class);
					startActivity(intent);
				}
				
				// In both branches this screen finishes after starting the next one.
				PushActivity.this.finish();
			}
		});
		
		Button pushCancel = (Button) findViewById(R.id.push_cancel);
		pushCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PushActivity.this.finish();
			}
		});
	
	}

	private push_img_load_back task_push;
	
	private class push_img_load_back extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Runs on a worker thread, and the connection is disconnected in finally whether or not
		 * the download succeeds.
		 */
		@Override
		protected Bitmap doInBackground(String... urls) {
			// 서버에서 이미지 다운받기
			
			Log.e("ssk", "푸시메세지에 이미지 불러오기 시작 1 " + urls[0]);
			HttpURLConnection conn = null;
			try {
				URL myFileUrl = new URL(urls[0]);
				conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
	
				InputStream is = conn.getInputStream();
	
				// decodeStream yields null for data it cannot decode.
				bmImg_push = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				
				Log.e("ssk", "push 이미지 load 실패 "+e);
			} finally {
				if (conn != null) conn.disconnect();
			}
	
			// After an IOException the field keeps its earlier value, which is null on a fresh
			// activity.
			return bmImg_push;
		}
	
		/**
		 * Runs on the UI thread with the value that doInBackground returned.
		 */
		protected void onPostExecute( Bitmap img ) {
			// ImageView에 적용하기
			Log.e("ssk", "푸시메세지에 이미지 불러오기 시작 2");
			
			// 이미지가 있는 푸시이므로 메시지는 숨김
			// A failed download or an undecodable reply (no image) keeps the message shown.
			if (img == null) {
				return;
			}
			
			TextView var_push_message = (TextView)findViewById(R.id.push_message);
			// An INVISIBLE view still takes its layout space, so setting the text size to 0
			// shrinks the room the message keeps.
			var_push_message.setTextSize(0);
			var_push_message.setVisibility(View.INVISIBLE);
			
			ImageButton var_push_img = (ImageButton)findViewById(R.id.push_img);
			var_push_img.setImageBitmap(bmImg_push);
			var_push_img.setVisibility(View.VISIBLE);
			
		}
	
	}

	

}
