/*
 * Drives ImagePickAdapter inside a RecyclerView and records each listener callback in calls. The
 * adapter gets a row with an empty path and -1, a bundled image, and a 400 by 400 PNG written to
 * the cache directory. Each of the three rows must show a drawable. The rows are then clicked from
 * last to first.
 */
package com.tormerel.sleepsound.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.model.ImagePick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickAdapterTest {

    @Test
    public void showsTheImagesPicksOneAtATimeAndOpensTheDevicePicker() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ImagePickAdapter adapter = new ImagePickAdapter(activity, new ImagePickAdapter.ImagePickListener() {
            public void onDevicePick() {
                calls.add("device");
            }

            public void onImagePicked(String path) {
                calls.add(path);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        // The row with an empty path and -1 is the one whose click reports onDevicePick.
        adapter.setImages(new ArrayList<>(Arrays.asList(new ImagePick("", -1), new ImagePick("campfire.png", 0))));
        File png = new File(activity.getCacheDir(), "mine.png");
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        // The clicks below show that the added image lands at position 1, between the device row
        // and campfire.png.
        adapter.addImage(new ImagePick(png.getPath(), 2));
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.ivImage)).getDrawable());
        }

        // Clicking position 2 reports campfire.png, then position 1 reports the PNG path, then
        // position 0 reports the device picker.
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("campfire.png", png.getPath(), "device"), calls);
        // The device click last does not change the pick, so the PNG stays picked and only its row
        // shows the ivPick mark.
        assertEquals(png.getPath(), adapter.getPickedImage().getImage());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivPick).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ivPick).getVisibility());
    }
}
