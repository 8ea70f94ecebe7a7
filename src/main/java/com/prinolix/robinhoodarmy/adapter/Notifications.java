/*
 * A plain holder of three strings, filled by NotificationsActivity from the matching keys of each
 * item in the server's "data" array; nothing is checked or parsed.
 */
package com.prinolix.robinhoodarmy.adapter;

/**
 * One notification as the server sends it.
 */
public class Notifications {
    String title;
    String message;
    String datetime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
