/*
 * Shows one pickup request and lets the volunteer accept it. Callers must set the static
 * donorRequest before starting the activity, because onCreate reads it straight away to fill the
 * cards and text views. "Will you pickup" asks for confirmation and then AcceptRequest POSTs an
 * "Accepted" status for the stored volunteer. Show path opens a maps URL from the volunteer's
 * position, taken from VolunteerHomeActivity's static fields, to the donor's coordinates.
 */
package com.prinolix.robinhoodarmy.volunteer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class VolunteerRequestDetailsActivity extends AppCompatActivity {
    /**
     * Shared through a static field instead of the Intent; a process restarted by the system no
     * longer holds it, and the screen then closes.
     */
    public static DonorRequest donorRequest = null;

    TextView txtDonorName;
    TextView txtDonorMobileno;
    TextView txtDistance;
    TextView txtAddress;
    TextView txtMenus;
    TextView txtPersons;
    TextView txtVolunteerName;
    TextView txtVolunteerMobileno;
    TextView txtRequesteddate;
    TextView txtPickuptime;
    Button btnShowpath;


    CardView cvPickup;
    CardView cvNoonepickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_request_details);

        txtDonorName = (TextView) findViewById(R.id.txtDonorName);
        txtDonorMobileno = (TextView) findViewById(R.id.txtDonorMobileno);
        txtDistance = (TextView) findViewById(R.id.txtDistance);

        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtMenus = (TextView) findViewById(R.id.txtMenus);
        txtPersons = (TextView) findViewById(R.id.txtPersons);
        txtVolunteerName = (TextView) findViewById(R.id.txtVolunteerName);
        txtVolunteerMobileno = (TextView) findViewById(R.id.txtVolunteerMobileno);
        txtRequesteddate = (TextView) findViewById(R.id.txtRequesteddate);
        txtPickuptime = (TextView) findViewById(R.id.txtPickuptime);
        btnShowpath = (Button) findViewById(R.id.btnShowpath);

        cvPickup = (CardView) findViewById(R.id.cvPickup);
        cvNoonepickup = (CardView) findViewById(R.id.cvNoonepickup);

        if (donorRequest == null) {
            finish();
            return;
        }

        // A volunteer id of "0" marks a request nobody has taken, so the "no one picked up" card
        // replaces the pickup card.
        if (donorRequest.getVolunteerid().equals("0")){
            cvPickup.setVisibility(View.GONE);
            cvNoonepickup.setVisibility(View.VISIBLE);
        }else{
            cvPickup.setVisibility(View.VISIBLE);
            cvNoonepickup.setVisibility(View.GONE);
        }

        txtDonorName.setText(donorRequest.getDonorname());
        txtDonorMobileno.setText(donorRequest.getDonormobileno());
        Linkify.addLinks(txtDonorMobileno,Patterns.PHONE,"tel:");

        // With no address, the distance and the path button are shown. With an address, the
        // address text is shown and both distance and path button are hidden.
        if ( donorRequest.getAddress().equals("") ) {
            // "%.3g" keeps three significant digits, so a distance of 2.34567 is shown as "2.35 km
            // from you".
            txtDistance.setText(String.format("%.3g", donorRequest.getDistance()) + " km from you");

            txtAddress.setVisibility(View.GONE);
        }else{
            txtDistance.setVisibility(View.GONE);
            txtAddress.setText(donorRequest.getAddress());
            btnShowpath.setVisibility(View.GONE);
        }
        txtVolunteerName.setText(donorRequest.getVolunteername());
        txtVolunteerMobileno.setText(donorRequest.getVolunteermobileno());
        txtRequesteddate.setText(donorRequest.getRequesteddate());
        txtPickuptime.setText( donorRequest.getPickuptime() );

        // The comma-separated names become a numbered list, one per line; for example, "Rice,Dal"
        // becomes "1. Rice" and "2. Dal" on two lines.
        String[] menus = donorRequest.getMenus().split(",");
        String strMenus = "";
        for (int i = 0; i < menus.length; i++) {

            strMenus += strMenus.equals("") ? ( (i+1) + ". " + menus[i] ) : ( "\n"+ (i+1) + ". " + menus[i] );
        }
        txtMenus.setText(strMenus);
        txtPersons.setText(donorRequest.getPersons()+"");


    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false both when no network is active and when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showMessage(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }

    public void btnWillyoupickClick(View view) {
        // Not cancelable, so the volunteer must pick Yes or No; only Yes sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Will you pickup ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AcceptRequest();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // Buttons can only be recolored after show(), because getButton returns them only once the
        // dialog has been created and shown.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Color.RED);
        alert.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(Color.BLUE);
    }

    public void btnShowpathClick(View view) {
        // parseDouble throws NumberFormatException for non-numeric coordinates; the button is only
        // visible when the address is empty.
        double lat = Double.parseDouble( donorRequest.getLatitude() );
        double lng = Double.parseDouble( donorRequest.getLongitude() );

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+
                VolunteerHomeActivity.latitude+","+VolunteerHomeActivity.longitude+
                "&daddr="+lat+","+lng));
        startActivity(intent);

    }

    /**
     * Runs without a progress dialog and without a connectivity check; the reply arrives later on
     * the main thread.
     */
    public void AcceptRequest() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlUpdateRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Responce",">>"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            boolean issuccess = false;

                            if ( jsonData.length() > 0 ) {

                                JSONObject object = jsonData.getJSONObject(0);

                                // The server reports success only for the first volunteer to
                                // accept, so any other reply is read as someone else having taken
                                // the request.
                                if ( object.getString("status").equals("success") ) {
                                    issuccess = true;

                                }
                            }

                            if (issuccess ) {

                                showMessage("Thank you for accepting this request.");
                                // The screen closes only on success; after a refusal it stays open
                                // on the same request.
                                finish();

                            } else {
                                showMessage("Thank you, but this request is already accepted by someone else.");
                            }

                        } catch (JSONException f) {
                            Toast.makeText(getApplicationContext(),
                                    "1. Something went wrong...Check Internet Connection..."+f.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            Log.d("Exception", ">> " +f);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        Toast.makeText(getApplicationContext(),
                                "2. Something went wrong...Check Internet Connection...",
                                Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // The volunteer id comes from the local Configuration table, and the request id
                // from the static donorRequest, which must still be set when Volley builds the
                // body.
                String volunteerid = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'");
                String requestid = donorRequest.getId();

                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("volunteerid", volunteerid);
                MyData.put("status", "Accepted");
                MyData.put("requestid", requestid);

                return MyData;
            }
        };
        RequestQueue MyRequestQueue = DBClass.requestQueue(getApplicationContext());
        MyRequestQueue.add(stringRequest);

    }
}
