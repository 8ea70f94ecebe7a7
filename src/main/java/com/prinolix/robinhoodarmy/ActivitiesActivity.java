/*
 * Shows a screen that, once created, sends one request for the organisation's activities and lists
 * the reply in a RecyclerView. onCreate sets the context and view fields before calling
 * ActivityList, because the Volley callbacks that run later on the main thread read both of them.
 * A progress dialog covers the wait, and both the success and the error callback dismiss it. A
 * reply that isn't the expected JSON leaves the list unset and shows a toast instead.
 */
package com.prinolix.robinhoodarmy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.adapter.Activity;
import com.prinolix.robinhoodarmy.adapter.ActivityAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the organisation's activities fetched from the server; ActivityAdapter downloads each
 * thumbnail.
 */
public class ActivitiesActivity extends AppCompatActivity {
    /**
     * The activity itself, set in onCreate; inside the anonymous listeners "this" means the
     * listener, so they use this field for the dialog, the toasts and the adapter.
     */
    Context context;
    RecyclerView rview;
    /**
     * Each ActivityList call creates a new one, and both callbacks dismiss it.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        context = this;
        rview = (RecyclerView) findViewById(R.id.rview);
        // Called last, after context and rview are set, because its callbacks use them.
        ActivityList();
    }

    /**
     * Posts to DBClass.urlActivitiesList and fills the RecyclerView from the "data" array of the
     * reply.
     */
    public void ActivityList() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("downloading list, please wait...");
        // Cancelable, so the user can close the dialog with back; the request is not cancelled
        // with it, and the callbacks still call dismiss.
        pDialog.setCancelable(true);
        pDialog.show();

        // No getParams override, so the POST carries no form fields.
        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlActivitiesList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // The reply must be a JSON object whose "data" key holds an array;
                            // non-JSON text or a missing key throws JSONException and goes to the
                            // catch below.
                            JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                            ArrayList<Activity> activityArrayList = new ArrayList<Activity>();
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonObj = jsonData.getJSONObject(i);
                                Activity activity = new Activity();
                                // getString throws if a key is absent, so one incomplete item
                                // discards the whole list, not just that item.
                                activity.setId(jsonObj.getString("id"));
                                activity.setAdate(jsonObj.getString("adate"));
                                activity.setTitle(jsonObj.getString("title"));
                                activity.setDescription(jsonObj.getString("description"));
                                activityArrayList.add(activity);
                            }
                            // A new adapter on each load, set only after the whole array parsed;
                            // an empty "data" array gives an empty list, not an error.
                            rview.setAdapter(new ActivityAdapter(context, activityArrayList));
                            rview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        } catch (JSONException e) {
                            // The numbered prefixes separate a reply that failed to parse (1) from
                            // a network or HTTP error (2).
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
                });
        // The reply arrives asynchronously, after ActivityList has returned.
        DBClass.requestQueue(context).add(postRequest);
    }
}
