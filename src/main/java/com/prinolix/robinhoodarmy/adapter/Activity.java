/*
 * Holds one activity's four fields as the server's text, each with a getter and setter and no
 * checks; ActivitiesActivity fills them from each item's id, adate, title and description keys.
 */
package com.prinolix.robinhoodarmy.adapter;

/**
 * One of the organisation's activities; its thumbnail is named after its id.
 */
public class Activity {
    String id;
    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    String adate;
    String title;
    String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
