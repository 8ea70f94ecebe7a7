/*
 * Covers the donor's side of the app: registration and its refusals, the home screen's downloaded
 * menus and position, filing pickup requests, the request history and details, and calling the
 * volunteer who accepted. registerDonor and fileRequest are public so the list and volunteer tests
 * build their data through the same screens. Requests go to the class's server, so a volunteer
 * registered later in the same test sees them in its open list.
 */
package com.prinolix.robinhoodarmy.donor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.prinolix.robinhoodarmy.ActivitiesActivity;
import com.prinolix.robinhoodarmy.ChatActivity;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.JobTest;
import com.prinolix.robinhoodarmy.NotificationsActivity;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.SpotsActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerHomeActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRegistrationActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRequestDetailsActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRequestsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DonorJobsTest extends JobTest {

    public static DonorHomeActivity registerDonor(String name, String mobile) throws Exception {
        return register("New donor? Register", DonorRegistrationActivity.class, DonorHomeActivity.class, name, mobile);
    }

    /** Files a request from the donor's home, with a typed address or, when null, a picked place. */
    public static void fileRequest(DonorHomeActivity home, String address, String persons, int... menus) throws Exception {
        press(home, "New Request");
        DonorNewRequestActivity request = next(DonorNewRequestActivity.class);
        // Waits for the screen's own menu download; pressing Select Menus earlier would open an
        // empty dialog.
        waitFor(() -> request.menus != null);
        if (address != null) {
            type(request, R.id.etxtAddress, address);
        } else {
            // Search Location starts the place picker, and the test answers as if "Hall" at 16.75,
            // 74.25 was picked. The volunteer tests later expect this as the request's position.
            press(request, "Search Location");
            Intent picker = started();
            shadowOf(request).receiveResult(picker, Activity.RESULT_OK, new Intent()
                    .putExtra(PlacePicker.EXTRA_NAME, "Hall").putExtra(PlacePicker.EXTRA_LATITUDE, 16.75).putExtra(PlacePicker.EXTRA_LONGITUDE, 74.25));
        }
        press(request, "Select Menus");
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lviewMenus);
        for (int menu : menus) {
            // Menus are checked by list position; for example, 0 and 1 give Rice and Dal.
            choices.setItemChecked(menu, true);
        }
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        type(request, R.id.etxtNoOfPersons, persons);
        assertEquals("Pickup request is submitted...", toastAfter(() -> press(request, "Submit")));
        // After submitting, the app opens a donor home screen, built here so its started intent is
        // consumed.
        next(DonorHomeActivity.class);
    }

    @Test
    public void registrationStoresTheProfileAndOpensTheHome() throws Exception {
        DonorHomeActivity home = registerDonor("Asha", mobile());
        assertEquals("Welcome Asha", text(home.getWindow().getDecorView(), R.id.txtWelcome));
        // Registration stores the account type itself, with no separate login.
        assertEquals("donor", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'type'"));
    }

    @Test
    public void registrationRefusesAnEmptyNameAndAMobileNoTwice() throws Exception {
        String mobile = mobile();
        registerDonor("Asha", mobile);
        press(start(com.prinolix.robinhoodarmy.LoginActivity.class), "New donor? Register");
        DonorRegistrationActivity form = next(DonorRegistrationActivity.class);
        // Pressing Register on an empty form stops at the first check, the name.
        press(form, "Register");
        assertEquals("Please enter name", form.etxtName.getError());

        type(form, R.id.etxtName, "Other");
        type(form, R.id.etxtAddress, "Lane 2");
        type(form, R.id.etxtEmail, "o@example.org");
        type(form, R.id.etxtMobile, mobile);
        type(form, R.id.etxtPassword, "pw");
        type(form, R.id.etxtConfirm, "pw");
        // Every field is valid now, so only the server's duplicate-mobile refusal can produce this
        // toast.
        assertEquals("this mobile no already exists...", toastAfter(() -> press(form, "Register")));
    }

    @Test
    public void homeLoadsMenusAndPositionAndOpensTheDonorsScreens() throws Exception {
        locate(16.71, 74.23);
        DonorHomeActivity home = registerDonor("Asha", mobile());
        // The home screen downloads the menu list into static arrays; the server sends five menus
        // with ids 1 to 5.
        waitFor(() -> DonorHomeActivity.menus.length == 5);
        assertArrayEquals(new String[]{"1", "2", "3", "4", "5"}, DonorHomeActivity.menuIds);
        assertEquals("Dal", DonorHomeActivity.menus[1]);
        // The fix set before registering becomes the home screen's static position.
        assertEquals(16.71, DonorHomeActivity.latitude, 1e-9);
        assertEquals(74.23, DonorHomeActivity.longitude, 1e-9);

        String[] labels = {"New Request", "My Requests", "Spots", "Activities", "Notifications", "Chat"};
        Class<?>[] screens = {DonorNewRequestActivity.class, DonorHistoryActivity.class, SpotsActivity.class,
                ActivitiesActivity.class, NotificationsActivity.class, ChatActivity.class};
        // Each press starts one intent, and started() consumes it, so each check sees only the
        // screen its own button opened.
        for (int i = 0; i < labels.length; i++) {
            press(home, labels[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void filedRequestShowsInHistoryWithItsMenusAndDetails() throws Exception {
        DonorHomeActivity home = registerDonor("Asha", mobile());
        waitFor(() -> DonorHomeActivity.menus.length == 5);
        fileRequest(home, "12 MG Road", "10", 0, 1);

        press(home, "My Requests");
        DonorHistoryActivity history = next(DonorHistoryActivity.class);
        View row = row(list(history, 1), 0);
        assertEquals("Persons : 10", text(row, R.id.txtPersons));
        // A request no volunteer has accepted names no one, and its details hide the pickup card.
        assertEquals("No Volunteer yet.", text(row, R.id.txtVolunteerName));
        press(row, "Details");
        DonorRequestDetailsActivity details = next(DonorRequestDetailsActivity.class);
        assertEquals("1. Rice\n2. Dal", details.txtMenus.getText().toString());
        assertEquals("12 MG Road", details.txtAddress.getText().toString());
        assertEquals(View.GONE, details.cvPickup.getVisibility());
    }

    @Test
    public void mapShowsThePositionAndFollowsTheDevice() throws Exception {
        locate(16.72, 74.26);
        press(registerDonor("Asha", mobile()), "New Request");
        DonorNewRequestActivity request = next(DonorNewRequestActivity.class);
        // The map fragment's view is cast to TextView here; it shows the current position as text.
        TextView map = (TextView) request.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("Your current location: 16.72, 74.26", map.getText().toString());

        shadowOf(locationManager()).simulateLocation(location(16.8, 74.3));
        // A new fix must move the screen's own position field.
        waitFor(() -> request.latitude == 16.8);
    }

    @Test
    public void emptyMenuChoiceStopsTheSubmit() throws Exception {
        press(registerDonor("Asha", mobile()), "New Request");
        DonorNewRequestActivity request = next(DonorNewRequestActivity.class);
        waitFor(() -> request.menus != null);
        type(request, R.id.etxtAddress, "12 MG Road");
        type(request, R.id.etxtNoOfPersons, "4");
        press(request, "Select Menus");
        // Confirming with nothing checked leaves the form without menus, so Submit must be
        // refused.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals("Please Select Menus", toastAfter(() -> press(request, "Submit")));
    }

    @Test
    public void menuSelectorOpensEmptyWhenTheMenusCouldNotBeDownloaded() throws Exception {
        DonorHomeActivity home = registerDonor("Asha", mobile());
        String menus = DBClass.urlMenusList;
        // Points the static menus URL at port 1 so the download fails. The finally block restores
        // it, so later tests in the JVM reach the real server.
        DBClass.urlMenusList = "http://localhost:1/menus"; // nothing listens there
        try {
            press(home, "New Request");
            DonorNewRequestActivity request = next(DonorNewRequestActivity.class);
            press(request, "Select Menus");
            ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lviewMenus);
            assertEquals(0, choices.getCount());
            press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            // With no menus chosen, the label keeps its default text.
            assertEquals("Select Menus", request.txtMenus.getText().toString());
        } finally {
            DBClass.urlMenusList = menus;
        }
    }

    @Test
    public void emptyHistoryShowsTheNoRecordBackground() throws Exception {
        press(registerDonor("Asha", mobile()), "My Requests");
        DonorHistoryActivity history = next(DonorHistoryActivity.class);
        list(history, 0);
        // An empty history swaps the top layout's background to the no-record image.
        assertEquals(R.drawable.norecorddata, shadowOf(history.linearLayoutTop.getBackground()).getCreatedFromResId());
    }

    @Test
    public void historyCallsTheVolunteerOnlyFromAnAcceptedRequest() throws Exception {
        String donor = mobile(), volunteer = mobile();
        DonorHomeActivity home = registerDonor("Asha", donor);
        waitFor(() -> DonorHomeActivity.menus.length == 5);
        // Two requests: the volunteer sees two open rows, and the donor's history later holds one
        // accepted and one untaken request.
        fileRequest(home, "12 MG Road", "3", 2);
        fileRequest(home, "14 MG Road", "4", 3);

        press(register("New volunteer? Register", VolunteerRegistrationActivity.class, VolunteerHomeActivity.class, "Ravi", volunteer), "Open Requests");
        RecyclerView open = list(next(VolunteerRequestsActivity.class), 2);
        press(row(open, 0), "Details");
        VolunteerRequestDetailsActivity accept = next(VolunteerRequestDetailsActivity.class);
        press(accept, "Will you pickup?");
        assertEquals("Thank you for accepting this request.",
                toastAfter(() -> press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes")));

        // Logging in again makes the app act for Asha instead of Ravi.
        login(donor, "secret");
        press(next(DonorHomeActivity.class), "My Requests");
        DonorHistoryActivity history = next(DonorHistoryActivity.class);
        // The checks below rely on row 0 being the accepted request and row 1 the untaken one.
        RecyclerView list = list(history, 2);
        View accepted = row(list, 0);
        assertEquals("Ravi (" + volunteer + ")", text(accepted, R.id.txtVolunteerName));

        // Clears older intents so the next read sees only what the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(accepted, "Ravi (" + volunteer + ")");
        // Without CALL_PHONE the tap asks for the permission instead of calling.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(history).getNextStartedActivity().getAction());
        grant(android.Manifest.permission.CALL_PHONE);
        press(accepted, "Ravi (" + volunteer + ")");
        // Once the permission is granted, the same tap starts a call to the volunteer's number.
        assertEquals("tel:" + volunteer, started().getData().toString());

        press(accepted, "Details");
        DonorRequestDetailsActivity details = next(DonorRequestDetailsActivity.class);
        assertEquals(View.VISIBLE, details.cvPickup.getVisibility());
        URLSpan[] links = details.txtVolunteerMobileno.getUrls();
        assertEquals("tel:" + volunteer, links[0].getURL());

        // the same row now shows the request nobody took: tapping it calls no one
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Rebinds the laid-out holder with position 1's data, so the click reaches the listener
        // set for a request with no volunteer.
        list.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.txtVolunteerName).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
