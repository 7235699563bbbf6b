/*
 * On any broadcast it receives, reschedules from the cached ConfigTimeSleep and passes only its
 * hour and minute to SchedulingUtils, not its days. With no saved config, nothing happens.
 */
package com.tormerel.sleepsound.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.model.ConfigTimeSleep;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConfigTimeSleep configTimeSleep = CacheManager.getInstance().getConfigTimeSleep();
        if (configTimeSleep != null) {
            new SchedulingUtils(context).startSchedulingTask(configTimeSleep.getHour(), configTimeSleep.getMinute());
        }
    }
}
