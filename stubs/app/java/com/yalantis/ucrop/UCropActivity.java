// Stand-in for uCrop's UCropActivity (not served here): crops the centre to the requested ratio at once, with no UI, and returns the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE);
        if (title != null) {
            setTitle(title);
        }
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int cropWidth = width;
            int cropHeight = height;
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
                } else {
                    cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
                }
            }
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
            int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            float scale = 1;
            if (maxWidth > 0) {
                scale = Math.min(scale, (float) maxWidth / cropWidth);
            }
            if (maxHeight > 0) {
                scale = Math.min(scale, (float) maxHeight / cropHeight);
            }
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(cropWidth * scale)),
                        Math.max(1, Math.round(cropHeight * scale)), true);
            }
            String format = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            try (OutputStream out = new FileOutputStream(destination.getPath())) {
                // Quality is fixed at 90, the library's default, and no compression-quality option
                // is read.
                bitmap.compress(Bitmap.CompressFormat.valueOf(format != null ? format : "JPEG"), 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
