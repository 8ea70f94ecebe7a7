/*
 * Shows donor pickup requests as rows in a RecyclerView for a volunteer, one row per DonorRequest
 * in the supplied list. Each bind fills the date, time, donor name with mobile number, headcount
 * and distance, and attaches two click handlers. Tapping the name places a phone call to the
 * donor, or asks for the call permission first. Tapping details hands the chosen request to
 * VolunteerPickupDetailsActivity through its static field, then closes the hosting activity. The
 * click handlers depend on the context field that each view holder sets.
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
import com.prinolix.robinhoodarmy.volunteer.VolunteerPickupDetailsActivity;

import java.util.ArrayList;

public class VolunteerPickupsAdapter extends RecyclerView.Adapter<VolunteerPickupsAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<DonorRequest> requestArrayList;
    /**
     * Set from the item view by every MyViewHolder and read by the click handlers, so it stays
     * null until the first holder is created; the handlers cast it to Activity, so the list must
     * be shown inside an Activity.
     */
    Context context;
    /**
     * Keeps a reference to the caller's list, not a copy, so getItemCount and binding read
     * whatever that list holds at the time.
     */
    public VolunteerPickupsAdapter(Context ctx, ArrayList<DonorRequest> dataList ){
        inflater = LayoutInflater.from(ctx);
        this.requestArrayList = dataList;
    }
    @Override
    public VolunteerPickupsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the row's layout parameters be resolved.
        View view = inflater.inflate(R.layout.volunteerpickups, parent, false);
        VolunteerPickupsAdapter.MyViewHolder mvh = new VolunteerPickupsAdapter.MyViewHolder(view);
        return mvh;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(VolunteerPickupsAdapter.MyViewHolder holder, final int position) {

        Double latitude = Double.parseDouble(requestArrayList.get(position).getLatitude());
        Double longitude = Double.parseDouble(requestArrayList.get(position).getLongitude());
        holder.txtPickupdate.setText(requestArrayList.get(position).getRequesteddate());
        holder.txtPickuptime.setText(requestArrayList.get(position).getPickuptime());
        holder.txtName.setText(requestArrayList.get(position).getDonorname() + " ( "+ requestArrayList.get(position).getDonormobileno() + " )");
        // A distance of exactly 0 hides the label. Otherwise "%.3g" keeps three significant
        // digits, so 2.34567 shows as "2.35 Km from you" and 12.345 as "12.3 Km from you".
        if (requestArrayList.get(position).distance == 0){
            holder.txtDistance.setVisibility(View.GONE);
        } else {
            holder.txtDistance.setVisibility(View.VISIBLE);
            holder.txtDistance.setText(String.format("%.3g", requestArrayList.get(position).distance) + " Km from you");
        }
        // Listeners are set again on every bind because holders are recycled; each one captures
        // the position of its latest bind and reads the list at click time.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call is placed only when CALL_PHONE is already granted. Otherwise the
                // permission is requested with request code 1 and this tap places no call, so the
                // user has to tap again after granting.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + requestArrayList.get(position).getDonormobileno()));
                    context.startActivity(callIntent);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
        holder.txtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pintent = new Intent(context, VolunteerPickupDetailsActivity.class);
                // The detail screen reads the request from this static field, so it must be set
                // before startActivity. Finishing the current activity removes it from the back
                // stack.
                VolunteerPickupDetailsActivity.donorRequest = requestArrayList.get(position);

                context.startActivity(pintent);
                ((Activity) context).finish();
            }
        });
        holder.txtPersons.setText("Persons : " + requestArrayList.get(position).getPersons());
    }

    @Override
    public int getItemCount() {
        return requestArrayList.size();
    }
    /**
     * Looks up every row view once, when the holder is created, so binding does no findViewById
     * calls; it also supplies the adapter's shared context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtPickupdate, txtPickuptime, txtMobileno, txtDistance, txtStatus, txtPersons;
        Button txtName, txtDetails;
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtPickupdate = (TextView) itemView.findViewById(R.id.txtPickupdate);
            txtPickuptime = (TextView) itemView.findViewById(R.id.txtPickuptime);
            txtName = (Button) itemView.findViewById(R.id.txtName);
            txtMobileno = (TextView) itemView.findViewById(R.id.txtMobileno);
            txtDistance = (TextView) itemView.findViewById(R.id.txtDistance);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtDetails = (Button) itemView.findViewById(R.id.txtDetails);
            txtPersons = (TextView) itemView.findViewById(R.id.txtPersons);
        }
    }
}
