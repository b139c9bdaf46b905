/*
 * Drives customer sign-in through the real screens under Robolectric and checks what lands in
 * UserPrefs. The first test goes from the splash to the login screen, enters the number, fills the
 * OTP dialog and continues through the splash to the main screen. The second test walks the alerts
 * for an empty or short number, and for an empty, short or unknown OTP. The third test fills the
 * local database and logs out from the drawer. The dialog helpers read Robolectric's latest
 * dialog, so they only make sense after the tap that shows one.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

/** Sign in with the mobile number and the OTP, and log out from the drawer. */
public class SignInTest extends AppTest {

    @Test
    public void aNewCustomerSignsInWithTheOtpAndReachesTheMainScreen() {
        LoginActivity login = loginFromTheLauncher();
        enterNumber(login, MOBILE);

        // Returns only once the OTP dialog is up, so the number has been accepted by then; the
        // next line checks that the dialog repeats the mobile number to the customer.
        Dialog otp = otpDialog();
        assertTrue(shows(otp.getWindow().getDecorView(), MOBILE));
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(shop().otps.get(MOBILE));
        // The code is taken from the shop's otps map under this mobile number, so the test types
        // whatever the server issued for it rather than a fixed value.
        otp.findViewById(R.id.relLayoutOTPSubmitBtn).performClick();

        Intent next = nextStarted(login);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The first key of the shop's accounts is taken as the customer the sign-in created, and
        // it must be the customer key now kept in UserPrefs.
        String key = shop().accounts.keySet().iterator().next();
        assertEquals(key, UserPrefs.getString(app(), UserPrefKey.CUSTOMER_KEY, ""));
        assertEquals(MOBILE, UserPrefs.getString(app(), UserPrefKey.CUSTOMER_MOBILE_NUMBER, ""));
        assertEquals("LOC-1", UserPrefs.getString(app(), UserPrefKey.KEY, ""));
        assertTrue(UserPrefs.getBoolean(app(), UserPrefKey.IS_LOGIN_FLAG, false));
        assertTrue(login.isFinishing());

        // The intent login started is handed to a new splash, which now finds the stored session
        // and goes on to MainActivity rather than back to login.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theNumberAndTheOtpAreChecked() {
        LoginActivity login = loginFromTheLauncher();
        // An empty number and a five-digit one are each refused with their own alert message, and
        // the empty otps map afterwards shows that no OTP was requested for either.
        enterNumber(login, "");
        assertEquals("Enter phone number.", alertMessage());
        enterNumber(login, "98765");
        assertEquals("Enter valid phone number.", alertMessage());
        assertTrue(shop().otps.isEmpty());

        enterNumber(login, MOBILE);
        Dialog otp = otpDialog();
        EditText otpField = otp.findViewById(R.id.edtOTP);
        View submit = otp.findViewById(R.id.relLayoutOTPSubmitBtn);
        otpField.setText("");
        submit.performClick();
        assertEquals(app().getString(R.string.lbl_dialog_enter_otp), alertTitle());
        // under 6 characters: refused at once, nothing sent
        otpField.setText("12345");
        submit.performClick();
        assertEquals(app().getString(R.string.lbl_dialog_invalid_otp), alertTitle());
        // 6 characters the server does not know
        String wrong = "000000".equals(shop().otps.get(MOBILE)) ? "111111" : "000000";
        otpField.setText(wrong);
        submit.performClick();
        // Unlike the empty and short codes, this one goes to the server, so the alert appears
        // later and must be polled for; its message then says the code was incorrect.
        waitFor("the server's answer", () -> app().getString(R.string.lbl_dialog_invalid_otp).equals(alertTitle()));
        assertEquals(app().getString(R.string.lbl_dialog_msg_incorrect_otp), alertMessage());

        // After all three refusals no customer key or login flag is stored and login has started
        // no activity.
        assertEquals("", UserPrefs.getString(app(), UserPrefKey.CUSTOMER_KEY, ""));
        assertFalse(UserPrefs.getBoolean(app(), UserPrefKey.IS_LOGIN_FLAG, false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loggingOutFromTheDrawerClearsTheSessionAndOpensTheLoginScreen() {
        // Before logging out, one row is put into each table logout must empty: a cart line, a
        // sample product, and raw inserts into Delivery_Address and tblNotification with only
        // their key column set.
        MainActivity main = launchSignedIn();
        LocalDatabaseHelper db = new LocalDatabaseHelper(app());
        ProductSize line = new ProductSize();
        line.setKey("PRD-1-S1");
        line.setProductKey("PRD-1");
        line.setCartQuantity(1);
        db.insertCartSize(line);
        db.insertSampleProduct("PRD-9");
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues address = new ContentValues();
        address.put("delivery_key", "ADR-1");
        sql.insert("Delivery_Address", null, address);
        ContentValues note = new ContentValues();
        note.put("notification_key", "NOT-1");
        sql.insert("tblNotification", null, note);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_Logout).isVisible());
        // performIdentifierAction runs the Logout item's handler as a tap would, after the item
        // was checked to be visible for a signed-in customer.
        drawer.getMenu().performIdentifierAction(R.id.nav_Logout, 0);

        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        SQLiteDatabase read = new LocalDatabaseHelper(app()).getReadableDatabase();
        // Each of the four tables must hold 0 rows; the table name is the assert message, so a
        // failure names the table that kept data.
        for (String table : new String[]{"Add_To_Cart", "Delivery_Address", "tblNotification", "Sample_Product"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(read, table));
        }
        // The defaults passed here differ from the expected values, so a key that was simply
        // missing cannot pass as one that was cleared.
        assertFalse(UserPrefs.getBoolean(app(), UserPrefKey.IS_LOGIN_FLAG, true));
        assertEquals("", UserPrefs.getString(app(), UserPrefKey.CUSTOMER_KEY, "?"));
        assertEquals("", UserPrefs.getString(app(), UserPrefKey.CUSTOMER_MOBILE_NUMBER, "?"));
        assertEquals("", UserPrefs.getString(app(), UserPrefKey.FAQ_Url, "?"));
    }

    /** The launcher with no session leads to the login screen, as a new customer sees it. */
    private LoginActivity loginFromTheLauncher() {
        // The device is placed before the splash is built because the splash looks up the location
        // as it starts. Without a session the splash's next activity is login, which is built from
        // that very intent.
        deviceAt(PIN);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(splash)).setup().get();
    }

    /** Types the number and taps the login button (the screen ignores taps within 500 ms). */
    private static void enterNumber(LoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.edtPhoneNumber)).setText(number);
        // Idling 600 ms first puts each tap past the login button's guard. Without it the
        // back-to-back calls in theNumberAndTheOtpAreChecked would have their later taps ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        login.findViewById(R.id.relLayoutLoginBtn).performClick();
    }

    private static Dialog otpDialog() {
        // The check for the OTP field keeps an alert dialog that is already showing from being
        // taken for the OTP dialog.
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtOTP) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String alertTitle() {
        return alertText(R.id.txtDialogTitle);
    }

    private static String alertMessage() {
        return alertText(R.id.txtMessage1);
    }

    private static String alertText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null instead of throwing when no dialog is showing or the latest one lacks the
        // view, so waitFor can keep polling alertTitle until the server's answer shows.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) return null;
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
