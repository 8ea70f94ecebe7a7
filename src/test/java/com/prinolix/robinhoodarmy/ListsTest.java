/*
 * Checks the list screens a donor opens from home: spots with distances and directions, activities
 * with thumbnails, notifications, and chat between two accounts. Each test registers a fresh donor
 * and reads the rows the server sends, laid out by list().
 */
package com.prinolix.robinhoodarmy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinolix.robinhoodarmy.donor.DonorHomeActivity;
import com.prinolix.robinhoodarmy.donor.DonorJobsTest;
import com.prinolix.robinhoodarmy.volunteer.VolunteerHomeActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRegistrationActivity;

import org.junit.Test;

public class ListsTest extends JobTest {

    @Test
    public void spotsShowTheirDistanceFromTheDeviceAndDirections() throws Exception {
        // Set before registering, so the spots screen has 16.70, 74.24 as the device position when
        // it opens.
        locate(16.70, 74.24);
        press(DonorJobsTest.registerDonor("Asha", mobile()), "Spots");
        SpotsActivity spots = next(SpotsActivity.class);
        RecyclerView list = list(spots, 3);
        assertEquals("Near Spot", text(row(list, 0), R.id.txtName));
        assertEquals("0.658 Km from your location", text(row(list, 0), R.id.txtDistance));
        assertEquals("12.317 Km from your location", text(row(list, 2), R.id.txtDistance));
        press(row(list, 0), "Directions");
        // Directions starts a maps intent whose saddr is the device fix and daddr the spot; 16.70
        // is written as 16.7.
        assertEquals("http://maps.google.com/maps?saddr=16.7,74.24&daddr=16.705,74.2433", started().getDataString());

        // A new fix delivered to the running screen must update SpotsActivity's static position.
        shadowOf(locationManager()).simulateLocation(location(16.71, 74.25));
        waitFor(() -> SpotsActivity.latitude == 16.71 && SpotsActivity.longitude == 74.25);
    }

    @Test
    public void activitiesShowTheirThumbnailOrThePlaceholder() throws Exception {
        press(DonorJobsTest.registerDonor("Asha", mobile()), "Activities");
        RecyclerView list = list(next(ActivitiesActivity.class), 2);
        assertEquals("Food Drive", text(row(list, 0), R.id.txtTitle));
        ImageView downloaded = (ImageView) row(list, 0).findViewById(R.id.imgActivity);
        ImageView missing = (ImageView) row(list, 1).findViewById(R.id.imgActivity);
        waitFor(() -> downloaded.getDrawable() != null && missing.getDrawable() != null);
        // The first activity's downloaded image is 48 pixels high; the second has none and must
        // show the image_1 resource instead.
        assertEquals(48, downloaded.getDrawable().getIntrinsicHeight());
        assertEquals(R.drawable.image_1, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationsAreListed() throws Exception {
        press(DonorJobsTest.registerDonor("Asha", mobile()), "Notifications");
        RecyclerView list = list(next(NotificationsActivity.class), 2);
        assertEquals("Welcome", text(row(list, 0), R.id.txtTitle));
        assertEquals("2024-02-08 18:30:00", text(row(list, 1), R.id.txtDateTime));
    }

    @Test
    public void chatShowsOthersOnTheLeftAndOwnMessagesOnTheRight() throws Exception {
        press(DonorJobsTest.registerDonor("Asha", mobile()), "Chat");
        // The donor's message goes first, so the list then holds 1 entry.
        send(next(ChatActivity.class), "Food ready at 8", 1);

        // Registering Ravi makes him the device's account, so Asha's message now belongs to
        // someone else.
        press(register("New volunteer? Register", VolunteerRegistrationActivity.class, VolunteerHomeActivity.class, "Ravi", mobile()), "Chat");
        ChatActivity chat = next(ChatActivity.class);
        send(chat, "On my way", 2);
        assertMessage(chat, 0, "Asha", "Food ready at 8", Gravity.LEFT);
        assertMessage(chat, 1, "Ravi", "On my way", Gravity.RIGHT);
    }

    /**
     * Waits for the adapter before typing and sending, then waits until the list reaches count
     * messages.
     */
    static void send(ChatActivity chat, String message, int count) throws Exception {
        ListView list = (ListView) chat.findViewById(R.id.lviewChat);
        waitFor(() -> list.getAdapter() != null);
        type(chat, R.id.etxtMessage, message);
        press(chat, "Send");
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    static void assertMessage(ChatActivity chat, int position, String sender, String message, int side) {
        ListView list = (ListView) chat.findViewById(R.id.lviewChat);
        // Inflates a fresh row straight from the adapter with a null convertView, so this works
        // for positions the ListView has not laid out.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(sender, text(row, R.id.by));
        assertEquals(message, text(row, R.id.msgr));
        // The mask keeps only the horizontal part of the gravity, so vertical flags do not affect
        // the comparison with LEFT or RIGHT.
        assertEquals(side, ((TextView) row.findViewById(R.id.msgr)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
