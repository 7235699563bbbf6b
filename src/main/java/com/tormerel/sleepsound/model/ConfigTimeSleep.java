/*
 * Read-only schedule holder with weekday numbers, a sound, an hour and a minute; with no setters,
 * only reflection such as Gson's can fill it.
 */
package com.tormerel.sleepsound.model;

import java.util.List;

public class ConfigTimeSleep {
    private List<Integer> days;
    private SoundPlay soundData;
    private int hour;
    private int minute;

    public List<Integer> getDays() {
        return days;
    }

    public SoundPlay getSoundData() {
        return soundData;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
