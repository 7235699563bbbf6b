/*
 * Keeps the app's custom SoundPlay entries, picked music, premium and unlocked sound IDs, and a
 * sleep timer setting as JSON strings in CacheBase. Each method reads the whole stored value,
 * turns it into objects with GsonHelper and a TypeToken for the list type, changes it in memory
 * and writes the full JSON back under the same key. No list is held between calls, so every read
 * reflects the last committed write. CacheBase must already have its context for these calls to
 * work.
 */
package com.tormerel.sleepsound.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import com.google.gson.reflect.TypeToken;
import com.tormerel.sleepsound.model.ConfigTimeSleep;
import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    private static CacheManager instance;

    /**
     * Created on the first call and reused after that; the class holds no state of its own.
     */
    public static CacheManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new CacheManager();
        return instance;
    }

    public void saveCustom(SoundPlay soundPlay) {
        List<SoundPlay> soundPlays;
        String json = CacheBase.getInstance().getString("LIST_CUSTOM");
        if (json == null || json.length() == 0) {
            soundPlays = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<SoundPlay>>() {
            }.getType();
            soundPlays = GsonHelper.getInstance().fromJson(json, type);
        }
        // Finds the first stored entry whose ID matches case-insensitively. index ends at that
        // entry's position, or at the list size when nothing matches.
        boolean isUpdate = false;
        int index = 0;

        for (SoundPlay item : soundPlays) {
            if (item.getId().equalsIgnoreCase(soundPlay.getId())) {
                isUpdate = true;
                break;
            }
            index++;
        }

        // Works as an upsert: with stored IDs "a1" and "B2", saving ID "b2" finds index 1 and
        // replaces that entry, while saving "c3" appends it as the third item.
        if (isUpdate) {
            soundPlays.set(index, soundPlay);
        } else {
            soundPlays.add(soundPlay);
        }

        CacheBase.getInstance().putString("LIST_CUSTOM", GsonHelper.getInstance().toJson(soundPlays));
    }

    public void deleteCustom(SoundPlay soundPlay) {
        List<SoundPlay> soundPlays;
        String json = CacheBase.getInstance().getString("LIST_CUSTOM");
        if (json == null || json.length() == 0) {
            soundPlays = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<SoundPlay>>() {
            }.getType();
            soundPlays = GsonHelper.getInstance().fromJson(json, type);
        }
        for (SoundPlay item : soundPlays) {
            if (item.getId().equalsIgnoreCase(soundPlay.getId())) {
                // Leaving the loop right after remove keeps the iterator from advancing over a
                // changed list, which would throw ConcurrentModificationException. Only the first
                // match is deleted.
                soundPlays.remove(item);
                break;
            }
        }
        CacheBase.getInstance().putString("LIST_CUSTOM", GsonHelper.getInstance().toJson(soundPlays));
    }

    public List<SoundPlay> getSoundPlayList() {
        List<SoundPlay> soundPlays = new ArrayList<>();
        try {
            String json = CacheBase.getInstance().getString("LIST_CUSTOM");
            // Set to null before parsing, so a parse failure makes the method return null rather
            // than an empty list.
            soundPlays = null;
            if (json == null || json.length() == 0) {
                soundPlays = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<SoundPlay>>() {
                }.getType();
                soundPlays = GsonHelper.getInstance().fromJson(json, type);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return soundPlays;
    }

    public void saveMusicPick(SoundMusic soundMusic) {
        List<SoundMusic> musicPick = getMusicPick();
        // Inserts at the front so the newest pick comes first. No duplicate check is made, so the
        // same item can appear more than once.
        musicPick.add(0, soundMusic);
        CacheBase.getInstance().putString("LIST_PICK_MUSIC", GsonHelper.getInstance().toJson(musicPick));
    }

    public void deleteMusicPick(SoundMusic soundMusic) {
        List<SoundMusic> musicPick = getMusicPick();
        for (SoundMusic item : musicPick) {
            if (item.getSoundMusicID().equalsIgnoreCase(soundMusic.getSoundMusicID())) {
                musicPick.remove(item);
                break;
            }
        }
        CacheBase.getInstance().putString("LIST_PICK_MUSIC", GsonHelper.getInstance().toJson(musicPick));
    }

    public List<String> getListPremiumSounds() {
        String json = CacheBase.getInstance().getString("LIST_PREMIUM_MUSIC");
        List<String> listPremiumID = new ArrayList<>();

        // When nothing is stored yet, two default IDs are written back, so later calls read the
        // saved list instead of seeding it again.
        if (json == null || json.length() == 0) {
            listPremiumID = new ArrayList<>();
            listPremiumID.add("2f8fc40d-d0d0-40ac-8de5-51b9211fe3c0");
            listPremiumID.add("65da7018-fd7a-4bd9-9447-4583b5b7c138");
            CacheBase.getInstance().putString("LIST_PREMIUM_MUSIC", GsonHelper.getInstance().toJson(listPremiumID));
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            listPremiumID = GsonHelper.getInstance().fromJson(json, type);
        }
        return listPremiumID;
    }

    public List<SoundMusic> getMusicPick() {
        List<SoundMusic> musicPick = new ArrayList<>();
        try {
            String json = CacheBase.getInstance().getString("LIST_PICK_MUSIC");
            musicPick = null;
            if (json == null || json.length() == 0) {
                musicPick = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<SoundMusic>>() {
                }.getType();
                musicPick = GsonHelper.getInstance().fromJson(json, type);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return musicPick;
    }

    public ConfigTimeSleep getConfigTimeSleep() {
        String json = CacheBase.getInstance().getString("CONFIG_TIME_SLEEP");
        // Returns null when no setting has been saved.
        if (json != null) {
            return GsonHelper.getInstance().fromJson(json, ConfigTimeSleep.class);
        } else {
            return null;
        }
    }

    public void setConfigTimeSleep(ConfigTimeSleep configTimeSleep) {
        if (configTimeSleep != null) {
            CacheBase.getInstance().putString("CONFIG_TIME_SLEEP", GsonHelper.getInstance().toJson(configTimeSleep));
        } else {
            // Passing null through putString deletes the key, so the next getConfigTimeSleep
            // returns null.
            CacheBase.getInstance().putString("CONFIG_TIME_SLEEP", null);
        }
    }

    public void putUnlockSounds(String key) {
        List<String> soundIDs = getListUnlockSounds();
        // Matching here is exact and case-sensitive, unlike the ID checks above; an ID that is
        // already present causes no write.
        if (!soundIDs.contains(key)) {
            soundIDs.add(key);
            CacheBase.getInstance().putString("LIST_UNLOCK_SOUNDD", GsonHelper.getInstance().toJson(soundIDs));
        }
    }

    public List<String> getListUnlockSounds() {

        String json = CacheBase.getInstance().getString("LIST_UNLOCK_SOUNDD");
        List<String> soundIDs = new ArrayList<>();
        if (json == null || json.length() == 0) {
            soundIDs = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            soundIDs = GsonHelper.getInstance().fromJson(json, type);
        }
        return soundIDs;
    }
}
