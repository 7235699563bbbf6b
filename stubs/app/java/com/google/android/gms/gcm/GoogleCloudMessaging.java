// Stand-in for Google Play services GoogleCloudMessaging (not served here): registration returns the stand-in InstanceID token.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return InstanceID.getInstance(context).getToken(senderIds[0], INSTANCE_ID_SCOPE, null);
    }
}
