/*
 * Plain holder for a sound's name and an int background value, read and written only through its
 * getters and setters.
 */
package com.tormerel.sleepsound.model;

public class Sound {
    private String Name;
    private int Background;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getBackground() {
        return Background;
    }

    public void setBackground(int background) {
        Background = background;
    }
}
