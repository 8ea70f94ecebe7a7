/*
 * Shows spots with a name, optional details, distance from the device and a directions button.
 * Each bind parses the spot's string coordinates and passes them, with SpotsActivity's static
 * latitude and longitude, to DBClass.distance. The result is shown to three decimals. The button
 * opens a maps URL that runs from the current static position to the spot.
 */
package com.prinolix.robinhoodarmy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.SpotsActivity;

import java.util.ArrayList;

public class SpotAdapter extends RecyclerView.Adapter<SpotAdapter.MyViewHolder> {
    Context context;
    public double distanceFromMe;
    private LayoutInflater inflater;
    private ArrayList<Spots> spotsArrayList;

    public SpotAdapter(Context context, ArrayList<Spots> data) {
        inflater = LayoutInflater.from(context);
        this.spotsArrayList = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.spot, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {

        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so every spot must carry numeric coordinates.
        final double latitudeArea = Double.parseDouble(spotsArrayList.get(position).getLatitude());
        final double longitudeArea = Double.parseDouble(spotsArrayList.get(position).getLongitude());
        // Reads the static position at bind time, so a later fix changes only rows bound after it.
        double distanceFromMe = DBClass.distance(SpotsActivity.latitude, SpotsActivity.longitude, latitudeArea, longitudeArea);
        Log.d("DistanceFromme ", ">> " + distanceFromMe + " Km");

        myViewHolder.txtName.setText(spotsArrayList.get(position).getName());
        // A recycled holder may have hidden the details view, so it is shown again for details.
        if (spotsArrayList.get(position).getDetails().equals("")) {
            myViewHolder.txtDetails.setVisibility(View.GONE);
        } else {
            myViewHolder.txtDetails.setVisibility(View.VISIBLE);
            myViewHolder.txtDetails.setText(spotsArrayList.get(position).getDetails());
        }
        // Example: a distance of 2.34567 shows as "2.346 Km from your location". The decimal
        // separator follows the device's default locale.
        myViewHolder.txtDistance.setText(String.format("%.3f", distanceFromMe) + " Km from your location");

        // latitudeArea and longitudeArea are final so the listener can use them. The start point
        // reads the static fields at click time, so it reflects the newest fix.
        myViewHolder.btnDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // directions in Google Maps
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + SpotsActivity.latitude + ","
                        + SpotsActivity.longitude
                        + "&daddr=" + latitudeArea + "," + longitudeArea));
                // Uses the context set by the view holder, and the intent goes to whichever app
                // handles the URL.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return spotsArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtStatus;
        TextView txtName;
        TextView txtDetails;
        TextView txtDistance;
        Button btnDirection;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtDetails = (TextView) itemView.findViewById(R.id.txtDetails);
            txtDistance = (TextView) itemView.findViewById(R.id.txtDistance);
            btnDirection = (Button) itemView.findViewById(R.id.btnDirection);
        }
    }
}
