/*
 * Shows the shared chat and lets the user post to it. onCreate reads the user's name from the
 * local Configuration table once and then loads the messages; a message is flagged as someone
 * else's unless its sender equals that name. Sending posts the trimmed text together with the
 * name, and only a reply whose first "data" entry has status success clears the box and reloads
 * the list, so the list changes only through LoadMessages. Nothing polls: new messages from others
 * appear only when the screen is created again or after the user sends.
 */
package com.prinolix.robinhoodarmy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.adapter.ChatArrayAdapter;
import com.prinolix.robinhoodarmy.adapter.ChatMessage;
import com.prinolix.robinhoodarmy.adapter.ChatMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared chat: others' messages on the left, the user's own (sent under the name stored in
 * Configuration) on the right.
 */
public class ChatActivity extends AppCompatActivity {
    Context context;
    ListView lviewChat;
    EditText etxtMessage;
    /**
     * If the name row is missing, getSingleValue gives the empty string, and that is also what
     * goes to the server as the sender.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        context = this;
        lviewChat = (ListView) findViewById(R.id.lviewChat);
        etxtMessage = (EditText) findViewById(R.id.etxtMessage);
        // Must run before LoadMessages, whose listener compares every sender with this value.
        name = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'name'");
        LoadMessages();
    }

    /**
     * Posts to DBClass.urlChatList and shows every message of the reply's "data" array.
     */
    public void LoadMessages() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlChatList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                            // A new adapter on each load, so the list is rebuilt from the reply
                            // alone, in the reply's order.
                            ChatArrayAdapter chatArrayAdapter = new ChatArrayAdapter(context, R.layout.right);
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject jsonObj = jsonData.getJSONObject(i);
                                // ChatMsg only holds the parsed fields for the moment; ChatMessage
                                // receives them as constructor arguments.
                                ChatMsg msg = new ChatMsg();
                                msg.id = jsonObj.getString("id");
                                msg.sender = jsonObj.getString("sender");
                                msg.datetime = jsonObj.getString("datetime");
                                msg.message = jsonObj.getString("message");
                                // The first argument is true for every sender other than name; the
                                // comparison is exact, so a sender that differs only in case or by
                                // a trailing space counts as someone else.
                                chatArrayAdapter.add(new ChatMessage(!msg.sender.equals(name), msg.message, msg.sender, msg.datetime));
                            }
                            // Set only after the loop, so a parse error partway through keeps the
                            // previous list on screen.
                            lviewChat.setAdapter(chatArrayAdapter);
                        } catch (JSONException e) {
                            Toast.makeText(context, "1. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                    }
                });
        DBClass.requestQueue(context).add(postRequest);
    }

    /**
     * Posts the message under the user's name; once the server has it, the list is loaded again
     * and shows it.
     */
    public void btnSendClick(View v) {
        // Trimmed, so input of only spaces counts as empty and the sent text has no outer
        // whitespace.
        final String message = etxtMessage.getText().toString().trim();
        if (message.equals("")) {
            etxtMessage.setError("Please enter message");
            etxtMessage.requestFocus();
            return;
        }

        // Unlike LoadMessages, this request sends form fields, supplied by getParams below.
        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlSendChat,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                            // Success needs a non-empty "data" array whose first object has status
                            // exactly "success"; anything else, an empty array included, counts as
                            // not sent, and the text stays in the box for another try.
                            if (jsonData.length() > 0 && jsonData.getJSONObject(0).getString("status").equals("success")) {
                                etxtMessage.setText("");
                                // Reloads from the server instead of adding the message locally,
                                // so the list shows the message as the server stored it.
                                LoadMessages();
                            } else {
                                Toast.makeText(context, "message not sent...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "1. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sender", name);
                params.put("message", message);
                return params;
            }
        };
        DBClass.requestQueue(context).add(postRequest);
    }
}
