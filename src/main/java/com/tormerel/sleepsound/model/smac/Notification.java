/*
 * Read-only message with an id, title, description, int type, link and package name; with no
 * setters or constructor, only reflection such as Gson's can fill it.
 */
package com.tormerel.sleepsound.model.smac;

public class Notification {
    private int notificationid;
    private String title;
    private String description;
    private int type;
    private String link;
    private String packageName;

    public int getNotificationid() {
        return notificationid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }
}
