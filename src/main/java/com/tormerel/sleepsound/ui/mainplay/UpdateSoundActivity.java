/*
 * Lets the user edit which sounds make up a saved mix while the sounds keep playing. The mix
 * arrives as JSON, and the list shows each sound MusicPlayerManager holds a player for whose ID
 * appears in that mix; originalSounds keeps a copy of this starting set. Picking or removing a
 * sound toggles its player and updates the shared adapter list. Reset switches either to the mix's
 * template from an asset file or back to the starting set, and cancel or back restore the starting
 * set before leaving. Agree writes the edited list, with its current volumes, to CacheManager and
 * returns RESULT_OK.
 */
package com.tormerel.sleepsound.ui.mainplay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.SoundCustom;
import com.tormerel.sleepsound.model.SoundItemPlay;
import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;
import com.tormerel.sleepsound.ui.AssetTextReader;
import com.tormerel.sleepsound.ui.sound_list.SoundCategoryPagerAdapter;
import com.tormerel.sleepsound.ui.sound_list.sound_temp.CustomSoundFragment;
import com.tormerel.sleepsound.ui.views.NSPagerBullet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateSoundActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, CustomSoundFragment.CustomSoundListener {

    private RecyclerView soundRecycler;
    private NSPagerBullet pagerBullet;
    private SoundCategoryPagerAdapter pagerAdapter;
    private SoundPlay soundPlay;
    private TextView resetText;
    private LinearLayout resetButton;
    private ImageView agreeButton;
    private LinearLayout cancelButton;
    private ImageView cancelIcon;
    private TextView cancelText;
    private ImageView resetIcon;
    private SoundTempAdapter soundAdapter;

    /**
     * True when the mix's first item has type -1; the reset button then restores the starting set
     * and stays gray instead of following the page colours.
     */
    private boolean resetMode = false;
    private List<SoundCustom> originalSounds;
    /**
     * Holds sounds that a reset finds missing from the template, which are then paused;
     * onCustomSoundSelected also appends the sounds it adds. Created lazily, so it may be null.
     */
    List<SoundCustom> removedSounds;

    private String[] iconColors;
    private String soundPlayJson;

    /**
     * The mix is sent as a JSON string under "Obj_play", and the request code comes back to the
     * caller with the result.
     */
    public static void start(Activity listMusicActivity, String playJson, int actionUpdateSound) {
        Intent intent = new Intent(listMusicActivity, UpdateSoundActivity.class);
        intent.putExtra("Obj_play", playJson);
        listMusicActivity.startActivityForResult(intent, actionUpdateSound);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sound);
        soundPlayJson = getIntent().getStringExtra("Obj_play");
        soundPlay = GsonHelper.getInstance().fromJson(soundPlayJson, SoundPlay.class);
        iconColors = getApplicationContext().getResources().getStringArray(R.array.icon_colors);

        soundRecycler = findViewById(R.id.rcvSoundTemp);
        pagerBullet = findViewById(R.id.pagerSound);
        resetText = findViewById(R.id.tvSetTempReset);
        resetButton = findViewById(R.id.btnSetTempReset);
        agreeButton = findViewById(R.id.btnSetTempAgree);
        cancelButton = findViewById(R.id.btnSetTempCancel);
        cancelText = findViewById(R.id.tvSetTempCancel);
        resetIcon = findViewById(R.id.ivSetTempReset);
        cancelIcon = findViewById(R.id.ivSetTempCancel);

        //setup list music
        soundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Removing a row goes through onCustomSoundSelected, which stops the player and drops the
        // row; slider moves set the player volume directly.
        soundAdapter = new SoundTempAdapter(this, new SoundTempAdapter.SoundTempListener() {
            @Override
            public void onRemove(SoundCustom custom) {
                onCustomSoundSelected(custom);
            }

            @Override
            public void onVolumeChanged(SoundCustom custom, int progress) {
                //update volume for player
                MusicPlayerManager.getInstance().setVolume(custom.getSoundMusic(), progress);
            }
        });
        soundRecycler.setAdapter(soundAdapter);

        //setup from saved if available
        if (soundPlay.getSoundItemPlayList().size()>0) {
            // Only the first item's type sets the mode; an empty item list leaves reset mode off.
            resetMode = soundPlay.getSoundItemPlayList().get(0).getType()==-1;
        }
        if (resetMode) {
            resetText.setTextColor(Color.GRAY);
            resetIcon.setColorFilter(Color.GRAY);
        }
        // The saved items are matched as serialised JSON text, not by comparing fields.
        String savedList = GsonHelper.getInstance().toJson(soundPlay.getSoundItemPlayList());
        List<SoundCustom> list = new ArrayList<>();
        // The candidates are the sounds MusicPlayerManager holds players for, so a saved sound
        // without a player is not listed, and the list follows the map's iteration order.
        for (Map.Entry<SoundMusic, MediaPlayer> entry:MusicPlayerManager.getInstance().getPlayers().entrySet()) {
            SoundMusic music = entry.getKey();
            SoundCustom customSound = new SoundCustom();
            customSound.setSoundMusic(music);

            // The ID is searched together with its double quotes, so it must equal a whole JSON
            // string value; for example, a quoted "rain" matches "rain" but not "rain2".
            if (savedList.contains("\"" + music.getSoundMusicID() + "\"")) {
                list.add(customSound);
            }
        }
        // This is a separate copy, because list goes to the adapter and is later cleared and
        // refilled in place.
        originalSounds = new ArrayList<>();
        originalSounds.addAll(list);
        soundAdapter.setSounds(list);

        //setup bullet pager adapter
        pagerBullet.addOnPageChangeListener(this);
        pagerAdapter = new SoundCategoryPagerAdapter(getSupportFragmentManager(), 1);
        pagerBullet.setAdapter(pagerAdapter);
        pagerBullet.updateBullets();

        agreeButton.setOnClickListener(view -> saveSounds());

        resetButton.setOnClickListener(view -> {
            // Outside reset mode: switch to this mix's template list, start its sounds, and pause
            // the listed sounds the template lacks.
            if (!resetMode) {
                //reset to saved list
                List<SoundCustom> listSave = loadSavedSounds();

                //find out removed sounds
                removedSounds = new ArrayList<>();
                for (SoundCustom soundTemp:soundAdapter.getSounds()) {
                    boolean isReset = false;
                    for (SoundCustom soundSave:listSave) {
                        // A listed sound is kept when some template sound has the same ID,
                        // ignoring case.
                        if (soundTemp.getSoundMusic().getSoundMusicID().equalsIgnoreCase(soundSave.getSoundMusic().getSoundMusicID())) {
                            isReset = true;
                        }
                    }
                    if (!isReset) {
                        removedSounds.add(soundTemp);
                    }
                }

                // list is the object the adapter received in the first setSounds, so it is
                // refilled in place and passed again to trigger a refresh.
                list.clear();
                list.addAll(listSave);
                soundAdapter.setSounds(list);
                pagerAdapter.notifyDataSetChanged();

                //update player
                try {
                    // Template sounds start before the others are paused; an exception ends the
                    // rest of that loop but not the pause loop.
                    for (SoundCustom custom:list) {
                        MusicPlayerManager.getInstance().play(custom.getSoundMusic());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    for (SoundCustom custom:removedSounds) {
                        MusicPlayerManager.getInstance().pause(custom.getSoundMusic());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //reset to original sounds
                //update players
                try {
                    // In reset mode every player is stopped and only the starting set starts
                    // again, so sounds added since then go silent.
                    MusicPlayerManager.getInstance().stopAll();
                    try {
                        for (SoundCustom custom:originalSounds) {
                            MusicPlayerManager.getInstance().play(custom.getSoundMusic());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //update list sound adapter
                try {
                    // The adapter's list is refilled in place, so it stays the one object shared
                    // with list; originalSounds is a separate copy, so clearing does not empty it.
                    List<SoundCustom> items = soundAdapter.getSounds();
                    if (items!=null) {
                        items.clear();
                    } else {
                        items = new ArrayList<>();
                    }
                    items.addAll(originalSounds);
                    soundAdapter.setSounds(items);
                    pagerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel undoes the edits on the players only, by stopping all of them and restarting the
        // starting set, and leaves without setting a result, so nothing is saved.
        cancelButton.setOnClickListener(view -> {
            //reset sounds
            //update player
            try {
                MusicPlayerManager.getInstance().stopAll();
                try {
                    for (SoundCustom custom:originalSounds) {
                        MusicPlayerManager.getInstance().play(custom.getSoundMusic());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {

        //reset sounds
        //update player
        try {
            // Back performs the same restore as cancel before the default handling closes the
            // screen.
            MusicPlayerManager.getInstance().stopAll();
            try {
                for (SoundCustom custom:originalSounds) {
                    MusicPlayerManager.getInstance().play(custom.getSoundMusic());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onBackPressed();
    }

    /**
     * Reads the template mixes from the asset soundtemp.json, picks the one whose ID equals this
     * mix's ID ignoring case, and returns a new SoundCustom for each player-backed sound whose
     * quoted ID appears in that template's items. On any exception it prints the trace and returns
     * the sounds gathered so far.
     */
    public List<SoundCustom> loadSavedSounds() {
        List<SoundCustom> result = new ArrayList<>();
        try{
            String json = AssetTextReader.readText("soundtemp.json", this);
            List<SoundPlay> list = GsonHelper.getInstance().fromJson(json, new TypeToken<List<SoundPlay>>() {
            }.getType());
            String templateJson = "";
            for (SoundPlay play:list) {
                if (soundPlay.getId().equalsIgnoreCase(play.getId())) {
                    templateJson = GsonHelper.getInstance().toJson(play.getSoundItemPlayList());
                    break;
                }
            }

            for (Map.Entry<SoundMusic, MediaPlayer> entry:MusicPlayerManager.getInstance().getPlayers().entrySet()) {
                SoundMusic music = entry.getKey();
                SoundCustom customSound = new SoundCustom();
                customSound.setSoundMusic(music);

                if (templateJson.contains("\"" + music.getSoundMusicID() + "\"")) {
                    result.add(customSound);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void saveSounds() {
        try {
            List<SoundItemPlay> list = new ArrayList<>();
            // Each saved item gets the type of the mix's first item, or -1 when the mix has no
            // items.
            int type = -1;
            if (soundPlay.getSoundItemPlayList()!=null && soundPlay.getSoundItemPlayList().size()>0) {
                type = soundPlay.getSoundItemPlayList().get(0).getType();
            }
            for (SoundCustom sound:soundAdapter.getSounds()) {
                SoundItemPlay play = new SoundItemPlay();
                play.setType(type);
                play.setSoundMusicID(sound.getSoundMusic().getSoundMusicID());
                // The volume is read from the live player, so slider changes made on this screen
                // are what get saved.
                play.setVolume(MusicPlayerManager.getInstance().getPlayItem(sound.getSoundMusic()).getVolume());
                list.add(play);
            }

            // An empty selection is refused with a message, the screen stays open, and the mix is
            // not changed.
            if (list.size()==0) {
                Toast.makeText(UpdateSoundActivity.this, R.string.pick_least_one, Toast.LENGTH_SHORT).show();
                return;
            }

            soundPlay.setSoundItemPlayList(list);
            //save to CacheManager
            CacheManager.getInstance().saveCustom(soundPlay);
            // The result carries no data; the edited mix goes only to CacheManager.
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomSoundSelected(SoundCustom custom) {
        try {
            boolean isHandled = false;
            // A listed sound is matched by ID ignoring case, removed from the adapter and left
            // paused; the pause after togglePlay leaves it paused whatever state the toggle
            // produced.
            for (SoundCustom listed:soundAdapter.getSounds()) {
                if (listed.getSoundMusic().getSoundMusicID().equalsIgnoreCase(custom.getSoundMusic().getSoundMusicID())) {
                    MusicPlayerManager.getInstance().togglePlay(custom.getSoundMusic());
                    soundAdapter.removeSound(custom);
                    isHandled = true;
                    try {
                        MusicPlayerManager.getInstance().pause(custom.getSoundMusic());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // A sound that is not listed is toggled on and appended both to the adapter list and
            // to removedSounds.
            if (!isHandled) {
                MusicPlayerManager.getInstance().togglePlay(custom.getSoundMusic());
                if (removedSounds==null) {
                    removedSounds = new ArrayList<>();
                }
                removedSounds.add(custom);
                soundAdapter.addSound(custom);
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Fallback colour for a page index that has no entry in iconColors.
        String color = "#0E9191";
        if (iconColors!=null && iconColors.length>position) {
            color = iconColors[position];
        }

        pagerBullet.setIndicatorTintColorScheme(Color.parseColor(color), Color.GRAY);

        cancelText.setTextColor(Color.parseColor(color));
        cancelIcon.setColorFilter(Color.parseColor(color));

        agreeButton.setColorFilter(Color.parseColor(color));
        // In reset mode the reset text and icon keep the gray set in onCreate.
        if (!resetMode) {
            resetText.setTextColor(Color.parseColor(color));
            resetIcon.setColorFilter(Color.parseColor(color));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
