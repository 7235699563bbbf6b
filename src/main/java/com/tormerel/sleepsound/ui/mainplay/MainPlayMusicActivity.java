/*
 * Plays one sound and lets the user pause it, set a stop timer or edit it. The sound arrives as
 * Gson JSON in Obj_play and is kept as text. Every command reaches PlayMusicService as an intent
 * with that JSON, an Action code and the timer. Results from the timer and edit screens come back
 * through onActivityResult, and EventBus events keep the play button in step.
 */
package com.tormerel.sleepsound.ui.mainplay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.PlayMusicService;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.SoundPlay;
import com.tormerel.sleepsound.model.event.EventMainPlayController;
import com.tormerel.sleepsound.model.event.EventReloadSoundCustom;
import com.tormerel.sleepsound.model.event.EventStatusPlayButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainPlayMusicActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult compares to tell the two result screens apart.
     */
    private static final int ACTION_SET_TIME = 1;
    private static final int ACTION_UPDATE_SOUND = 2;

    private TextView nameText;
    private ImageView playButton;
    private String soundJson;
    /**
     * This screen's own view of playback, never asked of the service; only toggles and events
     * change it.
     */
    private boolean isPlaying = false;
    /**
     * Zero means no stop timer; the value goes with every service intent as timer_off.
     */
    private long timerMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_play);
        // Initializes the shared player manager only while it has no players, so players already
        // created are kept.
        if (MusicPlayerManager.getInstance().getPlayers().isEmpty()) {
            MusicPlayerManager.getInstance().init(getApplicationContext());
        }
        nameText = findViewById(R.id.tvName);
        playButton = findViewById(R.id.btnPlay);
        showSound(getIntent().getStringExtra("Obj_play"));

        playButton.setOnClickListener(v -> togglePlay());
        findViewById(R.id.btnTimer).setOnClickListener(v -> SetTimeActivity.start(this, ACTION_SET_TIME, timerMillis));
        findViewById(R.id.btnEdit).setOnClickListener(v -> UpdateSoundActivity.start(this, soundJson, ACTION_UPDATE_SOUND));
        EventBus.getDefault().register(this);

        // started from the bedtime reminder: play at once
        if (getIntent().getBooleanExtra("notify", false)) {
            togglePlay();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showSound(String json) {
        soundJson = json;
        nameText.setText(GsonHelper.getInstance().fromJson(json, SoundPlay.class).getName());
    }

    private void togglePlay() {
        isPlaying = !isPlaying;
        updatePlayButton();
        startPlayService(0);
    }

    private void startPlayService(int action) {
        Intent intent = new Intent(this, PlayMusicService.class);
        intent.putExtra("Obj_play", soundJson);
        intent.putExtra("Action", action);
        intent.putExtra("timer_off", timerMillis);
        startService(intent);
    }

    private void updatePlayButton() {
        playButton.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play_button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ACTION_SET_TIME) {
            int seconds = data.getIntExtra("time_set", -1);
            // Seconds become milliseconds as a long: 90 gives 90000, a missing extra (-1) or 0
            // clears the timer, and 3,000,000 s would overflow int arithmetic.
            timerMillis = seconds > 0 ? seconds * 1000L : 0;
            // A stopped sound picks up the new timer on its next start, so only a playing one is
            // resent, with Action 2.
            if (isPlaying) {
                startPlayService(2);
            }
        } else if (requestCode == ACTION_UPDATE_SOUND) {
            // The id comes from the JSON shown before the edit. The last cached sound with that
            // id, ignoring case, replaces it, and with no match nothing changes.
            String id = GsonHelper.getInstance().fromJson(soundJson, SoundPlay.class).getId();
            for (SoundPlay saved : CacheManager.getInstance().getSoundPlayList()) {
                if (saved.getId().equalsIgnoreCase(id)) {
                    showSound(GsonHelper.getInstance().toJson(saved));
                }
            }
            // Posted even when nothing matched; MainActivity subscribes to it and rebuilds its
            // list.
            EventBus.getDefault().post(new EventReloadSoundCustom());
        }
    }

    @Subscribe
    public void onStatusPlayButton(EventStatusPlayButton event) {
        isPlaying = false;
        updatePlayButton();
    }

    @Subscribe
    public void onMainPlayController(EventMainPlayController event) {
        // the notification's buttons pause, resume or stop what this screen plays
        isPlaying = !isPlaying;
        updatePlayButton();
    }
}
