/*
 * Started service that calls IMac.callToGetManager with the app's package name and false on every
 * start command. It is not restarted if killed, and it refuses binding.
 */
package com.tormerel.sleepsound;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormerel.sleepsound.common.IMac;

public class MyServiceManager extends Service {
  public MyServiceManager() {}

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    IMac.callToGetManager(this, getPackageName(), false);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
