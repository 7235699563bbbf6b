// Stand-in for Glide 4's RequestOptions (not served here without the support library): only keeps the override size.
package com.bumptech.glide.request;

public class RequestOptions {
    private int overrideWidth = -1;
    private int overrideHeight = -1;

    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }
}
