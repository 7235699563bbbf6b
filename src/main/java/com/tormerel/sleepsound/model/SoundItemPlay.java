/*
 * Mutable record of one sound to play: a string ID, a float volume and an int type. Each is stored
 * and returned as given, with no range checks.
 */
package com.tormerel.sleepsound.model;

public class SoundItemPlay {
    private String SoundMusicID;
    private float volume;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSoundMusicID() {
        return SoundMusicID;
    }

    public void setSoundMusicID(String soundMusicID) {
        SoundMusicID = soundMusicID;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
