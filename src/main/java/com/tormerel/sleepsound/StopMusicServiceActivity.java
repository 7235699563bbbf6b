/*
 * Short-lived activity that acts on the playing service and closes itself at once. When the
 * service is running, action 0 stops it. Any other action restarts it with action 0 and the
 * incoming timer value, after posting an event to the main player screen. When the service is not
 * running, nothing else happens.
 */
package com.tormerel.sleepsound;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tormerel.sleepsound.model.event.EventMainPlayController;

import org.greenrobot.eventbus.EventBus;

public class StopMusicServiceActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isServiceRunning(PlayMusicService.class)) {
            int action = getIntent().getIntExtra("Action",0);
            if (action == 0){
                EventBus.getDefault().post(new EventMainPlayController());
                Intent intent = new Intent(StopMusicServiceActivity.this, PlayMusicService.class);
                stopService(intent);
            }else {//set timer
                EventBus.getDefault().post(new EventMainPlayController());
                Intent intent = new Intent(getApplicationContext(), PlayMusicService.class);
                intent.putExtra("Action", 0);
                // A missing timer gives 0, which makes the service cancel its countdown and hide
                // the time. The action 0 start also flips the service's playing flag unless the
                // track changed.
                intent.putExtra("timer_off", getIntent().getLongExtra("timer_off", 0));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
        // Every path ends here, so the activity closes without staying on screen.
        this.finish();
    }

    /**
     * Compares the fully qualified class name against each service the system reports as running.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
