/*
 * Shows chat messages in a list, inflating the left or right layout for each message and filling
 * in the text, sender and time. Messages are kept in this class's own list as well as in the base
 * ArrayAdapter. getCount and getItem read only the own list, so items must come in through
 * add(ChatMessage).
 */
package com.prinolix.robinhoodarmy.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinolix.robinhoodarmy.R;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {
    public Context context;
    /**
     * The list that getCount and getItem read. Other ArrayAdapter methods, such as clear or
     * remove, change only the base list and leave this one as is.
     */
    private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
    private TextView chatText;
    private TextView datetime;

    private TextView by;
    private WebView webView;

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public void add(ChatMessage object) {
        chatMessageList.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.chatMessageList.size();
    }

    @Override
    public ChatMessage getItem(int index) {
        return this.chatMessageList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessageObj = getItem(position);
        // convertView is not reused, so every call inflates a new row, chosen by the message's
        // left flag.
        View row = null;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (chatMessageObj.left) {
            row = inflater.inflate(R.layout.left, parent, false);
        } else {
            row = inflater.inflate(R.layout.right, parent, false);
        }


        // These fields are overwritten on each getView call and point at the views of the row just
        // built.
        chatText = (TextView) row.findViewById(R.id.msgr);
        by = (TextView) row.findViewById(R.id.by);
        datetime = (TextView) row.findViewById(R.id.datetime);

        chatText.setText(chatMessageObj.message);
        datetime.setText(chatMessageObj.datetime);

        // Both branches set the sender; only the text's alignment differs between left and right
        // rows.
        if (chatMessageObj.left) {
            by.setText(chatMessageObj.sender);
            chatText.setGravity(Gravity.LEFT);
        } else {
            by.setText(chatMessageObj.sender);
            chatText.setGravity(Gravity.RIGHT);
        }

        return row;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
