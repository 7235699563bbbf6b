/*
 * Handles the daily alarm broadcast: when today's weekday is one of the days in the cached sleep
 * configuration, it posts a high-priority reminder with a custom layout. Tapping the reminder
 * opens MainActivity, and when the configuration holds a sound, a Play button opens
 * MainPlayMusicActivity with that sound as JSON. The notification always uses id 997, so each
 * reminder replaces the previous one, and cancleNotifyTask removes it by the same id.
 */
package com.tormerel.sleepsound.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerel.sleepsound.MainActivity;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.ConfigTimeSleep;
import com.tormerel.sleepsound.model.SoundPlay;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;

import java.util.Calendar;
import java.util.Date;

public class SchedulingTasksReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context mContext, Intent intent) {

        Log.e("tasskk", "da chay");
        // With no cached configuration, no reminder is shown.
        ConfigTimeSleep configTimeSleep=CacheManager.getInstance().getConfigTimeSleep();

        if(configTimeSleep!=null){
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK counts from SUNDAY=1 to SATURDAY=7, so the stored days must use the same
            // numbering; on a Monday, day is 2.
            int day = calendar.get(Calendar.DAY_OF_WEEK);

            if(configTimeSleep.getDays().contains(day)){
                displayInboxStyleNotification(mContext,configTimeSleep.getSoundData());
            }

        }
    }

    /**
     * Returns midnight today minus one hour, which is 23:00:00 of the previous day; milliseconds
     * are not reset and keep their current value.
     */
    public Date getCurrentDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.add(Calendar.HOUR_OF_DAY, -1);
        return cal.getTime();
    }

    /**
     * Same date at 00:00:00, with milliseconds left as they were.
     */
    public Date removeHour(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        return cal.getTime();
    }

    public static void displayInboxStyleNotification(Context context, SoundPlay data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent main = new Intent(context, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request codes 120 and 130 keep the two PendingIntents separate, and FLAG_CANCEL_CURRENT
        // replaces any earlier one so the extras are always current.
        PendingIntent pendingMain = PendingIntent.getActivity(context, 120, main, PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.item_notify_reminder);
        if(data!=null){
            Intent intentPlay = new Intent(context, MainPlayMusicActivity.class);
            // The sound goes in as JSON under Obj_play, and notify is set to true.
            intentPlay.putExtra("Obj_play", GsonHelper.getInstance().toJson(data));
            intentPlay.putExtra("notify", true);
            intentPlay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent piPlay = PendingIntent.getActivity(context, 130, intentPlay, PendingIntent.FLAG_CANCEL_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.btnPlay, piPlay);
            mRemoteViews.setViewVisibility(R.id.btnPlay,View.VISIBLE);
        }else{
            // Without a sound, the Play button is removed from the layout.
            mRemoteViews.setViewVisibility(R.id.btnPlay,View.GONE);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notify_reminder)
                .setCustomContentView(mRemoteViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setContentIntent(pendingMain);
        notificationBuilder.setAutoCancel(true);
        // From Android O a channel is required; this one is low importance with no lights,
        // vibration or badge, and creating it again with the same id each time is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_notifi";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "LockNotifi", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationBuilder.setOnlyAlertOnce(true);

            notificationBuilder.setChannelId(CHANNEL_ID);

            // Clears sound and vibration on the builder too, so older-style alerting stays silent;
            // any exception is only printed.
            try {
                notificationBuilder.setSound(null);
                notificationBuilder.setVibrate(new long[0]);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(997, notificationBuilder.build());

        } else {
            notificationManager.notify(997, notificationBuilder.build());
        }


    }
    /**
     * Uses the system NotificationManager on O and later, and NotificationManagerCompat before
     * that; any exception is printed and not rethrown.
     */
    public static void cancleNotifyTask(Context mContext){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager  notificationManager =  mContext.getSystemService(NotificationManager.class);
                if (notificationManager != null)
                    notificationManager.cancel(997);
            }
            else {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
                notificationManagerCompat.cancel(997);
            }


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
