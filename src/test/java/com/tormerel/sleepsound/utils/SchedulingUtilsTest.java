/*
 * Tests the daily reminder: SchedulingUtils arms a repeating alarm and enables DeviceBootReceiver,
 * the alarm's broadcast to SchedulingTasksReceiver posts notification 997, and its play button
 * leads to PlayMusicService with the saved mix. Days, time and mix are saved as JSON in CacheBase
 * under CONFIG_TIME_SLEEP. Before each test the default zone is moved so the clock reads 12:00,
 * making every expected trigger a whole number of hours from noon.
 */
package com.tormerel.sleepsound.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.tormerel.sleepsound.PlayMusicService;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SchedulingUtilsTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
    private long noon;
    private int today;

    @Before
    public void itIsNoonNow() {
        // a zone where it is 12:00 now: 13:00 is still ahead today and 11:00 past
        noon = System.currentTimeMillis();
        // The offset is 12h minus the UTC time of day. Example: at 09:30 UTC, noon % 86400000 is
        // 34200000, so the offset is +9000000 ms (+2.5h) and local time is 12:00; at 18:00 UTC it
        // is -6h. It stays within (-12h, +12h], and SimpleTimeZone has no daylight saving to shift
        // it.
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000 - noon % 86400000), "noon"));
        // Read after setDefault so the weekday is that of the shifted zone, Sunday being 1 and
        // Saturday 7.
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @After
    public void restoreZone() {
        // The default zone is JVM-wide, so later tests need it back.
        TimeZone.setDefault(zone);
    }

    /**
     * day is a Calendar DAY_OF_WEEK value; a null mix leaves soundData out, giving for example
     * {"days":[3],"hour":13,"minute":0}.
     */
    private void saveReminder(int day, String mix) {
        CacheBase.getInstance().putString("CONFIG_TIME_SLEEP", "{\"days\":[" + day + "],\"hour\":13,\"minute\":0"
                + (mix == null ? "}" : ",\"soundData\":{\"id\":\"m1\",\"name\":\"" + mix + "\"}}"));
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DeviceBootReceiver.class));
    }

    private Notification reminder() {
        // Idling the main looper first lets queued broadcasts and notification posts run before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(997);
    }

    private Notification alarmRings() {
        app.sendBroadcast(new Intent(app, SchedulingTasksReceiver.class));
        return reminder();
    }

    @Test
    public void reminderAtItsTimeOffersTheMixAndItsButtonPlaysIt() throws Exception {
        saveReminder(today, "Campfire");
        new SchedulingUtils(app).startSchedulingTask(13, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // 13:00 is one hour after the 12:00 reference, hence 3600 seconds.
        assertEquals(3600, (alarm.triggerAtTime - noon) / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        alarm.operation.send();
        // Applying the RemoteViews gives real views, so clicking btnPlay fires its click intent;
        // the activity it starts is built next so its setup starts the service.
        reminder().contentView.apply(app, null).findViewById(R.id.btnPlay).performClick();
        Robolectric.buildActivity(MainPlayMusicActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlayMusicService.class.getName(), service.getComponent().getClassName());
        assertEquals(0, service.getIntExtra("Action", -1));
        assertEquals(true, service.getStringExtra("Obj_play").contains("Campfire"));
    }

    @Test
    public void aTimePastTodayIsArmedForTomorrowAndCancelDisarms() {
        SchedulingUtils scheduling = new SchedulingUtils(app);
        scheduling.startSchedulingTask(11, 0);
        // 11:00 is already past at 12:00, so the alarm goes to tomorrow, 23 hours ahead.
        assertEquals(23 * 3600, (shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime - noon) / 1000);

        scheduling.startSchedulingTask(13, 0);
        scheduling.cancelSchedulTask();
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    @Test
    public void theAlarmRemindsOnlyOnSavedDaysAndOffersPlayOnlyForAMix() {
        assertNull(alarmRings());
        // today % 7 + 1 is the next weekday, wrapping Saturday (7) to Sunday (1), so the saved day
        // is never today.
        saveReminder(today % 7 + 1, "Campfire");
        assertNull(alarmRings());
        saveReminder(today, null);
        assertEquals(View.GONE, alarmRings().contentView.apply(app, null).findViewById(R.id.btnPlay).getVisibility());
        SchedulingTasksReceiver.cancleNotifyTask(app);
        assertNull(reminder());
    }

    @Test
    public void afterARebootTheSavedReminderIsArmedAgain() {
        saveReminder(today, null);
        new SchedulingUtils(app).startSchedulingTask(13, 0);
        // Clearing every alarm, as a reboot does, leaves only the boot broadcast to arm 13:00
        // again.
        alarmManager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3600, (shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime - noon) / 1000);
    }
}
