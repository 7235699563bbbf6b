// Stand-in for Glide 4 (not served here without the support library): decodes the model at once, on the calling thread.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
