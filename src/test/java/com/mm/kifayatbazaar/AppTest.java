package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.SplashScreenActivity;
import com.mm.services.base.ServiceBase;
import com.mm.services.services.LoginService;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import app.prefs.UserPrefs;
import stubs.Shop;
import stubs.ShopServer;

/**
 * Base of the tests that drive the app's screens: each test gets its own shop-server stand-in on
 * a free port, and helpers that let the app's AsyncTasks and main looper run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class AppTest {

    protected static final String MOBILE = "9876543210";
    protected static final String PIN = "400001";

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        DeviceGeocoder.reset(); // Robolectric does not reset a shadow named in @Config
        server = ShopServer.start(0);
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceBase.SERVER_URL_PROPERTY);
    }

    protected Shop shop() {
        return server.shop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending background work finish for a moment, running what it posts. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view a second after the last tap: the screens drop taps within 500 ms. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the latest dialog, still showing, says this message. */
    protected static boolean dialogSays(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        TextView text = dialog.findViewById(R.id.txtMessage1);
        return text != null && text.getText().toString().equals(app().getString(message));
    }

    /**
     * Each step {field, wrong value (null: leave the field as it is), message, right value (null:
     * none)} types its wrong value, submits, expects the dialog naming that field, dismisses it (the
     * form stays) and types the right value.
     */
    protected static void refusesInTurn(Activity form, int submit, Object[][] steps) {
        for (Object[] step : steps) {
            if (step[1] != null) type(form, (Integer) step[0], (String) step[1]);
            tap(form.findViewById(submit));
            assertTrue(app().getString((Integer) step[2]), dialogSays((Integer) step[2]));
            Dialog dialog = ShadowDialog.getLatestDialog();
            tap(dialog.findViewById(R.id.txtYes));
            assertFalse(dialog.isShowing());
            assertFalse(form.isFinishing());
            if (step[3] != null) type(form, (Integer) step[0], (String) step[3]);
        }
    }

    /** Types into a field as a user does, the field taking the focus. */
    protected static void type(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Opens a drawer item of the main screen, and returns the intent it starts. */
    protected static Intent fromDrawer(MainActivity main, int item) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens are not this item's
        }
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
        return nextStarted(main);
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("the next activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Whether a visible view in the tree shows this text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** What the device gives the app: location permission and a position whose postal code is pin. */
    protected static void deviceAt(String pin) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.94);
        here.setLongitude(72.83);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        Address address = new Address(Locale.ENGLISH);
        address.setPostalCode(pin);
        DeviceGeocoder.addresses.add(address);
    }

    /**
     * Signs the customer in with the server's OTP, as LoginActivity does, and keeps the location
     * and customer in the preferences where the app keeps them.
     */
    protected Customer signIn(String mobile) {
        Customer request = new Customer();
        request.setMobile(mobile);
        request.setWarehouseKey("WH-1");
        request.setSubunitKey("SU-1");
        request.setLocationKey("LOC-1");
        Customer generated = new LoginService().getVerifiedCustomer(request);
        assertNotNull("generateotp", generated);
        request.setKey(generated.getKey());
        request.setOtp(shop().otps.get(mobile));
        Customer customer = new LoginService().getVerifiedOtp(request);
        assertNotNull("validateotp", customer);
        Context c = app();
        UserPrefs.putString(c, UserPrefs.UserPrefKey.KEY, "LOC-1");
        UserPrefs.putString(c, UserPrefs.UserPrefKey.NAME, "Fort");
        UserPrefs.putString(c, UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "02240001000");
        UserPrefs.putString(c, UserPrefs.UserPrefKey.WAREHOUSE_KEY, customer.getWarehouseKey());
        UserPrefs.putString(c, UserPrefs.UserPrefKey.SUB_UNIT_KEY, customer.getSubunitKey());
        UserPrefs.putString(c, UserPrefs.UserPrefKey.POSTAL_CODE, PIN);
        UserPrefs.putString(c, UserPrefs.UserPrefKey.CUSTOMER_KEY, customer.getKey());
        UserPrefs.putString(c, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, customer.getMobile());
        UserPrefs.putString(c, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, customer.getName() == null ? "" : customer.getName());
        UserPrefs.putBoolean(c, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, true);
        return customer;
    }

    /** Signs in, starts the launcher and follows it to the main screen, as the app does. */
    protected MainActivity launchSignedIn() {
        return launchSignedInController().get();
    }

    /** As launchSignedIn, with the controller that drives the main screen's lifecycle. */
    protected ActivityController<MainActivity> launchSignedInController() {
        signIn(MOBILE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, main).setup();
        settle();
        return activity;
    }
}
