/*
 * Describes one sound: its id, display name, image, image type and track list. MainActivity
 * matches ids ignoring case against cached copies, and the screens pass it as Gson JSON; only the
 * track list has a setter.
 */
package com.tormerel.sleepsound.model;

import java.util.List;

public class SoundPlay {
    private String id;
    private String name;
    private String image;
    private int imageType;
    private List<SoundItemPlay> soundItemPlayList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getImageType() {
        return imageType;
    }

    public List<SoundItemPlay> getSoundItemPlayList() {
        return soundItemPlayList;
    }

    public void setSoundItemPlayList(List<SoundItemPlay> soundItemPlayList) {
        this.soundItemPlayList = soundItemPlayList;
    }
}
