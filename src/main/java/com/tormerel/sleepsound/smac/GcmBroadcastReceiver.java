/*
 * Receives push intents and routes them by platform version. On Android O and later, it parses the
 * "message" extra as JSON into a Notification and shows it at once through
 * GcmMessageHandler.displayInboxStyleNotification. On earlier versions, it redirects the intent to
 * the GcmMessageHandler service, started as a wakeful service. After either path, the static
 * listener, if one is set, is handed the intent.
 */
package com.tormerel.sleepsound.smac;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.tormerel.sleepsound.model.smac.Notification;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	/**
	 * Static, so every receiver instance shares one listener; null means no one is told.
	 */
	public static GcmBroadcastReceiverListerner listener;

    @Override
    public void onReceive(Context context, Intent intent) {
		try {
            // Android O and later: show the notification directly instead of starting the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notifi= new Gson().fromJson(intent.getExtras().getString("message"),Notification.class);
                GcmMessageHandler.displayInboxStyleNotification(context,notifi);
            }else {
                ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
                // Retargets the incoming intent to the handler service; startWakefulService holds
                // a wake lock while that service starts.
                startWakefulService(context, intent.setComponent(comp));
            }
			if (listener != null) {
				listener.onReceiveNotification(intent);
			}
		} catch (Exception ex) {
			// Any failure, such as missing extras or bad JSON, is printed and swallowed, which
			// also skips the listener call.
			ThrowableExtension.printStackTrace(ex);
		}
	}


	public interface GcmBroadcastReceiverListerner {
		void onReceiveNotification(Intent intent);
	}
}
