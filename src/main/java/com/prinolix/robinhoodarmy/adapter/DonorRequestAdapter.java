/*
 * Lists a donor's requests, each row showing requested date, pickup time, volunteer and person
 * count, with two buttons. The volunteer button phones the volunteer when CALL_PHONE is granted
 * and otherwise asks for that permission. The details button puts the chosen request in
 * DonorRequestDetailsActivity's static donorRequest field and then opens that activity. The shared
 * context field is filled by the view holders and used by both click handlers.
 */
package com.prinolix.robinhoodarmy.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.donor.DonorRequestDetailsActivity;

import java.util.ArrayList;

public class DonorRequestAdapter extends RecyclerView.Adapter<DonorRequestAdapter.MyViewHolder> {
    /**
     * Set by each MyViewHolder from its item view. The click handlers use it to start activities
     * and to request permissions.
     */
    Context context;
    private LayoutInflater inflater;
    private ArrayList<DonorRequest> donorRequestArrayList;

    public DonorRequestAdapter(Context context, ArrayList<DonorRequest> arrayList) {
        inflater = LayoutInflater.from(context);
        this.donorRequestArrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.donorrequest, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        myViewHolder.txtPickupdate.setText(donorRequestArrayList.get(position).getRequesteddate());
        myViewHolder.txtPickuptime.setText(donorRequestArrayList.get(position).getPickuptime());
        // An empty volunteer name means nobody is assigned, so the call listener is cleared. A
        // null name would throw here.
        if (donorRequestArrayList.get(position).getVolunteername().equals("")) {
            myViewHolder.txtVolunteerName.setText("No Volunteer yet.");
            myViewHolder.txtVolunteerName.setOnClickListener(null);
        } else {
            // Example: a volunteer named Ravi with number 12345 shows as Ravi (12345).
            myViewHolder.txtVolunteerName.setText(donorRequestArrayList.get(position).getVolunteername() + " (" + donorRequestArrayList.get(position).getVolunteermobileno() + ")");



            myViewHolder.txtVolunteerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // You need to make sure this permission is enabled for calling
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // Now, let's give the number that we are going to call
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // ACTION_CALL dials at once instead of opening the dialer, which is why
                        // the permission check comes first.
                        intent.setData(Uri.parse("tel:" + donorRequestArrayList.get(position).getVolunteermobileno()));
                        // Start the calling activity
                        context.startActivity(intent);
                    } else {
                        // Ask for the calling permission
                        ActivityCompat.requestPermissions((android.app.Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            });
        }

        myViewHolder.txtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DonorRequestDetailsActivity.class);
                // The request is handed over through a static field rather than intent extras, and
                // it is set before startActivity runs.
                DonorRequestDetailsActivity.donorRequest = donorRequestArrayList.get(position);
                context.startActivity(intent);
            }
        });

        // Example: a persons value of 4 shows as Persons : 4.
        myViewHolder.txtPersons.setText("Persons : " + donorRequestArrayList.get(position).getPersons());
    }

    @Override
    public int getItemCount() {
        return donorRequestArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtPickupdate;
        TextView txtPickuptime;
        Button txtVolunteerName;
        TextView txtPersons;
        TextView txtStatus;
        Button txtDetails;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtPickupdate = (TextView) itemView.findViewById(R.id.txtPickupdate);
            txtPickuptime = (TextView) itemView.findViewById(R.id.txtPickuptime);
            txtVolunteerName = (Button) itemView.findViewById(R.id.txtVolunteerName);
            txtPersons = (TextView) itemView.findViewById(R.id.txtPersons);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtDetails = (Button) itemView.findViewById(R.id.txtDetails);
        }
    }
}
