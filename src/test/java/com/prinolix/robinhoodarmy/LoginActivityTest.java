/*
 * Drives the launcher screen: reaching both registration forms, logging in as donor or volunteer,
 * refused logins, and starting screens after a process restart. Logins use accounts registered in
 * the same test, and the stored account type and name are read back from the Configuration table
 * through DBClass.
 */
package com.prinolix.robinhoodarmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prinolix.robinhoodarmy.donor.DonorHomeActivity;
import com.prinolix.robinhoodarmy.donor.DonorRegistrationActivity;
import com.prinolix.robinhoodarmy.donor.DonorRequestDetailsActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerHomeActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerPickupDetailsActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRegistrationActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRequestDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends JobTest {

    @Test
    public void launcherReachesBothRegistrationScreens() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        press(login, "New donor? Register");
        next(DonorRegistrationActivity.class);
        // Both buttons are pressed on the same launcher; next() consumed the first intent, so this
        // check sees only the volunteer form.
        press(login, "New volunteer? Register");
        next(VolunteerRegistrationActivity.class);
    }

    @Test
    public void loginOpensTheHomeOfTheAccountsType() throws Exception {
        String donor = mobile(), volunteer = mobile();
        register("New donor? Register", DonorRegistrationActivity.class, DonorHomeActivity.class, "Asha", donor);
        register("New volunteer? Register", VolunteerRegistrationActivity.class, VolunteerHomeActivity.class, "Ravi", volunteer);

        login(donor, "secret");
        DonorHomeActivity home = next(DonorHomeActivity.class);
        assertEquals("Welcome Asha", text(home.getWindow().getDecorView(), R.id.txtWelcome));
        // Login stores the account type locally, here "donor".
        assertEquals("donor", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'type'"));

        login(volunteer, "secret");
        next(VolunteerHomeActivity.class);
        // A later login replaces the stored name with the volunteer's.
        assertEquals("Ravi", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'name'"));
    }

    @Test
    public void refusedPairAndEmptyFieldStayOnTheLoginScreen() throws Exception {
        String donor = mobile();
        register("New donor? Register", DonorRegistrationActivity.class, DonorHomeActivity.class, "Asha", donor);

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etxtMobile, donor);
        press(login, "Login");
        assertEquals("Please enter password", login.etxtPassword.getError());

        type(login, R.id.etxtPassword, "wrong");
        // Clears leftover intents so the null check below sees only what the refused login
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals("wrong mobile no or password...", toastAfter(() -> press(login, "Login")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void restartedProcessOpensTheDatabaseAndClosesDetailsWhoseRequestIsGone() throws Exception {
        DBClass.db = null;
        // Dropping the database handle and rerunning the application's onCreate mimics a fresh
        // process; the home screen must then start without failing.
        RuntimeEnvironment.getApplication().onCreate();
        start(VolunteerHomeActivity.class);

        VolunteerRequestDetailsActivity.donorRequest = null;
        VolunteerPickupDetailsActivity.donorRequest = null;
        DonorRequestDetailsActivity.donorRequest = null;
        // With the static request each of these screens reads set to null, each must finish itself
        // as soon as it starts.
        assertTrue(start(VolunteerRequestDetailsActivity.class).isFinishing());
        assertTrue(start(VolunteerPickupDetailsActivity.class).isFinishing());
        assertTrue(start(DonorRequestDetailsActivity.class).isFinishing());
    }
}
