/*
 * Tests the location screen opened from the main screen's toolbar title. A known new pin stores
 * the new location's fields, empties the local cart and restarts at the splash screen. An unknown
 * pin shows an error, clears the field and leaves the stored location as it was. The pin already
 * in use just closes the screen. fromTheToolbar puts the device at PIN and opens a signed-in main
 * screen before each case.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.LocationActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

/** The main screen's toolbar title opens the location screen, where a new pin is set. */
public class LocationChangeTest extends AppTest {

    @Test
    public void aNewPinFromTheToolbarSavesTheLocationClearsTheCartAndRestarts() {
        LocationActivity screen = fromTheToolbar();
        // A cart line is stored before the change, so the empty cart afterwards proves that the
        // change cleared it.
        new LocalDatabaseHelper(app()).insertCartSize(cartLine());

        ((EditText) screen.findViewById(R.id.edtZipCode)).setText("400002");
        screen.findViewById(R.id.relLayoutOKBtn).performClick();

        // The restart goes through SplashScreenActivity, so the app starts again under the new
        // location.
        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("400002", UserPrefs.getString(app(), UserPrefKey.POSTAL_CODE, ""));
        // Pin 400002 is stored with key LOC-2, the name Kalbadevi and sub-unit SU-2.
        assertEquals("LOC-2", UserPrefs.getString(app(), UserPrefKey.KEY, ""));
        assertEquals("Kalbadevi", UserPrefs.getString(app(), UserPrefKey.NAME, ""));
        assertEquals("SU-2", UserPrefs.getString(app(), UserPrefKey.SUB_UNIT_KEY, ""));
        assertTrue(new LocalDatabaseHelper(app()).getAllCartSizes().isEmpty());
    }

    @Test
    public void onlyASixCharacterPinTheServerKnowsIsTaken() {
        LocationActivity screen = fromTheToolbar();
        EditText pin = screen.findViewById(R.id.edtZipCode);
        View ok = screen.findViewById(R.id.relLayoutOKBtn);
        View error = screen.findViewById(R.id.txtErrorPostalCode);

        pin.setText("40000");
        // OK has a click listener only while the field holds six characters, so 40000 leaves it
        // inert.
        assertFalse(ok.hasOnClickListeners());
        pin.setText("400009");
        assertTrue(ok.hasOnClickListeners());
        // 400009 has six characters but is a pin the server does not know, so after the lookup the
        // error shows, the field is emptied and OK loses its listener again.
        ok.performClick();
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("", pin.getText().toString());
        assertFalse(ok.hasOnClickListeners());
        // The stored pin and key stay at PIN and LOC-1, and no screen was started.
        assertEquals(PIN, UserPrefs.getString(app(), UserPrefKey.POSTAL_CODE, ""));
        assertEquals("LOC-1", UserPrefs.getString(app(), UserPrefKey.KEY, ""));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the pin already in use just closes the screen
        pin.setText(PIN);
        ok.performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private LocationActivity fromTheToolbar() {
        deviceAt(PIN);
        MainActivity main = launchSignedIn();
        main.findViewById(R.id.linHomeHeaderTitleLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        // The toolbar route sets isFromMainActivity on the intent the location screen is built
        // from.
        assertTrue(intent.getBooleanExtra("isFromMainActivity", false));
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    /**
     * One cart line of quantity 2 for size PRD-1-S1 of product PRD-1, so the cart is not empty.
     */
    private static ProductSize cartLine() {
        ProductSize size = new ProductSize();
        size.setKey("PRD-1-S1");
        size.setProductKey("PRD-1");
        size.setCartQuantity(2);
        return size;
    }
}
