/*
 * Runs a pick-or-capture, then crop, flow with the uCrop library and reports the cropped image to
 * a listener. init stores one static instance bound to an Activity or a Fragment, and getInstance
 * throws until init has run. Callers start the intent from intentGallery or intentCamera, then
 * pass each activity result to getOutput. getOutput starts uCrop on the picked or captured image,
 * and when uCrop returns it hands the output URI or the error to the registered listener. The
 * circle flag chosen when the intent was built stays in the instance and later sets the crop size
 * and overlay.
 */
package com.tormerel.sleepsound.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerel.sleepsound.R;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NSEasyImage {

    private Context context;
    private Fragment mFragment;
    private Activity mActivity;
    private static NSEasyImage sEasyImage;
    private NSOnResultImageListener mOnResultImageListener;
    /**
     * The caller must start the gallery and camera intents with these request codes, because
     * getOutput routes results by them.
     */
    public static final int CAMERA_IMAGE = 97;
    public static final int PICK_IMAGE = 98;
    /**
     * Set by intentGallery and intentCamera, and read later by startUCrop and basisConfig when the
     * crop starts.
     */
    private boolean isCircleDimmedLayer=true;
    private boolean enableSaveFile=false;

    private NSEasyImage(Context context, Activity activity) {
        this.context = context;
        this.mActivity = activity;
    }

    private NSEasyImage(Context context, Fragment fragment) {
        this.context = context;
        this.mFragment = fragment;
    }

    /**
     * Replaces any earlier instance, so a listener or flags set on the old one are lost.
     */
    public static void init(Context context, Fragment fragment) {
        sEasyImage = new NSEasyImage(context, fragment);
    }

    public static void init(Context context,Activity activity) {
        sEasyImage = new NSEasyImage(context, activity);
    }

    public void setEnableSaveFile(boolean enableSaveFile) {
        this.enableSaveFile = enableSaveFile;
    }

    public static NSEasyImage getInstance() {
        if (sEasyImage == null) {
            throw new NullPointerException("Not init NSEasyImage");
        }
        return sEasyImage;
    }

    /**
     * Only one listener is held, and a new one replaces the old.
     */
    public void addReviceListener(NSOnResultImageListener onRevice) {
        this.mOnResultImageListener = onRevice;
    }

    public Intent intentGallery(String title,boolean isCircleDimmedLayer) {
        this.isCircleDimmedLayer=isCircleDimmedLayer;
        return DeviceImageUtils.getInstance().intentGallery(title);
    }

    /**
     * This context is used for creating the file and building the FileProvider URI, not the one
     * stored at init.
     */
    public Intent intentCamera(Context context,boolean isCircleDimmedLayer) {
        this.isCircleDimmedLayer=isCircleDimmedLayer;
        return DeviceImageUtils.getInstance().dispatchTakePictureIntent(context);
    }

    /**
     * Results with other request codes, or without RESULT_OK, do nothing, except
     * UCrop.RESULT_ERROR, which is reported whatever the request code.
     */
    public void getOutput(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            final Uri selectedUri = data.getData();

            // Crops go to a cache folder under external storage, and the millisecond timestamp
            // gives each output a distinct name of the form temp_crop_file_<millis>.png.
            File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/"+context.getPackageName()+"/cache");
            String filename = "/temp_crop_file_" + System.currentTimeMillis() + ".png";
            // If the folder is missing and mkdirs fails, no crop starts and the listener is never
            // called.
            if(!dir.isDirectory()){
                boolean isdir = dir.mkdirs();
                if(isdir){
                    File output = new File(dir.getPath() + filename);
                    startUCrop(selectedUri, output);
                }
            }else{
                File output = new File(dir.getPath() + filename);
                startUCrop(selectedUri, output);
            }


        } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_IMAGE) {
            // The captured photo is read from the path that DeviceImageUtils saved when it created
            // the camera file.
            Log.e("path", DeviceImageUtils.getInstance().getCurrentPhotoPath());
            File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/"+context.getPackageName()+"/cache");
            String filename = "/temp_crop_file_" + System.currentTimeMillis() + ".png";
            if(!dir.isDirectory()){
                boolean isdir = dir.mkdirs();
                if(isdir){
                    File output = new File(dir.getPath() + filename);
                    startUCrop(Uri.fromFile(new File(DeviceImageUtils.getInstance().getCurrentPhotoPath())), output);
                }
            }else{
                File output = new File(dir.getPath() + filename);
                startUCrop(Uri.fromFile(new File(DeviceImageUtils.getInstance().getCurrentPhotoPath())), output);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Reads the output URI that uCrop puts into the result data.
            final Uri resultUri = UCrop.getOutput(data);
            if (mOnResultImageListener != null) {
                mOnResultImageListener.onReceiveImageSuccess(resultUri);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (mOnResultImageListener != null) {
                mOnResultImageListener.onReceiveImageFail(cropError);
            }
        }
    }


    /**
     * Circle mode caps the result at 250x250, and otherwise at 850x450; the crop starts at a 3:2
     * ratio, and basisConfig enables free-style cropping.
     */
    private void startUCrop(Uri uri, File output) {
        int maxWidth,maxHeight;
        if(isCircleDimmedLayer){
            maxWidth=250;
            maxHeight=250;
        }else{
            maxWidth=850;
            maxHeight=450;
        }
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(output))
                .withAspectRatio(3, 2)
                .withMaxResultSize(maxWidth, maxHeight);
        uCrop = basisConfig(uCrop);

        // A Fragment takes precedence, so the crop result then arrives in that fragment's
        // onActivityResult under REQUEST_CROP.
        if ( mFragment != null) {
            uCrop.start(context,mFragment, UCrop.REQUEST_CROP);
        }else if ( mActivity != null) {
            uCrop.start(mActivity, UCrop.REQUEST_CROP);
        }

    }

    private UCrop basisConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(isCircleDimmedLayer);
        options.setToolbarTitle(context.getString(R.string.edit_photo));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(context, R.color.colorPrimary));
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);
        return uCrop;
    }
/**
 * Copies the file at the URI's path into a fixed file at the root of external storage, 1 KB at a
 * time and overwriting any earlier copy; IO errors are printed and both streams are closed in
 * finally.
 */
void savefile(Uri sourceuri)
{
    String sourceFilename= sourceuri.getPath();
    String destinationFilename = Environment.getExternalStorageDirectory().getPath()+ File.separatorChar+"abc.mp3";

    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;

    try {
        bis = new BufferedInputStream(new FileInputStream(sourceFilename));
        bos = new BufferedOutputStream(new FileOutputStream(destinationFilename, false));
        byte[] buf = new byte[1024];
        int len;
        while ((len = bis.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
    } catch (IOException e) {
        ThrowableExtension.printStackTrace(e);
    } finally {
        try {
            if (bis != null) bis.close();
            if (bos != null) bos.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
    /**
     * Callback for the end of the flow: a URI for a successful crop, or the Throwable uCrop
     * reported.
     */
    public interface NSOnResultImageListener {
        void onReceiveImageSuccess(Uri uri);

        void onReceiveImageFail(Throwable error);
    }
}
