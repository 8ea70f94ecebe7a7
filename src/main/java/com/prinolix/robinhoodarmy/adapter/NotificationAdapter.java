/*
 * Binds Notifications items to rows showing title, message and date-time, with no click handling.
 */
package com.prinolix.robinhoodarmy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinolix.robinhoodarmy.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, so each bind and each count reads its current contents.
     */
    private ArrayList<Notifications> NotificationsArrayList;

    public NotificationAdapter(Context context, ArrayList<Notifications> data) {
        inflater = LayoutInflater.from(context);
        this.NotificationsArrayList = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.notification, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Each bind sets all three texts, so a recycled row keeps nothing from its previous item.
        myViewHolder.txtTitle.setText(NotificationsArrayList.get(position).getTitle());
        myViewHolder.txtMessage.setText(NotificationsArrayList.get(position).getMessage());
        myViewHolder.txtDateTime.setText(NotificationsArrayList.get(position).getDatetime());
    }

    @Override
    public int getItemCount() {
        return NotificationsArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtMessage;
        TextView txtDateTime;

        /**
         * Looks up the three text views once per holder, so binding only sets their text.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
        }
    }
}
