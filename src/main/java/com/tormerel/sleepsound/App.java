/*
 * Application subclass that publishes itself through static fields and wires process-wide
 * singletons. The constructor records the instance, onCreate hands the cache helper its context
 * and the sound mixer its FFmpeg object, and one Billing object is built per process with a
 * configuration that reads the key and cache from this class.
 */
package com.tormerel.sleepsound;

import android.app.Application;
import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.mixer.SoundMixer;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Cache;

public class App extends Application {
    private static App instance;
    public static Context context;
    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CacheBase.getInstance().setContext(this);
        App.context = this;
        SoundMixer.getInstance().setFFmpeg(FFmpeg.getInstance(this));
    }


    // 计费公钥（base64）
    private String configKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private final Billing billingHelper = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return configKey;
        }

        @Override
        public Cache getCache() {
            Cache manager = super.getCache();
            // Keeps a reference to whatever cache the library builds when it asks for one, then
            // returns that cache unchanged.
            return App.this.manager = manager;
        }
    });
    private Cache manager;
    public Billing getBillingHelper() {
        return billingHelper;
    }
}
