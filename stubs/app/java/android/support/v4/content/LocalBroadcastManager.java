// Stand-in for the Android support library's LocalBroadcastManager (not served here): no receiver ever registers in this app, so sendBroadcast delivers to nobody and returns false.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private LocalBroadcastManager() {}

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) instance = new LocalBroadcastManager();
        return instance;
    }

    public boolean sendBroadcast(Intent intent) {
        return false;
    }
}
