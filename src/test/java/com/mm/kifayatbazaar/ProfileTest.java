/*
 * Robolectric tests for the profile screen reached from the drawer header. They cover saving a new
 * name, email and gallery photo, changing the mobile number through an OTP dialog, and the
 * messages that refuse invalid input or ask before discarding edits. Every test starts from
 * openFromDrawerHeader, which waits until the form holds the signed-in customer. The tests then
 * check results in two places: the text of the dialog on screen, read through lastDialogText, and
 * the customer record held by the shop, read through stored().
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.mm.interfacelayer.KBModels.Customer;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class ProfileTest extends AppTest {

    /**
     * Every tap that must register goes through this helper. Taps on dialog views below advance
     * the clock by hand the same way.
     */
    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the screens drop taps within 500 ms
        activity.findViewById(id).performClick();
    }

    /**
     * Returns an empty string when no dialog is showing, so a contains() check fails instead of
     * throwing. Otherwise it returns the title, a space, and the text of every text view in the
     * dialog.
     */
    private static String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getTitle() + " " + dialogText(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by a space. Input
     * fields count too, because EditText is a TextView.
     */
    private static String dialogText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append(' ');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(dialogText(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private ProfileActivity openFromDrawerHeader() {
        MainActivity main = launchSignedIn();
        main.findViewById(R.id.linLayoutProfile).performClick();
        Intent intent = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Waits until the phone field shows MOBILE, so each test edits a form that already holds
        // the loaded profile.
        waitFor("the profile", () -> ((EditText) profile.findViewById(R.id.edtPhNumber)).getText().toString().equals(MOBILE));
        return profile;
    }

    /**
     * Reads the customer of the first account in the shop's accounts map. With one signed-in
     * account, that is the profile being edited.
     */
    private Customer stored() {
        return shop().accounts.values().iterator().next().customer;
    }

    @Test
    public void nameEmailAndAPickedPhotoAreSaved() throws Exception {
        ProfileActivity profile = openFromDrawerHeader();
        type(profile, R.id.edtName, "Asha Rao");
        type(profile, R.id.edtEmail, "asha@example.com");

        // a picture in the device's gallery
        android.content.ContentValues values = new android.content.ContentValues();
        // Inserts a gallery entry and reads back its DATA path. A 40x40 PNG is then written there,
        // so the picked URI points at a real image file.
        values.put(MediaStore.Images.Media.TITLE, "picked");
        Uri picked = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (android.database.Cursor row = profile.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile, R.id.relLayoutGalleryEdit);
        Intent gallery = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Hands the picked URI back as the gallery's result, as if the user had chosen that
        // picture.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        click(profile, R.id.relLayoutProfileBtn);
        // The save finishes asynchronously, so the test polls the stored name before checking the
        // other fields.
        waitFor("the saved profile", () -> "Asha Rao".equals(stored().getName()));
        assertEquals("asha@example.com", stored().getEmail());
        assertTrue("the photo is stored on the server", stored().getImage() != null && !stored().getImage().isEmpty());
        assertEquals(MOBILE, stored().getMobile());
    }

    @Test
    public void aNewMobileNumberIsSavedAfterItsOtp() {
        ProfileActivity profile = openFromDrawerHeader();
        // Unlocks the phone field. After that, a changed number on save leads to an OTP instead of
        // a direct save.
        click(profile, R.id.linPhNoEdit);
        type(profile, R.id.edtPhNumber, "9123456780");
        click(profile, R.id.relLayoutProfileBtn);
        waitFor("the OTP", () -> shop().otps.get("9123456780") != null);
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtOTP) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("123");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        otp.findViewById(R.id.relLayoutOTPSubmitBtn).performClick();
        assertTrue(lastDialogText().contains(profile.getString(R.string.lbl_dialog_msg_incorrect_otp)));
        assertEquals(MOBILE, stored().getMobile());
        // the resend row asks for a new OTP
        shop().otps.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        otp.findViewById(R.id.relLayoutResendOTPMsg).performClick();
        waitFor("a new OTP", () -> shop().otps.get("9123456780") != null);

        ((EditText) otp.findViewById(R.id.edtOTP)).setText(shop().otps.get("9123456780"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        otp.findViewById(R.id.relLayoutOTPSubmitBtn).performClick();
        waitFor("the new number", () -> "9123456780".equals(stored().getMobile()));
    }

    @Test
    public void theFormRefusesWhatItCannotSave() {
        ProfileActivity profile = openFromDrawerHeader();
        // Saving an unchanged form is refused with the nothing-to-update message.
        click(profile, R.id.relLayoutProfileBtn);
        assertTrue(lastDialogText(), lastDialogText().contains(profile.getString(R.string.txt_toast_nothing_t_update)));

        click(profile, R.id.linPhNoEdit);
        // The checks run in order. An empty number asks for one, and five digits (98765) is
        // rejected as invalid. Only when the number passes does the malformed email get its own
        // message.
        type(profile, R.id.edtPhNumber, "");
        click(profile, R.id.relLayoutProfileBtn);
        assertTrue(lastDialogText().contains(profile.getString(R.string.error_enter_ph_number)));

        type(profile, R.id.edtPhNumber, "98765");
        click(profile, R.id.relLayoutProfileBtn);
        assertTrue(lastDialogText().contains(profile.getString(R.string.error_enter_valid_ph_number)));

        type(profile, R.id.edtPhNumber, MOBILE);
        type(profile, R.id.edtEmail, "not-an-email");
        click(profile, R.id.relLayoutProfileBtn);
        assertTrue(lastDialogText().contains(profile.getString(R.string.error_enter_valid_email)));

        // back with unsaved changes asks to discard them
        type(profile, R.id.edtEmail, "");
        type(profile, R.id.edtName, "Someone Else");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        profile.findViewById(R.id.imgBackArrowBtn).performClick();
        assertTrue(lastDialogText().contains(profile.getString(R.string.txt_discard_msg)));
        // The discard prompt waits for an answer, so the screen must not be finishing yet.
        assertFalse(profile.isFinishing());
    }
}
