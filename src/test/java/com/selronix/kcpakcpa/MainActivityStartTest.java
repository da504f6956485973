/*
 * Starts MainActivity from the launcher intent through the full setup lifecycle, then checks that
 * the intro frame is visible and that the menu bar, WebView container and map fragment exist.
 */
package com.selronix.kcpakcpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsFromLauncherWithIntroAndScreenViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted before the activity is built.
        shadowOf(app).grantPermissions(permissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // setup() runs create, start, resume and visible in one go. Unlike AppHost.launch, nothing
        // here starts the HTTP server or waits for the settings to load.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_frame).getVisibility());
        assertNotNull(activity.findViewById(R.id.main_menu_bar));
        assertNotNull((WebView) activity.findViewById(R.id.webViewContainer));
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.map));
    }
}
