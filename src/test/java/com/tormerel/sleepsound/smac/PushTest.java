/*
 * Checks push registration and notification handling under Robolectric against a BackendServer
 * rule that records every device sent to it. register runs RegistrationIntentService by hand and
 * waits until a token has been written under TOPIC in the preferences held in gcm. opens delivers
 * one message to GcmMessageHandler and returns the intent that the posted notification would
 * launch. await and flush are shared statics from RemoteConfigTest.
 */
package com.tormerel.sleepsound.smac;

import static com.tormerel.sleepsound.RemoteConfigTest.await;
import static com.tormerel.sleepsound.RemoteConfigTest.flush;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tormerel.sleepsound.MainActivity;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.common.IMac;
import com.tormerel.sleepsound.hosts.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Preference key whose presence marks a finished registration; register waits on it.
     */
    private static final String TOPIC = "topic:/topics/global";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences gcm = app.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    @Rule
    public final BackendServer backend = new BackendServer();

    private void register(Intent intent) throws Exception {
        // Removed first so that the await below waits for this run's write, not a value left from
        // an earlier one.
        gcm.edit().remove(TOPIC).commit();
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        await(() -> gcm.contains(TOPIC));
        flush();
    }

    /**
     * Builds the pushed JSON payload; the title is "T" plus the id, so message(3, 3, "",
     * "com.other.a") gives notificationid 3 and title "T3".
     */
    private static String message(int id, int type, String link, String pkg) {
        return "{\"notificationid\":" + id + ",\"title\":\"T" + id + "\",\"description\":\"D\",\"type\":" + type
                + ",\"link\":\"" + link + "\",\"packageName\":\"" + pkg + "\"}";
    }

    /**
     * Returns null when no notification was posted under that id, so an assertNull on it means
     * that type and package produced no notification at all.
     */
    private Intent opens(int id, int type, String pkg) {
        Intent intent = new Intent(app, GcmMessageHandler.class).putExtra("message", message(id, type, "", pkg));
        Robolectric.buildService(GcmMessageHandler.class, intent).create().startCommand(0, 1);
        Notification notification = shadowOf(nm).getNotification(id);
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void startRegistersTheDeviceWithTheBackend() throws Exception {
        // Setting up and destroying MainActivity is expected to have started
        // RegistrationIntentService; Robolectric only records started services, so the test runs
        // it through register.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        register(service);
        String token = IMac.getToken(app);
        assertEquals(token, gcm.getString(TOPIC, null));
        // Exactly one registration is expected, with devicetype 1, isactive true and the language
        // of the default locale.
        assertEquals("[{\"devicecode\":\"" + IMac.getAndroidID(app) + "\",\"devicetoken\":\"" + token
                + "\",\"devicetype\":1,\"isactive\":true,\"lang\":\"" + Locale.getDefault().getLanguage() + "\"}]",
                backend.devices.toString());
    }

    @Test
    public void refusedTokenIsNotStoredAndAStoredOneIsNotSentAgain() throws Exception {
        // With the backend refusing the insert, the device is still sent once but no token is
        // kept.
        backend.insertStatus = false;
        register(new Intent(app, RegistrationIntentService.class));
        assertEquals(1, backend.devices.size());
        assertNull(IMac.getToken(app));

        backend.insertStatus = true;
        // Once a token has been fetched with the backend accepting, registering again brings the
        // recorded count to exactly two.
        IMac.registerInBackground(Robolectric.buildActivity(Activity.class).get());
        await(() -> IMac.getToken(app) != null);
        register(new Intent(app, RegistrationIntentService.class));
        assertEquals(2, backend.devices.size());
    }

    @Test
    public void pushedMessageShowsItsTitleTextAndLink() {
        // Delivered as a broadcast with the RECEIVE action; idling the main looper lets the
        // receiver handle it before the notification is read.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", message(1, 2, "https://example.org/news", "")));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals("T1", shadowOf(notification).getContentTitle().toString());
        assertEquals("D", shadowOf(notification).getContentText().toString());
        assertEquals("https://example.org/news", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void eachMessageTypeOpensItsTarget() {
        // Expected mapping: types 3 and 4 open the market URI of another package, type 4 naming
        // this app posts nothing, type 1 naming this app opens MainActivity and type 1 naming
        // another app opens the Play Store web page.
        String store = "market://details?id=";
        assertEquals(store + "com.other.a", opens(3, 3, "com.other.a").getDataString());
        assertEquals(store + "com.other.b", opens(4, 4, "com.other.b").getDataString());
        assertNull(opens(5, 4, app.getPackageName()));
        assertEquals(MainActivity.class.getName(), opens(6, 1, app.getPackageName()).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.other.c", opens(7, 1, "com.other.c").getDataString());
        // With IsBilling1 set, a type 4 message for another package is expected to post nothing.
        CacheBase.getInstance().putBoolean("IsBilling1", true);
        assertNull(opens(8, 4, "com.other.d"));
    }
}
