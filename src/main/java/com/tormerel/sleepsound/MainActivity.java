/*
 * Builds the home list of sounds and sends each tap either to playback or to the premium intro.
 * The built-in sounds come from the soundtemp.json asset, and each one is swapped for a cached
 * copy with the same id, so edited sounds show in the list. A tap passes the chosen sound as Gson
 * JSON under Obj_play to MainPlayMusicActivity. That screen posts EventReloadSoundCustom after an
 * edit, and the EventBus subscription held from onCreate to onDestroy rebuilds the list when it
 * arrives.
 */
package com.tormerel.sleepsound;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.tormerel.sleepsound.common.CacheBase;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.common.IMac;
import com.tormerel.sleepsound.model.SoundPlay;
import com.tormerel.sleepsound.model.event.EventReloadSoundCustom;
import com.tormerel.sleepsound.smac.RegistrationIntentService;
import com.tormerel.sleepsound.ui.AssetTextReader;
import com.tormerel.sleepsound.ui.intro_premium.IntroPremiumActivity;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private LinearLayout soundList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        soundList = findViewById(R.id.lnSoundPlay);
        loadSounds();
        EventBus.getDefault().register(this);

        IMac.callToGetManager(this, getPackageName(), true);
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadSounds() {
        // Clearing first lets the event handler call this again without doubling the rows.
        soundList.removeAllViews();
        try {
            List<SoundPlay> sounds = GsonHelper.getInstance().fromJson(AssetTextReader.readText("soundtemp.json", this),
                    new TypeToken<List<SoundPlay>>() {
                    }.getType());
            List<SoundPlay> saved = CacheManager.getInstance().getSoundPlayList();
            for (SoundPlay sound : sounds) {
                // Ids match ignoring case, and when several saved sounds match, the last one wins.
                for (SoundPlay custom : saved) {
                    if (custom.getId().equalsIgnoreCase(sound.getId())) {
                        sound = custom;
                    }
                }
                // The lambda needs an effectively final copy, because the loop variable is
                // reassigned above.
                final SoundPlay item = sound;
                TextView itemView = new TextView(this);
                itemView.setText(item.getName());
                itemView.setOnClickListener(v -> openSound(item));
                soundList.addView(itemView);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, is only logged, and the rows added
            // so far stay.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void openSound(SoundPlay sound) {
        String id = sound.getId();
        // The premium intro opens only when all three hold: the id is listed as premium, the
        // cached IsBilling1 flag is false, and the id is not unlocked. For example, a premium id
        // with IsBilling1 true plays directly. These lists match ids exactly through contains.
        if (CacheManager.getInstance().getListPremiumSounds().contains(id)
                && !CacheBase.getInstance().getBoolean("IsBilling1", false)
                && !CacheManager.getInstance().getListUnlockSounds().contains(id)) {
            startActivity(new Intent(this, IntroPremiumActivity.class));
            return;
        }
        Intent intent = new Intent(this, MainPlayMusicActivity.class);
        intent.putExtra("Obj_play", GsonHelper.getInstance().toJson(sound));
        startActivity(intent);
    }

    @Subscribe
    public void onReloadSoundCustom(EventReloadSoundCustom event) {
        loadSounds();
    }
}
