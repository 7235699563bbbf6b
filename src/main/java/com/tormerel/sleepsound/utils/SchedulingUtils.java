/*
 * Schedules the reminder broadcast to SchedulingTasksReceiver once a day at a given hour and
 * minute through AlarmManager, and enables the boot receiver while a schedule is active. Every
 * instance builds the same PendingIntent, so starting a new schedule first cancels the one before
 * it.
 */
package com.tormerel.sleepsound.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;

public class SchedulingUtils {

	private static final String SCHEDULE_TASK = "schedule_task";
	private AlarmManager alarmMgr;
	private PendingIntent alarmTaskIntentNight;

	private Context context;

	public SchedulingUtils(Context context) {
		this.context = context;
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SchedulingTasksReceiver.class);
		// Request code 0 with the same intent gives an equal PendingIntent in every instance, so
		// cancel from any instance hits the same alarm.
		alarmTaskIntentNight = PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public void startSchedulingTask(int hourOfDay, int minute) {
		cancelSchedulTask();
		Calendar nightAlarmTime = Calendar.getInstance();
		nightAlarmTime.setTimeInMillis(System.currentTimeMillis());
		nightAlarmTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		nightAlarmTime.set(Calendar.MINUTE, minute);
		nightAlarmTime.set(Calendar.SECOND, 0);
		// At 22:30, asking for 22:00 moves the alarm to 22:00 tomorrow, while asking for 23:00
		// keeps it tonight.
		if (nightAlarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
			nightAlarmTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (nightAlarmTime.getTimeInMillis() > System.currentTimeMillis()) {
			Log.e("setScheduleNight", "true");
			// The alarm is inexact: it may fire later than set, then repeats about once a day and
			// wakes the device.
			alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, nightAlarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmTaskIntentNight);
		}

		turnOnBootAlram();

	}

	/**
	 * Turns on DeviceBootReceiver at runtime without killing the app process; cancelSchedulTask
	 * turns it off again.
	 */
	private void turnOnBootAlram() {
		ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	private void turnOffBootAlram() {
		ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public void cancelSchedulTask() {
		if (alarmMgr != null) {
			alarmMgr.cancel(alarmTaskIntentNight);
			turnOffBootAlram();
		}
	}
}
