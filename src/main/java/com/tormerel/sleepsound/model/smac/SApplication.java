/*
 * Mutable settings record for one app: a numeric id, a package name, an ads on/off flag, a
 * creation date and three integer settings for random show, random ads and config reload time. No
 * units or ranges are enforced, and the getters return whatever was last set. The Date is held by
 * reference, so changing the Date object passed to setCreateDate changes what getCreateDate
 * returns. Unset ints read as 0, the flag as false, and the string and date as null.
 */
package com.tormerel.sleepsound.model.smac;

import java.util.Date;

public class SApplication  {
    private int id;
    private String packageName;
    private boolean activeAds;
    private Date createDate;
    private int randomToShow;
    private int randomToAds;
    private int timeToReloadConfig;

    public int getRandomToAds() {
        return randomToAds;
    }

    public void setRandomToAds(int randomToAds) {
        this.randomToAds = randomToAds;
    }

    public int getRandomToShow() {
        return randomToShow;
    }

    public void setRandomToShow(int randomToShow) {
        this.randomToShow = randomToShow;
    }

    public int getTimeToReloadConfig() {
        return timeToReloadConfig;
    }

    public void setTimeToReloadConfig(int timeToReloadConfig) {
        this.timeToReloadConfig = timeToReloadConfig;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isActiveAds() {
        return activeAds;
    }

    public void setActiveAds(boolean activeAds) {
        this.activeAds = activeAds;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
