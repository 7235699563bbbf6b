/*
 * Drives NSEasyImage through gallery, camera and failing crop flows under Robolectric with native
 * graphics, so real bitmaps are encoded and decoded. Each test initialises the NSEasyImage
 * singleton with the activity or a fragment, registers itself as listener, hands getOutput the
 * result a picker or camera would give, then runs the crop request NSEasyImage started and hands
 * that result back too. The field got keeps what the last callback delivered: a Uri on success, a
 * Throwable on failure.
 */
package com.tormerel.sleepsound.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSEasyImageTest implements NSEasyImage.NSOnResultImageListener {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Object got;

    NSEasyImage listen() {
        NSEasyImage.getInstance().addReviceListener(this);
        return NSEasyImage.getInstance();
    }

    public void onReceiveImageSuccess(Uri uri) {
        got = uri;
    }

    public void onReceiveImageFail(Throwable error) {
        got = error;
    }

    /**
     * The crop activity's onCreate runs inside setup and finishes there with its result, so the
     * result code and intent can be read at once and passed to getOutput as onActivityResult would
     * pass them.
     */
    void crop(NSEasyImage easy) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        easy.getOutput(started.requestCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void galleryPickIsCroppedAndHandedToTheListener() throws Exception {
        NSEasyImage.init(activity, activity);
        NSEasyImage easy = listen();
        Intent chooser = easy.intentGallery("Pick", true);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File png = new File(activity.getCacheDir(), "in.png");
        Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        easy.getOutput(NSEasyImage.PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        crop(easy);

        String path = ((Uri) got).getPath();
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/Android/data/com.tormerel.sleepsound/cache/"));
        Bitmap out = BitmapFactory.decodeStream(new FileInputStream(path));
        // These sizes fit a 3:2 crop request: UCropActivity cuts the 600x300 image to a centred
        // 450x300, then scales it by 250/450 to 250x166.7, rounded to 167.
        assertEquals(250, out.getWidth());
        assertEquals(167, out.getHeight());
    }

    @Test
    public void cameraShotFromAFragmentIsCroppedWithoutTheSquareLayer() throws Exception {
        ComponentName camera = new ComponentName("com.camera", "com.camera.Capture");
        // Registering an activity for ACTION_IMAGE_CAPTURE with the default category lets a camera
        // intent resolve in the shadow package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        Fragment fragment = new Fragment();
        // Committing at once attaches the fragment to the activity; a framework fragment that is
        // not attached cannot start an activity for a result.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        NSEasyImage.init(activity, fragment);
        NSEasyImage easy = listen();

        Uri shot = easy.intentCamera(activity, false).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.tormerel.sleepsound.android.fileprovider", shot.getAuthority());
        String photo = DeviceImageUtils.getInstance().getCurrentPhotoPath();
        assertTrue(photo.startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/JPEG_"));
        Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // The data intent is null, as from a camera that was given EXTRA_OUTPUT, so the image can
        // only be found through the photo path saved when the camera intent was built.
        easy.getOutput(NSEasyImage.CAMERA_IMAGE, Activity.RESULT_OK, null);
        crop(easy);

        Bitmap out = BitmapFactory.decodeStream(new FileInputStream(((Uri) got).getPath()));
        // At 3:2 the square keeps its width, since 1000*2 is not above 1000*3: the crop is
        // 1000x667 (1000*2/3 rounded), then a 675/1000 scale gives 675x450.
        assertEquals(675, out.getWidth());
        assertEquals(450, out.getHeight());
    }

    @Test
    public void aCropErrorReachesTheListener() throws Exception {
        NSEasyImage.init(activity, activity);
        NSEasyImage easy = listen();
        File text = new File(activity.getCacheDir(), "in.png");
        // Text under a .png name makes BitmapFactory return null, so UCropActivity fails with an
        // IOException and returns it with RESULT_ERROR.
        new FileOutputStream(text).write("not an image".getBytes());
        easy.getOutput(NSEasyImage.PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        crop(easy);
        assertTrue(got instanceof Throwable);
    }
}
