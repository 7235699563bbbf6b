/*
 * Describes one sound entry: a string ID, a name, a category number, an optional URL and int
 * fields for the icon, selected icon and raw sound. Every field is private, with one getter and
 * one setter and no validation. Any combination can be stored, including null strings and zero
 * ints, so callers must check what they need before using an entry.
 */
package com.tormerel.sleepsound.model;

public class SoundMusic {
    private String SoundMusicID;
    private int Icon;
    private int IconSelected;
    private String Name;
    private int SoundRaw;
    private int CategoryID;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSoundMusicID() {
        return SoundMusicID;
    }

    public void setSoundMusicID(String soundMusicID) {
        SoundMusicID = soundMusicID;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSoundRaw() {
        return SoundRaw;
    }

    public void setSoundRaw(int soundRaw) {
        SoundRaw = soundRaw;
    }

    public int getIconSelected() {
        return IconSelected;
    }

    public void setIconSelected(int iconSelected) {
        IconSelected = iconSelected;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }
}
