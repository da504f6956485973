/*
 * Stand-in for the Android support library's FragmentActivity (not served by any registry here).
 * The platform Activity already hosts fragments; getSupportFragmentManager() hands out its
 * FragmentManager, so a layout's <fragment> tag and findFragmentById work.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
