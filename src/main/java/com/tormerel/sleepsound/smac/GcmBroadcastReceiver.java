package com.tormerel.sleepsound.smac;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.e;

import com.google.a.a.a.a.a.a_2;
import com.google.c.f;
import com.tormerel.sleepsound.model.smac.Notification;

public class GcmBroadcastReceiver extends e {
	public static GcmBroadcastReceiverListerner listener;

    @Override
    public void onReceive(Context context, Intent intent) {
		try {
            // Android O and later: show the notification directly instead of starting the service
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notifi= new f().a(intent.getExtras().getString("message"),Notification.class);
                GcmMessageHandler.displayInboxStyleNotification(context,notifi);
            }else {
                ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
                startWakefulService(context, intent.setComponent(comp));
            }
			if (listener != null) {
				listener.onReceiveNotification(intent);
			}
		} catch (Exception ex) {
			a_2.a(ex);
		}
	}


	public interface GcmBroadcastReceiverListerner {
		void onReceiveNotification(Intent intent);
	}
}
