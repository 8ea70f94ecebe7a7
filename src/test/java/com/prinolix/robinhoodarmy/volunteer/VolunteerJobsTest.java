/*
 * Covers the volunteer's side: registration and the home screen, reading, calling and accepting
 * open requests, the pickup list and marking food distributed, and two volunteers competing for
 * one request. A donor first files requests through DonorJobsTest.fileRequest on the class's
 * server. Each volunteer is then registered, which makes it the app's current account, and reaches
 * a request through Open Requests and its details screen.
 */
package com.prinolix.robinhoodarmy.volunteer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinolix.robinhoodarmy.ActivitiesActivity;
import com.prinolix.robinhoodarmy.ChatActivity;
import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.JobTest;
import com.prinolix.robinhoodarmy.NotificationsActivity;
import com.prinolix.robinhoodarmy.R;
import com.prinolix.robinhoodarmy.SpotsActivity;
import com.prinolix.robinhoodarmy.donor.DonorHomeActivity;
import com.prinolix.robinhoodarmy.donor.DonorJobsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VolunteerJobsTest extends JobTest {

    /**
     * Each volunteer gets a fresh mobile number, so several can register in one test.
     */
    static VolunteerHomeActivity registerVolunteer(String name) throws Exception {
        return register("New volunteer? Register", VolunteerRegistrationActivity.class, VolunteerHomeActivity.class, name, mobile());
    }

    /** Opens the first open request's details from the volunteer's home. */
    static VolunteerRequestDetailsActivity openFirstRequest(VolunteerHomeActivity home) throws Exception {
        press(home, "Open Requests");
        // Takes row 0 of the open list, which is the only request when one has been filed.
        press(row(list(next(VolunteerRequestsActivity.class)), 0), "Details");
        return next(VolunteerRequestDetailsActivity.class);
    }

    static String accept(VolunteerRequestDetailsActivity details) throws Exception {
        press(details, "Will you pickup?");
        // Confirms the pickup dialog and returns the toast that follows, whether success or
        // refusal.
        return toastAfter(() -> press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
    }

    @Test
    public void registrationOpensTheHomeWithTheVolunteersScreens() throws Exception {
        VolunteerHomeActivity home = registerVolunteer("Ravi");
        assertEquals("volunteer", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'type'"));
        waitFor(() -> VolunteerHomeActivity.menus.length == 5);

        String[] labels = {"Open Requests", "My Pickups", "Spots", "Activities", "Notifications", "Chat"};
        Class<?>[] screens = {VolunteerRequestsActivity.class, VolunteerPickupsActivity.class, SpotsActivity.class,
                ActivitiesActivity.class, NotificationsActivity.class, ChatActivity.class};
        for (int i = 0; i < labels.length; i++) {
            press(home, labels[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void volunteerAcceptsTheNearestRequestAndDistributesIt() throws Exception {
        String donor = mobile();
        // The donor's fix while filing. The typed "Far Lane" request and the one at the picked
        // place become the two open requests.
        locate(16.80, 74.40);
        DonorHomeActivity donorHome = DonorJobsTest.registerDonor("Asha", donor);
        waitFor(() -> DonorHomeActivity.menus.length == 5);
        DonorJobsTest.fileRequest(donorHome, "Far Lane", "7", 0);
        DonorJobsTest.fileRequest(donorHome, null, "9", 2, 4);

        // The volunteer's own fix, which the distances and the maps URL's start point come from.
        locate(16.70, 74.24);
        VolunteerHomeActivity home = registerVolunteer("Ravi");
        press(home, "Open Requests");
        VolunteerRequestsActivity requests = next(VolunteerRequestsActivity.class);
        RecyclerView open = list(requests, 2);
        // The 9-person request at the picked place is listed first, 5.66 km away, before the
        // 7-person one.
        assertEquals("Persons : 9", text(row(open, 0), R.id.txtPersons));
        assertEquals("5.66 Km from your location", text(row(open, 0), R.id.txtDistance));
        assertEquals("Persons : 7", text(row(open, 1), R.id.txtPersons));

        grant(android.Manifest.permission.CALL_PHONE);
        // In volunteer rows, the donor label has spaces inside the parentheses, unlike the donor's
        // history row.
        press(row(open, 0), "Asha ( " + donor + " )");
        assertEquals("tel:" + donor, started().getData().toString());

        press(row(open, 0), "Details");
        VolunteerRequestDetailsActivity details = next(VolunteerRequestDetailsActivity.class);
        assertEquals("1. Chapati\n2. Biryani", details.txtMenus.getText().toString());
        assertEquals("tel:" + donor, details.txtDonorMobileno.getUrls()[0].getURL());
        press(details, "Show path");
        // The path runs from the volunteer's fix to the picked place.
        assertEquals("http://maps.google.com/maps?saddr=16.7,74.24&daddr=16.75,74.25", started().getDataString());
        assertEquals("Thank you for accepting this request.", accept(details));

        press(home, "My Pickups");
        // After acceptance, the request appears as the volunteer's only pickup.
        RecyclerView pickups = list(next(VolunteerPickupsActivity.class), 1);
        assertEquals("Persons : 9", text(row(pickups, 0), R.id.txtPersons));
        press(row(pickups, 0), "Asha ( " + donor + " )");
        assertEquals("tel:" + donor, started().getData().toString());
        press(row(pickups, 0), "Details");
        VolunteerPickupDetailsActivity pickup = next(VolunteerPickupDetailsActivity.class);
        assertEquals("1. Chapati\n2. Biryani", pickup.txtMenus.getText().toString());
        press(pickup, "Show path");
        assertEquals("http://maps.google.com/maps?saddr=16.7,74.24&daddr=16.75,74.25", started().getDataString());
        // Marking it distributed removes it, so the reopened pickups list is empty and shows the
        // no-record background.
        assertEquals("Thank you for distributing the food.", toastAfter(() -> press(pickup, "Distributed")));

        press(home, "My Pickups");
        VolunteerPickupsActivity done = next(VolunteerPickupsActivity.class);
        list(done, 0);
        assertEquals(R.drawable.norecorddata, shadowOf(done.linearLayoutTop.getBackground()).getCreatedFromResId());
    }

    @Test
    public void onlyTheFirstVolunteerGetsTheRequest() throws Exception {
        locate(16.70, 74.24);
        DonorHomeActivity donorHome = DonorJobsTest.registerDonor("Asha", mobile());
        waitFor(() -> DonorHomeActivity.menus.length == 5);
        DonorJobsTest.fileRequest(donorHome, "Mill Road", "5", 1);

        // Ravi opens the details first, but Mira accepts first, so Ravi's screen still shows a
        // request someone else has taken.
        VolunteerRequestDetailsActivity late = openFirstRequest(registerVolunteer("Ravi"));
        VolunteerRequestDetailsActivity first = openFirstRequest(registerVolunteer("Mira"));
        assertEquals("Mill Road", first.txtAddress.getText().toString());
        assertEquals("Thank you for accepting this request.", accept(first));
        assertEquals("Thank you, but this request is already accepted by someone else.", accept(late));
        // The refusal also makes the cvNoonepickup card visible.
        assertEquals(View.VISIBLE, late.cvNoonepickup.getVisibility());
    }
}
