/*
 * Forwards every broadcast it receives to StopMusicServiceActivity with all its extras copied;
 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
 */
package com.tormerel.sleepsound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SoundControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent control = new Intent(context, StopMusicServiceActivity.class);
        control.putExtras(intent);
        control.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(control);
    }
}
