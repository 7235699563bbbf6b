/*
 * Pairs an image string and an int type with a pick flag; the flag starts false and is the only
 * field that can change later.
 */
package com.tormerel.sleepsound.model;

public class ImagePick {
    private String image;
    private int type;
    private boolean pick;

    public ImagePick(String image, int type) {
        this.image = image;
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public boolean isPick() {
        return pick;
    }

    public void setPick(boolean pick) {
        this.pick = pick;
    }
}
