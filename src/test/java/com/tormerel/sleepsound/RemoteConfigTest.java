/*
 * Tests how the app's remote config is kept in CacheBase: the config JSON under AppManager, its
 * randomToAds value under RANDOMTOADSSSS and the load time under LongAds. A connectivity broadcast
 * starts MyServiceManager only when the stored config is stale and a network is connected. Running
 * that service fetches from the BackendServer rule, which serves configs keyed by package name.
 * await and flush let the tests wait for background work.
 */
package com.tormerel.sleepsound;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.common.IMac;
import com.tormerel.sleepsound.hosts.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final long HOUR = 3600000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final CacheBase cache = CacheBase.getInstance();
    @Rule
    public final BackendServer backend = new BackendServer();

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
        // round so posted results are delivered. The final assertTrue fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the AsyncTasks queued so far have finished, onPostExecute included. */
    public static void flush() throws InterruptedException {
        // execute runs tasks one after another on AsyncTask's serial executor, and the status
        // turns FINISHED only after onPostExecute, so this empty task finishing means earlier
        // tasks are done.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
        await(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static String config(int randomToAds) {
        // With 2 as the reload interval, the tests treat a config loaded three hours ago as stale
        // and one loaded an hour ago as fresh.
        return "{\"randomToAds\":" + randomToAds + ",\"timeToReloadConfig\":2}";
    }

    private void saveConfig(String application, long loadedAt) {
        cache.putString("AppManager", "{\"status\":true,\"obj\":{\"application\":" + application + "}}");
        cache.putInt("RANDOMTOADSSSS", 3);
        cache.putLong("LongAds", loadedAt);
    }

    private Intent connectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // Null when the broadcast started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void connectivityChangeReloadsAStaleConfig() throws Exception {
        saveConfig(config(3), System.currentTimeMillis() - 3 * HOUR);
        backend.applications.put(app.getPackageName(), config(7));
        Intent service = connectivityChange();
        assertEquals(MyServiceManager.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyServiceManager.class, service).create().startCommand(0, 1);
        // Waits for the fetched value 7 to replace the cached 3.
        await(() -> cache.getInt("RANDOMTOADSSSS", 0) == 7);
        assertTrue(cache.getString("AppManager", null).contains(config(7)));
        // The load time was refreshed to now.
        assertTrue(cache.getLong("LongAds", 0) > System.currentTimeMillis() - HOUR);
        assertEquals(7, IMac.getTimeToShow());
    }

    @Test
    public void nothingIsFetchedWhileFreshOrOffline() throws Exception {
        saveConfig(config(3), System.currentTimeMillis() - HOUR);
        backend.applications.put(app.getPackageName(), config(7));
        assertNull(connectivityChange());
        // Creating and destroying MainActivity, then flushing its background tasks, also leaves
        // the fresh config in place.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        flush();
        assertTrue(cache.getString("AppManager", null).contains(config(3)));

        shadowOf(app).clearStartedServices();
        // Without a load time the config counts as stale, yet neither a disconnected network nor
        // no network starts the service.
        cache.clear("LongAds");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertNull(connectivityChange());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(connectivityChange());
    }

    @Test
    public void statusFalseKeepsTheOldConfig() throws Exception {
        saveConfig(config(3), 1000);
        Robolectric.buildService(MyServiceManager.class).create().startCommand(0, 1);
        // Waits for the load time to change from 1000, which shows the fetch ran.
        await(() -> cache.getLong("LongAds", 0) != 1000);
        assertTrue(cache.getString("AppManager", null).contains(config(3)));
        // The backend has no config for this package, so the old config and its value 3 stay.
        assertEquals(3, IMac.getTimeToShow());
    }

    @Test
    public void timeToShowAndRewarding() {
        assertEquals(25, IMac.getTimeToShow());
        cache.putInt("RANDOMTOADSSSS", 0);
        // Both no cached value and 0 give 25.
        assertEquals(25, IMac.getTimeToShow());

        assertFalse(IMac.isRewarding());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        cache.putString("EndAds", format.format(System.currentTimeMillis() + HOUR));
        assertTrue(IMac.isRewarding());
        cache.putString("EndAds", format.format(System.currentTimeMillis() - HOUR));
        assertFalse(IMac.isRewarding());
        cache.putString("EndAds", "soon");
        assertFalse(IMac.isRewarding());
        // An unparsable EndAds value counts as not rewarding and is removed from the cache.
        assertNull(cache.getString("EndAds", null));
    }
}
