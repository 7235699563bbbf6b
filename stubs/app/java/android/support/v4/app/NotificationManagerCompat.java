// Stand-in for the Android support library's NotificationManagerCompat (not served here): forwards to the framework NotificationManager.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    private final NotificationManager nm;

    private NotificationManagerCompat(Context context) {
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public void notify(int id, Notification notification) {
        nm.notify(id, notification);
    }

    public void cancel(int id) {
        nm.cancel(id);
    }
}
