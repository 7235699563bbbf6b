// Stand-in for Glide 4's RequestBuilder (not served here without the support library): decodes the model at once, on the calling thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RequestBuilder<T> {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private int width = -1;
    private int height = -1;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        // Only the override size is read; every other option is ignored, unlike Glide, which
        // applies them all.
        width = options.getOverrideWidth();
        height = options.getOverrideHeight();
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        try {
            view.setImageBitmap(decode());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void into(SimpleTarget<T> target) {
        try {
            Bitmap bitmap = decode();
            Object resource = asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
            target.onResourceReady((T) resource, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap decode() throws IOException {
        if (model instanceof Integer) {
            Drawable drawable = context.getDrawable((Integer) model);
            int w = width > 0 ? width : Math.max(drawable.getIntrinsicWidth(), 1);
            int h = height > 0 ? height : Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
        Bitmap bitmap;
        try (InputStream in = open()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    private InputStream open() throws IOException {
        if (model instanceof Uri) {
            return context.getContentResolver().openInputStream((Uri) model);
        }
        String path = String.valueOf(model);
        if (path.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new FileInputStream(path);
    }
}
