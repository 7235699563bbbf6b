/*
 * Turns push payloads into status-bar notifications. onMessageReceived, and GcmBroadcastReceiver
 * on Android O and later, parse the "message" JSON into a Notification and pass it to
 * displayInboxStyleNotification. That method picks a tap intent by notification type, builds a
 * high-priority big-text notification and posts it under the notification's own id. On O and later
 * it first creates a low-importance channel with lights, vibration and badge off.
 * appInstalledOrNot is a package lookup that lets type 4 skip promoting an app already on the
 * device.
 */
package com.tormerel.sleepsound.smac;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.model.smac.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends GcmListenerService {

	/**
	 * Bundle key holding the JSON notification payload; GcmBroadcastReceiver reads the same key.
	 */
	private final String EXTRA_MESSAGE = "message";
	private String msg;
	/**
	 * Action string for the local broadcast built in raiseLocalBroadcast_ReceiveNotification.
	 */
	public static final String LocalBroadcast_ReceiveNotification = "LocalBroadcast_ReceiveNotification";

	/**
	 * Called when message is received.
	 * 
	 * @param from
	 *            SenderID
	 * @param data
	 *            Data bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		// A null bundle is ignored; otherwise any parse or display error is printed and not
		// rethrown.
		if (data != null) {
			try {
				msg = data.getString(EXTRA_MESSAGE);
				Notification notifi= new Gson().fromJson(msg,Notification.class);
				// Same display path the broadcast receiver uses directly on Android O and later.
				GcmMessageHandler.displayInboxStyleNotification(getApplication(),notifi);
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
			}
		}

	}

	/**
	 * Turns the screen on for about 1.5 seconds: it takes a bright wake lock that forces wake-up,
	 * blocks the calling thread in sleep, then releases the lock; an interrupt only shortens the
	 * wait.
	 */
	private void wakeLockDevice() {
		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "example.wakelock");
		wakeLock.acquire();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
		wakeLock.release();
	}

	private String getMessageFromJSON(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		String notificationString = "";
		return notificationString;

	}
	/**
	 * notifi must be non-null, because getType() is first called outside any try. For example,
	 * type 2 opens getLink(), types 3 and 4 open the market page for getPackageName(), and types
	 * such as 1 or 9 launch that package. Type 4 returns without posting when the IsBilling1 flag
	 * is cached as true or the package is installed.
	 */
	public static void displayInboxStyleNotification(Context context, Notification notifi){
		Intent intent=new Intent();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notifi.getType()==2){
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse( notifi.getLink()));
		}
		else if(notifi.getType()==3){
			try {
				// Building the intent does not check that a store app can handle the market URI;
				// that only matters when the notification is tapped.
				intent=new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id="+ notifi.getPackageName()));
			}
		 	catch (Exception e) {
	    	  try{
	  			intent=new Intent(Intent.ACTION_VIEW,
	  					Uri.parse("https://play.google.com/store/apps/details?id="+ notifi.getPackageName()));
	  		}
	  		catch (Exception ex)
	  		{
	  			ThrowableExtension.printStackTrace(ex);
	  		}
		   }
		}
        else if(notifi.getType()==4){
            try {
        		// Defaults to false when the flag was never cached, so promotion proceeds.
        		if (CacheBase.getInstance().getBoolean("IsBilling1", false)) {
						return;
				}
                // skip promoting an app that is already installed
                if(appInstalledOrNot(notifi.getPackageName(),context)) {
                    return;
                }
	        	try {
	        		intent=new Intent(Intent.ACTION_VIEW,
	                      Uri.parse("market://details?id="+ notifi.getPackageName()));
	        	}
	        	catch (Exception e) {
	        		intent=new Intent(Intent.ACTION_VIEW,
	        				Uri.parse("https://play.google.com/store/apps/details?id="+ notifi.getPackageName()));
	    		}
            }catch (Exception e) {
              ThrowableExtension.printStackTrace(e);
          }
        }else{
					try {
						// getLaunchIntentForPackage returns null when the package is missing or
						// has no launcher activity, so the web store page is used instead.
						intent  = context.getPackageManager().getLaunchIntentForPackage(notifi.getPackageName());
						if (intent==null) {
              intent=new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="+ notifi.getPackageName()));
            }
					}catch (Exception e) {
						// Lookup errors also fall back to the web store page for the same package.
						intent=new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="+ notifi.getPackageName()));
					}
        }

		// From here on, every failure is printed and swallowed, so nothing is posted if building
		// fails.
		try {
			intent.putExtra("notification_message", notifi.getDescription());
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead
			// of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Notifications whose intents differ only in extras share one PendingIntent, and
			// FLAG_UPDATE_CURRENT replaces its extras with the latest description.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);


			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);

            mBuilder.setSmallIcon(R.drawable.ic_sms_white_18dp);

			// The description fills the collapsed text, the ticker and the expanded big-text body.
			mBuilder.setContentText(notifi.getDescription()).setTicker(
					notifi.getDescription());
			mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

			mBuilder.setContentTitle(notifi.getTitle());

			mBuilder
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(notifi.getDescription()));

			// Type 9 shows the time and requests the default sound; all other types hide the time.
			// On O and later, the low-importance channel governs sound instead.
			if (notifi.getType()==9) {
				mBuilder.setShowWhen(true);
				mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
				mBuilder.setSmallIcon(R.drawable.ic_sms_white_18dp);
			}
			else
			{
				mBuilder.setShowWhen(false);
			}
			mBuilder.setContentIntent(pIntent);
			mBuilder.setAutoCancel(true);
            // createNotificationChannel with an existing ID keeps most of the earlier settings, so
            // changes to importance, lights or vibration here would not reach devices that already
            // have the channel.
            String channelId = "my_channel_notifi";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =new NotificationChannel(channelId, "LockNotifi", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
				// Re-posting under an id that is still shown updates it without alerting again.
				mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId(channelId);
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                notificationManager.createNotificationChannel(notificationChannel);
                android.app.Notification notification = mBuilder.build();
                // A notification with the same id replaces the one shown; different ids stack.
                notificationManager.notify(notifi.getNotificationid(), notification);
            }else
			notificationManager.notify(notifi.getNotificationid(), mBuilder.build());
		} catch (Exception e) {
          ThrowableExtension.printStackTrace(e);
      }
	}
	/**
	 * Returns true when PackageManager finds the package named by uri. NameNotFoundException maps
	 * to false; other exceptions propagate to the caller.
	 */
	public static boolean appInstalledOrNot(String uri,Context context) {
	    PackageManager pm = context.getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	// Sends a local broadcast with the received notification extras
	private void raiseLocalBroadcast_ReceiveNotification(Bundle extras) {
		try {
			// Only receivers registered for this action within this process get the forwarded
			// extras; any failure is silently ignored.
			Intent intent = new Intent(LocalBroadcast_ReceiveNotification);
			// add data
			intent.putExtras(extras);
			try
			{
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}catch (Exception ex)
			{

			}
		} catch (Exception ex) {

		}
	}
}
