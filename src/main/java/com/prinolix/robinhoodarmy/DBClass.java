package com.prinolix.robinhoodarmy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The server's addresses and the app's local database, whose Configuration table keeps the
 * logged-in account (id, type, name, ...).
 */
public class DBClass {
    /**
     * The server's base address, this machine by default; every url below is built on it.
     */
    public static String url = "http://localhost:8080/";
    public static String urlUserRegistration = url + "registration";
    public static String urlLogin = url + "login";
    public static String urlMenusList = url + "menus";
    public static String urlSpotsList = url + "spots";
    public static String urlDonorNewRequest = url + "newrequest";
    public static String urlPickupRequests = url + "pickuprequests";
    public static String urlUpdateRequest = url + "updaterequest";
    public static String urlActivitiesList = url + "activities";
    public static String urlNotificationsList = url + "notifications";
    public static String urlChatList = url + "chat";
    public static String urlSendChat = url + "sendchat";

    static SQLiteDatabase db;
    static RequestQueue queue;

    /**
     * The app's one Volley queue, started at its first use; its threads carry every server call.
     */
    public static RequestQueue requestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Opens (or creates) the database once; FoodPickupApplication calls it when the process starts,
     * before any screen reads it.
     */
    public static void openDatabase(Context context) {
        if (db != null && db.isOpen()) {
            return;
        }
        db = context.openOrCreateDatabase("robinhoodarmy.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Configuration(CName TEXT, CValue TEXT)");
    }

    public static void execNonQuery(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    /**
     * The first column of the first row, or "" when there is no row.
     */
    public static String getSingleValue(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Great-circle distance in km between two points given in degrees.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
