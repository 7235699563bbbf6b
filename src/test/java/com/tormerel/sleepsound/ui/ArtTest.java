/*
 * Renders drawables into 48 by 48 ARGB bitmaps under native graphics and compares pixels. Every
 * drawable resource must have an opaque centre, and the play and pause icons and the selected and
 * plain city selector must differ. Within one category, each sound's plain and selected icons must
 * have distinct centre colours. Each mix image listed in soundtemp.json must decode to an opaque
 * picture. tearDown stops all players of the MusicPlayerManager singleton and resets
 * ShadowMediaPlayer statics so no state reaches the next test.
 */
package com.tormerel.sleepsound.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.common.GsonHelper;
import com.tormerel.sleepsound.model.SoundMusic;
import com.tormerel.sleepsound.model.SoundPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MusicPlayerManager.getInstance().stopAll();
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * The state is set before drawing so that selector drawables pick the matching item; the array
     * is row-major, so index 24 * 48 + 24 = 1176 is the centre pixel (24, 24).
     */
    private int[] pixels(int id, int... state) {
        Drawable drawable = context.getDrawable(id);
        drawable.setState(state);
        drawable.setBounds(0, 0, 48, 48);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        int[] pixels = new int[48 * 48];
        bitmap.getPixels(pixels, 0, 48, 0, 0, 48, 48);
        return pixels;
    }

    @Test
    public void everyImageShowsAndEachStateAndSoundLooksDifferent() throws Exception {
        // Reflection over R.drawable covers every drawable id in the app, each needing centre
        // alpha 255.
        for (Field field : R.drawable.class.getFields()) {
            assertTrue(field.getName(), Color.alpha(pixels(field.getInt(null))[24 * 48 + 24]) == 255);
        }
        assertFalse(Arrays.equals(pixels(R.drawable.play_button), pixels(R.drawable.pause)));
        assertFalse(Arrays.equals(pixels(R.drawable.selector_category_city, android.R.attr.state_selected),
                pixels(R.drawable.selector_category_city)));

        // the sounds of one category, playing or not, each in a colour of its own
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayerManager.getInstance().init(context);
        Set<String> looks = new HashSet<>();
        for (SoundMusic music : MusicPlayerManager.getInstance().getPlayers().keySet()) {
            // Each entry joins the category id and a centre colour; the set must end with twice as
            // many entries as players, so no two icons in one category share a centre colour,
            // though icons in different categories may.
            looks.add(music.getCategoryID() + " " + pixels(music.getIcon())[24 * 48 + 24]);
            looks.add(music.getCategoryID() + " " + pixels(music.getIconSelected())[24 * 48 + 24]);
        }
        assertEquals(2 * MusicPlayerManager.getInstance().getPlayers().size(), looks.size());

        // the mixes' images are decoded, so they are image files that show
        for (SoundPlay mix : GsonHelper.getInstance().fromJson(AssetTextReader.readText("soundtemp.json", context), SoundPlay[].class)) {
            Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("images/" + mix.getImage()));
            // At least 48 pixels wide with an opaque top-left corner.
            assertTrue(mix.getImage(), bitmap.getWidth() >= 48 && Color.alpha(bitmap.getPixel(0, 0)) == 255);
        }
    }
}
