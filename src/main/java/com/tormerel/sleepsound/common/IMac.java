/*
 * Fetches and caches a remote ad configuration and handles GCM push registration, all through
 * static helpers backed by CacheBase and a "Token" SharedPreferences file. callToGetManager uses
 * the "LongAds" timestamp and the cached "AppManager" JSON to decide whether a reload is due. If
 * it is, an AsyncTask downloads the config, and its onPostExecute stores the JSON along with the
 * interval that getTimeToShow reads. registerInBackground sets "IsRegis" to false, gets a GCM
 * token off the main thread and passes it to sendToServer. sendToServer posts the device only when
 * the token differs from the stored one, and saves the token once the server reports success.
 */
package com.tormerel.sleepsound.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.tormerel.sleepsound.model.smac.Const;
import com.tormerel.sleepsound.model.smac.Device;
import com.tormerel.sleepsound.model.smac.ObjectRespon;
import com.tormerel.sleepsound.model.smac.ObjectResponAppManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

public class IMac {

    /**
     * Returns the cached "RANDOMTOADSSSS" value written from the ad config. It falls back to 25
     * when the key is missing, the read throws, or the stored value is below 1; for example, a
     * cached 0 yields 25 while a cached 7 yields 7.
     */
    public static int getTimeToShow() {
        int time = 25;
        try {
            int timeCache = CacheBase.getInstance().getInt("RANDOMTOADSSSS", 25);
            if (timeCache >= 1) {
                time = timeCache;
            }
        } catch (Exception err) {
            ThrowableExtension.printStackTrace(err);
        }
        return time;
    }

    /**
     * True while the current time is before the "EndAds" timestamp, parsed with the pattern
     * yyyy/MM/dd HH:mm. A missing key gives false; an unparseable value makes the catch drop the
     * key, so later calls treat it as missing.
     */
    public static boolean isRewarding() {
        try {
            String time = CacheBase.getInstance().getString("EndAds");
            if (time == null)
                return false;

            Date endTime = Common.convertStringToDate(time, "yyyy/MM/dd HH:mm");
            Date now = new Date();

            return now.before(endTime);
        } catch (Exception e) {
            CacheBase.getInstance().clear("EndAds");
            return false;
        }
    }

    /**
     * Starts the ad-config download unless isCheckCache is true and the cache is still fresh.
     * Freshness needs both a "LongAds" fetch time and a parsable "AppManager" JSON; any failure
     * while checking falls through to a reload.
     */
    public static void callToGetManager(final Context context, final String packageName, boolean isCheckCache) {
        Log.d("TESTTTCHUT", "callToGetManager");
        if (isCheckCache) {
            try {

                long lastTime = CacheBase.getInstance().getLong("LongAds", -1);
                if (lastTime != -1) {
                    String cache = CacheBase.getInstance().getString("AppManager", null);
                    if (cache != null) {
                        ObjectResponAppManager obj = GsonHelper.getInstance().fromJson(cache, ObjectResponAppManager.class);
                        // Converts the config's hours to milliseconds and adds them to the last
                        // fetch time; for example, 6 gives 6*60*60*1000 = 21,600,000 ms.
                        long timeReload = obj.getObj().getApplication().getTimeToReloadConfig() * 60 * 60 * 1000;
                        lastTime = (lastTime + timeReload);
                        // Cached config is still fresh, skip reloading
                        if (lastTime > new Date().getTime()) {
                            return;
                        }
                    }
                }
            } catch (Exception err) {
                ThrowableExtension.printStackTrace(err);
            }
        }

        try {
            // Both branches end in AsyncTask.execute on a fresh task from createTask; an exception
            // while starting it is only logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                executeParallel(createTask(packageName));
            else {
                createTask(packageName).execute();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rejects a null task, then starts it with the given params and returns the same instance so
     * callers keep a handle to it.
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(AsyncTask<Params, Progress, Result> task, Params... params) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        task.execute(params);
        return task;
    }

    /**
     * Builds a one-shot task: doInBackground fetches the config for packageName and returns the
     * body or null, and onPostExecute persists it on the main thread.
     */
    private static AsyncTask<Void, Void, String> createTask(final String packageName) {
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String s) {
                try {
                    Log.d("TESTTTCHUT", s);
                    if (s != null && s.length() > 0) {
                        // The fetch time is stamped for any non-empty body, even one whose status
                        // is false. If an older AppManager entry exists, a false status therefore
                        // still restarts the reload interval.
                        CacheBase.getInstance().putLong("LongAds", (new Date().getTime()));
                        ObjectResponAppManager obj = GsonHelper.getInstance().fromJson(s.trim(), ObjectResponAppManager.class);

                        // Only a response with a true status replaces the cached JSON and the ad
                        // interval that getTimeToShow returns.
                        if (obj.isStatus()) {
                            CacheBase.getInstance().putString("AppManager", s.trim());
                            CacheBase.getInstance().putInt("RANDOMTOADSSSS", obj.getObj().getApplication().getRandomToAds());
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                InputStream isHttp = null;
                try {
                    // Uses a 30 s read timeout and a 45 s connect timeout; any exception returns
                    // null, which onPostExecute ignores because of its null check.
                    URL url = new URL("http://backend.example/SAppManager/getAdsInfo?packageName=" + packageName);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(30000 /* milliseconds */);
                    conn.setConnectTimeout(45000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    // Starts the query
                    conn.connect();
                    isHttp = conn.getInputStream();
                    return IMac.readStream(isHttp);
                } catch (Exception err) {
                    ThrowableExtension.printStackTrace(err);
                } finally {
                    // Closes the stream in finally, so it is released whether readStream returned
                    // or an exception occurred.
                    if (isHttp != null) {
                        try {
                            isHttp.close();
                        } catch (Exception err) {
                            ThrowableExtension.printStackTrace(err);
                        }
                    }
                }

                return null;
            }
        };
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    public static void registerInBackground(final Activity activity) {
        // onPreExecute runs on the main thread before the background work, so IsRegis is false for
        // the whole registration attempt.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                IMac.storeRegistrationId(false, activity);
            }

            @Override
            protected String doInBackground(Void... params) {
                // The empty string stays as the result if registration throws, and onPostExecute
                // skips null or empty ids, so no server call is made then.
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
                    Log.e("Number", Const.PROJECT_NUMBER);
                    msg = gcm.register(Const.PROJECT_NUMBER);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String regid) {
                // Only a non-empty GCM id is forwarded; sendToServer then decides whether it
                // differs from the stored token.
                if (regid != null && !regid.equals("")) {
                    sendToServer(activity, regid);
                }
                super.onPostExecute(regid);
            }
        }.execute();
    }

    /**
     * Sends only when no token is stored or the stored one differs, so calling again with the same
     * saved token makes no request.
     */
    public static void sendToServer(final Context activity, final String tokenID) {
        if (getToken(activity) == null || !getToken(activity).equals(tokenID))
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPostExecute(String o) {
                    try {
                        Gson gson = new Gson();
                        // A null body from a failed request makes trim throw; the catch swallows
                        // it and no token is stored, so a later call with this token sends again.
                        ObjectRespon res = gson.fromJson(o.trim(), ObjectRespon.class);
                        if (res.isStatus()) {
                            IMac.storeRegistrationId(tokenID, activity);
                        }
                    } catch (Exception err) {
                    }
                }

                @Override
                protected String doInBackground(Void... voids) {
                    InputStream isHttp = null;
                    try {
                        // Device type is fixed at 1 and the code comes from getAndroidID; the JSON
                        // is then URL-encoded as UTF-8 into the data_request query parameter.
                        Device device = new Device();
                        device.setDevicecode(getAndroidID(activity));
                        device.setDevicetoken(tokenID);
                        device.setDevicetype(1);
                        device.setIsactive(true);

                        Locale locale = Locale.getDefault();
                        String lang = locale.getLanguage();
                        device.setLang(lang);
                        Gson gson = new Gson();
                        String json = gson.toJson(device);

                        String request = URLEncoder.encode(json, "UTF-8");
                        URL url = new URL("http://backend.example/smac2/insertDevice?data_request=" + request);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Uses shorter timeouts than the config fetch: 10 s for reading and 15 s
                        // for connecting.
                        conn.setReadTimeout(10000 /* milliseconds */);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        // Starts the query
                        conn.connect();
                        isHttp = conn.getInputStream();
                        return IMac.readStream(isHttp);

                    } catch (Exception err) {
                        ThrowableExtension.printStackTrace(err);
                    } finally {
                        if (isHttp != null) {
                            try {
                                isHttp.close();
                            } catch (Exception err) {
                                ThrowableExtension.printStackTrace(err);
                            }
                        }
                    }

                    return null;
                }
            }.execute();
    }

    /**
     * Concatenates lines without their line breaks, using the platform default charset. An
     * IOException mid-read returns whatever was appended so far, and an empty body gives "".
     */
    private static String readStream(InputStream in) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException err) {
            ThrowableExtension.printStackTrace(err);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException err) {
                    ThrowableExtension.printStackTrace(err);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads at most len chars decoded as UTF-8, stopping early at end of stream; for example, len
     * 10 on a 4-char body returns those 4 chars. Closing the stream is left to the caller.
     */
    public static String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        int count = 0, read;
        while (count < len && (read = reader.read(buffer, count, len - count)) != -1) {
            count += read;
        }
        return new String(buffer, 0, count);
    }

    /**
     * Saves the token together with the current versionCode so getVersion can report which build
     * stored it; commit writes synchronously.
     */
    protected static void storeRegistrationId(String regid, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TokenID", regid);
        editor.putInt("Version", getCurrentVersion(context));
        editor.commit();
    }

    /**
     * This overload writes only the IsRegis flag into the same Token file, leaving the token and
     * version untouched.
     */
    protected static void storeRegistrationId(boolean regis, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsRegis", regis);
        editor.commit();
    }

    /**
     * Returns the versionCode of this package, or -1 if the package manager cannot find it.
     */
    public static int getCurrentVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        return prefs.getString("TokenID", null);
    }

    /**
     * Returns the versionCode saved with the last stored token, or -1 if storeRegistrationId with
     * a token never ran.
     */
    public static int getVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        return prefs.getInt("Version", -1);
    }


    /**
     * Appends the package name to ANDROID_ID, so the same device gets a different device code in
     * each app package.
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "" + context.getPackageName();
    }
}
