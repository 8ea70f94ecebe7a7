/*
 * Lists donor requests that a volunteer can take up, one RecyclerView row per DonorRequest.
 * Binding writes the pickup date, time, donor name and number, persons count and distance into the
 * row. A tap on the name calls the donor once CALL_PHONE is granted, or requests that permission.
 * A tap on details stores the request in VolunteerRequestDetailsActivity's static field, opens
 * that screen and finishes the current activity. The adapter-level context comes from the view
 * holders, so the handlers rely on at least one holder having been created.
 */
package com.prinolix.robinhoodarmy.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.prinolix.robinhoodarmy.volunteer.VolunteerRequestDetailsActivity;

import java.util.ArrayList;

public class VolunteerRequestAdapter extends RecyclerView.Adapter<VolunteerRequestAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<DonorRequest> requestArrayList;
    /**
     * Filled in by each MyViewHolder from its item view rather than by the constructor, so it is
     * null until a row is created. Both click handlers cast it to Activity.
     */
    Context context;
    /**
     * The list is held by reference; rows and the count always reflect its current contents.
     */
    public VolunteerRequestAdapter(Context ctx, ArrayList<DonorRequest> dataList ){
        inflater = LayoutInflater.from(ctx);
        this.requestArrayList = dataList;
    }
    @Override
    public VolunteerRequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.volunteerrequest, parent, false);
        VolunteerRequestAdapter.MyViewHolder mvh = new VolunteerRequestAdapter.MyViewHolder(view);
        return mvh;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(VolunteerRequestAdapter.MyViewHolder holder, final int position) {

        Double latitude = Double.parseDouble(requestArrayList.get(position).getLatitude());
        Double longitude = Double.parseDouble(requestArrayList.get(position).getLongitude());
        holder.txtPickupdate.setText(requestArrayList.get(position).getRequesteddate());
        holder.txtPickuptime.setText(requestArrayList.get(position).getPickuptime());
        holder.txtName.setText(requestArrayList.get(position).getDonorname() + " ( "+ requestArrayList.get(position).getDonormobileno() + " )");
        // Zero hides the distance text. Any other value is shown with three significant digits,
        // e.g. 0.01234 becomes "0.0123 Km from your location" and 7.891 becomes "7.89 Km from your
        // location".
        if (requestArrayList.get(position).distance == 0){
            holder.txtDistance.setVisibility(View.GONE);
        } else {
            holder.txtDistance.setVisibility(View.VISIBLE);
            holder.txtDistance.setText(String.format("%.3g", requestArrayList.get(position).distance) + " Km from your location");
        }
        // Replaced on each bind since holders are reused; the click reads the list entry at the
        // position captured by that bind.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission, this only asks for it (request code 1). No call follows
                // automatically, so a second tap is needed once it is granted.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + requestArrayList.get(position).getDonormobileno()));
                    context.startActivity(callIntent);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
        holder.txtPersons.setText("Persons : " + requestArrayList.get(position).getPersons());
        // Attached on each bind for the same reuse reason as the name listener.
        holder.txtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pintent = new Intent(context, VolunteerRequestDetailsActivity.class);
                // The request goes to the next screen through a static field, so it has to be
                // assigned before the activity starts. Finishing this activity means Back does not
                // return to the list.
                VolunteerRequestDetailsActivity.donorRequest = requestArrayList.get(position);

                context.startActivity(pintent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return requestArrayList.size();
    }
    /**
     * Holds the row's views, looked up once per holder. txtMobileno and txtStatus are looked up
     * but binding never writes to them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtPickupdate, txtPickuptime, txtMobileno, txtDistance, txtPersons, txtStatus;
        Button txtName, txtDetails;
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtPickupdate = (TextView) itemView.findViewById(R.id.txtPickupdate);
            txtPickuptime = (TextView) itemView.findViewById(R.id.txtPickuptime);
            txtName = (Button) itemView.findViewById(R.id.txtName);
            txtMobileno = (TextView) itemView.findViewById(R.id.txtMobileno);
            txtDistance = (TextView)itemView.findViewById(R.id.txtDistance);
            txtPersons = (TextView)itemView.findViewById(R.id.txtPersons);
            txtStatus = (TextView)itemView.findViewById(R.id.txtStatus);
            txtDetails = (Button) itemView.findViewById(R.id.txtDetails);
        }
    }
}
