/*
 * Collects a donor's pickup request (place, time, menus and head count), posts it to the server,
 * and opens the donor home screen on success. onCreate sets the time to the current clock and
 * reads the donor id stored under 'id' in the Configuration table. It also starts network location
 * updates when permission is held, asks for the map and starts the menu download. The latitude and
 * longitude fields are shared: the cached fix, MyLocationListener and the place picker result all
 * write them, and the submit request reads them when it is sent. The menu selector only lists
 * items once DownloadMenus has filled the parallel menus and menuIds arrays, and CloseMenuSelector
 * turns the checked rows into the comma-joined menuids sent with the request.
 */
package com.prinolix.robinhoodarmy.donor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorNewRequestActivity extends AppCompatActivity implements OnMapReadyCallback {

    ProgressDialog pDialog;
    private LocationManager lm;
    private LocationListener locationListener;
    /**
     * Location holds the text of txtLocation when Submit is pressed; the other three are copied
     * from the form at the same moment and then read by getParams.
     */
    String Location, time, Menus, address;
    EditText etxtAddress, etxtNoOfPersons;
    TextView txtLocation, txtTime, txtMenus;
    private String format = "";
    int persons = 0;

    /**
     * These stay 0.0 until a fix or a picked place arrives, and whatever they hold when the
     * request is built is what gets sent.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * id is the donor id read from Configuration in onCreate; volunteerid is sent as it is, and
     * this class never assigns it after initialization.
     */
    String id = "0", volunteerid = "0";
    /**
     * menuids is the comma-joined id list sent as the menus parameter, and menunames is its
     * display form; CloseMenuSelector rebuilds both.
     */
    String menuids = "", menunames = "";
    private GoogleMap mMap;
    /**
     * Reused: first for the menu list, later for the submit response.
     */
    JSONArray jsonData = null;
    ListView lviewMenus;
    ArrayAdapter<String> adapterMenus;
    /**
     * Parallel arrays filled by DownloadMenus, where list position i shows menus[i] and maps to
     * the id menuIds[i]; both are null until a response parses.
     */
    String[] menus, menuIds;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donor_new_request);

        txtLocation = (TextView) findViewById(R.id.txtLocation);
        etxtAddress = (EditText) findViewById(R.id.etxtAddress);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtMenus = (TextView) findViewById(R.id.txtMenus);
        etxtNoOfPersons = (EditText) findViewById(R.id.etxtNoOfPersons);

        // Starts the pickup time at the current clock, so txtTime already holds text such as "02 :
        // 30 PM" before any picker is used.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        showTime(hour, minute);

        // Reads the donor id that registration stored under the name 'id'; it is sent as donorid.
        id = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'");

        // Acquire a reference to the system Location Manager
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        locationListener = new MyLocationListener();

        // Permission is requested only when neither fine nor coarse location is granted; the
        // position is read only once one is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // On this branch no fix is read, so latitude and longitude stay 0.0 unless a place is
            // picked.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        } else {
            // The network provider's cached fix first, then every fix locationListener receives.
            Location lastKnownLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (lastKnownLocation != null) {
                latitude = lastKnownLocation.getLatitude();
                longitude = lastKnownLocation.getLongitude();

            }
            // A minimum time and distance of 0 asks for every update; this class never removes the
            // listener.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

        // The map shows the position through onMapReady.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Runs asynchronously, so the menu arrays stay null until its response arrives.
        DownloadMenus();
    }

    /**
     * Fetches the menu catalogue with an empty POST body. A parse or network failure is shown and
     * leaves menus null, so opening the selector then has no list to show.
     */
    public void DownloadMenus() {

        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlMenusList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jObj;
                try {
                    // Expects {"data":[{"id":...,"name":...}, ...]}; a missing key makes getString
                    // throw JSONException, which lands in the catch below.
                    jObj = new JSONObject(response);
                    jsonData = jObj.getJSONArray("data");

                    menus = new String[jsonData.length()];
                    menuIds = new String[jsonData.length()];

                    // Both arrays are filled at the same index, so CloseMenuSelector can map a
                    // checked row back to its id.
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jobj = jsonData.getJSONObject(i);
                        menus[i] = jobj.getString("name");
                        menuIds[i] = jobj.getString("id");
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..." + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        RequestQueue requestQueue = DBClass.requestQueue(getApplicationContext());
        requestQueue.add(strReq);
    }

    /**
     * Checks the form in order (location or address, time, menus, persons), stops at the first gap
     * with a toast and focus, then shows a progress dialog and posts the request.
     */
    public void btnSubmitClick(View v) {
        Location = txtLocation.getText().toString();
        time = txtTime.getText().toString();
        Menus = txtMenus.getText().toString();
        // The leading "0" lets an empty field parse as 0; for example "" gives 0 and "12" gives
        // "012" = 12.
        persons = Integer.parseInt("0" + etxtNoOfPersons.getText().toString());
        address = etxtAddress.getText().toString().trim();

        // Either a picked place, which replaces the label text, or a typed address is enough.
        if (Location.equals("Your Location") && address.equals("")) {
            showMessage("Please Select Your Location or put address.");
            etxtAddress.requestFocus();
            return;
        }
        if (time.equals("Pickup Time")) {
            showMessage("Please Select Pickup Time");
            txtTime.requestFocus();
            return;
        }
        if (Menus.equals("Select Menus")) {
            showMessage("Please Select Menus");
            txtMenus.requestFocus();
            return;
        }
        if (persons == 0) {
            showMessage("Please Enter Persons");
            etxtNoOfPersons.requestFocus();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submiting, Please wait...");
        pDialog.setIndeterminate(false);
        // Cancelling only hides the dialog: the queued request still runs and its callbacks still
        // fire.
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlDonorNewRequest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Responce", ">>" + response);
                // The dialog is dismissed before parsing, so a malformed reply still clears it.
                pDialog.dismiss();
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);
                    jsonData = jObj.getJSONArray("data");

                    boolean success = false;

                    // Success needs data[0].status equal to "success"; an empty data array counts
                    // as failure.
                    if (jsonData.length() > 0) {
                        JSONObject jobj = jsonData.getJSONObject(0);
                        if (jobj.getString("status").equals("success")) {
                            success = true;
                        }
                    }

                    if (success) {
                        Toast.makeText(DonorNewRequestActivity.this, "Pickup request is submitted...", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DonorNewRequestActivity.this, DonorHomeActivity.class);
                        startActivity(intent);
                        // finish removes this form, so Back from the home screen does not return
                        // to it.
                        finish();
                    } else {
                        Toast.makeText(DonorNewRequestActivity.this, "error...", Toast.LENGTH_SHORT).show();
                        // A rejected request also closes the form and shows whatever screen is
                        // below it.
                        finish();
                    }
                } catch (JSONException e) {
                    // Unlike a rejection, a malformed reply leaves the form open for another try.
                    Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..." + e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("Exception", ">> " + e);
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
                // getParams is called when Volley sends the request, so it reads the fields as
                // they are then. latitude and longitude go as decimal strings such as "0.0" when
                // no position was obtained, and pickuptime is the display text from showTime, for
                // example "01 : 07 PM".
                Map<String, String> params = new HashMap<>();
                params.put("donorid", id);
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("address", address);
                params.put("pickuptime", time);
                params.put("menus", menuids);
                params.put("persons", "" + persons);
                params.put("volunteerid", volunteerid);

                return params;
            }
        };
        RequestQueue requestQueue = DBClass.requestQueue(getApplicationContext());
        requestQueue.add(strReq);
    }

    /**
     * Builds a new dialog and adapter on each open, so earlier checks are not shown again;
     * CloseMenuSelector uses the lviewMenus and dialog set here, so it must run after this.
     */
    public void OpenMenuSelector(View v) {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.multiselect_list);
        dialog.setTitle("Title...");

        lviewMenus = (ListView) dialog.findViewById(R.id.lviewMenus);

        // Until the menus have arrived the list is empty.
        adapterMenus = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, menus == null ? new String[0] : menus);

        lviewMenus.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lviewMenus.setAdapter(adapterMenus);

        dialog.show();
    }

    /**
     * Collects the checked rows of the current dialog into names and ids, joins each list with
     * commas and shows the names on txtMenus.
     */
    public void CloseMenuSelector(View v) {
        SparseBooleanArray checked = lviewMenus.getCheckedItemPositions();
        ArrayList<String> ma = new ArrayList<String>();
        ArrayList<String> maIds = new ArrayList<String>();

        // getCheckedItemPositions can keep rows that were checked and then unchecked, with value
        // false, so valueAt filters them out. keyAt is the list position, which indexes both
        // arrays.
        for (int i = 0; i < checked.size(); i++) {
            int key = checked.keyAt(i);
            if (checked.valueAt(i)) {
                maIds.add(menuIds[key]);
                ma.add(menus[key]);
            }
        }

        // Reset here so a new selection replaces the previous one instead of extending it.
        menunames = "";
        menuids = "";
        // Joins with commas and no spaces, e.g. ids 4 and 9 give "4,9". An empty selection puts
        // the "Select Menus" placeholder back, so the submit check stops it.
        for (int i = 0; i < ma.size(); i++) {
            menunames = menunames + (menunames.equals("") ? ma.get(i) : "," + ma.get(i));
            menuids = menuids + (menuids.equals("") ? maIds.get(i) : "," + maIds.get(i));
        }

        dialog.dismiss();

        txtMenus.setText(menunames.equals("") ? "Select Menus" : menunames);
    }

    /**
     * Opens the place picker with request code 1, and its result comes back through
     * onActivityResult; an exception while building the intent is shown as a toast.
     */
    public void btnSearchLocationClick(View v) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build(this), 1);
        } catch (Exception ecx) {
            Toast.makeText(this, ecx.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Seeds the 24-hour picker with the current time; the chosen time goes through showTime.
     */
    public void btnTimeClick(View v) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                showTime(hourOfDay, minute);
            }
        }, hour, minute, true);

        tpd.setTitle("Select Time");
        tpd.show();
    }

    /**
     * Converts a 24-hour time to 12-hour text with two-digit fields: 0:05 gives "12 : 05 AM",
     * 12:30 gives "12 : 30 PM" and 13:07 gives "01 : 07 PM".
     */
    public void showTime(int hour, int min) {

        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else {
            format = "AM";
        }

        txtTime.setText(new StringBuilder().append(hour > 9 ? hour : "0" + hour).append(" : ").append(min > 9 ? min : "0" + min).append(" ").append(format));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK, the picked place's coordinates replace latitude and longitude. For
        // request code 1 the label shows the place name, which also replaces the "Your Location"
        // text that the submit check looks for.
        if (resultCode == Activity.RESULT_OK) {
            final Place place = PlacePicker.getPlace(data, this);
            final CharSequence name = String.format("%s", place.getName());
            latitude = place.getLatLng().latitude;
            longitude = place.getLatLng().longitude;
            if (requestCode == 1) {
                Location = latitude + "," + longitude;
                txtLocation.setText(name);
            }
        }
    }

    /**
     * Places one marker at whatever latitude and longitude hold when the map becomes ready, or
     * (0.0, 0.0) if nothing has arrived yet; later fixes and picked places do not move it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker at the current location and move the camera
        LatLng yourlocation = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(yourlocation).title("Your current location"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(yourlocation));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
    }

    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each network fix overwrites latitude and longitude, including coordinates set from the place
     * picker, so the values sent are whichever arrived last.
     */
    private class MyLocationListener implements LocationListener {
        Integer counter = 0;

        @Override
        public void onLocationChanged(Location location) {

            // Called when a new location is found by the network location provider.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.d("CurrentLocation", ">> " + latitude + " : " + longitude);
            }
        }

        /**
         * The status and provider callbacks are required by LocationListener and do nothing here.
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    }
}
