/*
 * Checks CacheManager's stored lists under Robolectric: custom mixes, picked music, and premium or
 * unlocked sound ids. The models are built from JSON through GsonHelper.
 */
package com.tormerel.sleepsound.common;

import static org.junit.Assert.*;

import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    CacheManager cache = CacheManager.getInstance();

    SoundPlay mix(String json) {
        return GsonHelper.getInstance().fromJson(json, SoundPlay.class);
    }

    SoundMusic music(String id) {
        // The Gson reader accepts these unquoted names and single quotes.
        return GsonHelper.getInstance().fromJson("{SoundMusicID:'" + id + "'}", SoundMusic.class);
    }

    @Test
    public void savesUpdatesByIdAndDeletesCustomMixes() {
        cache.saveCustom(mix("{id:'a',name:'A'}"));
        cache.saveCustom(mix("{id:'b',name:'B'}"));
        // Id A matches a without regard to case, so A2 replaces A in first place instead of adding
        // a third mix.
        cache.saveCustom(mix("{id:'A',name:'A2'}"));
        List<SoundPlay> list = cache.getSoundPlayList();
        assertEquals(2, list.size());
        assertEquals("A2", list.get(0).getName());
        cache.deleteCustom(mix("{id:'a'}"));
        list = cache.getSoundPlayList();
        assertEquals(1, list.size());
        assertEquals("B", list.get(0).getName());
    }

    @Test
    public void keepsPickedMusicNewestFirstAndDeletesById() {
        cache.saveMusicPick(music("x"));
        cache.saveMusicPick(music("y"));
        // Deleting by X removes x, so ids match ignoring case.
        cache.deleteMusicPick(music("X"));
        cache.saveMusicPick(music("z"));
        List<SoundMusic> picks = cache.getMusicPick();
        assertEquals(2, picks.size());
        // The newest pick comes first: z before y.
        assertEquals("z", picks.get(0).getSoundMusicID());
        assertEquals("y", picks.get(1).getSoundMusicID());
    }

    @Test
    public void premiumListDefaultsToTheTwoPremiumMixesAndUnlocksAreKeptOnce() {
        // With nothing stored, the premium list is two fixed ids.
        assertEquals("[2f8fc40d-d0d0-40ac-8de5-51b9211fe3c0, 65da7018-fd7a-4bd9-9447-4583b5b7c138]", cache.getListPremiumSounds().toString());
        cache.putUnlockSounds("p");
        cache.putUnlockSounds("p");
        // The repeated unlock is stored only once.
        assertEquals("[p]", cache.getListUnlockSounds().toString());
    }
}
