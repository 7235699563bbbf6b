/*
 * Wraps one private SharedPreferences file in a process-wide singleton, with typed getters that
 * take fixed or caller-supplied defaults and setters that commit each change at once. setContext
 * must run before any other accessor, because it opens the file and the single shared editor; only
 * getString(String) opens the file itself, from App.context, when that has not happened. Every put
 * and clear reuses that editor and calls commit right after, so each write is stored before the
 * method returns.
 */
package com.tormerel.sleepsound.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerel.sleepsound.App;

public class CacheBase {

    // Authenticate
    public static final String AUTHENTICATE_WIFI = "authenticate_wifi";
    public static final String AUTHENTICATE_ADDRESS = "authenticate_address";
    public static final String AUTHENTICATE_DEVICE = "authenticate_device";

    public static final String PREF_IS_AUTHENTICATE_LOCATION = "is_authenticate_location";
    public static final String PREF_IS_AUTHENTICATE_DEVICE = "is_authenticate_device";

    public static final String PREF_WIFI_HISTORY = "WifiHistory";

    public static final String PREF_IS_DEVICE_APP_PROTECTED = "device_app_protected";

    public static final String PREF_IS_DEVICE_ACCESS_LOCK = "device_access_notify";

    /**
     * Holds the same key text as PREF_IS_SCAN, so both constants read and write one stored entry.
     */
    public static final String PREF_IS_SCAN_TODAY = "IsScan";

    public final static String PREF_IS_SCAN = "IsScan";

    public final static String PREF_INTRO = "Intro";

    /**
     * Unlike the other key constants this one is not final, so code may reassign it at run time.
     */
    public static String PREF_INTRO_SUB = "PREF_INTRO_SUB";

    /**
     * Name of the preferences file; every key read or written here lives in this one file, opened
     * in private mode.
     */
    private final String PREF_NAME = "BatteryNotification";
    private Context mContext;
    private SharedPreferences _sharedPreferences;
    private SharedPreferences.Editor _editor;

    private static CacheBase INSTANCE = null;

    private CacheBase() {

    }


    /**
     * Returns the shared instance of this class.
     */
    public static synchronized CacheBase getInstance() {
        // Because the method is synchronized, concurrent first calls still share one instance.
        if (INSTANCE == null) {
            INSTANCE = new CacheBase();
        }

        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces the preferences and editor on each call; the editor created here is reused by every
     * later write.
     */
    public void setContext(Context _context) {
        this.mContext = _context;
        _sharedPreferences = _context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        _editor = _sharedPreferences.edit();
    }

    public boolean contains(String prefName) {
        return _sharedPreferences.contains(prefName);
    }

    public String getString(String prefName) {
        try {
            // Fallback for reads made before setContext. A failure here is only logged, and the
            // read below then runs on whatever state remains.
            if (_sharedPreferences == null) {
                setContext(App.context);
            }
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
        }
        return _sharedPreferences.getString(prefName, null);
    }

    public int getInt(String prefName) {
        // Returns -1 when the key is absent, so callers cannot tell a missing entry from a stored
        // -1.
        return _sharedPreferences.getInt(prefName, -1);
    }

    public int getInt(String prefName, int defValue) {
        return _sharedPreferences.getInt(prefName, defValue);
    }

    public float getFloat(String prefName, float defValue) {
        return _sharedPreferences.getFloat(prefName, defValue);
    }

    public long getLong(String prefName) {
        return _sharedPreferences.getLong(prefName, -1);
    }

    /**
     * The int default is widened to long before the lookup.
     */
    public long getLong(String prefName, int defValue) {
        return _sharedPreferences.getLong(prefName, defValue);
    }

    public void clear(String prefName) {
        _editor.remove(prefName);
        _editor.commit();
    }

    public void clearAll() {
        // Removes every key in the file, not only the keys named by this class's constants.
        _editor.clear();
        _editor.commit();
    }

    public String getString(String prefName, String defValue) {
        return _sharedPreferences.getString(prefName, defValue);
    }

    public boolean getBoolean(String prefName) {
        return _sharedPreferences.getBoolean(prefName, false);
    }

    public boolean getBoolean(String prefName, boolean defValue) {
        return _sharedPreferences.getBoolean(prefName, defValue);
    }

    public void putString(String prefName, String value) {
        if (prefName == null) {
            return;
        }
        // Editor.putString with a null value also acts as a remove, so a null value deletes the
        // key either way.
        if (value == null) {
            this._editor.remove(prefName);
        }
        this._editor.putString(prefName, value);
        this._editor.commit();
    }

    public void putInt(String prefName, int value) {
        if (prefName == null) {
            return;
        }
        this._editor.putInt(prefName, value);
        this._editor.commit();
    }

    public void putFloat(String prefName, float value) {
        if (prefName == null) {
            return;
        }
        this._editor.putFloat(prefName, value);
        this._editor.commit();
    }

    public void putLong(String prefName, long value) {
        if (prefName == null) {
            return;
        }
        this._editor.putLong(prefName, value);
        this._editor.commit();
    }

    public void putBoolean(String prefName, boolean value) {
        if (prefName == null) {
            return;
        }
        this._editor.putBoolean(prefName, value);
        this._editor.commit();
    }
}
