/*
 * Exposes native actions to page script inside a WebView: each @JavascriptInterface method becomes
 * callable by name from JavaScript once an instance is added to a WebView, and the platform runs
 * those calls on its bridge thread rather than the main thread. A few methods act on the Activity
 * passed to the constructor (back, finish, toasts, resource strings, view intents) or read device
 * data (line number, account names). Most others only log and forward to the running MainActivity,
 * which they reach through its static mContext field and a cast, so that field must hold a
 * MainActivity before any script call arrives. Upload requests go through the
 * WebViewImageUploadHelper singleton, obtained with this activity and view.
 */
package com.selronix.kcpakcpa.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.selronix.kcpakcpa.Common;
import com.selronix.kcpakcpa.MainActivity;
import com.selronix.kcpakcpa.R;

import java.io.File;

public class WebViewInterface {

	private WebView mAppView;
	/**
	 * Activity given at construction, used for back/finish, toasts, resource strings and starting
	 * view intents; it is a different field from the static MainActivity.mContext that most bridge
	 * methods cast and call.
	 */
	private Activity mContext;
	/**
	 * Looked up once in each constructor so getPhoneNumber can read it later without another
	 * service lookup.
	 */
	private TelephonyManager mTelephonyManager;
	private int mSelectedIndex;
	private Intent mIntent;
	private String mSttTargetId;

	public static final int GOOGLE_STT = 1001;
	public static final int REQUEST_SETTING = 2001;

	/**
	 * Keeps the activity and view used by the upload helpers and fetches the telephony service
	 * once; this form leaves mIntent null.
	 */
	public WebViewInterface(Activity c, WebView view) {
		mAppView = view;
		mContext = c;
		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Same setup as the two-argument constructor, and also stores the given intent.
	 */
	public WebViewInterface(Activity c, WebView view, Intent intent) {
		mAppView = view;
		mContext = c;
		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		mIntent = intent;
	}

	@JavascriptInterface
	public void back() {
		mContext.onBackPressed();
	}

	@JavascriptInterface
	public void finish() {
		mContext.finish();
	}


	@JavascriptInterface
	public String getPhoneNumber() {
		// The platform may return null when no number is known; it is replaced with "" so script
		// always receives a string.
		String telephone = mTelephonyManager.getLine1Number();
		if (telephone == null) {
			telephone = "";
		}
		return telephone;
	}

	@JavascriptInterface
	public void APP_toast(int index, String value) {
		// Only index 0 selects the long duration; any other value, negative included, gets the
		// short one.
		if (index==0) {
			Toast.makeText(mContext, value, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public String getSttTargetId() {
		return mSttTargetId;
	}

	@JavascriptInterface
	public String getEmail() {
		Log.e("ssk", " getEmail() ");
		String possibleEmail = null;
		String k_name = null;
		String k_mail = null;
		String k_naver = null;

		// String.matches must match the whole name, so this pattern is applied only to the
		// fallback first account, never to the provider matches above.
		String emailPattern = "([_0-9a-zA-Z-]+[_a-z0-9-.]{1,})@([a-z0-9-]{2,}.[a-z0-9]{1,}.[a-z0-9]{1,})*";
		AccountManager accountManager = AccountManager.get(mContext);
		Account[] accounts = accountManager.getAccounts();
		// Each account name is tested against all four substrings independently, and each slot
		// keeps only the first account that matched it. One name can therefore fill more than one
		// slot, and later accounts never replace an earlier match.
		for (Account account : accounts) {
			if (account.name.contains("gmail") && possibleEmail == null) {
				possibleEmail = account.name;
			}
			if (account.name.contains("daum") && k_mail == null) {
				k_mail = account.name;
			}
			if (account.name.contains("hanmail") && k_name == null) {
				k_name = account.name;
			}
			if (account.name.contains("naver") && k_naver == null) {
				k_naver = account.name;
			}
		}
		// 우선순위: gmail > daum > hanmail > naver > 첫 계정
		if (possibleEmail == null) {
			if (k_mail != null) {
				possibleEmail = k_mail;
			} else if (k_name != null) {
				possibleEmail = k_name;
			} else if (k_naver != null) {
				possibleEmail = k_naver;
			} else if (accounts.length > 0 && accounts[0].name.matches(emailPattern)) {
				possibleEmail = accounts[0].name;
			} else {
				// Script gets "" rather than null when nothing qualifies.
				possibleEmail = "";
			}
		}

		// Never null here: either a matched account name or "".
		return possibleEmail;
	}

	@JavascriptInterface
	public void APP_img_upload(String url, String fn_tmp_file_name) {
		// Each upload entry point passes the target url and the script-side temp file name to the
		// same helper singleton; only the helper method called differs (image, file, video,
		// camera).
		Log.e("ssk", "APP_img_upload() 실행");
		WebViewImageUploadHelper.getInstance(mContext, mAppView).open_img(url, fn_tmp_file_name);
	}

	@JavascriptInterface
	public void APP_file_upload(String url, String fn_tmp_file_name) {
		Log.e("ssk", "APP_file_upload() 실행");
		WebViewImageUploadHelper.getInstance(mContext, mAppView).open_file(url, fn_tmp_file_name);
	}

	@JavascriptInterface
	public void APP_video_upload(String url, String fn_tmp_file_name) {
		Log.e("ssk", "APP_video_upload() 실행");
		WebViewImageUploadHelper.getInstance(mContext, mAppView).open_video(url, fn_tmp_file_name);
	}

	@JavascriptInterface
	public void APP_camera_upload(String url, String fn_tmp_file_name) {
		Log.e("ssk", "APP_camera_upload() 실행");
		WebViewImageUploadHelper.getInstance(mContext, mAppView).open_camera(url, fn_tmp_file_name);
	}

	@JavascriptInterface
	public File img_upload_send(String get_param) {
		// The helper's send() works on its own state; the File return type carries nothing back,
		// since the method returns null after delegating.
		WebViewImageUploadHelper.getInstance(mContext, mAppView).send(get_param);
		return null;
	}

	// url을 스위칭
	@JavascriptInterface
	public void gotoUrl(String url) {
		// Same delegation as APP_gotoUrl, so script can use either name to reach
		// MainActivity.APP_gotoUrl.
		Log.d("ssk", "util gotoUrl(" + url + ")");
		((MainActivity) MainActivity.mContext).APP_gotoUrl(url);
	};


	@JavascriptInterface
	public void APP_gotoUrl(String url) {
		Log.d("ssk", "util APP_gotoUrl(" + url + ")");
		((MainActivity) MainActivity.mContext).APP_gotoUrl(url);
	};

	@JavascriptInterface
	public void push_log() {
		// Builds a relative path whose query carries the package version code, version name and
		// Common.DEVICE_ID, unencoded. For versionCode 12, versionName "1.2" and device id "X",
		// the path is /APP/push_log_list.htm?app_version_code=12&app_version=1.2&deviceuid=X,
		// opened through APP_inweb_url with a fixed title.
		Log.d("ssk", "util push_log()");
		((MainActivity) MainActivity.mContext).APP_inweb_url("메세지 수신내역", "/APP/push_log_list.htm?app_version_code=" + ((MainActivity) MainActivity.mContext).mpackageinfo.versionCode + "&app_version=" + ((MainActivity) MainActivity.mContext).mpackageinfo.versionName + "&deviceuid=" + Common.DEVICE_ID);
		Log.d("mylog", "푸시로그 레이어 show()");
	}


	// webview 전체 reload
	@JavascriptInterface
	public void APP_page_all_reload() {
		Log.d("ssk", "util APP_page_all_reload()");
		((MainActivity) MainActivity.mContext).APP_page_all_reload();
	};

	// webview 레프트 reload
	@JavascriptInterface
	public void APP_left_reload() {
		Log.d("ssk", "util APP_left_reload()");
		((MainActivity) MainActivity.mContext).var_webview_left.reload();
	};

	// webview 라이트 reload
	@JavascriptInterface
	public void APP_right_reload() {
		Log.d("ssk", "util APP_right_reload()");
		((MainActivity) MainActivity.mContext).var_webview_right.reload();
	};

	// webview 바텀 reload
	@JavascriptInterface
	public void APP_bottom_reload() {
		Log.d("ssk", "util APP_bottom_reload()");
		((MainActivity) MainActivity.mContext).var_webview_bottom.reload();
	};

	// webview 메인 reload
	@JavascriptInterface
	public void APP_main_reload() {
		Log.d("ssk", "util APP_main_reload()");
		((MainActivity) MainActivity.mContext).var_webview_main.reload();
	};

	// webview 메인 url,  javascript
	@JavascriptInterface
	public void APP_main_url(String url) {
		Log.d("ssk", "util APP_main_url(" + url + ")");
		((MainActivity) MainActivity.mContext).var_webview_main.go_url(url);
	};

	// webview right1 페이지 reload
	@JavascriptInterface
	public void APP_right1_reload() {
		Log.d("ssk", "util APP_right1_reload()");
		// Three nested checks must all pass before the reload: the container layout, the page view
		// and its wrapper. If any is unset the call is silently ignored instead of throwing.
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right1_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right1_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right1_page.reload();
				}
			}
		}
	};

	// webview url,  javascript
	@JavascriptInterface
	public void APP_right1_url(String url) {
		Log.d("ssk", "util APP_right1_url(" + url + ")");
		// Same three-level guard as the reload variant; go_url on the wrapper handles the url,
		// which the comment above says may also be script.
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right1_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right1_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right1_page.go_url(url);
				}
			}
		}
	};

	// webview right2 페이지 reload
	@JavascriptInterface
	public void APP_right2_reload() {
		Log.d("ssk", "util APP_right2_reload()");
		// The right2 to right4 variants are gated on the same mRight1_layout container as right1,
		// then on their own page view and wrapper.
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right2_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right2_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right2_page.reload();
				}
			}
		}
	};

	// webview url,  javascript
	@JavascriptInterface
	public void APP_right2_url(String url) {
		Log.d("ssk", "util APP_right2_url(" + url + ")");
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right2_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right2_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right2_page.go_url(url);
				}
			}
		}
	};

	// webview right3 페이지 reload
	@JavascriptInterface
	public void APP_right3_reload() {
		Log.d("ssk", "util APP_right3_reload()");
		// Same guard shape as right2: container, then this page's view, then its wrapper.
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right3_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right3_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right3_page.reload();
				}
			}
		}
	};

	// webview url,  javascript
	@JavascriptInterface
	public void APP_right3_url(String url) {
		Log.d("ssk", "util APP_right3_url(" + url + ")");
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right3_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right3_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right3_page.go_url(url);
				}
			}
		}
	};

	// webview right4 페이지 reload
	@JavascriptInterface
	public void APP_right4_reload() {
		Log.d("ssk", "util APP_right4_reload()");
		// Same guard shape as right2: container, then this page's view, then its wrapper.
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right4_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right4_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right4_page.reload();
				}
			}
		}
	};

	// webview url,  javascript
	@JavascriptInterface
	public void APP_right4_url(String url) {
		Log.d("ssk", "util APP_right4_url(" + url + ")");
		if (((MainActivity) MainActivity.mContext).mRight1_layout != null) {
			if (((MainActivity) MainActivity.mContext).webview_right4_page != null) {
				if (((MainActivity) MainActivity.mContext).var_webview_right4_page != null) {
					((MainActivity) MainActivity.mContext).var_webview_right4_page.go_url(url);
				}
			}
		}
	};

	// APP_outsite_login
	@JavascriptInterface
	public void APP_outsite_login() {
		Log.d("ssk", "util APP_outsite_login()");
		((MainActivity) MainActivity.mContext).APP_outsite_login();
	};

	// APP 로그인 
	@JavascriptInterface
	public void APP_login() {
		Log.d("ssk", "util APP_login()");
		((MainActivity) MainActivity.mContext).APP_login();
	};

	// solution inweb 페이지 로딩
	@JavascriptInterface
	public void APP_inweb_url(String title, String url) {
		Log.d("ssk", "util APP_inweb_url(" + title + "," + url + ")");
		((MainActivity) MainActivity.mContext).APP_inweb_url(title, url);
	};

	// solution outweb 페이지 로딩
	@JavascriptInterface
	public void APP_outweb_url(String title, String url) {
		Log.d("ssk", "util APP_outweb_url(" + title + "," + url + ")");
		((MainActivity) MainActivity.mContext).APP_outweb_url(title, url);
	};

	// solution 채팅 페이지 로딩
	@JavascriptInterface
	public void APP_chat_load(String chat_room) {
		Log.d("ssk", "util APP_chat_load(" + chat_room + ")");
		((MainActivity) MainActivity.mContext).APP_chat_load(chat_room);
	};


	// solution 지도 페이지 로딩
	@JavascriptInterface
	public void APP_map_view(String title, String s_map_x, String s_map_y, String s_zoom) {
		Log.d("ssk", "util APP_map_view(" + title + "," + s_map_x + "," + s_map_y + "," + s_zoom + ")");
		// Both coordinates and the zoom arrive as strings and are parsed before delegation.
		// Non-numeric text or null throws, and zoom must be an integer, so "14" works but "14.5"
		// throws NumberFormatException.
		double map_x = Double.parseDouble(s_map_x);
		double map_y = Double.parseDouble(s_map_y);
		int zoom = Integer.parseInt(s_zoom);

		((MainActivity) MainActivity.mContext).APP_map_view(title, map_x, map_y, zoom);
	};

	// solution 지도 선택페이지 로딩
	@JavascriptInterface
	public void APP_map_select_form(String fn_addr_str, String fn_map_x, String fn_map_y) {
		Log.d("ssk", "util APP_map_select_form(" + fn_addr_str + "," + fn_map_x + "," + fn_map_y + ")");
		((MainActivity) MainActivity.mContext).APP_map_select_form(fn_addr_str, fn_map_x, fn_map_y);
	};

	// 비콘 관리자 페이지 이동
	@JavascriptInterface
	public void APP_beacon_admin() {
		Log.d("ssk", "util APP_beacon_admin()");
		((MainActivity) MainActivity.mContext).APP_beacon_admin();
	};

	//.. 앱 top메뉴 reset
	@JavascriptInterface
	public void APP_top_menu_reset() {
		Log.d("ssk", "util APP_top_menu_reset()");
		((MainActivity) MainActivity.mContext).APP_top_menu_reset();
	};


	//. APP_feezone_vicinity_shop
	@JavascriptInterface
	public void APP_feezone_vicinity_shop(String get_info) {
		Log.d("ssk", "util APP_feezone_vicinity_shop(" + get_info + ")");
		((MainActivity) MainActivity.mContext).APP_feezone_vicinity_shop(get_info);
	};

	//. approval_exec
	@JavascriptInterface
	public void approval_exec(String get_value, String get_type, String exec_host) {
		Log.d("ssk", "util approval_exec(" + get_value + "," + get_type + ")");

		// The approval step opens only on the shop's own host, over https.
		if (!Common.HOST.equalsIgnoreCase(exec_host)) {
			return;
		}
		// get_type fills both index parameters. With get_value "card" and get_type "7", the query
		// is solution_type=card&tmp_jumun_idx=7&tmp_app_idx=7 on the matched host. The URL is
		// handed to the system as a view intent rather than loaded in this WebView.
		String intent_url = "https://" + exec_host + "/credite_card/APP_approval_step2.php?solution_type=" + get_value + "&tmp_jumun_idx=" + get_type + "&tmp_app_idx=" + get_type;
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent_url));
		mContext.startActivity(myIntent);
	};

	// 지도 레이어 show
	@JavascriptInterface
	public void APP_map_address() {
		Log.d("ssk", "util APP_map_address()");
		((MainActivity) MainActivity.mContext).var_mMap.show("view");
	};

	// gotoHome
	@JavascriptInterface
	public void gotoHome() {
		// Points the main panel at the fixed site prefix plus the activity's app_main_url, then
		// hides the bottom panel. Unlike APP_home, it does not go through a MainActivity method.
		Log.d("ssk", "util gotoHome()");
		((MainActivity) MainActivity.mContext).var_webview_main.go_url("https://www.shop-site.example" + ((MainActivity) MainActivity.mContext).app_main_url);
		((MainActivity) MainActivity.mContext).var_webview_bottom.hide();
	};

	@JavascriptInterface
	public void APP_home() {
		Log.d("ssk", "util APP_home()");
		((MainActivity) MainActivity.mContext).APP_home();
	}


	//.. util APP_popup_window
	@JavascriptInterface
	public void APP_popup_window(String fn_url) {
		Log.d("ssk", "util APP_popup_window(" + fn_url + ")");

		String ok_url = fn_url;
		// Only paths beginning with "/" get the fixed site prefix. "/a.htm" becomes prefix +
		// "/a.htm", a full URL passes through unchanged, and null throws. The popup is then
		// navigated and shown, in that order.
		if (fn_url.startsWith("/")) {
			ok_url = "https://www.shop-site.example" + fn_url;
		}

		((MainActivity) MainActivity.mContext).var_webview_popup.go_url(ok_url);
		((MainActivity) MainActivity.mContext).var_webview_popup.show();
	};

	//.. util APP_submenu_hide
	@JavascriptInterface
	public void APP_submenu_hide(String fn_webview_name) {
		Log.d("ssk", "util APP_submenu_hide(" + fn_webview_name + ")");
		// The name is matched exactly and case-sensitively; an unknown name does nothing. These
		// branches do not null-check the panels, unlike APP_submenu_hide_all, so the named panel
		// must already exist.
		if (fn_webview_name.equals("APP_POPUP_WINDOW")) {
			((MainActivity) MainActivity.mContext).var_webview_popup.hide();
		} else if (fn_webview_name.equals("APP_BOTTOM_MENU")) {
			((MainActivity) MainActivity.mContext).var_webview_bottom.hide();
		} else if (fn_webview_name.equals("APP_LEFT_MENU")) {
			((MainActivity) MainActivity.mContext).var_webview_left.hide();
		} else if (fn_webview_name.equals("APP_RIGHT_MENU")) {
			((MainActivity) MainActivity.mContext).var_webview_right.hide();
		} else if (fn_webview_name.equals("APP_RIGHT1_PAGE")) {
			((MainActivity) MainActivity.mContext).var_webview_right1_page.hide();
		} else if (fn_webview_name.equals("APP_RIGHT2_PAGE")) {
			((MainActivity) MainActivity.mContext).var_webview_right2_page.hide();
		} else if (fn_webview_name.equals("APP_RIGHT3_PAGE")) {
			((MainActivity) MainActivity.mContext).var_webview_right3_page.hide();
		} else if (fn_webview_name.equals("APP_RIGHT4_PAGE")) {
			((MainActivity) MainActivity.mContext).var_webview_right4_page.hide();
		} else if (fn_webview_name.equals("APP_OUTSITE_PAGE")) {
			((MainActivity) MainActivity.mContext).var_webview_outsite_page.hide();
		} else if (fn_webview_name.equals("APP_LOGIN")) {
			((MainActivity) MainActivity.mContext).var_webview_login.hide();
		}
	};

	//.. util APP_submenu_hide_all
	@JavascriptInterface
	public void APP_submenu_hide_all() {
		Log.d("ssk", "util APP_submenu_hide_all()");

		// Each panel is hidden only if it exists, so the method works whatever subset of panels
		// the activity has created. After the panels it closes any window popup and scrolls the
		// main webview to the top, which is not null-checked.
		if (((MainActivity) MainActivity.mContext).var_webview_bottom != null) {
			((MainActivity) MainActivity.mContext).var_webview_bottom.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_popup != null) {
			((MainActivity) MainActivity.mContext).var_webview_popup.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_left != null) {
			((MainActivity) MainActivity.mContext).var_webview_left.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_right != null) {
			((MainActivity) MainActivity.mContext).var_webview_right.hide();
		}

		if (((MainActivity) MainActivity.mContext).var_webview_right1_page != null) {
			((MainActivity) MainActivity.mContext).var_webview_right1_page.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_right2_page != null) {
			((MainActivity) MainActivity.mContext).var_webview_right2_page.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_right3_page != null) {
			((MainActivity) MainActivity.mContext).var_webview_right3_page.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_right4_page != null) {
			((MainActivity) MainActivity.mContext).var_webview_right4_page.hide();
		}

		if (((MainActivity) MainActivity.mContext).var_webview_outsite_page != null) {
			((MainActivity) MainActivity.mContext).var_webview_outsite_page.hide();
		}
		if (((MainActivity) MainActivity.mContext).var_webview_chat_page != null) {
			((MainActivity) MainActivity.mContext).var_webview_chat_page.hide();
		}

		if (((MainActivity) MainActivity.mContext).var_webview_login != null) {
			((MainActivity) MainActivity.mContext).var_webview_login.hide();
		}
		((MainActivity) MainActivity.mContext).win_popup_close();

		((MainActivity) MainActivity.mContext).webview.scrollTo(0, 0);
	};

	//.. APP_my_gps_search
	@JavascriptInterface
	public void APP_my_gps_search(String fn_webview_name, String fn_javascript_fn_name) {
		Log.d("ssk", "util APP_my_gps_search(" + fn_webview_name + "," + fn_javascript_fn_name + ")");
		((MainActivity) MainActivity.mContext).APP_my_gps_search(fn_webview_name, fn_javascript_fn_name);
	};

	//.. APP_get_device_info
	@JavascriptInterface
	public void APP_get_device_info(String fn_webview_name, String fn_javascript_fn_name) {
		Log.d("ssk", "util APP_get_device_info(" + fn_webview_name + "," + fn_javascript_fn_name + ")");
		((MainActivity) MainActivity.mContext).APP_get_device_info(fn_webview_name, fn_javascript_fn_name);
	};

	//.. APP_tel_search
	@JavascriptInterface
	public void APP_tel_search(String fn_webview_name, String fn_javascript_fn_name) {
		Log.d("ssk", "util APP_tel_search(" + fn_webview_name + "," + fn_javascript_fn_name + ")");
		((MainActivity) MainActivity.mContext).APP_tel_search(fn_webview_name, fn_javascript_fn_name);
	};

	//.. APP_barcode_scan
	@JavascriptInterface
	public void APP_barcode_scan(String fn_webview_name, String fn_javascript_fn_name) {
		Log.d("ssk", "util APP_barcode_scan(" + fn_webview_name + "," + fn_javascript_fn_name + ")");
		((MainActivity) MainActivity.mContext).APP_barcode_scan(fn_webview_name, fn_javascript_fn_name);
	};

	//.. APP_cache_del
	@JavascriptInterface
	public void APP_cache_del() {
		Log.d("ssk", "util APP_cache_del()");
		((MainActivity) MainActivity.mContext).APP_cache_del();
	};

	//.. APP_reload
	@JavascriptInterface
	public void APP_reload() {
		Log.d("ssk", "util APP_reload()");
		((MainActivity) MainActivity.mContext).APP_reload();
	};

	//.. APP_reload
	@JavascriptInterface
	public void refresh() {
		// Going through APP_reload means this call is logged under that name before MainActivity
		// reloads.
		APP_reload();
	};

	//.. 메인화면 닫기
	@JavascriptInterface
	public void app_close() {
		Log.d("ssk", "util app_close()");

		// Confirm and cancel labels come from resources, so the dialog follows the app's locale.
		// The "Shutdown" tag is what dialog_dual receives to identify this dialog; both remaining
		// arguments are null.
		String msg = mContext.getResources().getString(R.string.msg_shutdown);
		String s_btn_info1 = mContext.getResources().getString(R.string.word_confirm);
		String s_btn_info2 = mContext.getResources().getString(R.string.word_cancel);
		((MainActivity) MainActivity.mContext).dialog_dual(msg, s_btn_info1, s_btn_info2, "Shutdown", null, null);
	};

	//.. util APP_default_browser
	@JavascriptInterface
	public void APP_default_browser(String fn_url) {
		Log.d("ssk", "util APP_default_browser(" + fn_url + ")");

		// Uses the same relative-path rule as APP_popup_window, but opens the result in an
		// external handler through ACTION_VIEW. If no app handles the URI, startActivity throws
		// ActivityNotFoundException.
		String ok_url = fn_url;
		if (fn_url.startsWith("/")) {
			ok_url = "https://www.shop-site.example" + fn_url;
		}

		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(ok_url));
		mContext.startActivity(myIntent);
	};

	//. APP_minishop_admin
	@JavascriptInterface
	public void APP_minishop_admin(String get_param) {
		Log.d("ssk", "util APP_minishop_admin()");

		// The parameter is percent-encoded with Uri.encode before it goes into the query, so
		// reserved characters cannot split it. For example, "a b&c" becomes "a%20b%26c".
		String ok_url = "https://www.shop-site.example/API/openmarket/admin_login.php?sess_id=" + Uri.encode(get_param);
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(ok_url));
		mContext.startActivity(myIntent);
	}

	//.. util APP_popup_close
	@JavascriptInterface
	public void APP_popup_close() {
		((MainActivity) MainActivity.mContext).APP_popup_close();
	};

	//.. APP_intro_close
	@JavascriptInterface
	public void APP_intro_close() {
		Log.d("ssk", "util APP_intro_close()");
		((MainActivity) MainActivity.mContext).APP_intro_close();
	}

	// APP_menu_left show
	@JavascriptInterface
	public void APP_menu_left() {
		Log.d("ssk", "util APP_menu_left()");
		// Each show call is skipped when its panel has not been created, so calling from script
		// before setup is a no-op.
		if (((MainActivity) MainActivity.mContext).var_webview_left != null) {
			((MainActivity) MainActivity.mContext).var_webview_left.show();
		}
	}

	// APP_menu_right show
	@JavascriptInterface
	public void APP_menu_right() {
		Log.d("ssk", "util APP_menu_right()");
		if (((MainActivity) MainActivity.mContext).var_webview_right != null) {
			((MainActivity) MainActivity.mContext).var_webview_right.show();
		}
	}

	// APP_menu_bottom show
	@JavascriptInterface
	public void APP_menu_bottom() {
		Log.d("ssk", "util APP_menu_bottom()");
		if (((MainActivity) MainActivity.mContext).var_webview_bottom != null) {
			((MainActivity) MainActivity.mContext).var_webview_bottom.show();
		}
	}

	// APP_kakao_login
	@JavascriptInterface
	public void APP_kakao_login() {
		Log.d("ssk", "util APP_kakao_login()");

		((MainActivity) MainActivity.mContext).APP_kakao_login();
	}

	//.. APP_download
	@JavascriptInterface
	public void APP_download(String url, String filename) {
		Log.d("ssk", "util APP_download()");
		((MainActivity) MainActivity.mContext).APP_download(url, filename);
	};


	/**
	 * Reloads the bottom panel with no null check and no log line, unlike APP_bottom_reload, which
	 * does the same reload with logging.
	 */
	@JavascriptInterface
	public void navigationRefresh() {
		((MainActivity) MainActivity.mContext).var_webview_bottom.reload();
	}

	/**
	 * Navigates the main panel home, calls load on the bottom panel, then sends device information
	 * with false. This is the flag that deviceRegister sets to true only when asked.
	 */
	@JavascriptInterface
	public void resurrection() {
		((MainActivity) MainActivity.mContext).var_webview_main.go_url("https://www.shop-site.example" + ((MainActivity) MainActivity.mContext).app_main_url);
		((MainActivity) MainActivity.mContext).var_webview_bottom.load();

		((MainActivity) MainActivity.mContext).sendDeviceInfomationToServer(false);
	}

	@JavascriptInterface
	public void deviceRegister(String getSw) {
		boolean sw = false;
		// Only the exact lowercase string "true" turns the flag on; "TRUE", "1" or null all leave
		// it false.
		if ("true".equals(getSw))	sw = true;

		// Device information is sent only when MainActivity reports a network. Otherwise a
		// single-button dialog shows the disconnect message, and nothing is queued for later.
		if (((MainActivity) MainActivity.mContext).checkNetwork()) {
			((MainActivity) MainActivity.mContext).sendDeviceInfomationToServer(sw);
		} else {
			((MainActivity) MainActivity.mContext).dialog_single(mContext.getResources().getString(R.string.error_networkDisconnect));
		}
	}

}
