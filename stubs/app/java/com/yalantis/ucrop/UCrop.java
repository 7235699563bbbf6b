// Stand-in for uCrop (not served here): builds the Intent for UCropActivity, which crops at once without UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(context), requestCode);
    }

    private Intent intent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * UCropActivity here reads only the toolbar title and compression format, so the colours,
     * circle layer and free-style flag change nothing, unlike in the library's crop screen.
     */
    public static class Options {
        public static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.yalantis.ucrop.CompressionFormatName";
        public static final String EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.UcropToolbarTitleText";
        public static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";
        public static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        public static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        public static final String EXTRA_ACTIVE_WIDGET_COLOR = "com.yalantis.ucrop.UcropColorWidgetActive";
        public static final String EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";

        private final Bundle bundle = new Bundle();

        public void setCircleDimmedLayer(boolean enabled) {
            bundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, enabled);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(EXTRA_TOOLBAR_TITLE, title);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_WIDGET_COLOR, color);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }
    }
}
