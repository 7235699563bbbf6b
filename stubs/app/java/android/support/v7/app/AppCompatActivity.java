// Stand-in for the Android support library's AppCompatActivity (not served here): a plain Activity with a support FragmentManager over the framework one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }
}
