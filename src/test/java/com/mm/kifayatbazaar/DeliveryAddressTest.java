/*
 * Tests the delivery address screen. It covers adding an address through the dialog form and the
 * map-pin screen, deleting it after a confirmation, the form's validation toasts, and a second
 * form that must show the nickname field again. It also covers the checkout path, which sends an
 * address without coordinates to the map. Saved addresses are read back from the fake shop's first
 * account, so each test relies on one signed-in account. The fill helper types into the newest
 * dialog, so it must run right after the form opens.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.kifayatbazaar.Home.activities.CurrentLocationActivity;
import com.mm.kifayatbazaar.Home.activities.DeliveryAddressActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeliveryAddressTest extends AppTest {


    /**
     * Opens the screen the way a user does, from the drawer's delivery address item. It checks the
     * started intent, builds the activity from it and returns the controller, so a test can pause
     * and resume the screen.
     */
    private ActivityController<DeliveryAddressActivity> openFromDrawer() {
        MainActivity main = launchSignedIn();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_DeliveryAddress, 0);
        Intent intent = nextStarted(main);
        assertEquals(DeliveryAddressActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DeliveryAddressActivity> screen = Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup();
        settle();
        return screen;
    }

    /**
     * The address list of the first account in the fake shop; tests read it after each save or
     * delete to see what the app sent.
     */
    private List<Delivery> saved() {
        return shop().accounts.values().iterator().next().addresses;
    }

    private static Dialog fill(DeliveryAddressActivity screen, int honorific, String name, String flat, String street,
                               String locality, String city, String pin) {
        // Works on ShadowDialog.getLatestDialog, so the add form must be the newest dialog; an
        // honorific of 0 leaves every title radio button unchecked, which the validation test
        // relies on.
        Dialog form = ShadowDialog.getLatestDialog();
        if (honorific != 0) ((android.widget.RadioButton) form.findViewById(honorific)).setChecked(true);
        ((EditText) form.findViewById(R.id.edtName)).setText(name);
        ((EditText) form.findViewById(R.id.edtFlatHouseOffice)).setText(flat);
        ((EditText) form.findViewById(R.id.edtStreetSocietyOfficeName)).setText(street);
        ((EditText) form.findViewById(R.id.edtLocality)).setText(locality);
        ((EditText) form.findViewById(R.id.edtCity)).setText(city);
        ((EditText) form.findViewById(R.id.edtPinCode)).setText(pin);
        return form;
    }

    @Test
    public void anAddressIsAddedWithItsMapPinAndDeletedAfterConfirming() {
        // the device's GPS is on
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<DeliveryAddressActivity> controller = openFromDrawer();
        DeliveryAddressActivity screen = controller.get();
        tap(screen.findViewById(R.id.txtAddNewAddressBtn));
        // Title Mrs, the Home type and a six-digit PIN make a complete form, so Continue goes on
        // to the map screen instead of showing a toast.
        Dialog form = fill(screen, R.id.radioMrs, "Asha Rao", "Flat 4", "Sea View", "Colaba", "Mumbai", PIN);
        tap(form.findViewById(R.id.btnHome));
        tap(form.findViewById(R.id.btnContinue));

        Intent map = nextStarted(screen);
        assertEquals(CurrentLocationActivity.class.getName(), map.getComponent().getClassName());
        CurrentLocationActivity pin = Robolectric.buildActivity(CurrentLocationActivity.class, map).setup().get();
        // The map screen shows the composed address: title, a dot, then name and parts joined by
        // commas, with the city and pin joined by a hyphen.
        assertTrue(shows(pin, "Mrs.Asha Rao,Flat 4,Sea View,Colaba,Mumbai-" + PIN));
        tap(pin.findViewById(R.id.btnContinue));
        // The address is stored only after Continue on the map screen, and the wait also needs
        // that screen to finish, so the save and the closing are both proved.
        waitFor("the saved address", () -> saved().size() == 1 && pin.isFinishing());
        assertEquals("Mrs", saved().get(0).getTitle());
        assertEquals("Flat 4", saved().get(0).getAddress1());

        // back on the list, the new address shows
        controller.pause().resume();
        RecyclerView list = screen.findViewById(R.id.recycler_view_address);
        // Pausing and resuming the controller above makes the list show the new address without
        // reopening the screen.
        waitFor("the address in the list", () -> shows(screen, "Asha Rao"));

        // list.findViewById reaches the delete icon of the only row; the address is removed only
        // after Yes in the confirm dialog.
        tap(list.findViewById(R.id.ivAttachDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.txtYes));
        waitFor("the deleted address", () -> saved().isEmpty());
    }

    @Test
    public void aFreshFormOffersEveryAddressTypeAgain() {
        DeliveryAddressActivity screen = openFromDrawer().get();
        tap(screen.findViewById(R.id.txtAddNewAddressBtn));
        // Choosing Others shows the nickname field.
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first.findViewById(R.id.btnOthers));
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.layNickName).getVisibility());
        first.cancel();

        // A second form, opened after the first was cancelled, must show the nickname field again
        // after Others is chosen, so the new dialog works like the first.
        tap(screen.findViewById(R.id.txtAddNewAddressBtn));
        Dialog fresh = ShadowDialog.getLatestDialog();
        tap(fresh.findViewById(R.id.btnOthers));
        assertEquals(android.view.View.VISIBLE, fresh.findViewById(R.id.layNickName).getVisibility());
    }

    @Test
    public void theFormWantsEveryPartOfTheAddress() {
        DeliveryAddressActivity screen = openFromDrawer().get();
        tap(screen.findViewById(R.id.txtAddNewAddressBtn));
        // An honorific of 0 leaves no title chosen, so the first Continue fails with
        // error_honorific.
        Dialog form = fill(screen, 0, "Asha Rao", "Flat 4", "Sea View", "Colaba", "Mumbai", PIN);
        tap(form.findViewById(R.id.btnContinue));
        assertEquals(screen.getString(R.string.error_honorific), ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) form.findViewById(R.id.radioMr)).setChecked(true);
        // Each pair holds a field and the toast that a blank value in it gives. Each field is set
        // to a single space, so whitespace alone must count as empty. It is then restored so the
        // next field is the only one failing.
        int[][] fields = {{R.id.edtName, R.string.error_name_is_empty}, {R.id.edtFlatHouseOffice, R.string.error_flat_house_office_no},
                {R.id.edtStreetSocietyOfficeName, R.string.error_street_society_office_name}, {R.id.edtLocality, R.string.error_locality},
                {R.id.edtCity, R.string.error_city}};
        for (int[] field : fields) {
            EditText edit = form.findViewById(field[0]);
            String kept = edit.getText().toString();
            edit.setText(" ");
            tap(form.findViewById(R.id.btnContinue));
            assertEquals(screen.getString(field[1]), ShadowToast.getTextOfLatestToast());
            edit.setText(kept);
        }
        ((EditText) form.findViewById(R.id.edtPinCode)).setText("40001");
        tap(form.findViewById(R.id.btnContinue));
        assertEquals(screen.getString(R.string.error_pincode), ShadowToast.getTextOfLatestToast());
        // None of the refused Continue taps started the map screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void atCheckoutAnAddressWithoutAPinIsSentToTheMapFirst() {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        signIn(MOBILE);
        // The address is added straight to the fake shop with no coordinates, so its latitude is
        // empty.
        Delivery unpinned = new Delivery();
        unpinned.setCustomerKey(shop().accounts.keySet().iterator().next());
        unpinned.setTitle("Mr");
        unpinned.setName("Ravi Rao");
        unpinned.setAddress1("Flat 9");
        unpinned.setAddress2("Hill Road");
        unpinned.setArea("Bandra");
        unpinned.setCity("Mumbai");
        unpinned.setPostal(PIN);
        shop().addAddress(unpinned);
        assertTrue(saved().get(0).getLatitude().isEmpty());

        // fromMain false and isCheckOut true open the screen in checkout mode, where Proceed on
        // this address without a pin leads to the map.
        Intent checkout = new Intent(app(), DeliveryAddressActivity.class).putExtra("fromMain", false).putExtra("isCheckOut", true);
        DeliveryAddressActivity screen = Robolectric.buildActivity(DeliveryAddressActivity.class, checkout).setup().get();
        waitFor("the address", () -> shows(screen, "Ravi Rao"));
        tap(screen.findViewById(R.id.linLayoutProceed));
        Intent map = nextStarted(screen);
        assertEquals(CurrentLocationActivity.class.getName(), map.getComponent().getClassName());

        CurrentLocationActivity pin = Robolectric.buildActivity(CurrentLocationActivity.class, map).setup().get();
        tap(pin.findViewById(R.id.btnContinue));
        // Continue on the map fills in the latitude of the same saved address, and the size check
        // shows that it was updated rather than added again.
        waitFor("the pinned address", () -> !saved().get(0).getLatitude().isEmpty());
        assertEquals(1, saved().size());
    }
}
