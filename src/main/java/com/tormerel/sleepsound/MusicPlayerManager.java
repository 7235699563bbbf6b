/*
 * Keeps one shared catalogue of looping ambient sounds and the MediaPlayer, if any, that is
 * currently open for each. init builds the catalogue and gives every sound a null player slot and
 * a SoundItemPlay holding volume 100. play, togglePlay and applyPlay open players lazily through
 * createPlayer, while pause, pauseAll, stopAll and removeMusic release them and put null back or
 * drop the entry, so a null value means nothing is open for that sound. suspendPlaying remembers
 * which sounds were playing and releases them, and resumeSuspended or togglePlay restarts that
 * set. init must run first, because createPlayer needs its Context and addMusic needs its list.
 */
package com.tormerel.sleepsound;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.model.SoundItemPlay;
import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayerManager {

    /**
     * Created on the first getInstance call and then shared by every caller, so the maps and lists
     * below are the one playback state for the whole process.
     */
    private static MusicPlayerManager instance;

    public static MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }

    /**
     * Filled by init and grown or shrunk by addMusic and removeMusic; it stays null until init
     * runs.
     */
    private List<SoundMusic> musicList;
    /**
     * Null until the first suspendPlaying. After that it holds the sounds that were playing when
     * playback was suspended, and resumeSuspended or stopAll empty it again.
     */
    private List<SoundMusic> suspendedList;
    private Context context;
    /**
     * Has a key for every known sound. The value is null whenever no player is open, because
     * players are released rather than kept paused. Lookups depend on SoundMusic's equals and
     * hashCode, as with any HashMap key.
     */
    private Map<SoundMusic, MediaPlayer> players = new HashMap<>();
    /**
     * Per-sound volume record, kept in step with players by init, addMusic and removeMusic.
     */
    private Map<SoundMusic, SoundItemPlay> playItems = new HashMap<>();

    /**
     * Returns the live map, so changes made by the caller change this manager's state.
     */
    public Map<SoundMusic, MediaPlayer> getPlayers() {
        return players;
    }

    /**
     * If a suspension is pending, every suspended sound is restarted first. When the tapped sound
     * was one of them it is left playing and nothing more happens. Otherwise the sound flips: a
     * playing player is released and its slot set to null, and an idle or missing player is
     * created if needed and started. For example, with A and B suspended, tapping A restarts both
     * and returns. Tapping C restarts A and B and then starts C.
     */
    public void togglePlay(SoundMusic sound) {
        MediaPlayer player;
        boolean isSuspended = false;
        if (suspendedList != null && suspendedList.size() > 0) {
            for (SoundMusic sMusic : suspendedList) {
                // The loop does not break on a match, so it always scans the whole list, but the
                // result is only whether any entry equals the sound.
                if (sound.equals(sMusic)) {
                    isSuspended = true;
                }
            }
            // Runs whether or not the sound matched, and clears suspendedList. A later togglePlay
            // therefore takes the normal toggle path.
            resumeSuspended();
        }
        if (!isSuspended) {
            player = players.get(sound);
            if (player == null) {
                player = createPlayer(sound);
                // createPlayer returns null when a category-4 source cannot be prepared, and then
                // the slot is left unchanged.
                if (player == null) return;
                players.put(sound, player);
            }
            player.setLooping(true);
            if (player.isPlaying()) {
                player.pause();
                // The player is released, not kept paused. Storing null makes the next play or
                // toggle build a fresh one.
                player.release();
                players.put(sound, null);
            } else {
                player.start();
            }
        }
    }

    /**
     * Starts the sound looping and creates its player if none is open. Only a newly created player
     * gets the stored volume. An existing one keeps whatever volume it already has, and one that
     * is already playing is left untouched.
     */
    public void play(SoundMusic sound) {
        MediaPlayer player = players.get(sound);
        if (player == null) {
            player = createPlayer(sound);
            if (player == null) return;
            // Scales the stored volume by 100 to reach the range MediaPlayer.setVolume takes, so
            // the default of 100 becomes 1.0.
            float vol = getPlayItem(sound).getVolume() / 100;
            player.setVolume(vol, vol);
        }
        players.put(sound, player);
        player.setLooping(true);
        if (!player.isPlaying()) {
            player.start();
        }
    }

    /**
     * Category 4 sounds are loaded from the URL string through setDataSource and a blocking
     * prepare. An IOException there releases the half-built player and returns null. All other
     * categories are built from the raw resource with MediaPlayer.create, which returns a player
     * that is already prepared.
     */
    private MediaPlayer createPlayer(SoundMusic sound) {
        MediaPlayer mPlayer = null;
        if (sound.getCategoryID() == 4) {
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(context, Uri.parse(sound.getUrl()));
                mPlayer.prepare();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                mPlayer.release();
                mPlayer = null;
            }
        } else {
            mPlayer = MediaPlayer.create(context, sound.getSoundRaw());
        }
        return mPlayer;
    }

    /**
     * Acts only when the sound is currently playing. It then pauses and releases the player and
     * clears its slot, so pausing does not keep a resumable position.
     */
    public void pause(SoundMusic sound) {
        MediaPlayer player = players.get(sound);
        if (player != null) {
            player.setLooping(true);
            if (player.isPlaying()) {
                player.pause();
                player.release();
                // Replacing the value of an existing key does not change the HashMap's structure,
                // so callers that invoke pause while iterating players.entrySet() can continue
                // iterating.
                players.put(sound, null);
            }
        }
    }

    /**
     * Lists the sounds with a player that is playing now. If none is playing, it falls back to the
     * suspended set, so a suspended mix is still reported as the current one. The result is a new
     * list, and its order follows HashMap iteration, not catalogue order.
     */
    public List<SoundMusic> getPlayingMusics() {
        List<SoundMusic> playingList = new ArrayList<>();
        if (isAnyPlaying()) {
            for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
                SoundMusic key = entry.getKey();
                MediaPlayer player = entry.getValue();
                if (player != null) {
                    if (player.isPlaying()) {
                        playingList.add(key);
                    }
                }
            }
        } else if (suspendedList != null) {
            playingList.addAll(suspendedList);
        }
        return playingList;
    }

    /**
     * Returns at the first playing player it finds. An empty map or a map of null slots gives
     * false.
     */
    public boolean isAnyPlaying() {
        for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
            SoundMusic key = entry.getKey();
            MediaPlayer player = entry.getValue();
            if (player != null) {
                if (player.isPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces any previous suspended set, even if nothing is playing. In that case the result is
     * an empty list, not null. Each playing sound is released through pause and recorded so it can
     * be restarted later.
     */
    public void suspendPlaying() {
        suspendedList = new ArrayList<>();
        for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
            SoundMusic key = entry.getKey();
            MediaPlayer player = entry.getValue();
            if (player != null) {
                if (player.isPlaying()) {
                    pause(key);
                    suspendedList.add(key);
                }
            }
        }
    }

    /**
     * Same sweep as suspendPlaying but nothing is recorded, so these sounds cannot be brought back
     * with resumeSuspended.
     */
    public void pauseAll() {
        for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
            SoundMusic key = entry.getKey();
            MediaPlayer player = entry.getValue();
            if (player != null) {
                if (player.isPlaying()) {
                    pause(key);
                }
            }
        }
    }

    /**
     * Each suspended sound is reopened through play, which applies its stored volume to the new
     * player. The list is cleared afterwards, so a second call does nothing.
     */
    public void resumeSuspended() {
        if (suspendedList == null) {
            return;
        }
        for (SoundMusic sound : suspendedList) {
            play(sound);
        }
        suspendedList.clear();
    }

    /**
     * Matches by sound ID ignoring case, not by equals. It removes only the first match.
     */
    public void removeFromSuspended(SoundMusic sound) {
        try {
            if (suspendedList == null) {
                return;
            }
            int i = 0;
            for (SoundMusic sMusic : suspendedList) {
                if (sMusic.getSoundMusicID().equalsIgnoreCase(sound.getSoundMusicID())) {
                    // Leaving the loop right after removal keeps the for-each iterator from being
                    // advanced over a modified list.
                    suspendedList.remove(i);
                    break;
                }
                i++;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Returns the live list, or null if nothing was ever suspended.
     */
    public List<SoundMusic> getSuspendedList() {
        return suspendedList;
    }

    /**
     * Rebuilds the catalogue from scratch. It has 36 built-in entries, nine in each of categories
     * 0 to 3, followed by the sounds CacheManager returns. It then resets every volume to 100 and
     * every player slot to null. The clear calls drop existing map entries without stopping or
     * releasing their players.
     */
    public void init(Context context) {
        this.context = context;
        musicList = new ArrayList<>();
        players.clear();
        playItems.clear();

        SoundMusic sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_light_normal);
        sound.setIconSelected(R.drawable.ic_rain_light_active);
        sound.setName("Bird");
        sound.setSoundRaw(R.raw.rain_light);
        sound.setSoundMusicID("ee8bdfe1-ea5b-4df2-8485-0c13066cacf4");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_medium_normal);
        sound.setIconSelected(R.drawable.ic_rain_medium_active);
        sound.setName("Cave");
        sound.setSoundRaw(R.raw.rain_normal);
        sound.setSoundMusicID("9bdd853c-eeae-4e01-afb4-d5a74cd68fff");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_ocean_normal);
        sound.setIconSelected(R.drawable.ic_rain_ocean_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_ocean);
        sound.setSoundMusicID("398936ce-83f3-4094-8635-c38c80e00af6");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_on_leaves_normal);
        sound.setIconSelected(R.drawable.ic_rain_on_leaves_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_on_leaves);
        sound.setSoundMusicID("84b79a43-8657-43ce-b082-057a37d2f824");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_on_roof_normal);
        sound.setIconSelected(R.drawable.ic_rain_on_roof_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_on_roof);
        sound.setSoundMusicID("304b9e7f-d65c-4a6c-aec5-62866fd32fa5");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_on_window_normal);
        sound.setIconSelected(R.drawable.ic_rain_on_window_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_on_window);
        sound.setSoundMusicID("59769710-699d-4f0f-b28b-548810714a50");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_thunder_normal);
        sound.setIconSelected(R.drawable.ic_rain_thunder_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_thunders);
        sound.setSoundMusicID("5bbe4467-ba31-4aba-b4b7-76f6134e0572");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_under_umbrella_normal);
        sound.setIconSelected(R.drawable.ic_rain_under_umbrella_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_under_umbrella);
        sound.setSoundMusicID("525c9309-0c37-4356-a376-07120c04e0e7");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_rain_water_normal);
        sound.setIconSelected(R.drawable.ic_rain_water_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.rain_water);
        sound.setSoundMusicID("2beb42e1-ba47-4508-8d91-481120823912");
        sound.setCategoryID(0);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_normal);
        sound.setIconSelected(R.drawable.ic_forest_active);
        sound.setName("Cave");
        sound.setSoundRaw(R.raw.forest_forest);
        sound.setSoundMusicID("b99f32db-8c3b-4710-8ee7-540c50a4c6f8");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_bird_normal);
        sound.setIconSelected(R.drawable.ic_forest_bird_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_birds);
        sound.setSoundMusicID("76b251f4-920e-4d6d-aeb0-d6e2f16a68f1");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_campfire_normal);
        sound.setIconSelected(R.drawable.ic_forest_campfire_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_fire);
        sound.setSoundMusicID("3039722c-ce3e-40bd-aef3-3ea2bc3ab55f");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_creek_normal);
        sound.setIconSelected(R.drawable.ic_forest_creek_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_creek);
        sound.setSoundMusicID("30ae1dfa-e43b-4865-b7a3-6513163ea9f5");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_frog_normal);
        sound.setIconSelected(R.drawable.ic_forest_frog_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_frogs);
        sound.setSoundMusicID("38344cea-15e4-49a5-9fb0-f472b0df39dd");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_grasshopper_normal);
        sound.setIconSelected(R.drawable.ic_forest_grasshopper_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_grasshoppers);
        sound.setSoundMusicID("0bc2ff14-529a-4bb1-86ae-cc0de3d844a9");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_leaves_normal);
        sound.setIconSelected(R.drawable.ic_forest_leaves_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_leaves);
        sound.setSoundMusicID("9e7d0892-61d7-45e0-92f4-ee994b95aa84");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_waterfall_normal);
        sound.setIconSelected(R.drawable.ic_forest_waterfall_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_waterfall);
        sound.setSoundMusicID("f9a2a2f0-307b-4a50-8b62-da43fb76eb2e");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_forest_wind_normal);
        sound.setIconSelected(R.drawable.ic_forest_wind_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.forest_wind);
        sound.setSoundMusicID("ab1f3c86-c4fe-4c18-beb3-b20dae5830b2");
        sound.setCategoryID(1);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_airplane_normal);
        sound.setIconSelected(R.drawable.ic_city_airplane_active);
        sound.setName("Cave");
        sound.setSoundRaw(R.raw.city_airplane);
        sound.setSoundMusicID("022f5459-1a12-4615-9609-f53162737b68");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_car_normal);
        sound.setIconSelected(R.drawable.ic_city_car_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_car);
        sound.setSoundMusicID("6d73e41d-d27d-4c5e-8e92-890ce983ba0f");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_fan_normal);
        sound.setIconSelected(R.drawable.ic_city_fan_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_fan);
        sound.setSoundMusicID("cdcb6633-d417-49b9-95b1-d91a617b24c6");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_keyboard_normal);
        sound.setIconSelected(R.drawable.ic_city_keyboard_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_keyboard);
        sound.setSoundMusicID("e2b2d29a-bcb8-4bf5-a87c-84cb2ee46fea");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_rails_normal);
        sound.setIconSelected(R.drawable.ic_city_rails_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_rails);
        sound.setSoundMusicID("ea7d738b-a032-47d9-ba22-a896a57d87ef");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_restaurant_normal);
        sound.setIconSelected(R.drawable.ic_city_restaurant_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_restaurant);
        sound.setSoundMusicID("63a837dd-c3f3-4458-9b8a-8ec90932912c");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_subway_normal);
        sound.setIconSelected(R.drawable.ic_city_subway_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_subway);
        sound.setSoundMusicID("d83e6415-546d-4dc3-86c1-6fe7a7a65fbc");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_traffic_normal);
        sound.setIconSelected(R.drawable.ic_city_traffic_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_traffic);
        sound.setSoundMusicID("6354281e-87aa-4bc2-b5f0-8b5fd7402470");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_city_washing_maschine_normal);
        sound.setIconSelected(R.drawable.ic_city_washing_maschine_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.city_washing_machine);
        sound.setSoundMusicID("95933bd8-5e62-44a3-9074-586c30efcc15");
        sound.setCategoryID(2);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_bell_normal);
        sound.setIconSelected(R.drawable.ic_meditation_bell_active);
        sound.setName("Cave");
        sound.setSoundRaw(R.raw.meditation_bells);
        sound.setSoundMusicID("0b694471-4621-465d-a4b0-9eea1a2150e8");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_bowl_normal);
        sound.setIconSelected(R.drawable.ic_meditation_bowl_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.meditation_bowl);
        sound.setSoundMusicID("d42c919d-3fee-42ba-8ac8-6f681f7e2b39");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_seagull_normal);
        sound.setIconSelected(R.drawable.ic_meditation_seagull_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.seagull);
        sound.setSoundMusicID("de8d04cb-6afe-44ce-bb3d-1c272f297601");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_flute_normal);
        sound.setIconSelected(R.drawable.ic_meditation_flute_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.meditation_flute);
        sound.setSoundMusicID("2856e4da-b2a9-4895-ba06-9bf2a752943a");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_wind_chimes_normal);
        sound.setIconSelected(R.drawable.ic_meditation_wind_chimes_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.meditation_wind_chimes);
        sound.setSoundMusicID("e50406b0-ef2c-4f15-ba19-db402c162a5c");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_piano1_normal);
        sound.setIconSelected(R.drawable.ic_meditation_piano1_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.meditation_piano);
        sound.setSoundMusicID("f5eb3eea-bf9a-40c7-90ac-a752899ee9d7");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_stones_normal);
        sound.setIconSelected(R.drawable.ic_meditation_stones_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.meditation_stones);
        sound.setSoundMusicID("c17ec91f-382a-4eca-b660-44f15c1e3504");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_musicbox_normal);
        sound.setIconSelected(R.drawable.ic_meditation_musicbox_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.music_box);
        sound.setSoundMusicID("367fe273-5b5a-46de-bba0-2a7b0e9a009f");
        sound.setCategoryID(3);
        musicList.add(sound);

        sound = new SoundMusic();
        sound.setIcon(R.drawable.ic_meditation_piano_normal);
        sound.setIconSelected(R.drawable.ic_meditation_piano_active);
        sound.setName("Cricket");
        sound.setSoundRaw(R.raw.meditation_impromptu);
        sound.setSoundMusicID("12a3bf6d-56c2-402f-9fd3-4128a06c713b");
        sound.setCategoryID(3);
        musicList.add(sound);

        // Cached sounds are appended after the built-ins, so they receive the same default volume
        // and null slot in the loop below.
        musicList.addAll(CacheManager.getInstance().getMusicPick());
        for (SoundMusic music : musicList) {
            SoundItemPlay play = new SoundItemPlay();
            play.setSoundMusicID(music.getSoundMusicID());
            play.setVolume(100);
            playItems.put(music, play);
            players.put(music, null);
        }
    }

    /**
     * Registers one sound the same way init does: volume 100 and a null player slot. It needs init
     * to have created musicList.
     */
    public void addMusic(SoundMusic music) {
        musicList.add(music);
        SoundItemPlay play = new SoundItemPlay();
        play.setSoundMusicID(music.getSoundMusicID());
        play.setVolume(100);
        playItems.put(music, play);
        players.put(music, null);
    }

    /**
     * A player that is open is stopped and released before the sound's entries are removed from
     * all three collections. An IllegalStateException from a player in the wrong state is logged
     * so that the removal still completes.
     */
    public void removeMusic(SoundMusic sound) {
        MediaPlayer player = getPlayer(sound);
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (IllegalStateException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        musicList.remove(sound);
        playItems.remove(sound);
        players.remove(sound);
    }

    /**
     * Takes a volume on a 0 to 100 scale. The float cast prevents integer division, so 50 becomes
     * 0.5f for both channels. Nothing happens, and the stored volume is not updated either, when
     * the sound has no open player.
     */
    public void setVolume(SoundMusic sound, int volume) {
        MediaPlayer player = players.get(sound);
        if (player != null) {
            float vol = (float) (volume) / 100;
            player.setVolume(vol, vol);
            SoundItemPlay play = getPlayItem(sound);
            play.setVolume(volume);
        }
    }

    /**
     * Returns null both for an unknown sound and for a known sound that has no open player.
     */
    public MediaPlayer getPlayer(SoundMusic sound) {
        return players.get(sound);
    }

    public SoundItemPlay getPlayItem(SoundMusic music) {
        return playItems.get(music);
    }

    /**
     * Starts every catalogue sound whose ID matches an item of the saved mix, ignoring case, at
     * the item's volume. play must come before setVolume because setVolume does nothing without an
     * open player. Sounds not in the mix are not stopped, so the mix is added to whatever is
     * already playing.
     */
    public void applyPlay(SoundPlay sound) {
        for (SoundItemPlay playItem : sound.getSoundItemPlayList()) {
            for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
                SoundMusic key = entry.getKey();
                if (key.getSoundMusicID().equalsIgnoreCase(playItem.getSoundMusicID())) {
                    play(key);
                    // Any fractional part of the item volume is dropped by the int cast, so 42.9
                    // becomes 42.
                    setVolume(key, (int) playItem.getVolume());
                }
            }
        }
    }

    /**
     * Maps saved play items back to catalogue sounds by ID, ignoring case. Results follow HashMap
     * iteration order, not the order of playItemList. A sound is added once for each item that
     * matches it, so repeated IDs give repeated entries.
     */
    public List<SoundMusic> findMusics(List<SoundItemPlay> playItemList) {
        List<SoundMusic> findItems = new ArrayList<>();
        for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
            SoundMusic key = entry.getKey();
            for (SoundItemPlay playItem : playItemList) {
                if (key.getSoundMusicID().equalsIgnoreCase(playItem.getSoundMusicID())) {
                    findItems.add(key);
                }
            }
        }
        return findItems;
    }

    /**
     * Clears the suspended set first, so nothing stopped here can come back through
     * resumeSuspended. It then stops and releases every open player, playing or not, and nulls its
     * slot. Using put on existing keys keeps the entry-set iteration valid.
     */
    public void stopAll() {
        if (suspendedList != null) {
            suspendedList.clear();
        }
        for (Map.Entry<SoundMusic, MediaPlayer> entry : players.entrySet()) {
            SoundMusic key = entry.getKey();
            MediaPlayer player = entry.getValue();
            if (player != null) {
                player.stop();
                player.release();
                players.put(key, null);
            }
        }
    }
}
