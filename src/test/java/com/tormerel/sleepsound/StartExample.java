/*
 * Runs the app's start-up against the BackendServer rule. It sets a device id, serves a config
 * with randomToAds 7, runs the registration service MainActivity started and waits for background
 * work. It then prints the mix names, the fetched value and the registered devices.
 */
package com.tormerel.sleepsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerel.sleepsound.common.IMac;
import com.tormerel.sleepsound.hosts.BackendServer;
import com.tormerel.sleepsound.smac.RegistrationIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Robolectric plays the device, launches the app's launcher activity and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Rule
    public final BackendServer backend = new BackendServer();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the registration a known device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c2e7b3f414c0e");
        backend.applications.put(app.getPackageName(), "{\"randomToAds\":7,\"timeToReloadConfig\":2}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Runs the service MainActivity started, taking it to be RegistrationIntentService.
        Robolectric.buildService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the backend has recorded a device.
        RemoteConfigTest.await(() -> !backend.devices.isEmpty());
        // Lets the AsyncTasks queued so far finish before the screen and config are read.
        RemoteConfigTest.flush();
        LinearLayout list = activity.findViewById(R.id.lnSoundPlay);
        System.out.println(app.getString(R.string.app_name) + " shows " + list.getChildCount() + " mixes:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
        System.out.println("Config fetched from the backend: randomToAds = " + IMac.getTimeToShow());
        System.out.println("Device registered with the backend: " + backend.devices);
    }
}
