/*
 * Pairs a SoundMusic with a play flag; until the setters run, the sound is null and the flag is
 * false.
 */
package com.tormerel.sleepsound.model;

public class SoundCustom {

    private SoundMusic soundMusic;
    private boolean isPlay;

    public SoundMusic getSoundMusic() {
        return soundMusic;
    }

    public void setSoundMusic(SoundMusic soundMusic) {
        this.soundMusic = soundMusic;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
