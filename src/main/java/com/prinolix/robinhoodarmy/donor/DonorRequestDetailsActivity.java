/*
 * Shows one donor request taken from the static donorRequest field. The screen lists the donor's
 * name and number, then either the address or the distance, then the numbered menus. Volunteer
 * details sit in a card that appears only once a volunteer is assigned. Everything is filled once
 * in onCreate, so a later change to the field does not refresh the screen.
 */
package com.prinolix.robinhoodarmy.donor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.adapter.DonorRequest;

public class DonorRequestDetailsActivity extends AppCompatActivity {

    TextView txtAddress, txtDonorName, txtDonorMobileno, txtDistance, txtMenus, txtVolunteerName, txtVolunteerMobileno;
    CardView cvPickup, cvNoonepickup;

    /**
     * Static, so it survives between screens and is the only input; a process restarted by the
     * system no longer holds it, and the screen then closes.
     */
    public static DonorRequest donorRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donor_request_details);

        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtDonorName = (TextView) findViewById(R.id.txtDonorName);
        txtDonorMobileno = (TextView) findViewById(R.id.txtDonorMobileno);
        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtMenus = (TextView) findViewById(R.id.txtMenus);
        txtVolunteerName = (TextView) findViewById(R.id.txtVolunteerName);
        txtVolunteerMobileno = (TextView) findViewById(R.id.txtVolunteerMobileno);

        cvPickup = (CardView) findViewById(R.id.cvPickup);

        if (donorRequest == null) {
            finish();
            return;
        }

        // A volunteer id of "0" is treated as no volunteer assigned, so the pickup card is hidden.
        if (donorRequest.getVolunteerid().equals("0")) {
            cvPickup.setVisibility(View.GONE);
        }
        else{
            cvPickup.setVisibility(View.VISIBLE);
        }

        txtDonorName.setText(donorRequest.getDonorname());
        txtDonorMobileno.setText(donorRequest.getDonormobileno());

        // An empty address means the distance is shown instead. %.3g keeps three significant
        // digits, so 2.34567 shows as "2.35 km from you".
        if(donorRequest.getAddress().equals("")) {
            txtDistance.setText(String.format("%.3g", donorRequest.getDistance()) + " km from you");
            txtAddress.setVisibility(View.GONE);
        }
        else{
            txtDistance.setVisibility(View.GONE);
            txtAddress.setText(donorRequest.getAddress());
        }

        txtVolunteerName.setText(donorRequest.getVolunteername());
        txtVolunteerMobileno.setText(donorRequest.getVolunteermobileno());
        // Turns the phone-number text into a tel: link, so it runs once the text is set.
        Linkify.addLinks(txtVolunteerMobileno, Patterns.PHONE, "tel:");

        // The menus arrive as one comma-joined string and are shown numbered, one per line:
        // "Rice,Dal" becomes "1. Rice" and "2. Dal", and an empty string gives a single "1. ".
        String[] m = donorRequest.getMenus().split(",");
        String menus = "";

        for (int i = 0; i < m.length; i++) {
            menus = menus + (menus.equals("") ? (i+1)+". "+ m[i] : "\n"+(i+1)+". "+ m[i]);
        }
        txtMenus.setText(menus);

    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showMessage(String str){
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }
}
