/*
 * A plain holder for one spot's name, details, latitude and longitude, each with a getter and
 * setter and no checks.
 */
package com.prinolix.robinhoodarmy.adapter;

/**
 * One pickup spot; coordinates stay as text, as the server sends them.
 */
public class Spots {
    String name;
    String details;
    /**
     * A String, so it has to be parsed to a double before it can be passed to DBClass.distance,
     * which takes degrees as doubles.
     */
    String latitude;
    String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
