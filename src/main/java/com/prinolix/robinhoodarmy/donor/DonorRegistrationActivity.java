/*
 * Registers a new donor: it checks the form and posts it with type "donor" to the registration
 * URL. On success it stores the returned id and the profile in the local Configuration table, then
 * opens the donor home screen. btnRegistrationClick copies the fields into String fields that
 * getParams reads when Volley builds the body, so they are set before the request is queued. The
 * stored 'id' row is what DonorNewRequestActivity reads as the donor id.
 */
package com.prinolix.robinhoodarmy.donor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.LoginActivity;
import com.prinolix.robinhoodarmy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorRegistrationActivity extends AppCompatActivity {

    ProgressDialog pDialog;

    TextInputEditText etxtName, etxtAddress, etxtMobile, etxtEmail, etxtPassword, etxtConfirm;
    /**
     * A copy of the form taken at click time; getParams and the success handler both read these
     * fields rather than the live views.
     */
    String name, address, mobileno, email, password, confirm;
    JSONArray jsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donor_registration);

        etxtName = (TextInputEditText) findViewById(R.id.etxtName);
        etxtAddress = (TextInputEditText) findViewById(R.id.etxtAddress);
        etxtMobile = (TextInputEditText) findViewById(R.id.etxtMobile);
        etxtEmail = (TextInputEditText) findViewById(R.id.etxtEmail);
        etxtPassword = (TextInputEditText) findViewById(R.id.etxtPassword);
        etxtConfirm = (TextInputEditText) findViewById(R.id.etxtConfirm);
    }

    /**
     * The checks run in a fixed order (name, address, email, mobile, password, confirm), and only
     * the first failing field gets an error and focus.
     */
    public void btnRegistrationClick(View v){
        name = etxtName.getText().toString();
        address = etxtAddress.getText().toString();
        mobileno = etxtMobile.getText().toString();
        email = etxtEmail.getText().toString();
        password = etxtPassword.getText().toString();
        confirm = etxtConfirm.getText().toString();

        if(name.equals("")){
            etxtName.setError("Please enter name");
            etxtName.requestFocus();
            return;
        }
        if(address.equals("")){
            etxtAddress.setError("Please enter address");
            etxtAddress.requestFocus();
            return;
        }
        // Only an empty email is rejected; no format check is made.
        if(email.equals("")){
            etxtEmail.setError("Please enter valid Email address");
            etxtEmail.requestFocus();
            return;
        }
        // Only the length is checked: any 10 characters pass, while 9 or 11 fail.
        if(mobileno.length() != 10){
            etxtMobile.setError("Please enter valid 10 digit mobile no");
            etxtMobile.requestFocus();
            return;
        }
        if(password.equals("")){
            etxtPassword.setError("Please enter password");
            etxtPassword.requestFocus();
            return;
        }
        // Confirm must match exactly, so a trailing space makes the check fail.
        if(!password.equals(confirm)){
            etxtConfirm.setError(" Password does not match");
            etxtConfirm.requestFocus();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("registering, Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlUserRegistration, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Responce", ">>"+response);
                // The dialog is dismissed before parsing, so it clears even on a malformed reply.
                pDialog.dismiss();
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);
                    jsonData = jObj.getJSONArray("data");

                    boolean success = false;
                    String id = "0", jdate = "";

                    // Success needs data[0].status equal to "success". id and joiningdate are read
                    // only in that case; otherwise they keep "0" and "".
                    if(jsonData.length() > 0) {
                        JSONObject jobj = jsonData.getJSONObject(0);
                        if(jobj.getString("status").equals("success")) {
                            success = true;
                            id = jobj.getString("id");
                            jdate = jobj.getString("joiningdate");
                        }
                    }

                    if(success) {

                        Toast.makeText(DonorRegistrationActivity.this, "Your registration is done...",Toast.LENGTH_SHORT).show();

                        // Every stored setting is cleared first, so rows from a previous account
                        // do not remain. Each value is then inserted as a string literal with its
                        // single quotes doubled, so O'Neil becomes 'O''Neil'.
                        DBClass.execNonQuery("DELETE FROM Configuration");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('id', '"+id.replace("'", "''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) "+
                                "VALUES('type', 'donor')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('name', '"+name.replace("'", "''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('address', '"+address.replace("'", "''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('mobileno', '"+mobileno.replace("'", "''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('email', '"+(email.replace("'", "''"))+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('joiningdate', '"+jdate.replace("'", "''")+"')");

                        Intent intent = new Intent(DonorRegistrationActivity.this, DonorHomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        // Any non-success reply, including an empty data array, is reported as a
                        // duplicate mobile number, and the form stays open.
                        Toast.makeText(DonorRegistrationActivity.this, "this mobile no already exists...",Toast.LENGTH_SHORT).show();
                        etxtMobile.requestFocus();
                    }
                }
                catch(JSONException e){
                    Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..."+e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("Exception", ">> "+e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
                Log.d("Error", ">> "+error);
                Log.e("Registration Error", String.valueOf(error.getMessage()));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The password goes in the POST body as typed, and firebaseId is sent empty.
                Map<String, String> params = new HashMap<String, String>();

                params.put("name", name);
                params.put("type", "donor");
                params.put("address", address);
                params.put("mobileno", mobileno);
                params.put("email", email);
                params.put("password", password);
                params.put("firebaseId", "");

                return params;
            }
        };

        RequestQueue requestQueue = DBClass.requestQueue(getApplicationContext());
        requestQueue.add(strReq);
    }

    /**
     * Login opens on top without finishing this screen, so Back returns to the form.
     */
    public void btnLoginClick(View v){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
