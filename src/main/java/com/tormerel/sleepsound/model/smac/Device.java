/*
 * Write-only device payload with a code, push token, type, active flag and language. It has no
 * getters, so its values can be read only by reflection, for example by Gson.
 */
package com.tormerel.sleepsound.model.smac;

public class Device {
    private String devicecode;
    private String devicetoken;
    private int devicetype;
    private boolean isactive;
    private String lang;

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setIsactive(boolean isactive) {
        this.isactive = isactive;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
