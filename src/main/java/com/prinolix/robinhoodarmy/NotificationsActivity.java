/*
 * Shows a screen that loads the notification list once, when it is created, and displays it in a
 * RecyclerView. onCreate sets the context and view fields before calling NotificationList, because
 * the Volley callbacks that run later read them. A progress dialog covers the wait, and either
 * callback dismisses it. A reply that doesn't parse shows a toast and leaves the list unset.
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
import com.prinolix.robinhoodarmy.adapter.NotificationAdapter;
import com.prinolix.robinhoodarmy.adapter.Notifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the organisation's notifications fetched from the server.
 */
public class NotificationsActivity extends AppCompatActivity {
    /**
     * The activity itself; the anonymous listeners use it because "this" inside them means the
     * listener.
     */
    Context context;
    RecyclerView rview;
    /**
     * Each NotificationList call creates a new one, and both callbacks dismiss it.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        context = this;
        rview = (RecyclerView) findViewById(R.id.rview);
        NotificationList();
    }

    /**
     * Posts to DBClass.urlNotificationsList and fills the RecyclerView from the "data" array of
     * the reply.
     */
    public void NotificationList() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("downloading list, please wait...");
        // Back closes the dialog but does not cancel the request.
        pDialog.setCancelable(true);
        pDialog.show();

        // No getParams override, so the POST sends no form fields.
        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlNotificationsList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // Needs a JSON object with a "data" array; anything else throws and
                            // goes to the catch below.
                            JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                            ArrayList<Notifications> notificationsArrayList = new ArrayList<Notifications>();
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonObj = jsonData.getJSONObject(i);
                                // Only title, message and datetime are read; other keys are
                                // ignored, and a missing one of these three throws and drops the
                                // whole list.
                                Notifications notification = new Notifications();
                                notification.setTitle(jsonObj.getString("title"));
                                notification.setMessage(jsonObj.getString("message"));
                                notification.setDatetime(jsonObj.getString("datetime"));
                                notificationsArrayList.add(notification);
                            }
                            // Set only after every item parsed; an empty array gives an empty
                            // list.
                            rview.setAdapter(new NotificationAdapter(context, notificationsArrayList));
                            rview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        } catch (JSONException e) {
                            // Prefix 1 marks a reply that failed to parse, and prefix 2 below
                            // marks a failed request.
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
        // Asynchronous: the callbacks run after this method has returned.
        DBClass.requestQueue(context).add(postRequest);
    }
}
