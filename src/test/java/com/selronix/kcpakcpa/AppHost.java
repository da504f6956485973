package com.selronix.kcpakcpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.selronix.kcpakcpa.util.WebViewInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start command: the server stand-in in its own process, the
 * manifest's permissions granted, MainActivity launched with the main looper run while its
 * settings load (loopj holds its reply handler only weakly), and the page's JavaScript calls.
 */
final class AppHost {
    /**
     * Working folder of the test server process; requests.log and server.out are read from here.
     */
    static final Path RUN = Path.of("target/server");
    private static Process server;

    /**
     * The server starts once per JVM; later calls return at once, and the shutdown hook stops it
     * at JVM exit.
     */
    static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        try {
            // as on Android, URL.getContent() hands out the response stream (the JVM would decode images)
            URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM
        }
        Files.createDirectories(RUN);
        // Leftovers from an earlier run are removed, so requests.log starts empty and no old
        // maintenance.html remains.
        Files.deleteIfExists(RUN.resolve("maintenance.html"));
        Files.deleteIfExists(RUN.resolve("requests.log"));
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/StubServer.java", "stubs/server", RUN.toString(), "target/server-keystore.p12", "changeit")
                .redirectErrorStream(true).redirectOutput(RUN.resolve("server.out").toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 300 times at 100 ms, about 30 s, until ports 80 and 443 both accept; a dead
        // process fails at once with its output.
        for (int i = 0; i < 300; i++) {
            try (Socket http = new Socket("127.0.0.1", 80); Socket https = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                if (!server.isAlive()) {
                    throw new IllegalStateException("server stand-in did not start: " + Files.readString(RUN.resolve("server.out")));
                }
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("server stand-in did not start in time");
    }

    /**
     * waitFor makes sure the process has ended before server is cleared and a new one may start.
     */
    static synchronized void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /**
     * A missing log reads as no requests.
     */
    static List<String> requests() throws IOException {
        Path log = RUN.resolve("requests.log");
        return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
    }

    /** The requests the server got after the first `from` ones, waiting until one contains `part`. */
    static List<String> requestsSince(int from, String part) throws Exception {
        // Waits at most 20 s; if no request contains part, it still returns what arrived. A read
        // error counts as not done yet. subList throws if the log holds fewer than from lines.
        idleUntil(() -> {
            try {
                List<String> all = requests();
                return all.subList(from, all.size()).stream().anyMatch(r -> r.contains(part));
            } catch (IOException e) {
                return false;
            }
        });
        List<String> all = requests();
        return all.subList(from, all.size());
    }

    /**
     * Idles the main looper every 20 ms until done holds or 20 s pass, then once more, so work
     * posted by the last step also runs. A timeout does not throw.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a moment, for work that other threads post to it. */
    static void settle() throws InterruptedException {
        // Ten rounds of 20 ms, about 200 ms.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Grants every permission the manifest requests, so the app's permission checks pass.
     */
    static void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** MainActivity created from the intent, once the settings have loaded and the screen is built. */
    static ActivityController<MainActivity> create(Intent intent) throws Exception {
        startServer();
        grantPermissions();
        // Only create here; waiting on setup_load_yn runs the looper, so the settings reply is
        // delivered.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        MainActivity activity = controller.get();
        idleUntil(() -> activity.setup_load_yn);
        return controller;
    }

    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        return create(intent).start().resume().visible();
    }

    static MainActivity launch() throws Exception {
        return launch(launcherIntent()).get();
    }

    /** The app started (not its first run) with the intro closed, as the main page closes it. */
    static MainActivity launchWithIntroClosed() throws Exception {
        // first_exec_yn 1 marks a later run, so the shortcut question and first help page do not
        // appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("first_exec_yn", 1).commit();
        MainActivity activity = launch();
        page(MainActivity.webview, "APP").APP_intro_close();
        settle();
        return activity;
    }

    /** The JavaScript interface that the app registered on a WebView under a name. */
    static WebViewInterface page(WebView webView, String name) {
        // Null if nothing is registered under name.
        return (WebViewInterface) shadowOf(webView).getJavascriptInterface(name);
    }

    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
