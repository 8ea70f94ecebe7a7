/*
 * Fetches this donor's pickup requests from the server and lists them in a RecyclerView. onCreate
 * checks for an active network and then calls ViewRequests, which posts the stored donor id
 * through the shared Volley queue. The response's "data" array is turned into DonorRequest
 * objects. Each object's menu ids are mapped to names using DonorHomeActivity.menuIds and menus,
 * and its distance is computed from DonorHomeActivity's coordinates. The resulting list goes to a
 * DonorRequestAdapter, and the layout shows a "no record" background when the list is empty. JSON
 * errors and network errors each show a numbered toast.
 */
package com.prinolix.robinhoodarmy.donor;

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
import com.prinolix.robinhoodarmy.adapter.DonorRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorHistoryActivity extends AppCompatActivity {
    Context context = null;
    RecyclerView rview;
    LinearLayout linearLayoutTop;
    private ArrayList<DonorRequest> donorRequestArrayList;
    private DonorRequestAdapter donorRequestAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donar_history);
        // The adapter's rows start the details screen and ask for the call permission, so they
        // need the activity itself.
        context = this;
        rview = (RecyclerView) findViewById(R.id.rview);
        linearLayoutTop = (LinearLayout) findViewById(R.id.linearLayoutTop);
        // Without an active network no request is sent; the user sees a toast and an empty list.
        if (!isNetworkAvailable()) {
            showMessage("no internet connection available...");
        } else {
            ViewRequests();
        }
    }
    public void ViewRequests(){
        // Volley delivers both callbacks on the main thread, which lets them touch rview and
        // linearLayoutTop directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlPickupRequests, new Response.Listener<String>() {
            @Override
            public void onResponse(String ResponseString) {

                Log.d("Response ",">> "+ResponseString);
                JSONArray resultJsonArray = null;
                try
                {
                    JSONObject responseJSON = new JSONObject(ResponseString);
                    // A response without a "data" array, or any row missing one of the keys read
                    // below, throws JSONException. This drops the whole list and shows toast "1.".
                    resultJsonArray = responseJSON.getJSONArray("data");
                    // A new list is built on each response, so repeated calls replace the rows
                    // rather than appending to them.
                    donorRequestArrayList = new ArrayList<>();
                    for (int i=0;i<resultJsonArray.length();i++)
                    {
                        DonorRequest obj = new DonorRequest();
                        JSONObject donarObj = resultJsonArray.getJSONObject(i);
                        obj.setId(donarObj.getString("id"));
                        obj.setDonorid(donarObj.getString("donorid"));
                        obj.setDonorname(donarObj.getString("donorname"));
                        obj.setDonormobileno(donarObj.getString("donormobileno"));
                        obj.setVolunteerid(donarObj.getString("volunteerid"));
                        obj.setVolunteername(donarObj.getString("volunteername"));
                        obj.setVolunteermobileno(donarObj.getString("volunteermobileno"));
                        obj.setLatitude(donarObj.getString("latitude"));
                        obj.setLongitude(donarObj.getString("longitude"));
                        obj.setAddress(donarObj.getString("address"));
                        obj.setMenuids(donarObj.getString("menus"));
                        obj.setRequesteddate(donarObj.getString("requesteddate"));
                        obj.setPickuptime(donarObj.getString("pickuptime"));
                        obj.setStatus(donarObj.getString("status"));
                        obj.setPersons(donarObj.getString("persons"));
                        String menuId = donarObj.getString("menus");
                        obj.setVremark(donarObj.getString("vremark"));
                        obj.setDremark(donarObj.getString("dremark"));

                        // Turns the comma-separated menu ids into comma-separated names. The names
                        // follow the order of the request's ids; an id that matches more than one
                        // entry in menuIds adds each matching name. For example, "2,5" with
                        // menuIds {"1","2","5"} and menus {A,B,C} gives "B,C".
                        String[] menuIDs = menuId.split(",");
                        String pmenus = "";
                        for (int j = 0; j < menuIDs.length; j++){
                            for (int k=0; k < DonorHomeActivity.menuIds.length; k++){
                                // Prefixing "0" makes an empty id parse as 0 instead of throwing,
                                // and leaves the numeric value unchanged, so "5" becomes "05" and
                                // parses to 5.
                                if(Integer.parseInt("0"+DonorHomeActivity.menuIds[k]) == Integer.parseInt("0"+menuIDs[j])){
                                    pmenus += pmenus.equals("") ? DonorHomeActivity.menus[k] : "," + DonorHomeActivity.menus[k];
                                }
                            }
                        }
                        obj.setMenus(pmenus);
                        // getDouble also accepts the latitude and longitude when they arrive as
                        // numeric strings. The adapters hide the distance label when this value is
                        // exactly 0.
                        obj.distance = DBClass.distance(DonorHomeActivity.latitude, DonorHomeActivity.longitude, donarObj.getDouble("latitude"), donarObj.getDouble("longitude"));
                        donorRequestArrayList.add(obj);
                    }

                    // The activity context is passed, not the application context, because the
                    // adapter's rows start activities and request permissions.
                    donorRequestAdapter = new DonorRequestAdapter(context, donorRequestArrayList);
                    rview.setAdapter(donorRequestAdapter);
                    rview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // An empty list shows the norecorddata drawable as a placeholder. Resource id
                    // 0 clears it, so a non-empty result removes any earlier placeholder.
                    if (donorRequestAdapter.getItemCount() == 0){
                        linearLayoutTop.setBackgroundResource(R.drawable.norecorddata);
                    } else {
                        linearLayoutTop.setBackgroundResource(0);
                    }

                }
                catch(JSONException je)
                {
                    Toast.makeText(context, "1. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Fires on any Volley failure, including timeouts and non-2xx replies. The
                        // numeric prefix tells this case apart from the JSON parse failure.
                        Toast.makeText(context, "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // POST parameters: the stored donor id and no volunteer
                String id = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'");
                Map<String, String> params = new HashMap<String, String>();
                // The server filters by donorid; volunteerid "0" is sent with it.
                params.put("donorid", id);
                params.put("volunteerid", "0");
                return params;
            }
        };

        // Every call to ViewRequests goes through the app's one request queue.
        RequestQueue queue = DBClass.requestQueue(context);
        queue.add(stringRequest);
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public void showMessage(String msg){
        // Uses the context field, which onCreate sets before any call to this method.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
