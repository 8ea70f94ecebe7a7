package com.prinolix.robinhoodarmy;

import android.app.Application;

/**
 * Opens the local database when the process starts, so a screen the system restores after the
 * process was killed finds it open as well as the launcher does.
 */
public class FoodPickupApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBClass.openDatabase(this);
    }
}
