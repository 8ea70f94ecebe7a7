package com.prinolix.robinhoodarmy;

import com.prinolix.robinhoodarmy.donor.DonorRegistrationActivity;
import com.prinolix.robinhoodarmy.volunteer.VolunteerRegistrationActivity;

import org.junit.Test;

public class LoginActivityTest extends JobTest {

    @Test
    public void launcherReachesBothRegistrationScreens() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        press(login, "New donor? Register");
        next(login, DonorRegistrationActivity.class);
        press(login, "New volunteer? Register");
        next(login, VolunteerRegistrationActivity.class);
    }
}
