/*
 * Tests the two drawer forms that send a Suggestion to the fake shop: feedback and complaints, and
 * sell on the app. The happy paths fill every field, submit, check the last Suggestion received
 * and close the form from the thanks dialog. The failure paths first step through each missing or
 * malformed field with refusesInTurn. They then point the service at an unreachable port to raise
 * the failure dialog, after which the feedback form closes and the sell form stays open.
 * asksBeforeDiscarding then checks the back key and the toolbar arrow on new instances of the
 * form.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.interfacelayer.KBModels.Suggestion;
import com.mm.kifayatbazaar.Home.activities.FeedbackAndComplaintsMainActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.SellOnKBActivity;
import com.mm.services.base.ServiceBase;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.UserPrefs;

/** Feedback and complaints, and sell on the app: both forms go to WMSAccount/setfeedback. */
public class FeedbackFormsTest extends AppTest {

    @Test
    public void feedbackFromTheDrawerReachesTheShopAndTheThanksDialogClosesTheForm() {
        MainActivity main = launchSignedIn();
        Intent intent = fromDrawer(main, R.id.nav_FeedbackAadComplaints);
        assertEquals(FeedbackAndComplaintsMainActivity.class.getName(), intent.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(FeedbackAndComplaintsMainActivity.class, intent).setup().get();

        // The padded name is expected back as Asha Rao, so the form trims it before sending.
        type(form, R.id.edtName, " Asha Rao ");
        type(form, R.id.edtEmail, "asha@example.com");
        type(form, R.id.edtPhone, "9876500001");
        type(form, R.id.edtAddress, "12 Marine Drive");
        type(form, R.id.edtComment, "The milk came late.");
        tap(form.findViewById(R.id.btnFCProceed));

        waitFor("the thanks dialog", () -> dialogSays(R.string.fb_complaint_dialog_message1));
        // The newest object the shop received is this form's Suggestion; both forms send the same
        // type, and isFromFeedBack tells them apart.
        Suggestion sent = (Suggestion) shop().received.get(shop().received.size() - 1);
        assertTrue(sent.isFromFeedBack());
        assertEquals("Asha Rao", sent.getName());
        assertEquals("asha@example.com", sent.getEmail());
        assertEquals("9876500001", sent.getPhone());
        assertEquals("12 Marine Drive", sent.getAddress());
        assertEquals("The milk came late.", sent.getComment());
        // The customer key matches the one in UserPrefs and the postal code is PIN; the form asks
        // for neither.
        assertEquals(UserPrefs.getString(app(), UserPrefs.UserPrefKey.CUSTOMER_KEY, ""), sent.getCustomerKey());
        assertEquals(PIN, sent.getPostalCode());

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertTrue(form.isFinishing());
    }

    @Test
    public void sellOnTheAppFromTheDrawerReachesTheShopAndTheThanksDialogClosesTheForm() {
        MainActivity main = launchSignedIn();
        Intent intent = fromDrawer(main, R.id.nav_SellOnKB);
        assertEquals(SellOnKBActivity.class.getName(), intent.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(SellOnKBActivity.class, intent).setup().get();

        type(form, R.id.edtName, "Ravi Traders");
        type(form, R.id.edtEmail, "ravi@example.com");
        type(form, R.id.edtPhone, "9876500002");
        type(form, R.id.edtAddress, "Unit 4, Bhiwandi");
        type(form, R.id.edtAboutProduct, "Cold-pressed groundnut oil, 1 L cans");
        tap(form.findViewById(R.id.btnSellOnKBSubmit));

        waitFor("the thanks dialog", () -> dialogSays(R.string.sell_on_kb_dialog_message1));
        Suggestion sent = (Suggestion) shop().received.get(shop().received.size() - 1);
        assertFalse(sent.isFromFeedBack());
        assertEquals("Ravi Traders", sent.getName());
        assertEquals("Cold-pressed groundnut oil, 1 L cans", sent.getAboutYourProject());
        // The sell form has no comment field, so its comment goes out empty and the product text
        // goes in aboutYourProject.
        assertEquals("", sent.getComment());
        assertEquals(UserPrefs.getString(app(), UserPrefs.UserPrefKey.CUSTOMER_KEY, ""), sent.getCustomerKey());

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFeedbackFormNamesEachMissingOrBadFieldFailsOnAServerErrorAndAsksBeforeDiscarding() {
        Activity form = Robolectric.buildActivity(FeedbackAndComplaintsMainActivity.class).setup().get();
        // Each row names a field, a bad value, the error it must give and a value that passes. The
        // phone rows show the length rule: 987650000 has nine digits and is refused, while
        // 9876500001 has ten and passes.
        refusesInTurn(form, R.id.btnFCProceed, new Object[][]{
                {R.id.edtName, "   ", R.string.fb_complaint_error_enter_name, "Asha Rao"},
                {R.id.edtEmail, null, R.string.fb_complaint_error_enter_email, null},
                {R.id.edtEmail, "asha@example", R.string.fb_complaint_error_enter_valid_email, "asha@example.com"},
                {R.id.edtPhone, null, R.string.fb_complaint_error_enter_ph_number, null},
                {R.id.edtPhone, "987650000", R.string.fb_complaint_error_enter_valid_ph_number, "9876500001"},
                {R.id.edtAddress, null, R.string.fb_complaint_error_enter_address, "12 Marine Drive"},
                {R.id.edtComment, null, R.string.fb_complaint_error_enter_comments, "The milk came late."},
        });
        // Nothing reached the shop while any field was refused.
        assertTrue(shop().received.isEmpty());

        // the server cannot be reached: the failure dialog, whose button closes the form
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        tap(form.findViewById(R.id.btnFCProceed));
        waitFor("the failure dialog", () -> dialogSays(R.string.fb_complaint_dialog_something_went_wrong));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        // After the failure dialog's button the feedback form finishes.
        assertTrue(form.isFinishing());

        asksBeforeDiscarding(FeedbackAndComplaintsMainActivity.class, R.id.edtComment);
    }

    @Test
    public void theSellFormNamesEachMissingOrBadFieldFailsOnAServerErrorAndAsksBeforeDiscarding() {
        Activity form = Robolectric.buildActivity(SellOnKBActivity.class).setup().get();
        refusesInTurn(form, R.id.btnSellOnKBSubmit, new Object[][]{
                {R.id.edtName, null, R.string.sell_on_kb_error_enter_name, "Ravi Traders"},
                {R.id.edtEmail, null, R.string.sell_on_kb_error_enter_email, null},
                {R.id.edtEmail, "ravi at example.com", R.string.sell_on_kb_error_enter_valid_email, "ravi@example.com"},
                {R.id.edtPhone, null, R.string.sell_on_kb_error_enter_ph_number, null},
                {R.id.edtPhone, "98765", R.string.sell_on_kb_error_enter_valid_ph_number, "9876500002"},
                {R.id.edtAddress, null, R.string.sell_on_kb_error_enter_address, "Unit 4, Bhiwandi"},
                {R.id.edtAboutProduct, "  ", R.string.sell_on_kb_error_enter_about_product, "Groundnut oil"},
        });
        assertTrue(shop().received.isEmpty());

        // the server cannot be reached: an error, and the form stays open to try again
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        tap(form.findViewById(R.id.btnSellOnKBSubmit));
        waitFor("the failure dialog", () -> dialogSays(R.string.error_something_went_wrong));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        // Unlike the feedback form, the sell form stays open after a server failure, so the input
        // can be sent again.
        assertFalse(form.isFinishing());

        asksBeforeDiscarding(SellOnKBActivity.class, R.id.edtAddress);
    }


    /** Back on an empty form leaves; with input it asks, "keep editing" stays, "discard" leaves. */
    private static void asksBeforeDiscarding(Class<? extends Activity> screen, int field) {
        // An untouched form finishes on back at once, with no dialog.
        Activity empty = Robolectric.buildActivity(screen).setup().get();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        Activity form = Robolectric.buildActivity(screen).setup().get();
        type(form, field, "something");
        form.onBackPressed();
        assertTrue(dialogSays(R.string.txt_discard_msg));
        // In the discard dialog, txtYes keeps the form open and txtNo finishes it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertFalse(form.isFinishing());
        // The toolbar's back arrow lives in the action bar's custom view and raises the same
        // discard dialog as the back key.
        tap(((AppCompatActivity) form).getSupportActionBar().getCustomView().findViewById(R.id.imgBackArrowBtn));
        assertTrue(dialogSays(R.string.txt_discard_msg));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtNo));
        assertTrue(form.isFinishing());
    }

}
