package com.selronix.kcpakcpa;

import static com.selronix.kcpakcpa.AppHost.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selronix.kcpakcpa.util.WebViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7-12, 24 and 25: the page's windows, menus, reloads, back key and WebView clients. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private MainActivity main;
    private WebViewInterface page;

    private void open() throws Exception {
        main = AppHost.launchWithIntroClosed();
        page = AppHost.page(MainActivity.webview, "APP");
        drainStarted();
    }

    private static void drainStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) { }
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String title(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void inWebPagesStackFromRight1ToRight4WithTitles() throws Exception {
        open();
        page.APP_inweb_url("상품", "/m/item.htm");
        AppHost.settle();
        assertTrue(shown(R.id.right1_layout));
        assertEquals("상품", title(R.id.right1_title));
        assertEquals("https://www.shop-site.example/m/item.htm", lastUrl(MainActivity.webview_right1_page));

        page.APP_inweb_url("상품", "/m/item.htm");   // the same URL again: nothing opens
        AppHost.settle();
        assertFalse(shown(R.id.right2_layout));

        for (String[] next : new String[][] {{"장바구니", "https://www.shop-site.example/m/cart.htm"}, {"", "/m/order.htm"},
                {"결제", "/m/pay.htm"}, {"완료", "/m/done.htm"}}) {
            page.APP_inweb_url(next[0], next[1]);
            AppHost.settle();
        }
        assertEquals("장바구니", title(R.id.right2_title));
        assertEquals(main.app_name, title(R.id.right3_title));
        assertTrue(shown(R.id.right4_layout));
        assertEquals("완료", title(R.id.right4_title));
        assertEquals("https://www.shop-site.example/m/done.htm", lastUrl(MainActivity.webview_right4_page));

        main.findViewById(R.id.right4_bt_back).performClick();
        AppHost.settle();
        assertFalse(shown(R.id.right4_layout));
        main.findViewById(R.id.right3_title).performClick();   // app_name title: home
        AppHost.settle();
        assertFalse(shown(R.id.right3_layout) || shown(R.id.right2_layout) || shown(R.id.right1_layout));

        page.APP_inweb_url("a", "/m/a.htm");
        AppHost.settle();
        page.APP_inweb_url("b", "/m/b.htm");
        AppHost.settle();
        AppHost.page(MainActivity.webview_right2_page, "APP_RIGHT2_PAGE").APP_gotoUrl("/m/goto.htm");
        AppHost.settle();
        assertTrue(shown(R.id.right1_layout));
        assertFalse(shown(R.id.right2_layout));
        assertEquals("https://www.shop-site.example/m/goto.htm", lastUrl(MainActivity.webview_right1_page));

        page.push_log();
        AppHost.settle();
        assertEquals("메세지 수신내역", title(R.id.right2_title));
        assertTrue(lastUrl(MainActivity.webview_right2_page).startsWith("https://www.shop-site.example/APP/push_log_list.htm?app_version_code=1"));
    }

    @Test
    public void outsidePageAndChat() throws Exception {
        open();
        page.APP_outweb_url("제휴몰", "http://www.partner.example/");
        AppHost.settle();
        assertTrue(shown(R.id.outsite_layout));
        assertEquals("제휴몰", title(R.id.outsite_title));
        assertEquals("http://www.partner.example/", main.webview_outsite_first);
        assertEquals("http://www.partner.example/", lastUrl(MainActivity.webview_outsite_page));

        page.APP_chat_load("https://www.shop-site.example/chat/room1.htm");
        AppHost.settle();
        assertTrue(shown(R.id.chat_layout));
        assertFalse(shown(R.id.outsite_layout));
        assertEquals("https://www.shop-site.example/chat/room1.htm", lastUrl(MainActivity.webview_chat_page));

        main.chat_use_yn = 0;
        page.APP_chat_load("https://www.shop-site.example/chat/room2.htm");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("채팅방을 이용 할 수 없습니다."));
    }

    @Test
    public void menusAndPanelsShowHideAndToggle() throws Exception {
        open();
        page.APP_menu_left();
        AppHost.settle();
        assertTrue(MainActivity.webview_left.getVisibility() == View.VISIBLE && shown(R.id.webViewPopupBackground));
        main.findViewById(R.id.webViewPopupBackground).performClick();   // a tap on the dim background
        AppHost.settle();
        assertFalse(MainActivity.webview_left.getVisibility() == View.VISIBLE || shown(R.id.webViewPopupBackground));

        page.APP_menu_right();
        page.APP_menu_bottom();
        page.APP_popup_window("/m/notice.htm");
        page.APP_login();
        AppHost.settle();
        assertEquals(View.VISIBLE, MainActivity.webview_popup.getVisibility());
        assertEquals("https://www.shop-site.example/m/notice.htm", lastUrl(MainActivity.webview_popup));
        assertTrue(shown(R.id.login_layout));
        assertEquals(View.INVISIBLE, MainActivity.webview_right.getVisibility());   // the login form closed it

        String[] names = {"APP_POPUP_WINDOW", "APP_LOGIN"};
        for (String name : names) {
            page.APP_submenu_hide(name);
        }
        AppHost.settle();
        assertFalse(MainActivity.webview_popup.getVisibility() == View.VISIBLE || shown(R.id.login_layout));
        Runnable[] opens = {page::APP_menu_left, page::APP_menu_right, page::APP_menu_bottom, () -> page.APP_outweb_url("o", "/o.htm")};
        String[] menus = {"APP_LEFT_MENU", "APP_RIGHT_MENU", "APP_BOTTOM_MENU", "APP_OUTSITE_PAGE"};
        View[] views = {MainActivity.webview_left, MainActivity.webview_right, MainActivity.webview_bottom, main.mOutsite_layout};
        for (int i = 0; i < menus.length; i++) {
            opens[i].run();
            AppHost.settle();
            assertEquals(menus[i], View.VISIBLE, views[i].getVisibility());
            page.APP_submenu_hide(menus[i]);
            AppHost.settle();
            assertEquals(menus[i], View.INVISIBLE, views[i].getVisibility());
        }

        page.APP_inweb_url("a", "/m/a.htm");
        page.APP_menu_bottom();
        AppHost.settle();
        page.APP_submenu_hide_all();
        AppHost.settle();
        assertFalse(shown(R.id.right1_layout) || MainActivity.webview_bottom.getVisibility() == View.VISIBLE);

        // the menu key toggles the bottom menu
        main.onCreateOptionsMenu(null);
        AppHost.settle();
        assertEquals(View.VISIBLE, MainActivity.webview_bottom.getVisibility());
        main.onCreateOptionsMenu(null);
        AppHost.settle();
        assertEquals(View.INVISIBLE, MainActivity.webview_bottom.getVisibility());

        main.findViewById(R.id.bt_left_menu).setVisibility(View.INVISIBLE);
        page.APP_top_menu_reset();
        AppHost.settle();
        assertTrue(shown(R.id.bt_left_menu) && shown(R.id.bt_right_menu));
    }

    @Test
    public void reloadsGoToTheRightPages() throws Exception {
        open();
        page.APP_inweb_url("a", "/m/a.htm");
        AppHost.settle();
        int right1 = shadowOf(MainActivity.webview_right1_page).getReloadInvocations();
        int mainReloads = shadowOf(MainActivity.webview).getReloadInvocations();
        page.APP_reload();   // the top layer
        AppHost.settle();
        assertEquals(right1 + 1, shadowOf(MainActivity.webview_right1_page).getReloadInvocations());
        assertEquals(mainReloads, shadowOf(MainActivity.webview).getReloadInvocations());

        page.APP_page_all_reload();   // the main page and the side pages; layers close
        AppHost.settle();
        assertEquals(mainReloads + 1, shadowOf(MainActivity.webview).getReloadInvocations());
        assertEquals(1, shadowOf(MainActivity.webview_left).getReloadInvocations());

        MainActivity.webview.loadUrl("https://www.shop-site.example/shop_login/logout.php");
        page.APP_outsite_login();   // on a logout page the main page loads again
        AppHost.settle();
        assertEquals("https://www.shop-site.example/m/index.htm", lastUrl(MainActivity.webview));

        page.APP_main_url("/m/new.htm");
        AppHost.settle();
        assertEquals("https://www.shop-site.example/m/new.htm", lastUrl(MainActivity.webview));
        page.APP_right2_url("/m/r2.htm");
        AppHost.settle();
        assertEquals("https://www.shop-site.example/m/r2.htm", lastUrl(MainActivity.webview_right2_page));
        int bottom = shadowOf(MainActivity.webview_bottom).getReloadInvocations();
        page.navigationRefresh();
        page.APP_main_reload();
        AppHost.settle();
        assertEquals(bottom + 1, shadowOf(MainActivity.webview_bottom).getReloadInvocations());

        page.APP_inweb_url("b", "/m/b.htm");
        page.APP_home();
        AppHost.settle();
        assertFalse(shown(R.id.right1_layout) || shown(R.id.right2_layout));
        page.gotoHome();
        AppHost.settle();
        assertEquals("https://www.shop-site.example/m/index.htm", lastUrl(MainActivity.webview));
        int from = AppHost.requests().size();
        Common.REG_ID = "APA91-resurrection";
        page.resurrection();
        assertTrue(AppHost.requestsSince(from, "auto_register.php").stream().anyMatch(r -> r.contains("devicetoken=APA91-resurrection")));
    }

    @Test
    public void backKeyClosesTheTopLayerGoesBackAndAsksBeforeShutdown() throws Exception {
        open();
        page.APP_inweb_url("a", "/m/a.htm");
        AppHost.settle();
        page.APP_menu_left();
        AppHost.settle();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AppHost.settle();
        assertEquals(View.INVISIBLE, MainActivity.webview_left.getVisibility());
        assertTrue(shown(R.id.right1_layout));

        // right1 goes back in its history until its first URL
        MainActivity.webview_right1_page.loadUrl("https://www.shop-site.example/m/b.htm");
        shadowOf(MainActivity.webview_right1_page).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(MainActivity.webview_right1_page).getGoBackInvocations());
        MainActivity.webview_right1_page.loadUrl(main.webview_right1_first);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AppHost.settle();
        assertFalse(shown(R.id.right1_layout));

        // on the main page, even with history behind it: the shutdown question; cancel keeps the app
        MainActivity.webview.loadUrl("https://www.shop-site.example/m/index.htm?from=cart");
        shadowOf(MainActivity.webview).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, shadowOf(MainActivity.webview).getGoBackInvocations());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.msg_shutdown), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        ShadowAlertDialog.reset();
        page.app_close();
        assertEquals(main.getString(R.string.msg_shutdown), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void webViewClientRoutesLinksAndShowsErrors() throws Exception {
        open();
        WebViewClient client = shadowOf(MainActivity.webview).getWebViewClient();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        WebView view = MainActivity.webview;

        client.shouldOverrideUrlLoading(view, "tel:0212345678");
        assertEquals(Intent.ACTION_DIAL, app.getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(view, "mailto:help@shop.example");
        assertEquals(Intent.ACTION_SEND, app.getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(view, "https://www.shop-site.example/m/list.htm");   // the shop's own site stays
        assertEquals("https://www.shop-site.example/m/list.htm", lastUrl(view));
        assertNull(app.getNextStartedActivity());
        client.shouldOverrideUrlLoading(view, "kakaolink://send?x=1");
        assertEquals("kakaolink://send?x=1", app.getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(view, "http://www.elsewhere.example/");
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.elsewhere.example/", browser.getDataString());
        // the outside page keeps every link
        shadowOf(MainActivity.webview_outsite_page).getWebViewClient()
                .shouldOverrideUrlLoading(MainActivity.webview_outsite_page, "http://www.elsewhere.example/");
        assertEquals("http://www.elsewhere.example/", lastUrl(MainActivity.webview_outsite_page));

        // a page from a file reaches no other file or origin, in the bottom menu as everywhere
        assertFalse(MainActivity.webview_bottom.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(MainActivity.webview_bottom.getSettings().getAllowFileAccessFromFileURLs());

        client.onReceivedError(view, -2, "host lookup", "https://www.shop-site.example/x");
        assertEquals("file:///android_asset/www/error.html", lastUrl(view));
        boolean[] cancelled = {false};
        client.onReceivedSslError(view, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        client.onPageStarted(view, "https://www.shop-site.example/", null);
        assertEquals(View.VISIBLE, MainActivity.progress_img.getVisibility());
        client.onPageFinished(view, "https://www.shop-site.example/");
        assertEquals(View.INVISIBLE, MainActivity.progress_img.getVisibility());
    }

    @Test
    public void chromeClientDialogsPopupWindowAndFileChooser() throws Exception {
        open();
        MainActivity.UriChromeClient chrome = (MainActivity.UriChromeClient) shadowOf(MainActivity.webview).getWebChromeClient();
        String[] answer = {""};
        JsResult result = new JsResult(done -> answer[0] = "confirm");
        chrome.onJsConfirm(MainActivity.webview, "", "삭제할까요?", result);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertTrue(shadowOf(result).wasCancelled());
        chrome.onJsAlert(MainActivity.webview, "", "저장했습니다", result);
        assertEquals("저장했습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("confirm", answer[0]);

        WebView.WebViewTransport transport = MainActivity.webview.new WebViewTransport();
        chrome.onCreateWindow(MainActivity.webview, false, true, Message.obtain(new android.os.Handler(), 0, transport));
        assertEquals(MainActivity.mWebviewPop, transport.getWebView());
        assertEquals(MainActivity.mContainer, MainActivity.mWebviewPop.getParent());
        assertTrue(shown(R.id.webViewPopupBackground));
        chrome.onCloseWindow(MainActivity.mWebviewPop);
        assertEquals(View.INVISIBLE, MainActivity.mWebviewPop.getVisibility());
        assertFalse(shown(R.id.webViewPopupBackground));

        Uri[] picked = {null};
        chrome.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                picked[0] = value;
            }
        });
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0]);

        chrome.onProgressChanged(MainActivity.webview, 50);
    }

    @Test
    public void browserHandOffsAndSmallCalls() throws Exception {
        open();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        page.approval_exec("card", "77", "pay.elsewhere.example");   // not the shop's host: refused
        assertNull(app.getNextStartedActivity());
        page.approval_exec("card", "77", Common.HOST);
        assertEquals("https://www.shop-site.example/credite_card/APP_approval_step2.php?solution_type=card&tmp_jumun_idx=77&tmp_app_idx=77",
                app.getNextStartedActivity().getDataString());
        page.APP_default_browser("/m/event.htm");
        assertEquals("https://www.shop-site.example/m/event.htm", app.getNextStartedActivity().getDataString());
        page.APP_minishop_admin("s1&x=1");
        assertEquals("https://www.shop-site.example/API/openmarket/admin_login.php?sess_id=s1%26x%3D1", app.getNextStartedActivity().getDataString());

        assertEquals("", page.getPhoneNumber());
        page.APP_toast(0, "길게");
        assertEquals("길게", ShadowToast.getTextOfLatestToast());
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertNull(page.getSttTargetId());

        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(main);
        shadowOf(accounts).addAccount(new android.accounts.Account("me@naver.com", "com.naver"));
        shadowOf(accounts).addAccount(new android.accounts.Account("me@hanmail.net", "com.daum"));
        assertEquals("me@hanmail.net", page.getEmail());
        shadowOf(accounts).addAccount(new android.accounts.Account("me@gmail.com", "com.google"));
        assertEquals("me@gmail.com", page.getEmail());

        page.finish();
        assertTrue(main.isFinishing());
    }
}
