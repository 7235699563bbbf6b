// Stand-in for Google Play services GcmPubSub (not served here): records topic subscriptions in SharedPreferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context;
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE).edit()
                .putString("topic:" + topic, registrationToken).apply();
    }
}
