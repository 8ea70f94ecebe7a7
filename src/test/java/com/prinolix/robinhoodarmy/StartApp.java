/*
 * Builds the launcher screen under Robolectric and prints the server URL the app uses, then walks
 * the view tree printing each field hint and each text view's text.
 */
package com.prinolix.robinhoodarmy;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the launcher on Robolectric and prints its fields and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Server: " + DBClass.url);
        print(login.getWindow().getDecorView());
    }

    static void print(View view) {
        // Checked first because a TextInputLayout is also a ViewGroup: its hint is printed and its
        // children, including the inner text field, are not visited.
        if (view instanceof TextInputLayout) {
            System.out.println("Field: " + ((TextInputLayout) view).getHint());
        } else if (view instanceof TextView) {
            // Dropping "AppCompat" prints an AppCompatButton as "Button".
            System.out.println(view.getClass().getSimpleName().replace("AppCompat", "") + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
