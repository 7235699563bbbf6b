/*
 * Starts MainActivity under Robolectric and checks that its list of template mixes holds four text
 * rows in a fixed order. It then checks that tapping the second row starts MainPlayMusicActivity
 * with that mix passed as JSON in the Obj_play extra.
 */
package com.tormerel.sleepsound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.SoundPlay;
import com.tormerel.sleepsound.ui.mainplay.MainPlayMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheTemplateMixesAndOpensTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.lnSoundPlay);
        assertEquals(4, list.getChildCount());
        assertEquals("Rainy Night", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Night Train", ((TextView) list.getChildAt(3)).getText().toString());

        list.getChildAt(1).performClick();
        // The shadow records the started intent instead of launching the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPlayMusicActivity.class.getName(), started.getComponent().getClassName());
        // The extra is decoded with the app's own GsonHelper, so the check also covers the JSON
        // shape the player screen reads.
        SoundPlay mix = GsonHelper.getInstance().fromJson(started.getStringExtra("Obj_play"), SoundPlay.class);
        assertEquals("Campfire", mix.getName());
        assertEquals(2, mix.getSoundItemPlayList().size());
    }
}
