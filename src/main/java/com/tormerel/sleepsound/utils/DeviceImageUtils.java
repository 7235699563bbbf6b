/*
 * Builds intents that pick an image from the gallery or capture a photo with the camera, and
 * creates the app-specific JPEG file that the camera writes into. One shared instance holds the
 * path of the file created last, so dispatchTakePictureIntent must run before getCurrentPhotoPath
 * is read, and each later call overwrites that path. The camera gets the file through a
 * FileProvider content URI.
 */
package com.tormerel.sleepsound.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceImageUtils {

    /**
     * Created eagerly, so every caller shares the same path and file-name fields.
     */
    private static DeviceImageUtils mDeviceImageUtils = new DeviceImageUtils();
    String mCurrentPhotoPath;
    String fileName;

    public static DeviceImageUtils getInstance() {
        return mDeviceImageUtils;
    }

    public Intent intentGallery(String title){
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
// Always show the chooser (if there are multiple options available)
        return Intent.createChooser(intent,title );
    }

    public File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Log.e("create",storageDir.getAbsolutePath());
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Kept so the captured image can be found again after the camera activity returns.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public Intent dispatchTakePictureIntent(Context context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Output is set up only when some activity can handle the capture; otherwise the bare
        // intent comes back without EXTRA_OUTPUT.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(context);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ThrowableExtension.printStackTrace(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider registered for this app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.tormerel.sleepsound.android.fileprovider",
                        photoFile);
                fileName = photoURI.getLastPathSegment();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On API 21 and lower, each activity that can handle the capture is also granted
                // read and write access to the URI directly, on top of the grant flags on the
                // intent.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                return takePictureIntent;
            }
            // If the file could not be created, the same intent is returned with no output
            // location.
            return takePictureIntent;
        }
        return takePictureIntent;
    }

}
