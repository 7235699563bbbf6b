/*
 * Drives the shared MusicPlayerManager against Robolectric's ShadowMediaPlayer. setUp gives every
 * media source a one-second duration, initialises the manager with the test application and looks
 * up three known sounds by id. tearDown stops everything and resets the shadow's static state. The
 * tests cover applying a mix, toggling, pausing, suspending, and a downloaded sound whose file
 * cannot be opened.
 */
package com.tormerel.sleepsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.tormerel.sleepsound.model.SoundItemPlay;
import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerManagerTest {
    private final MusicPlayerManager manager = MusicPlayerManager.getInstance();
    private SoundMusic rain;
    private SoundMusic roof;
    private SoundMusic fire;

    @Before
    public void setUp() {
        // Duration 1000 ms and no preparation delay, so preparing a player finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        manager.init(RuntimeEnvironment.getApplication());
        rain = manager.findMusics(items("ee8bdfe1-ea5b-4df2-8485-0c13066cacf4")).get(0);
        roof = manager.findMusics(items("304b9e7f-d65c-4a6c-aec5-62866fd32fa5")).get(0);
        fire = manager.findMusics(items("3039722c-ce3e-40bd-aef3-3ea2bc3ab55f")).get(0);
    }

    @After
    public void tearDown() {
        manager.stopAll(); // the manager is a singleton: nothing suspended carries over to the next test
        ShadowMediaPlayer.resetStaticState();
    }

    private List<SoundItemPlay> items(String... ids) {
        List<SoundItemPlay> list = new ArrayList<>();
        for (String id : ids) {
            SoundItemPlay item = new SoundItemPlay();
            item.setSoundMusicID(id);
            // The first id gets volume 80 and each later one gets 30; the tests read these back as
            // player volumes 0.8 and 0.3.
            item.setVolume(list.isEmpty() ? 80 : 30);
            list.add(item);
        }
        return list;
    }

    private boolean plays(SoundMusic sound) {
        return manager.getPlayer(sound) != null && manager.getPlayer(sound).isPlaying();
    }

    @Test
    public void findMusicsThenApplyPlayLoopsEachAtItsVolume() {
        // The upper-case id still finds roof and the unknown id is dropped, so the lookup ignores
        // case and skips ids with no sound.
        assertEquals(List.of(roof), manager.findMusics(items(roof.getSoundMusicID().toUpperCase(), "none")));
        SoundPlay mix = new SoundPlay();
        mix.setSoundItemPlayList(items(rain.getSoundMusicID(), roof.getSoundMusicID()));
        manager.applyPlay(mix);
        assertTrue(plays(rain) && plays(roof) && !plays(fire));
        assertTrue(manager.getPlayer(rain).isLooping());
        // Item volume 80 becomes player volume 0.8 on the left channel, while the play item itself
        // keeps the raw value 30.
        assertEquals(0.8f, shadowOf(manager.getPlayer(rain)).getLeftVolume(), 0.001);
        assertEquals(0.3f, shadowOf(manager.getPlayer(roof)).getRightVolume(), 0.001);
        assertEquals(30f, manager.getPlayItem(roof).getVolume(), 0.001);
    }

    @Test
    public void togglePlayStartsStopsAndResumesSuspended() {
        manager.togglePlay(rain);
        assertTrue(plays(rain));
        manager.togglePlay(rain);
        // A second toggle leaves no player at all, not a paused one.
        assertNull(manager.getPlayer(rain));

        manager.play(rain);
        manager.suspendPlaying();
        manager.togglePlay(rain);
        // Toggling a suspended sound resumes it and empties the suspended list.
        assertTrue(plays(rain) && manager.getSuspendedList().isEmpty());
        manager.suspendPlaying();
        manager.togglePlay(fire);
        // Toggling a different sound while rain is suspended resumes rain as well as starting
        // fire.
        assertTrue(plays(rain) && plays(fire));
    }

    @Test
    public void pauseAllKeepsNothingSuspendedAndStopAllClearsTheSuspended() {
        manager.play(rain);
        manager.pauseAll();
        assertTrue(!manager.isAnyPlaying() && manager.getPlayingMusics().isEmpty());
        manager.play(rain);
        manager.suspendPlaying();
        manager.play(roof);
        manager.stopAll();
        assertTrue(manager.getPlayer(roof) == null && manager.getSuspendedList().isEmpty());
    }

    @Test
    public void removeFromSuspendedKeepsTheOthers() {
        manager.play(rain);
        manager.play(roof);
        manager.play(fire);
        manager.suspendPlaying();
        List<SoundMusic> kept = new ArrayList<>(manager.getSuspendedList());
        manager.removeFromSuspended(kept.remove(0));
        // The second remove runs on the shortened list: from [a, b, c], remove(0) takes a and
        // remove(1) then takes c, so only b stays suspended.
        manager.removeFromSuspended(kept.remove(1));
        assertEquals(kept, manager.getSuspendedList());
    }

    @Test
    public void aDownloadThatCannotBeOpenedGetsNoPlayer() {
        SoundMusic download = new SoundMusic();
        download.setCategoryID(4);
        download.setSoundMusicID("download");
        download.setUrl("file:///sdcard/gone.mp3");
        // Registers an IOException for this file URI, so setting it as a data source fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(download.getUrl())), new IOException("gone"));
        manager.addMusic(download);
        manager.play(download);
        manager.togglePlay(download);
        // Neither play nor toggle leaves a player behind after the open fails.
        assertNull(manager.getPlayer(download));
    }
}
