/*
 * Shows the volunteer a list of pickup requests, nearest first. onCreate checks connectivity and
 * then calls LoadRequests, which POSTs the stored volunteer id and reads the "data" array from the
 * JSON reply. Each row that is not skipped becomes a DonorRequest. Its menu ids are turned into
 * names through the parallel menuIds/menus arrays of VolunteerHomeActivity, and its distance is
 * measured from that activity's static latitude/longitude. The list is then sorted by distance and
 * handed to a VolunteerPickupsAdapter on the RecyclerView.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.adapter.DonorRequest;
import com.prinolix.robinhoodarmy.adapter.VolunteerPickupsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerPickupsActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the progress dialog, adapter and toasts all use it, so it
     * must be set before LoadRequests runs.
     */
    Context context;

    JSONArray jsonData = null;
    ProgressDialog pDialog;
    RecyclerView rview;
    LinearLayout linearLayoutTop;
    /**
     * Rebuilt from scratch on every successful response, so a reload never keeps rows from an
     * earlier list.
     */
    private ArrayList<DonorRequest> requestArrayList;
    private VolunteerPickupsAdapter pickupsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_pickups);

        context = this;

        rview = (RecyclerView) findViewById(R.id.rview);
        linearLayoutTop = (LinearLayout) findViewById(R.id.linearLayoutTop);

        // Without a connection no request is queued at all, and the list stays unset until the
        // activity is created again.
        if (!isNetworkAvailable()){
            showMessage("no internet connection available...");
        }else{
            LoadRequests();
        }
    }
    /**
     * Runs asynchronously: the dialog is shown at once, and the list is filled later on the main
     * thread by the Volley listener.
     */
    public void LoadRequests() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("downloading list, please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlPickupRequests,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it also closes when the JSON
                        // turns out to be malformed.
                        pDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply with no "data" key throws JSONException, which falls through
                            // to the toast in the catch block.
                            jsonData = jsonObject.getJSONArray("data");
                            requestArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonData.length() ; i++) {
                                DonorRequest request = new DonorRequest();
                                JSONObject object = jsonData.getJSONObject(i);

                                String status = object.getString("status");

                                // only requests already picked up by a volunteer are listed
                                if (status.equals("Requested") || status.equals("Distributed") ){
                                    continue;
                                }
                                request.setId(object.getString("id"));
                                request.setDonorid(object.getString("donorid"));
                                request.setDonorname(object.getString("donorname"));
                                request.setDonormobileno(object.getString("donormobileno"));
                                request.setVolunteerid(object.getString("volunteerid"));
                                request.setVolunteername(object.getString("volunteername"));
                                request.setVolunteermobileno(object.getString("volunteermobileno"));
                                request.setLatitude(object.getString("latitude"));
                                request.setLongitude(object.getString("longitude"));
                                request.setAddress(object.getString("address"));

                                // The raw id string is kept for the request, while the resolved
                                // names are set separately further down.
                                request.setMenuids(object.getString("menus"));
                                String ids = object.getString("menus");
                                request.setVremark(object.getString("vremark"));
                                request.setDremark(object.getString("dremark"));
                                // Each id is compared with every entry of
                                // VolunteerHomeActivity.menuIds; a match appends the name at the
                                // same index. For example, "3,5" with menuIds {"3","5","7"} and
                                // menus {"Rice","Dal","Roti"} gives "Rice,Dal". Names follow the
                                // order of the server's ids, and an id that appears twice is named
                                // twice.
                                String[] menuIds = ids.split(",");
                                String names = "";
                                for (int j = 0; j < menuIds.length; j++) {
                                    for (int k = 0; k < VolunteerHomeActivity.menuIds.length; k++) {
                                        // Putting "0" in front makes an empty id parse as 0
                                        // instead of throwing, and does not change a number's
                                        // value: "" becomes 0, and "12" becomes "012", which is
                                        // 12.
                                        if ( Integer.parseInt("0" + VolunteerHomeActivity.menuIds[k] ) ==
                                                Integer.parseInt("0" + menuIds[j]) ) {
                                            names += (names.equals("") ? VolunteerHomeActivity.menus[k] : "," + VolunteerHomeActivity.menus[k] );

                                        }
                                    }
                                }

                                request.setMenus(names);
                                request.setRequesteddate(object.getString("requesteddate"));
                                request.setPickuptime(object.getString("pickuptime"));
                                request.setStatus(object.getString("status"));
                                request.setPersons(object.getString("persons"));


                                // The volunteer's own position is read from static fields of
                                // VolunteerHomeActivity, so it is only as current as that activity
                                // last set it. getDouble throws JSONException if latitude or
                                // longitude is not numeric, which abandons the whole list, not just
                                // this row. The distance is stored on the request so the comparator
                                // below and the details screen (shown there as "km from you") can
                                // read it.
                                request.distance = DBClass.distance(VolunteerHomeActivity.latitude, VolunteerHomeActivity.longitude, object.getDouble("latitude"), object.getDouble("longitude"));

                                requestArrayList.add(request);


                            }
                            // Orders rows by ascending distance; equal distances return 0, so the
                            // stable sort keeps their server order.
                            Collections.sort( requestArrayList, new Comparator<DonorRequest>() {
                                @Override
                                public int compare(DonorRequest lhs, DonorRequest rhs) {
                                    if ( lhs.getDistance() < rhs.getDistance() )
                                        return -1;
                                    else
                                        return lhs.getDistance() == rhs.getDistance() ? 0 : 1;
                                }
                            });

                            pickupsAdapter = new VolunteerPickupsAdapter(context, requestArrayList);
                            rview.setAdapter(pickupsAdapter);
                            // The layout manager is set again on every load because the adapter
                            // and list are recreated each time.
                            rview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                            // With zero rows, the top layout switches to the "no record" drawable;
                            // otherwise the background is cleared with resource id 0.
                            if (pickupsAdapter.getItemCount() == 0){
                                linearLayoutTop.setBackgroundResource(R.drawable.norecorddata);
                            }else{
                                linearLayoutTop.setBackgroundResource(0);
                            }

                        } catch (JSONException f) {
                            Log.d("Error in code", f.getMessage());
                            Log.d("Error in code", f.toString());
                            Toast.makeText(context,"1. Something went wrong...Check Internet Connection..."+f.getMessage(),Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(context,"2. Something went wrong...Check Internet Connection...",Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The volunteer id is read from the local Configuration table that registration
                // fills. Sending donorid "0" with it asks the server for this volunteer's
                // requests.
                String id = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'");
                Map<String, String> params = new HashMap<String, String>();
                params.put("volunteerid", id);
                params.put("donorid", "0");

                return params;
            }

        };
        // Each load goes through the app's one RequestQueue.
        RequestQueue requestQueue = DBClass.requestQueue(context);
        requestQueue.add(stringRequest);
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false both when no network is active and when one exists but is not yet
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    public void showMessage(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

}
