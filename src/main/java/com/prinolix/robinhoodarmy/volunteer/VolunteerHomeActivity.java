package com.prinolix.robinhoodarmy.volunteer;

import android.content.Intent;
import android.view.View;

import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.donor.DonorHomeActivity;

/**
 * The volunteer's home: the same menu list, position and shared buttons as the donor's home
 * (menuIds, menus, latitude and longitude are read through this class), with the volunteer's
 * screens.
 */
public class VolunteerHomeActivity extends DonorHomeActivity {
    {
        layout = R.layout.activity_volunteer_home;
    }

    public void btnRequestsClick(View v) {
        startActivity(new Intent(this, VolunteerRequestsActivity.class));
    }

    public void btnPickupsClick(View v) {
        startActivity(new Intent(this, VolunteerPickupsActivity.class));
    }
}
