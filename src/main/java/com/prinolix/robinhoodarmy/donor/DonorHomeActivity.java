/*
 * Greets the logged-in user by the stored name, records the device's last network position when
 * location permission is already held, and starts downloading the menu list into static arrays.
 * These static fields are public, so they stay set after this screen closes, and each time a home
 * screen is created they are written again. onCreate reads the layout field, which lets a subclass
 * choose a different layout before that point. The button handlers only open the donor's screens
 * and the screens shared with volunteers.
 */
package com.prinolix.robinhoodarmy.donor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.ActivitiesActivity;
import com.prinolix.robinhoodarmy.ChatActivity;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.NotificationsActivity;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.SpotsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The donor's home: keeps the menu list and the device's position for the request lists, and
 * opens the donor's screens.
 */
public class DonorHomeActivity extends AppCompatActivity {
    /**
     * Parallel arrays from the server's menu list: menus[i] is the name for menuIds[i]. The lists
     * loop over them, so they start empty, never null.
     */
    public static String[] menuIds = new String[0], menus = new String[0];
    /**
     * The device's position; SpotsActivity's starting values stay until a known location
     * replaces them.
     */
    public static double latitude = SpotsActivity.latitude, longitude = SpotsActivity.longitude;

    /**
     * VolunteerHomeActivity shows its own layout with the same lists and shared buttons.
     */
    protected int layout = R.layout.activity_donor_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instance initializers have already run by now, so a subclass's initializer block has
        // already replaced layout.
        setContentView(layout);

        ((TextView) findViewById(R.id.txtWelcome)).setText("Welcome " + DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'name'"));

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location is read only when fine or coarse permission is already granted; otherwise
        // permission is requested, and this pass leaves latitude and longitude as they were.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1, and only fine location is asked for.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // The last fix cached by the network provider, not a new one; it can be null, and then
            // the previous coordinates stay.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        // Runs whether or not a location was obtained.
        DownloadMenus();
    }

    /**
     * Fills menuIds and menus from the server; they are replaced only once the whole list parsed.
     */
    public void DownloadMenus() {
        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlMenusList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                    // Sized from the reply, so an empty "data" array replaces the menus with empty
                    // arrays instead of keeping the old ones.
                    String[] names = new String[jsonData.length()], ids = new String[jsonData.length()];
                    for (int i = 0; i < jsonData.length(); i++) {
                        names[i] = jsonData.getJSONObject(i).getString("name");
                        // Both values come from the same item i, which keeps menus[i] and
                        // menuIds[i] paired.
                        ids[i] = jsonData.getJSONObject(i).getString("id");
                    }
                    menus = names;
                    menuIds = ids;
                } catch (JSONException e) {
                    // On failure both arrays keep what they held, which on a first failure are the
                    // empty starting arrays.
                    showMessage("1. Something went wrong...Check Internet Connection...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage("2. Something went wrong...Check Internet Connection...");
            }
        });
        // Asynchronous: until the reply arrives, menus and menuIds still hold their previous
        // contents.
        DBClass.requestQueue(getApplicationContext()).add(strReq);
    }

    public void btnNewRequestClick(View v) {
        startActivity(new Intent(this, DonorNewRequestActivity.class));
    }

    public void btnHistoryClick(View v) {
        startActivity(new Intent(this, DonorHistoryActivity.class));
    }

    public void btnSpotsClick(View v) {
        startActivity(new Intent(this, SpotsActivity.class));
    }

    public void btnActivitiesClick(View v) {
        startActivity(new Intent(this, ActivitiesActivity.class));
    }

    public void btnNotificationsClick(View v) {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    public void btnChatClick(View v) {
        startActivity(new Intent(this, ChatActivity.class));
    }

    /**
     * Uses the application context rather than the activity.
     */
    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
