/*
 * Holds the app's shared configuration as static fields: fixed site and GCM settings, broadcast
 * action names, and device details. setInfo fills in the device details from the telephony
 * service, the secure settings and Build. The device fields stay null until setInfo runs, and each
 * later call overwrites them. Other classes read these statics directly, as GCMIntentService does
 * with SENDER_ID, TAG and ID_DeviceRegistered.
 */
package com.selronix.kcpakcpa;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Common
{
	
	// 사용자 정의 항목
	public static final String HOST    					= "www.shop-site.example";
	public static final String mall_id        			= "kcpakcpa";
	public static final String BASE_URL					= "https://" + HOST;  // 홈페이지 기본 도메인
	public static final String ERROR_404_URL			= "file:///android_asset/www/error.html";  	// 에러 404 시 보여줄 html
	public static final String NOTIFICATION_SERVER_ADDRESS = "https://ssl.appmaker.example/APP/auto_register.php";
	/**
	 * GCMIntentService's no-arg constructor passes this to the GCM base class.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM SENDER _ID

	public static final Boolean DEV = true;
	
	
	// 상수 설정 항목
    public static final String TAG = "DEBUG";
    public static final String TAG_MESSAGE = "MESSENGER";
    public static String TEMP_MESSAGE = null ;

	/**
	 * GCMIntentService.onRegistered broadcasts this action with the registration id in a "REG_ID"
	 * extra.
	 */
	public static final String ID_DeviceRegistered = "com.selronix.kcpakcpa.DeviceRegistered"; // 브로드캐스트 액션
	public static final String ID_PushMessage = "com.selronix.kcpakcpa.PushMessage"; // 브로드캐스트 액션

	
    public static String DEVICE_ID = null;
    public static String APP_VERSION = null;
    public static String OS = "android";
    public static String REG_ID = null; // GCM 등록 ID
    public static String DEVICE_NAME = null; // 제조사
    public static String DEVICE_MODEL = null; // 모델
    public static String DEVICE_VERSION = null; // 버전
    
    // 폰번호
    public static String PHONE_NUMBER = "";
    
    
    public  static void setInfo( MainActivity activity )
    {
    		TelephonyManager tm = (TelephonyManager)activity.getBaseContext().getSystemService(android.content.Context.TELEPHONY_SERVICE); 
    		final String tmDevice, tmSerial, androidId; 
    		tmDevice = "" + tm.getDeviceId(); 
    		tmSerial = "" + tm.getSimSerialNumber(); 
    		androidId = "" + android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
    		// String concatenation turns a null id into the text "null" before hashing. The high
    		// 64 bits come from the Android ID's hash; the low 64 come from the device id's hash
    		// shifted up 32 bits, ORed with the SIM serial's hash.
    		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()); 
    		DEVICE_ID = deviceUuid.toString();
    		
    		// 사용자폰번호
 	    	TelephonyManager telManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
 	    	PHONE_NUMBER = telManager.getLine1Number();
    		// 현재 버전
    		
    		
    		int deviceVersion = Build.VERSION.SDK_INT; 
    		// DEVICE_VERSION gets the numeric API level, while APP_VERSION, set below, gets the OS
    		// release string from Build rather than an app version.
    		DEVICE_VERSION = String.valueOf(deviceVersion);
    		// 기기 이름( 모델 ) 
    		DEVICE_MODEL   = Build.MODEL;
    		// 제조사
    		DEVICE_NAME = Build.MANUFACTURER;
    		// 버전 
    		
			APP_VERSION = Build.VERSION.RELEASE;
    
    }
    
    // 노티피케이션 설정 
    public static Boolean PUSH_ALERT   = true; 		// 푸시
    public static Boolean PUSH_VIBRATE = true;
    public static Boolean PUSH_SOUND   = true;
 
}
