package com.selronix.kcpakcpa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the server stand-in and runs the app in Robolectric, the
 * host, from its launcher intent; makes the call the main page makes when it has loaded; prints
 * what the app shows and saves the screen as target/screen.png; stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = AppHost.launch();
        AppHost.page(MainActivity.webview, "APP").APP_intro_close();
        AppHost.idleUntil(() -> activity.findViewById(R.id.bt_logo_img).getVisibility() == View.VISIBLE);

        System.out.println("title: " + ((TextView) activity.findViewById(R.id.bt_logo_text)).getText());
        System.out.println("bar colour: #" + Integer.toHexString(
                ((ColorDrawable) activity.findViewById(R.id.main_menu_bar).getBackground()).getColor()));
        WebView[] pages = {MainActivity.webview, MainActivity.webview_left, MainActivity.webview_right,
                MainActivity.webview_bottom, MainActivity.webview_login, MainActivity.webview_right1_page};
        String[] names = {"main", "left", "right", "bottom", "login", "right1"};
        for (int i = 0; i < pages.length; i++) {
            System.out.println(names[i] + " page: " + (pages[i] == null ? "-" : AppHost.lastUrl(pages[i])));
        }
        System.out.println("server requests:");
        for (String request : AppHost.requests()) {
            System.out.println("  " + request);
        }

        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        AppHost.stopServer();
    }
}
