/*
 * Runs on the IntentService worker thread and does three things in order. It fetches a
 * registration token for the sender ID in Const, hands the token to IMac.sendToServer, then
 * subscribes it to each topic in TOPICS. An exception at any step is logged and skips the steps
 * after it, so a failed token fetch means no upload and no subscription.
 */
package com.tormerel.sleepsound.smac;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.tormerel.sleepsound.common.IMac;
import com.tormerel.sleepsound.model.smac.Const;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";
	/**
	 * Each entry becomes a "/topics/<name>" subscription; with one entry, only "/topics/global" is
	 * subscribed.
	 */
	private static final String[] TOPICS = {"global"};

	public RegistrationIntentService() {
		// IntentService uses this name for its worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PreferenceManager.getDefaultSharedPreferences(this);

		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			// The null extras argument requests the token with no extra options; this call blocks,
			// which the worker thread allows.
			String token = instanceID.getToken(Const.PROJECT_NUMBER,
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

			Log.i(TAG, "GCM Registration Token received");

			sendRegistrationToServer(getApplicationContext(), token);
			subscribeTopics(token);

		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
		}
	}

	/**
	 * Sends the registration token to the server.
	 *
	 * @param token The new token.
	 */
	private void sendRegistrationToServer(Context mContext, String token) {
		IMac.sendToServer(mContext, token);
	}

	/**
	 * IOException from subscribe reaches onHandleIntent, which logs it; topics after a failing one
	 * are not subscribed.
	 */
	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}
}
