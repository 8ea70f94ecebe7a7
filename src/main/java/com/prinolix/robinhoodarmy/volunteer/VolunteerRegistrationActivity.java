/*
 * Registers a new volunteer account. btnRegistrationClick checks the form fields in screen order,
 * stopping at the first bad one, and then POSTs them to the registration URL. A successful reply
 * replaces the local Configuration table with the new id and profile and opens
 * VolunteerHomeActivity. Any other well-formed reply is shown to the user as a duplicate mobile
 * number.
 */
package com.prinolix.robinhoodarmy.volunteer;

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

public class VolunteerRegistrationActivity extends AppCompatActivity {


    TextInputEditText etxtName;
    TextInputEditText etxtAddress;
    TextInputEditText etxtMobile;
    TextInputEditText etxtEmail;
    TextInputEditText etxtPassword;
    TextInputEditText etxtConfirm;

    /**
     * Copied from the inputs on each click and kept as fields because getParams reads them later,
     * when Volley builds the request body.
     */
    String name;
    String address;
    String mobileno;
    String email;
    String password;
    String confirm;



    JSONArray jsonData = null;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_registration);


        etxtName = (TextInputEditText) findViewById(R.id.etxtName);
        etxtAddress = (TextInputEditText) findViewById(R.id.etxtAddress);
        etxtMobile = (TextInputEditText) findViewById(R.id.etxtMobile);
        etxtEmail = (TextInputEditText) findViewById(R.id.etxtEmail);
        etxtPassword = (TextInputEditText) findViewById(R.id.etxtPassword);
        etxtConfirm = (TextInputEditText) findViewById(R.id.etxtConfirm);

    }

    public void btnRegistrationClick(View view) {
        name = etxtName.getText().toString();
        address = etxtAddress.getText().toString();
        mobileno = etxtMobile.getText().toString();
        email = etxtEmail.getText().toString();
        password = etxtPassword.getText().toString();
        confirm = etxtConfirm.getText().toString();

        // Only the first failing check sets an error and takes focus, so the user fixes one field
        // at a time. The checks cover name, then address, email, mobile and password.
        if (name.equals("")) {
            etxtName.setError("Please enter name");
            etxtName.requestFocus();
            return;
        }
        if (address.equals("")) {
            etxtAddress.setError("Please enter address");
            etxtAddress.requestFocus();
            return;
        }
        // Only emptiness is checked here; the text is not checked for an email format.
        if (email.equals("")) {
            etxtEmail.setError("Please enter valid Email address");
            etxtEmail.requestFocus();
            return;
        }
        // The number must have exactly 10 characters; the characters themselves are not checked to
        // be digits.
        if (mobileno.length() != 10) {
            etxtMobile.setError("Please enter valid 10 digit mobile no");
            etxtMobile.requestFocus();
            return;
        }
        if (password.equals("")) {
            etxtPassword.setError("Please enter password");
            etxtPassword.requestFocus();
            return;
        }
        // An empty confirm field fails here, since the password is already known to be non-empty.
        if (!password.equals(confirm)) {
            etxtConfirm.setError(" Password does not match");
            etxtConfirm.requestFocus();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("registering, Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlUserRegistration,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Responce",">>"+response);

                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonData = jsonObject.getJSONArray("data");
                            // Success needs a non-empty "data" array whose first object has status
                            // "success". Anything else, including an empty array, takes the else
                            // branch.
                            boolean issuccess = false;
                            String id = "0";
                            String joiningdate = "";
                            if ( jsonData.length() > 0 ) {

                                JSONObject object = jsonData.getJSONObject(0);

                                if ( object.getString("status").equals("success") ) {
                                    issuccess = true;
                                    id = object.getString("id");
                                    joiningdate = object.getString("joiningdate");
                                }
                            }


                            if (issuccess ) {

                                Toast.makeText(VolunteerRegistrationActivity.this, "Your registration is done...", Toast.LENGTH_SHORT).show();

                                // Everything in Configuration is cleared first, so an earlier
                                // login's keys cannot sit beside the new volunteer's.
                                DBClass.execNonQuery("DELETE FROM Configuration");
                                // Single quotes are doubled because the values are pasted inside
                                // SQL string literals; for example, O'Neil is stored through
                                // 'O''Neil'.
                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('id', '" + id.replace("'","''") + "')");
                                // The "type" row is set to volunteer, and LoadRequests and
                                // AcceptRequest later read the "id" row written just above.
                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) " +
                                        "VALUES('type', 'volunteer')");

                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('name', '" + name.replace("'","''") + "')");
                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('address', '" + address.replace("'","''") + "')");
                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('mobileno', '" + mobileno.replace("'","''") + "')");
                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('email', '" + email.replace("'","''") + "')");
                                DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('joiningdate', '" + joiningdate.replace("'","''") + "')");


                                Intent i = new Intent(VolunteerRegistrationActivity.this, VolunteerHomeActivity.class);
                                startActivity(i);
                                // The registration screen is finished so that Back from the home
                                // screen does not return to it.
                                finish();

                            } else {
                                // Every non-success reply is reported as a duplicate mobile
                                // number, whatever status the server sent.
                                Toast.makeText(VolunteerRegistrationActivity.this, "this mobile no already exists...", Toast.LENGTH_SHORT).show();
                                etxtMobile.requestFocus();
                            }


                        } catch (JSONException f) {
                            Toast.makeText(getApplicationContext(),
                                    "1. Something went wrong...Check Internet Connection..."+f.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            Log.d("Exception", ">> " +f);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        //This code is executed if there is an error.
                        Toast.makeText(getApplicationContext(),
                                "2. Something went wrong...Check Internet Connection...",
                                Toast.LENGTH_LONG).show();
                        Log.e("Registration Error", "" + error.getMessage());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The password is sent exactly as typed, and firebaseId is sent as an empty
                // string.
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("name", name); //Add the data you'd like to send to the server.
                MyData.put("type", "volunteer");
                MyData.put("address", address);
                MyData.put("mobileno", mobileno);
                MyData.put("email", email);
                MyData.put("password", password);
                MyData.put("firebaseId", "");

                return MyData;
            }
        };
        // The queue uses the application context, so it does not depend on this activity still
        // being alive.
        RequestQueue MyRequestQueue = DBClass.requestQueue(getApplicationContext());
        MyRequestQueue.add(stringRequest);
    }


    public void btnLoginClick(View view) {
        // Opens the login screen without finishing this one, so Back returns to the registration
        // form.
        Intent I = new Intent(this, LoginActivity.class );
        startActivity(I);
    }
}
