/*
 * Receives GCM callbacks and turns each incoming push into an on-screen alert. onMessage copies
 * the recognised extras into static fields. When push_msg is non-empty, it then starts
 * PushActivity, posts a toast through postHandler and calls generateNotification.
 * generateNotification reads some of those statics directly (push_link_url, sound_yn, vibrate_yn),
 * so it depends on onMessage having set them first. onRegistered passes a new registration id on
 * as a broadcast, and the other callbacks only log.
 */
package com.selronix.kcpakcpa;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

public class GCMIntentService extends GCMBaseIntentService
{
	 /**
	  * Set from Common.TAG by the no-arg constructor and used as the log tag in onError,
	  * onUnregistered and onRecoverableError.
	  */
	 static String TAG  = null;

	 /**
	  * These hold the fields of the latest push only; each onMessage call resets and refills them.
	  */
	 static String push_msg = null;
	 static String push_log_idx = null;
	 static String push_title = null;
	 static String push_img_url = null;
	 static String push_link_url  = null;
	 static String push_noti_img_url  = null;
	    
	 /**
	  * Only the exact text "1" turns on notification sound or vibration.
	  */
	 static String sound_yn  = null;
	 static String vibrate_yn  = null;
	    
	// 노티피케이션 관련
	private static int mNotificationID = 9999;
	 
	// 화면이 꺼졌다가 켜지는 동안에 푸시메세지 수신하면 화면이 켜지게하는 처리를 위한 변수
	private static PowerManager.WakeLock sCpuWakeLock;
	private static android.app.KeyguardManager.KeyguardLock mKeyguardLock;
	private static boolean isScreenLock;


	// 푸시메세지 수신시 토스트로 메세지 출력을 하기위한 부분.
	private static Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> data = (Hashtable<String, Object>) msg.obj;
			String message = (String) data.get("message");
			Context context = (Context) data.get("context");
			Toast.makeText(context, "수신 메시지 : " + message, Toast.LENGTH_LONG).show();
		};
	};

	private KeyguardManager km = null;
	private KeyguardManager.KeyguardLock keylock = null;

	public GCMIntentService() {
		// Besides passing Common.SENDER_ID to the base class, this sets the shared static TAG used
		// by the logging callbacks.
		super(Common.SENDER_ID);
		TAG = Common.TAG ;
	}
	
	public GCMIntentService(String senderId) {
		// Unlike the no-arg constructor, this leaves TAG unchanged.
		super(senderId);
	}

	/** 푸시 메시지 수신 처리 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle b = intent.getExtras();

		Iterator<String> iterator = b.keySet().iterator();
		
		// 1. 푸쉬메세지를 취득한다.
		push_msg = "";
		// Every field is reset to an empty string so that a key missing from this push cannot keep
		// the previous push's value, and later equals calls never meet null.
		push_log_idx = "";
		push_title = "";
		push_img_url = "";
		push_link_url = "";
		push_noti_img_url = "";		
		sound_yn = "";
		vibrate_yn = "";
		
		// Keys outside the eight known names are skipped, and each value is stored as its toString
		// text.
		while (iterator.hasNext()) {
			String k = iterator.next();
			String v = b.get(k).toString();
			if(k.equals("push_msg"))			push_msg = v;
			else if (k.equals("push_log_idx"))	push_log_idx = v;
			else if (k.equals("push_title"))	push_title = v;
			else if (k.equals("push_img_url"))	push_img_url = v;
			else if (k.equals("push_link_url"))	push_link_url = v;
			else if (k.equals("push_noti_img_url"))	push_noti_img_url = v;
			else if (k.equals("sound_yn"))		sound_yn = v;
			else if (k.equals("vibrate_yn"))	vibrate_yn = v;
			else								continue;
		}
		
		Log.e("ssk", "GCM onMessage() push_msg : " + push_msg );
		Log.e("ssk", "GCM onMessage() push_log_idx : " + push_log_idx );
		Log.e("ssk", "GCM onMessage() push_title : " + push_title );
		Log.e("ssk", "GCM onMessage() push_img_url : " + push_img_url );
		Log.e("ssk", "GCM onMessage() push_link_url : " + push_link_url );
		Log.e("ssk", "GCM onMessage() push_noti_img_url : " + push_noti_img_url );
		Log.e("ssk", "GCM onMessage() sound_yn : " + sound_yn ); 
		Log.e("ssk", "GCM onMessage() vibrate_yn : " + vibrate_yn );
		
		// A push without push_msg gets no activity, no toast and no notification.
		if(!"".equals(push_msg)) { // 해당 값이 있을때만 사용
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context. Only the message, log index, title, image URL and link are passed on.
			Intent pushIntent = new Intent(context, PushActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pushIntent.putExtra("push_msg", push_msg);
			pushIntent.putExtra("push_log_idx", push_log_idx);
			pushIntent.putExtra("push_title", push_title);
			pushIntent.putExtra("push_img_url", push_img_url);
			pushIntent.putExtra("push_link_url", push_link_url);
			
			Log.e("ssk", "GCM onMessage() PushActivity.class 실행!!  ");
			context.startActivity(pushIntent);
	
			// The toast goes through postHandler so it is shown on the thread that created the
			// service, not on the thread running onMessage.
			postHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), push_msg, Toast.LENGTH_SHORT).show();
				}
			});
	
			generateNotification(context, push_title, push_msg, push_noti_img_url, push_log_idx);
		}
	}
	
	private static void generateNotification(Context context, String fn_push_title,
			String fn_msg, String fn_noti_img_url, String fn_push_log_idx ) {
		Log.e("ssk", "generateNotification("+context+"\n, "+fn_push_title+"\n, "+fn_msg+"\n, "+fn_noti_img_url+"\n, "+fn_push_log_idx+"\n )");
		
		// An empty, absent or non-numeric push_log_idx leaves 0, and the notification is still posted.
		int push_log_idx = 0;
		try {
			push_log_idx = Integer.parseInt(fn_push_log_idx);
		} catch (NumberFormatException e) {
		}
		
		String app_push_title = fn_push_title;
		// A null or empty title falls back to the app name. That name is then used for the ticker,
		// the title and the extra given to MainActivity.
		if ( app_push_title == null || app_push_title.equals("")) {
			app_push_title = context.getString(R.string.app_name);
		}
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("push_title", app_push_title);
		notificationIntent.putExtra("push_link_url", push_link_url);
		notificationIntent.putExtra("push_log_idx", fn_push_log_idx);
		if(push_link_url!=null && !push_link_url.equals("") && push_title==null ) { push_title=""; }
		
		// With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought forward and
		// handed this intent instead of a new instance being stacked.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = null ;
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
		// so its extras are replaced by those of the newest push.
		pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		
		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(R.mipmap.ic_launcher) 
				.setTicker(app_push_title) 
				.setContentTitle(app_push_title) 
				.setContentText(fn_msg) 
				.setAutoCancel(true);
		
		
		
		Bitmap remote_picture = null ; 
		if (!(fn_noti_img_url == null || fn_noti_img_url.equals("")  ) ){
			
			try
		    {
				// The image is fetched synchronously within this call. An IOException leaves
				// remote_picture null and a plain notification is built; data that BitmapFactory
				// cannot decode has the same result.
				InputStream in = (InputStream)new URL(fn_noti_img_url).getContent();
				remote_picture = BitmapFactory.decodeStream(in);
				in.close();
				Log.e("ssk", "fn_noti_img_url 다운로드 성공 ");
		    }
		    catch(IOException e)
		    {
		    	e.printStackTrace();
		    }
		    
		}
		
		// 큰형태의 Notification 만듬
		if ( remote_picture != null) {
		   // The expanded big-picture layout is used only when a bitmap was obtained.
		   NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

		   // Overrides ContentTitle in the big form of the template.
		   notiStyle.setBigContentTitle(app_push_title);

		   // Overrides ContentText in the big form of the template.
		   notiStyle.setSummaryText(fn_msg);

		   // Set the big image within the the big style
		   notiStyle.bigPicture(remote_picture);

		   builder.setStyle(notiStyle);
		}

		builder.setContentIntent(pendingIntent);
		Uri alarmSound = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
		
		// sound_yn and vibrate_yn are the statics filled by onMessage, so they are "" rather than
		// null when the push omits them.
		if(sound_yn.equals("1")) builder.setSound(alarmSound); 
		// 진동
		if(vibrate_yn.equals("1"))	builder.setDefaults(Notification.DEFAULT_VIBRATE);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Cycles the id downward through 9000 to 9999: from 9999 it gives (9998 % 1000) + 9000 =
		// 9998, and from 9000 it gives (8999 % 1000) + 9000 = 9999.
		mNotificationID = ((mNotificationID - 1)%1000) + 9000;
		
		manager.notify(2, builder.build());
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, "onError. errorId : " + errorId);
		
	}

	@Override
	public void onRegistered(Context context, String regID) {
		// A null or empty id broadcasts nothing.
		if(regID == null || regID.equals("")) {
			
		}else{
			// The id leaves this service through this broadcast, under the action
			// Common.ID_DeviceRegistered with a "REG_ID" extra.
			Intent sendIntent = new Intent(Common.ID_DeviceRegistered);
			sendIntent.putExtra("REG_ID", regID);
			sendBroadcast(sendIntent);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regID) {
		Log.d(TAG, "onUnregistered. regId : " + regID);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorID) {
		Log.d(TAG, "onRecoverableError. errorId : " + errorID);
		// This only logs; the retry decision is left to the base class's return value.
		return super.onRecoverableError(context, errorID);
	}

	/**
	 * Created with each service instance, so it is bound to the looper of the thread that
	 * constructed the service.
	 */
	Handler postHandler = new Handler();
	
	
}
