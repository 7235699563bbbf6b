/*
 * Receives broadcasts and, only when a network is connected, starts MyServiceManager unless the
 * stored configuration is still fresh. Freshness is the cached "LongAds" time plus a reload
 * interval in hours, read from the JSON cached under "AppManager".
 */
package com.tormerel.sleepsound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.smac.ObjectResponAppManager;

import java.util.Date;

public class InterReceiver extends BroadcastReceiver {
  
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      boolean isConnect = isNetworkAvailable(context);
      if (isConnect) {
        try {
          CacheBase.getInstance().getBoolean("IsBilling1", false);
        } catch (Exception e) {
          ThrowableExtension.printStackTrace(e);
        }
        startServiceIfNeeded(context);
        return;
      }
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }

  }




  /**
   * Any failure while asking the system is treated as connected, so the check errs toward trying
   * the service.
   */
  public boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager cm = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
          .isConnected());
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
      return true;
    }
  }

  /**
   * Returns true when it skips the start, and false after starting or when an exception is caught.
   */
  private boolean startServiceIfNeeded(Context context) {
    try {
      long longAds = CacheBase.getInstance().getLong("LongAds", -1);
      // не запускать сервис, пока сохранённая конфигурация не устарела
      if (longAds != -1) {
        String stringSmac =
            CacheBase.getInstance().getString("AppManager", null);
        if (stringSmac != null) {
          ObjectResponAppManager mac =
              GsonHelper.getInstance().fromJson(stringSmac,
                  ObjectResponAppManager.class);
          // Hours become milliseconds. An interval of 24 gives 24 * 60 * 60 * 1000 = 86,400,000
          // ms, so the service is skipped until a day after the stored time.
          if ((longAds + mac.getObj().getApplication().getTimeToReloadConfig()
              * 60 * 60 * 1000) > new Date().getTime()) { return true; }
        }
      }
      // Reached with no stored time, with no cached JSON, or once the interval has passed.
      Intent service = new Intent(context, MyServiceManager.class);

      context.startService(service);

    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    return false;
  }
}
