/*
 * Lets a web page pick an image, video or any file, or take a camera photo, then uploads it and
 * hands the server's reply back to the page. One shared instance holds the Activity, WebView,
 * upload url and file name. An open_ call stores the url and name and launches the picker or
 * camera. send later reads that state together with MainActivity's add_file_intent and mTempFile,
 * so an open_ call must come before send.
 */
package com.selronix.kcpakcpa.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selronix.kcpakcpa.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 웹페이지의 파일 업로드: 파일 선택(이미지, 동영상, 파일) 또는 카메라 촬영 후 img_upload_send 로
 * 선택한 파일을 서버에 올리고 결과를 app_img_upload_result('결과') 로 페이지에 전달
 */
public class WebViewImageUploadHelper {

	public static final int REQUEST_CODE = 20001;

	private static WebViewImageUploadHelper instance;

	private Activity mActivity;
	private WebView mWebView;
	private String mUrl;	// 업로드할 주소
	private String mName;	// 서버에 올릴 파일 이름

	/**
	 * Each call rebinds the shared instance to the given activity and WebView, so later calls use
	 * the latest pair. The activity must be a MainActivity, since both the open_ calls and send
	 * cast it.
	 */
	public static synchronized WebViewImageUploadHelper getInstance(Activity activity, WebView webView) {
		if (instance == null) {
			instance = new WebViewImageUploadHelper();
		}
		instance.mActivity = activity;
		instance.mWebView = webView;
		return instance;
	}

	public void open_img(String url, String name) {
		open_picker(url, name, "image/*");
	}

	public void open_video(String url, String name) {
		open_picker(url, name, "video/*");
	}

	public void open_file(String url, String name) {
		open_picker(url, name, "*/*");
	}

	private void open_picker(String url, String name, String type) {
		mUrl = url;
		mName = name;
		((MainActivity) mActivity).mTempFile = null;	// 취소하면 이전 카메라 사진을 올리지 않는다
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void open_camera(String url, String name) {
		mUrl = url;
		mName = name;
		// The photo goes to a file in the external cache, named after the upload name. If creating
		// it fails, the failure is only logged and the camera still starts.
		File file = new File(mActivity.getExternalCacheDir(), name);
		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e("ssk", "카메라 파일 생성 실패 " + e);
		}
		((MainActivity) mActivity).mTempFile = file;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void send(String get_param) {
		MainActivity main = (MainActivity) mActivity;
		Uri data = main.add_file_intent == null ? null : main.add_file_intent.getData();
		RequestParams params = new RequestParams();
		try {
			// A Uri in the returned intent wins; without one the camera file is read. If mTempFile
			// is null too, opening fails here, is logged, and nothing is sent.
			InputStream in = data != null ? mActivity.getContentResolver().openInputStream(data) : new FileInputStream(main.mTempFile);
			params.put("file", in, mName);
		} catch (Exception e) {
			Log.e("ssk", "업로드 파일 읽기 실패 " + e);
			return;
		}
		// A url starting with / is made absolute on the fixed host, then get_param is added after
		// ? or &. For example, "/up.php?a=1" with "b=2" ends in "/up.php?a=1&b=2".
		String go_url = mUrl.startsWith("/") ? "https://www.shop-site.example" + mUrl : mUrl;
		if (get_param != null && !get_param.equals("")) {
			go_url += (go_url.contains("?") ? "&" : "?") + get_param;
		}
		// The WebView is captured now, so a later getInstance with another WebView does not
		// redirect this reply.
		final WebView webView = mWebView;
		new AsyncHttpClient().post(go_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String reply) {
				// Backslashes are doubled before quotes are escaped, so the backslash added for a
				// quote is not doubled again: the reply a'b\c becomes a\'b\\c inside the
				// JavaScript string.
				final String link_str = "javascript:app_img_upload_result('" + reply.replace("\\", "\\\\").replace("'", "\\'") + "')";
				// The reply is posted to the UI thread, where WebView calls belong.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(link_str);
					}
				});
			}
		});
	}
}
