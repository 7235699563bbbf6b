/*
 * Tests UpdateSoundActivity, the editor of a mix, against the MusicPlayerManager singleton. Its
 * players are prepared through ShadowMediaPlayer with a 1000 ms duration. open applies a mix JSON
 * to the manager and starts the editor with the same JSON under "Obj_play". tap clicks a sound's
 * icon on the current category page, and bar finds that sound's row in the rcvSoundTemp list.
 * playing reports what the manager plays as sorted four-character id prefixes. The helpers find
 * views by the drawable resource they were created from, so they depend on each sound's getIcon
 * and getIconSelected.
 */
package com.tormerel.sleepsound.ui.mainplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormerel.sleepsound.MainActivity;
import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.PlayMusicService;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.CacheManager;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.SoundCustom;
import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateSoundActivityTest {
    /**
     * Prefixes of sound ids; music matches them with startsWith, so each must pick out a single
     * loaded sound.
     */
    static final String BIRD = "ee8b", ROOF = "304b", CAVE = "9bdd", CAR = "6d73";
    MusicPlayerManager mpm = MusicPlayerManager.getInstance();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        mpm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mpm.stopAll(); // the manager is a singleton: nothing suspended carries over to the next test
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void addsASoundLowersAVolumeAndSavesFromThePlayScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup mixes = main.findViewById(R.id.lnSoundPlay);
        // The first mix opens the player screen, whose play button starts PlayMusicService;
        // clearing the started services first ensures the next one taken is that service, which
        // Robolectric does not run on its own.
        mixes.getChildAt(0).performClick();
        Activity play = Robolectric.buildActivity(MainPlayMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(main.getApplication()).clearStartedServices();
        play.findViewById(R.id.btnPlay).performClick();
        Robolectric.buildService(PlayMusicService.class, shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("[304b, ee8b]", playing());

        play.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(play).getNextStartedActivityForResult().intent;
        UpdateSoundActivity editor = Robolectric.buildActivity(UpdateSoundActivity.class, edit).setup().get();
        // The editor opens with two rows and with two selected icons on the first category page,
        // one for each playing sound.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.rcvSoundTemp)).getChildCount());
        assertEquals(2, selected(page(editor)));

        ((ViewPager) ((ViewGroup) editor.findViewById(R.id.pagerSound)).getChildAt(0)).setCurrentItem(2);
        assertEquals(Color.parseColor("#F2994A"), ((TextView) editor.findViewById(R.id.tvSetTempCancel)).getCurrentTextColor());
        tap(editor, CAR);
        assertEquals("[304b, 6d73, ee8b]", playing());
        assertEquals(1, selected(page(editor)));
        ((SeekBar) bar(editor, BIRD).findViewById(R.id.volumeSeekbar)).setProgress(30);
        assertEquals(0.3f, shadowOf(mpm.getPlayer(music(BIRD))).getLeftVolume(), 0.001);

        // Agree sets RESULT_OK, and handing that result to the player screen saves the mix as the
        // first cached entry, with CAR, the lowered volume 30 and the untouched 50.
        editor.findViewById(R.id.btnSetTempAgree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(play).receiveResult(edit, Activity.RESULT_OK, null);
        String saved = GsonHelper.getInstance().toJson(CacheManager.getInstance().getSoundPlayList().get(0));
        assertTrue(saved.contains(CAR) && saved.contains("\"volume\":30.0") && saved.contains("\"volume\":50.0"));
        // The saved JSON is then exactly what both the main screen and the edit button pass under
        // "Obj_play", so later edits start from it.
        mixes.getChildAt(0).performClick();
        assertEquals(saved, shadowOf(main).getNextStartedActivity().getStringExtra("Obj_play"));
        play.findViewById(R.id.btnEdit).performClick();
        assertEquals(saved, shadowOf(play).getNextStartedActivityForResult().intent.getStringExtra("Obj_play"));
    }

    @Test
    public void resetBringsBackTheTemplateOrTheOpeningSoundsOfACustomMix() {
        // Reset on a type 0 mix is expected to play ROOF and BIRD again and show a row for ROOF,
        // dropping the added CAVE.
        UpdateSoundActivity editor = open(0, BIRD);
        tap(editor, CAVE);
        editor.findViewById(R.id.btnSetTempReset).performClick();
        assertEquals("[304b, ee8b]", playing());
        assertNotNull(bar(editor, ROOF));

        // Everything is stopped so that the next mix starts from silence.
        mpm.stopAll();
        editor = open(-1, BIRD, CAVE);
        // For a type -1 mix the Reset label starts gray; reset is expected to bring back the
        // opening CAVE and BIRD, drop the added ROOF and restore BIRD's row.
        assertEquals(Color.GRAY, ((TextView) editor.findViewById(R.id.tvSetTempReset)).getCurrentTextColor());
        bar(editor, BIRD).findViewById(R.id.btnRemoveSound).performClick();
        tap(editor, ROOF);
        editor.findViewById(R.id.btnSetTempReset).performClick();
        assertEquals("[9bdd, ee8b]", playing());
        assertNotNull(bar(editor, BIRD));
    }

    @Test
    public void cancelAndBackRestoreWhatPlayed() {
        UpdateSoundActivity editor = open(0, BIRD, ROOF);
        tap(editor, CAVE);
        bar(editor, BIRD).findViewById(R.id.btnRemoveSound).performClick();
        // Cancel undoes both the added CAVE and the removed BIRD and finishes the editor; pressing
        // back restores playback the same way.
        editor.findViewById(R.id.btnSetTempCancel).performClick();
        assertEquals("[304b, ee8b]", playing());
        assertTrue(editor.isFinishing());

        editor = open(0, BIRD, ROOF);
        tap(editor, CAVE);
        editor.onBackPressed();
        assertEquals("[304b, ee8b]", playing());
    }

    @Test
    public void savingNoSoundAsksForOneAndSavesNothing() {
        UpdateSoundActivity editor = open(0, BIRD);
        bar(editor, BIRD).findViewById(R.id.btnRemoveSound).performClick();
        // With no sound left, Agree shows the pick_least_one toast, saves nothing and keeps the
        // editor open.
        editor.findViewById(R.id.btnSetTempAgree).performClick();
        assertEquals(editor.getString(R.string.pick_least_one), ShadowToast.getTextOfLatestToast());
        assertTrue(CacheManager.getInstance().getSoundPlayList().isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aVolumeBarReboundToTheNextSoundLeavesTheFormerOne() {
        List<SoundCustom> changed = new ArrayList<>();
        // The adapter is used without a RecyclerView; every volume callback is collected in
        // changed.
        SoundTempAdapter adapter = new SoundTempAdapter(RuntimeEnvironment.getApplication(), new SoundTempAdapter.SoundTempListener() {
            public void onRemove(SoundCustom custom) {}
            public void onVolumeChanged(SoundCustom custom, int progress) { changed.add(custom); }
        });
        List<SoundCustom> sounds = new ArrayList<>();
        for (String id : new String[]{BIRD, ROOF}) {
            SoundCustom custom = new SoundCustom();
            custom.setSoundMusic(music(id));
            sounds.add(custom);
        }
        adapter.setSounds(sounds);
        // ROOF's volume of 40 differs from where BIRD's bind leaves the seek bar, so rebinding
        // moves the bar; no callback may follow, for either sound.
        mpm.getPlayItem(music(ROOF)).setVolume(40);
        SoundTempAdapter.SoundTempHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1); // a recycled holder, as RecyclerView hands it on
        assertEquals(List.of(), changed);
    }

    /**
     * Builds a loose JSON with unquoted keys and single quotes, which Gson reads leniently. Each
     * id adds ",{SoundMusicID:'...',type:N}", and substring(1) drops the leading comma, so at
     * least one id is needed. applyPlay starts the mix before the editor opens, and the editor
     * gets the same JSON.
     */
    UpdateSoundActivity open(int type, String... ids) {
        String items = "";
        for (String id : ids) {
            items += ",{SoundMusicID:'" + music(id).getSoundMusicID() + "',type:" + type + "}";
        }
        String json = "{id:'5a1c2e7b-3f41-4c0e-9d1a-7b2e4f6a8c01',soundItemPlayList:[" + items.substring(1) + "]}";
        mpm.applyPlay(GsonHelper.getInstance().fromJson(json, SoundPlay.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateSoundActivity.class);
        return Robolectric.buildActivity(UpdateSoundActivity.class, intent.putExtra("Obj_play", json)).setup().get();
    }

    ViewGroup page(Activity a) {
        // The first child the inner pager holds under pagerSound, taken as a page of sound icons.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.pagerSound)).getChildAt(0)).getChildAt(0);
    }

    void tap(Activity editor, String id) {
        icon(page(editor), music(id).getIcon()).performClick();
    }

    View bar(Activity editor, String id) {
        // A row is the parent of the ImageView showing that sound's selected icon; a missing sound
        // throws instead of returning null.
        return (View) icon(editor.findViewById(R.id.rcvSoundTemp), music(id).getIconSelected()).getParent();
    }

    String playing() {
        List<String> ids = new ArrayList<>();
        for (SoundMusic m : mpm.getPlayingMusics()) {
            ids.add(m.getSoundMusicID().substring(0, 4));
        }
        // Sorted so that the string does not depend on the manager's iteration order, e.g. "[304b,
        // ee8b]".
        Collections.sort(ids);
        return ids.toString();
    }

    SoundMusic music(String id) {
        for (SoundMusic m : mpm.getPlayers().keySet()) {
            if (m.getSoundMusicID().startsWith(id)) return m;
        }
        return null;
    }

    int selected(ViewGroup page) {
        int n = 0;
        for (SoundMusic m : mpm.getPlayers().keySet()) {
            // Counts the loaded sounds whose selected icon appears on the page.
            if (icon(page, m.getIconSelected()) != null) n++;
        }
        return n;
    }

    /**
     * For each child, a ViewGroup is replaced by its first child, which must be an ImageView;
     * returns the first whose drawable was created from resId, or null when none matches.
     */
    View icon(ViewGroup group, int resId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
            if (shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == resId) return v;
        }
        return null;
    }
}
