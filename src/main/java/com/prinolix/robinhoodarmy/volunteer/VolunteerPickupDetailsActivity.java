/*
 * Shows an accepted pickup through the parent screen and adds the step of marking it distributed.
 * onCreate hands its own static request to the parent's static field before the parent's onCreate
 * runs, then shows the Distributed button. The click posts the stored volunteer id, the request's
 * id and the status "Distributed" to the update url, and closes the screen only when the server
 * answers success.
 */
package com.prinolix.robinhoodarmy.volunteer;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.adapter.DonorRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the volunteer's accepted pickups, shown as VolunteerRequestDetailsActivity shows a
 * request (with its Show path), plus a Distributed button.
 */
public class VolunteerPickupDetailsActivity extends VolunteerRequestDetailsActivity {
    /**
     * Set by VolunteerPickupsAdapter before the activity starts.
     */
    public static DonorRequest donorRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so the parent's static field already holds this pickup while
        // the parent's onCreate runs.
        VolunteerRequestDetailsActivity.donorRequest = donorRequest;
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnDistributed).setVisibility(View.VISIBLE);
    }

    public void btnDistributedClick(View view) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlUpdateRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                            // Success needs a non-empty "data" array whose first object has status
                            // exactly "success"; otherwise the screen stays open.
                            if (jsonData.length() > 0 && jsonData.getJSONObject(0).getString("status").equals("success")) {
                                showMessage("Thank you for distributing the food.");
                                // Returns to the previous screen; nothing here refreshes the list
                                // behind it.
                                finish();
                            } else {
                                // Covers a server rejection and an empty "data" array alike.
                                showMessage("This pickup can't be marked distributed.");
                            }
                        } catch (JSONException f) {
                            // Appends the exception's message, unlike the network-error toast
                            // below.
                            Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..." + f.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley prepares the body, so the volunteer id is read from
                // Configuration at send time; requestid comes from this class's static
                // donorRequest.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("volunteerid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));
                // The fixed status string the server receives for this step.
                MyData.put("status", "Distributed");
                MyData.put("requestid", donorRequest.getId());
                return MyData;
            }
        };
        DBClass.requestQueue(getApplicationContext()).add(stringRequest);
    }
}
