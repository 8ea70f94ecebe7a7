/*
 * Shows a list of spots fetched from the server, each with its distance from the device. onCreate
 * puts the network provider's position into the static latitude and longitude. It registers a
 * listener that keeps overwriting them. If a connection is up, it calls SpotList, which posts to
 * the spots URL, parses the reply into Spots objects and hands them to a SpotAdapter on the
 * RecyclerView. The adapter reads the same static coordinates each time a row is bound, so each
 * distance depends on the position held at bind time.
 */
package com.prinolix.robinhoodarmy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.adapter.SpotAdapter;
import com.prinolix.robinhoodarmy.adapter.Spots;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotsActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate. The progress dialog, the toasts and the adapter built
     * inside the response callback all use it.
     */
    Context context;
    JSONArray jsonData = null;
    RecyclerView rview;
    private ArrayList<Spots> spotsArrayList;
    private SpotAdapter spotAdapter;
    private LocationManager lm;
    private LocationListener locationListener;

    /**
     * Static so SpotAdapter can read them without a reference to this activity. They start at
     * these default values and keep them until a last known fix or a listener update replaces
     * them.
     */
    public static double latitude = 16.7034568, longitude = 74.2410445;
    public double distanceFromMe;

    /**
     * Created fresh on each SpotList call and dismissed by whichever Volley callback runs.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spots);
        context = this;

        rview = (RecyclerView) findViewById(R.id.rview);


        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();

        // Permission is only requested when neither fine nor coarse location is granted; the
        // position is read only once one is held.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // Only fine location is asked for, and request code 1 identifies this request when the
            // result comes back.
            ActivityCompat.requestPermissions(
                    this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        } else {
            // Uses the network provider's cached fix, which may be null, so the default
            // coordinates stay in place in that case; later fixes come to the listener.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            // A minimum time and distance of 0 asks for every fix the network provider reports,
            // and MyLocationListener handles each one.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

        // Without an active connection the list is never requested. The RecyclerView then gets no
        // adapter, and only a short toast is shown.
        boolean isConnected = isNetworkAvailable();
        if (isConnected) {
            SpotList();
        } else {
            showMessage("no internet connection available...");
        }
    }

    /**
     * Downloads the spot list and fills the RecyclerView. The cancelable progress dialog is shown
     * first and dismissed in both callbacks. Volley runs those callbacks on the main thread, so
     * they may touch views directly.
     */
    public void SpotList() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("downloading list, please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        // showing the ProgressBar
        pDialog.show();

        // A POST to DBClass.urlSpotsList with no form fields, queued on the queue that
        // DBClass.requestQueue returns.
        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlSpotsList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The reply must be a JSON object whose data key holds an array, and
                            // any other shape throws JSONException, which ends in the first toast.
                            // An empty array gives an empty list and an empty RecyclerView.
                            jsonData = jsonObj.getJSONArray("data");
                            spotsArrayList = new ArrayList<Spots>();


                            for (int i = 0; i < jsonData.length(); i++) {
                                Spots spots = new Spots();
                                JSONObject jsonSpotObj = jsonData.getJSONObject(i);
                                spots.setName(jsonSpotObj.getString("name"));
                                // Details are always empty here, so SpotAdapter hides every row's
                                // details view.
                                spots.setDetails("");
                                // Coordinates are kept as strings. SpotAdapter parses them with
                                // Double.parseDouble when binding, so a value that is not a number
                                // fails there rather than here.
                                spots.setLatitude(jsonSpotObj.getString("latitude"));
                                spots.setLongitude(jsonSpotObj.getString("longitude"));

                                spotsArrayList.add(spots);
                            }

                            spotAdapter = new SpotAdapter(context, spotsArrayList);
                            rview.setAdapter(spotAdapter);
                            // A new adapter and layout manager are set on every successful reply,
                            // replacing any earlier list.
                            rview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                        } catch (JSONException e) {
                            // The leading 1 marks a failure to parse the reply, while 2 in the
                            // error listener marks a failed request.
                            Toast.makeText(context, "1. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(context, "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // An empty map, so the POST carries no form parameters.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        RequestQueue queue = DBClass.requestQueue(context);
        queue.add(postRequest);
    }

    /**
     * True only when there is an active network and it reports connected. No active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only onLocationChanged acts. It overwrites the static coordinates, so rows bound after a new
     * fix use that fix, while rows already on screen keep their old distance. Provider and status
     * changes are ignored.
     */
    private class MyLocationListener implements LocationListener {
        Integer counter = 0;

        @Override
        public void onLocationChanged(Location loc) {
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

}
