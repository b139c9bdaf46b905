/*
 * Checks the app's start under Robolectric. The first test covers what the Application sets up:
 * Fresco's caches, the monospace typeface, a Flurry uncaught-exception handler, Facebook and
 * Firebase. The remaining tests follow the splash's paths: with a session it fills the local
 * database and UserPrefs and opens the main screen. Without a session it goes through location and
 * permission to login. The update checks split between a forced dialog and an optional one, a
 * session the server rejects is logged out, and a failed start shows a restart snackbar. Each test
 * sets server state through shop() and device state through deviceAt before building the splash,
 * because the splash acts on both as it starts.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

/** The app's start: the Application's setup, and the splash's version check and session paths. */
public class StartTest extends AppTest {

    @Test
    public void theApplicationSetsUpItsLibraries() {
        assertTrue(Fresco.hasBeenInitialized());
        DiskCacheConfig disk = Fresco.getImagePipeline().getConfig().getMainDiskCacheConfig();
        // The cache sizes are byte counts: 100 * 1024 * 1024 is 104857600 and 5 * 1024 * 1024 is
        // 5242880.
        assertEquals(100 * 1024 * 1024, disk.getDefaultSizeLimit());
        assertEquals(5 * 1024 * 1024, disk.getMinimumSizeLimit());
        assertEquals(100 * 1024 * 1024,
                Fresco.getImagePipeline().getConfig().getBitmapMemoryCacheParamsSupplier().get().maxCacheSize);
        // The shadow of Typeface.MONOSPACE reports the font asset it was made from, which shows
        // the default monospace face was replaced with caviar_regular.
        assertEquals("fonts/caviar_regular.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
        // Flurry's Builder asked to capture uncaught exceptions
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.flurry."));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app().getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
        assertNotNull(FirebaseApp.getInstance());
    }

    @Test
    public void withASessionTheSplashLoadsTheMenuDealsAndPoliciesAndOpensTheMainScreen() {
        MainActivity main = launchSignedIn();

        LocalDatabaseHelper db = new LocalDatabaseHelper(app());
        // After the signed-in start the local database holds the server's 3 segments and 2 mains
        // under SEG-1. The deal loop ORs over every deal, so DEAL-1 passes wherever it sits in the
        // list.
        assertEquals(3, db.getSegments().size());
        assertEquals(2, db.getMainsBySegment("SEG-1").size());
        boolean hasDeal = false;
        for (Deal deal : db.getDeals()) hasDeal |= "DEAL-1".equals(deal.getKey());
        assertTrue(hasDeal);
        // The policy URLs are the server's base URL plus a pages path, so they follow whatever
        // address the server was given.
        assertEquals(server.url() + "pages/FAQ", UserPrefs.getString(app(), UserPrefKey.FAQ_Url, ""));
        assertEquals(server.url() + "pages/TNC", UserPrefs.getString(app(), UserPrefKey.TNC_Url, ""));
        assertEquals("18002001234", UserPrefs.getString(app(), UserPrefKey.SUB_UNIT_MOBILE_NUMBER, ""));
        assertTrue(shows(main, "Fort, " + PIN));
    }

    @Test
    public void withNoSessionTheSplashAsksForTheLocationAndGoesOnToLogin() {
        // a place the shop does not serve: no location is kept, the customer may still sign in
        deviceAt("110001");
        // 110001 is a postal code the shop does not serve. The splash still goes on to login,
        // shows the failure toast (matched exactly, leading space included) and leaves the
        // location key empty.
        SplashScreenActivity unserved = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(unserved).getComponent().getClassName());
        assertEquals(" Loc Fail", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserPrefs.getString(app(), UserPrefKey.KEY, ""));

        // the location permission is not given yet
        DeviceGeocoder.reset();
        deviceAt("400002");
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = null;
        // The permission request comes after asynchronous steps, so up to 200 settle rounds poll
        // for it; its request code, 5, is reused when answering.
        for (int i = 0; i < 200 && asked == null; i++) {
            settle();
            asked = shadowOf(splash).getLastRequestedPermission();
        }
        assertNotNull("the location permission is asked for", asked);
        assertEquals(5, asked.requestCode);

        // the user allows it
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric shows no permission prompt, so the test grants both permissions on the
        // shadow and then calls the callback itself with the same code and permissions, each
        // marked granted.
        splash.onRequestPermissionsResult(5, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Once the permission is granted the device's postal code, 400002, is kept even before
        // sign-in.
        assertEquals("400002", UserPrefs.getString(app(), UserPrefKey.POSTAL_CODE, ""));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndSendsToTheStore() {
        // Version 2.0 is published with the forced flag. A cart line is stored first so the test
        // can check that choosing the update empties the cart.
        shop().publishVersion("2.0", true);
        LocalDatabaseHelper db = new LocalDatabaseHelper(app());
        db.insertCartSize(cartLine());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlertDialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shows(dialog.getWindow().getDecorView(), app().getString(R.string.ud_message)));
        // assertFalse on VISIBLE lets a negative button that is either GONE or INVISIBLE pass;
        // with a forced update there is no way past the dialog.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);

        // The positive button starts a view intent with a market: URI, finishes the splash and
        // leaves the cart table empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertTrue(splash.isFinishing());
        assertTrue(db.getAllCartSizes().isEmpty());
    }

    @Test
    public void updateFlagsDecideTheSplashesWay() {
        // an optional update: "Later" goes on with the start
        deviceAt(PIN);
        shop().publishVersion("2.0", false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        // For an optional update the negative button carries the ud_neg text, and tapping it
        // continues the start, which without a session leads to login.
        assertEquals(app().getString(R.string.ud_neg), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // a session the server no longer knows is logged out
        signIn(MOBILE);
        // Clearing the shop's accounts leaves the stored customer key unknown to the server.
        shop().accounts.clear();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The dialog's value is ignored; waiting for it gives the splash time to check the session
        // before the prefs are read.
        updateDialog();
        assertEquals("", UserPrefs.getString(app(), UserPrefKey.CUSTOMER_KEY, ""));
        assertFalse(UserPrefs.getBoolean(app(), UserPrefKey.IS_LOGIN_FLAG, false));
    }

    @Test
    public void aFailedStartShowsASnackbarThatRestartsTheApp() {
        signIn(MOBILE);
        // a location the shop does not serve: no menu for it
        UserPrefs.putString(app(), UserPrefKey.KEY, "LOC-9");
        UserPrefs.putString(app(), UserPrefKey.WAREHOUSE_KEY, "WH-9");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        String error = app().getString(R.string.error_something_went_wrong);
        waitFor("the snackbar", () -> shows(splash, error));

        // The snackbar's action starts a fresh SplashScreenActivity; after the served LOC-1 and
        // WH-1 are put back, a splash built from that intent reaches MainActivity.
        splash.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());

        // back in a served place, the restarted app reaches the main screen
        UserPrefs.putString(app(), UserPrefKey.KEY, "LOC-1");
        UserPrefs.putString(app(), UserPrefKey.WAREHOUSE_KEY, "WH-1");
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class, restart).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static AlertDialog updateDialog() {
        // Only an AlertDialog that is showing counts, so other kinds of dialog are passed over
        // while waiting.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static ProductSize cartLine() {
        ProductSize size = new ProductSize();
        size.setKey("PRD-1-S1");
        size.setProductKey("PRD-1");
        size.setCartQuantity(2);
        return size;
    }
}
