/*
 * Shows a volunteer the pickup requests that are still in "Requested" status, nearest first.
 * onCreate checks connectivity and then calls LoadRequests, which posts the volunteer id from the
 * local Configuration table through the shared Volley queue. The response handler parses the
 * "data" array and keeps only Requested entries. It turns each entry's menu ids into names using
 * VolunteerHomeActivity's menuIds and menus arrays, and measures distance from
 * VolunteerHomeActivity's latitude and longitude. It then sorts the list by that distance and
 * binds it to the RecyclerView; both the success and the error callback dismiss the progress
 * dialog first.
 */
package com.prinolix.robinhoodarmy.volunteer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.adapter.DonorRequest;
import com.prinolix.robinhoodarmy.adapter.VolunteerRequestAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerRequestsActivity extends AppCompatActivity {
    Context context;
    RecyclerView rview;
    /**
     * Holds the most recently parsed "data" array and is replaced on every successful response.
     */
    JSONArray jsonData = null;
    /**
     * Rebuilt from scratch on each response, so entries from an earlier load are never carried
     * over.
     */
    private ArrayList<DonorRequest> requestArrayList;
    private VolunteerRequestAdapter requestAdapter;

    ProgressDialog pDialog;
    /**
     * Its background shows the no-record image when the filtered list is empty and is cleared
     * otherwise.
     */
    LinearLayout linearLayoutTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_requests);
        context = this;
        rview = (RecyclerView) findViewById(R.id.rview);
        linearLayoutTop = (LinearLayout) findViewById(R.id.linearLayoutTop);
        // When offline nothing is requested, so the list and background stay as the layout defines
        // them.
        if (!isNetworkAvailable()) {
            showMessage("no internet connection available...");
            return;
        } else
            LoadRequests();
    }

    public void LoadRequests(){
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("downloading list, please wait...");
        pDialog.setIndeterminate(false);
        // Cancelling the dialog only hides it; the request keeps running and its callbacks still
        // dismiss the dialog and fill the list.
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlPickupRequests,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "data" key throws JSONException, which skips straight to
                            // the catch and leaves any previously bound adapter in place.
                            jsonData = jsonObject.getJSONArray("data");
                            requestArrayList = new ArrayList<>();

                            for (int i = 0; i < jsonData.length(); i++) {
                                DonorRequest donorRequest = new DonorRequest();
                                JSONObject json = jsonData.getJSONObject(i);
                                // Entries with any other status are skipped, so the list only ever
                                // contains open requests; a missing key here aborts the whole
                                // parse.
                                if(json.getString("status").equals("Requested")) {
                                    donorRequest.setId(json.getString("id"));
                                    donorRequest.setDonorid(json.getString("donorid"));
                                    donorRequest.setDonorname(json.getString("donorname"));
                                    donorRequest.setDonormobileno(json.getString("donormobileno"));
                                    donorRequest.setVolunteerid(json.getString("volunteerid"));
                                    donorRequest.setVolunteername(json.getString("volunteername"));
                                    donorRequest.setVolunteermobileno(json.getString("volunteermobileno"));
                                    donorRequest.setLatitude(json.getString("latitude"));
                                    donorRequest.setLongitude(json.getString("longitude"));
                                    donorRequest.setAddress(json.getString("address"));
                                    donorRequest.setMenuids(json.getString("menus"));
                                    donorRequest.setPersons(json.getString("persons"));
                                    donorRequest.setVremark(json.getString("vremark"));
                                    donorRequest.setDremark(json.getString("dremark"));

                                    // map the comma separated menu ids to their names
                                    String[] ids = json.getString("menus").split(",");
                                    String menunames = "";

                                    // The output follows the order of ids in the request, not the
                                    // order of menuIds, and a repeated id yields its name twice.
                                    for (int j = 0; j < ids.length; j++) {
                                        for (int k = 0; k < VolunteerHomeActivity.menuIds.length; k++) {
                                            // Prefixing "0" lets an empty id parse as 0 instead of
                                            // throwing, and keeps numbers unchanged: "" becomes
                                            // "0" (0) and "12" becomes "012" (12).
                                            if (Integer.parseInt("0" + VolunteerHomeActivity.menuIds[k]) == Integer.parseInt("0" + ids[j]))
                                                menunames += menunames.equals("") ? VolunteerHomeActivity.menus[k] : "," + VolunteerHomeActivity.menus[k];
                                        }
                                    }
                                    donorRequest.setMenus(menunames);
                                    donorRequest.setPickuptime(json.getString("pickuptime"));
                                    donorRequest.setRequesteddate(json.getString("requesteddate"));
                                    donorRequest.setStatus(json.getString("status"));
                                    // getDouble reads the same latitude and longitude that were
                                    // stored as strings above; the result drives the sort below.
                                    donorRequest.distance = DBClass.distance(VolunteerHomeActivity.latitude,VolunteerHomeActivity.longitude,json.getDouble("latitude"),json.getDouble("longitude"));
                                    requestArrayList.add(donorRequest);
                                }
                            }

                            // Orders by ascending distance, so the nearest request is shown first;
                            // Collections.sort is stable, so equal distances keep the server's
                            // order.
                            Collections.sort(requestArrayList, new Comparator<DonorRequest>() {
                                @Override
                                public int compare(DonorRequest t1, DonorRequest t2) {
                                    if(t1.getDistance() < t2.getDistance())
                                        return -1;
                                    else
                                    if(t1.getDistance() == t2.getDistance())
                                        return 0;
                                    return 1;
                                }
                            });

                            // A new adapter is created for each response rather than updating the
                            // old one in place.
                            requestAdapter = new VolunteerRequestAdapter(context, requestArrayList);
                            rview.setAdapter(requestAdapter);
                            rview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                            // The count is the filtered list size, so a response containing only
                            // non-Requested entries also shows the no-record image.
                            if(requestAdapter.getItemCount()==0) {
                                linearLayoutTop.setBackgroundResource(R.drawable.norecorddata);
                            } else {
                                linearLayoutTop.setBackgroundResource(0);
                            }

                        } catch (JSONException e) {
                            Log.d("Error in code", e.getMessage());
                            Log.d("Error in code", e.toString());
                            Toast.makeText(context, "1. Something went wrong...Check Internet Connection..." + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures leave any previously shown list unchanged.
                        pDialog.dismiss();
                        Toast.makeText(context, "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the id is read from the
                // local table at send time, not when LoadRequests starts.
                String id = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'");
                Map<String, String> params = new HashMap<>();
                params.put("volunteerid", id);
                // The donor id is always sent as "0" alongside the stored volunteer id.
                params.put("donorid", "0");
                return params;
            }
        };

        // Each call goes through the app's one request queue.
        DBClass.requestQueue(context).add(stringRequest);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is treated the same
        // as a network that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The list is loaded only from onCreate; returning to this screen does not refresh it.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
