/*
 * Base for the app's Robolectric tests: each test class starts a local server process once, and
 * subclasses drive the screens the way a user would. The helpers follow a fixed pattern. start or
 * press opens a screen, and next or started waits for the launched intent and builds the following
 * activity from it. waitFor polls while idling the main looper, so that replies the app posts back
 * are delivered. Shared state is static: the server process, the mobile-number counter, and
 * Robolectric's record of started activities and toasts, which started and toastAfter consume or
 * reset.
 */
package com.prinolix.robinhoodarmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its launcher against the stand-in server (stubs/server), started per class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * All tests of a class share one server, so data one test creates on it may still be there in
     * the next.
     */
    static Process server;
    /**
     * Seeds mobile(): the low eight digits of System.nanoTime vary the start between runs, and the
     * increment in mobile() keeps numbers distinct within the JVM.
     */
    static long mobileCounter = System.nanoTime() % 100000000L;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs stubs/server/Server.java in single-file source mode with this JDK's java launcher,
        // on port 8080. Stderr is merged into stdout, so a startup error becomes the line read
        // below.
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/server/Server.java", "8080").redirectErrorStream(true).start();
        // Blocks until the server prints its first line. Null (the process exited) or any text
        // other than the listening message fails the class before any test runs.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("server did not start: " + line, line != null && line.startsWith("server listening"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // destroy only signals the process; waitFor blocks until it has exited, so the next class
        // can start its own server on port 8080.
        server.destroy();
        server.waitFor();
    }

    /** A fresh 10 digit mobile no. */
    protected static String mobile() {
        // Example: with the counter at 12345678 this returns "9012345678" and moves the counter on
        // by one. Numbers therefore never repeat within the JVM, and registrations do not hit the
        // duplicate-mobile refusal by accident.
        return String.valueOf(9000000000L + mobileCounter++);
    }

    /**
     * Polls condition for at most 20 seconds. A condition that is already true returns at once,
     * without idling the looper.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Runs callbacks the app posted to the main thread, such as results of its network
            // calls; without this, such work could never make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Does `action` and waits for the toast it leads to. */
    protected static String toastAfter(Runnable action) throws Exception {
        // Clears earlier toasts so one left from a previous step cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits until an activity is started, checks its type and brings it up. */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the captured intent, so it receives the extras the previous
        // screen put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until an activity is started; a permission request is not one of the app's screens. */
    protected static Intent started() throws Exception {
        // A one-element array lets the lambda hand back the intent it pulled.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes each intent it returns. A permission request is therefore
        // consumed and skipped, and polling continues until a real screen appears or the timeout.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent[0].getAction()));
        return intent[0];
    }

    /** Registers through the launcher's registration button and returns the home screen. */
    protected static <T extends Activity> T register(String button, Class<? extends Activity> form, Class<T> home,
                                                     String name, String mobile) throws Exception {
        press(start(LoginActivity.class), button);
        Activity registration = next(form);
        // Fills every field with valid values. The email is built from the name, and both password
        // fields hold "secret", which later login() calls use.
        type(registration, R.id.etxtName, name);
        type(registration, R.id.etxtAddress, "Station Road");
        type(registration, R.id.etxtMobile, mobile);
        type(registration, R.id.etxtEmail, name + "@example.org");
        type(registration, R.id.etxtPassword, "secret");
        type(registration, R.id.etxtConfirm, "secret");
        press(registration, "Register");
        return next(home);
    }

    /**
     * Only taps Login and does not wait; callers follow it with next() for the home screen.
     */
    protected static void login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etxtMobile, mobile);
        type(login, R.id.etxtPassword, password);
        press(login, "Login");
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Makes the network provider's last known fix this position. */
    protected static void locate(double latitude, double longitude) {
        // Granted first so the app may read the fix set below; callers do this before opening a
        // screen that reads the position.
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(latitude, longitude));
    }

    protected static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the list's rows and lays them out. */
    protected static RecyclerView list(Activity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rview);
        waitFor(() -> list.getAdapter() != null);
        // Robolectric does not lay views out on its own. Measuring and laying out at 1080 by 5000
        // pixels binds a holder for each position that fits in that height, which row() relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** Waits for the list's rows, checks how many there are and lays them out. */
    protected static RecyclerView list(Activity activity, int count) throws Exception {
        RecyclerView list = list(activity);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        // Works only for positions laid out by list(); for any other the holder is null and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the clickable view that shows `label`, as a user taps it. */
    protected static void press(View root, String label) {
        View view = find(root, label);
        assertTrue("no " + label, view != null);
        // performClick runs the click listener like a tap, and idling then runs whatever it
        // posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void press(Activity activity, String label) {
        press(activity.getWindow().getDecorView(), label);
    }

    /**
     * Depth-first search for a visible, clickable TextView (Buttons included) whose text equals
     * label exactly. A hidden or gone view hides its whole subtree, and the first match in child
     * order wins.
     */
    static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
