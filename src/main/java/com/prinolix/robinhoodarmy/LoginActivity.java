/*
 * Checks the entered mobile number and password locally, then posts them to the login url. On a
 * success reply, the first "data" object becomes the stored account: the Configuration table is
 * emptied and refilled with seven of its fields, and the home screen for the account's type
 * replaces this one. Any other reply keeps the user here with a toast. The two registration
 * buttons only open their screens and leave this one on the back stack.
 */
package com.prinolix.robinhoodarmy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.donor.DonorHomeActivity;
import com.prinolix.robinhoodarmy.donor.DonorRegistrationActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerHomeActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRegistrationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: logs in with mobile no and password and goes to the home screen of the
 * account's type; new users go on to a registration screen.
 */
public class LoginActivity extends AppCompatActivity {

    ProgressDialog pDialog;
    TextInputEditText etxtMobile, etxtPassword;
    /**
     * Copied from the fields at click time, so getParams, which Volley calls later, sends the
     * values that passed the checks.
     */
    String mobileno, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etxtMobile = (TextInputEditText) findViewById(R.id.etxtMobile);
        etxtPassword = (TextInputEditText) findViewById(R.id.etxtPassword);
    }

    public void btnLoginClick(View v) {
        mobileno = etxtMobile.getText().toString();
        password = etxtPassword.getText().toString();

        // Only the length of the untrimmed text is checked: exactly 10 characters of any kind
        // pass, while 9 or 11 don't.
        if (mobileno.length() != 10) {
            etxtMobile.setError("Please enter valid 10 digit mobile no");
            etxtMobile.requestFocus();
            return;
        }
        // Not trimmed, so a password of a single space counts as entered.
        if (password.equals("")) {
            etxtPassword.setError("Please enter password");
            etxtPassword.requestFocus();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("logging in, Please wait...");
        pDialog.setIndeterminate(false);
        // Cancelable with back; closing the dialog does not cancel the login request.
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                    // An empty "data" array becomes null, so it takes the wrong-credentials branch
                    // instead of throwing.
                    JSONObject jobj = jsonData.length() > 0 ? jsonData.getJSONObject(0) : null;

                    // A first object without a "status" key throws here and shows the parse toast
                    // instead of the wrong-credentials one.
                    if (jobj != null && jobj.getString("status").equals("success")) {
                        // The same rows the registration screens store, so every screen finds the
                        // account where it looks for it.
                        DBClass.execNonQuery("DELETE FROM Configuration");
                        // Values are bound as arguments, so quotes in a name need no escaping; a
                        // key missing from the reply throws after the table was emptied, leaving
                        // only the rows inserted before it.
                        for (String key : new String[]{"id", "type", "name", "address", "mobileno", "email", "joiningdate"}) {
                            DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES(?, ?)", key, jobj.getString(key));
                        }

                        // Any type other than exactly "volunteer" opens the donor home.
                        Intent intent = new Intent(LoginActivity.this, jobj.getString("type").equals("volunteer")
                                ? VolunteerHomeActivity.class : DonorHomeActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so going back from the home screen does
                        // not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "wrong mobile no or password...", Toast.LENGTH_SHORT).show();
                        // After wrong credentials the focus goes to the password, and the mobile
                        // number is kept.
                        etxtPassword.requestFocus();
                    }
                } catch (JSONException e) {
                    // Unlike the network-error toast below, this one appends the exception's
                    // message.
                    Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..." + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileno", mobileno);
                params.put("password", password);
                return params;
            }
        };
        // requestQueue uses the application context either way.
        DBClass.requestQueue(getApplicationContext()).add(strReq);
    }

    public void btnDonorRegistrationClick(View v) {
        // No finish here, so going back from registration returns to this screen.
        startActivity(new Intent(this, DonorRegistrationActivity.class));
    }

    public void btnVolunteerRegistrationClick(View v) {
        startActivity(new Intent(this, VolunteerRegistrationActivity.class));
    }
}
