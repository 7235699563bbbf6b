package com.tormerel.sleepsound;

import android.app.Application;
import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.mixer.SoundMixer;

import org.a.a.a.f;
import org.a.a.a.j;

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
    private final f billingHelper = new f(this, new f.c() {
        @Override
        public String a() {
            return configKey;
        }

        @Override
        public j b() {
            j manager = super.b();
            return App.this.manager = manager;
        }
    });
    private j manager;
    public f getBillingHelper() {
        return billingHelper;
    }
}
