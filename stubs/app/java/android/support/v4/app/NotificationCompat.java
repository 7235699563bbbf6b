// Stand-in for the Android support library's NotificationCompat (not served here): a thin wrapper over the framework Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int DEFAULT_SOUND = 1;

    /**
     * Every setter calls the framework builder directly, so calls added in later Android releases,
     * such as setChannelId and the channel constructor, need those releases; the support library
     * skips them on older ones.
     */
    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context) {
            b = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            b = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }

        public Builder setCustomContentView(RemoteViews contentView) { b.setCustomContentView(contentView); return this; }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) { b.setOnlyAlertOnce(onlyAlertOnce); return this; }

        public Builder setSound(Uri sound) { b.setSound(sound); return this; }

        public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }

        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }

        public Builder setOngoing(boolean ongoing) { b.setOngoing(ongoing); return this; }

        public Builder setPriority(int priority) { b.setPriority(priority); return this; }

        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }

        public Builder setTicker(CharSequence tickerText) { b.setTicker(tickerText); return this; }

        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }

        public Builder setStyle(BigTextStyle style) { b.setStyle(style.style); return this; }

        public Builder setShowWhen(boolean show) { b.setShowWhen(show); return this; }

        public Builder setDefaults(int defaults) { b.setDefaults(defaults); return this; }

        public Builder setChannelId(String channelId) { b.setChannelId(channelId); return this; }

        public Builder setVibrate(long[] pattern) { b.setVibrate(pattern); return this; }

        public Notification build() {
            return b.build();
        }
    }

    public static class BigTextStyle {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence cs) {
            style.bigText(cs);
            return this;
        }
    }
}
