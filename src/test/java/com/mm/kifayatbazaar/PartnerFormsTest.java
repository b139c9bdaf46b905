/*
 * Robolectric tests that drive the partner screen's supplier and landlord forms by typing and
 * tapping, and check what reaches a local GreenMail SMTPS server. The server, its system
 * properties and the swapped default SSLContext are set up lazily by the first test's freshProcess
 * and torn down once in stopMailServer, so all tests in the class share one port. Before each
 * test, the two form models' static singletons are cleared and the mailboxes purged, so each test
 * starts with an empty form and no mail. The helpers fill the forms with valid values, fake a
 * gallery pick through a registered media-store provider, and wait for the single expected mail.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.PartnerWithUsMainActivity;
import com.mm.kifayatbazaar.Models.LandlordSingletonModel;
import com.mm.kifayatbazaar.Models.SupplierSingletonModel;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.helpers.MailSettings;

/**
 * The partner forms mail their enquiry over SMTP with implicit SSL, as the code sets it up.
 * The mail settings point them at a GreenMail SMTPS server on localhost and a free port, with a
 * certificate for localhost (src/test/resources/mail-localhost.p12), as the forms check the
 * server's identity, that the device trusts here. One server serves the whole class: the supplier
 * form keeps the first mail session of the process (Session.getDefaultInstance), so its port must
 * not change. TLS on both ends is the JDK's: GreenMail's server socket asks for cipher suites
 * Conscrypt refuses.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartnerFormsTest extends AppTest {

    /**
     * Serves as the SMTP login, as the user's password holder on the server, and as the From
     * address the tests expect.
     */
    private static final String ACCOUNT = "partners@shop.test";
    /**
     * The To address the forms are configured with; each test compares it with the first recipient
     * of the mail.
     */
    private static final String RECIPIENT = "enquiries@shop.test";

    /**
     * GreenMail reads its TLS keystore path from this system property, so it must be set before
     * the server is constructed. stopMailServer clears it with the mail settings.
     */
    private static final String KEYSTORE = "greenmail.tls.keystore.file";

    /**
     * Shared by every test in the class. It is null until the first freshProcess starts it, and
     * again after stopMailServer.
     */
    private static GreenMail mailServer;
    /**
     * Holds the default SSLContext from before the swap, so stopMailServer can restore it for
     * whatever runs after this class.
     */
    private static SSLContext deviceTls;

    /**
     * The order matters. The keystore property comes first, then the server is started and its
     * user added, then the client trust and the default context are set, and the mail settings go
     * last because the port is only known once the server is running.
     */
    private static void startMailServer() throws Exception {
        // Turns the classpath resource URL into a file path; this fails with a
        // NullPointerException if the .p12 is not on the test classpath.
        System.setProperty(KEYSTORE, new File(PartnerFormsTest.class.getResource("/mail-localhost.p12").toURI()).getPath());
        mailServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort());
        mailServer.start();
        // The password "secret" must match MailSettings.PASSWORD. The refusal test changes that
        // property, not this user, to make the login fail.
        mailServer.setUser(ACCOUNT, ACCOUNT, "secret");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust store is built from the keystore that GreenMail's DummySSLServerSocketFactory
        // exposes, so a client using it accepts the server's certificate during the handshake.
        trust.init(new DummySSLServerSocketFactory().getKeyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null key managers mean the client presents no certificate of its own. A null
        // SecureRandom selects the default source.
        tls.init(null, trust.getTrustManagers(), null);
        // The current default is captured before setDefault replaces it; reversing these two lines
        // would save the test context instead of the original.
        deviceTls = SSLContext.getDefault();
        SSLContext.setDefault(tls);
        System.setProperty(MailSettings.HOST, "localhost");
        // Read after start, because with a dynamic port the number is only assigned once the SMTPS
        // service is listening.
        System.setProperty(MailSettings.PORT, String.valueOf(mailServer.getSmtps().getPort()));
        System.setProperty(MailSettings.USER, ACCOUNT);
        System.setProperty(MailSettings.PASSWORD, "secret");
        System.setProperty(MailSettings.RECIPIENT, RECIPIENT);
    }

    @AfterClass
    public static void stopMailServer() {
        // Nothing was started, or it was already stopped, so there are no properties or context to
        // restore.
        if (mailServer == null) return;
        // Covers every property startMailServer sets, including the keystore path, so no mail
        // setting leaks into later test classes in the same JVM.
        for (String setting : new String[]{MailSettings.HOST, MailSettings.PORT, MailSettings.USER,
                MailSettings.PASSWORD, MailSettings.RECIPIENT, KEYSTORE}) {
            System.clearProperty(setting);
        }
        // Restores the device's default TLS before the server goes down.
        SSLContext.setDefault(deviceTls);
        mailServer.stop();
        mailServer = null;
    }

    /** The forms' models live as long as the process; each test is a fresh start of the app. */
    @Before
    public void freshProcess() throws Exception {
        // Only the first test of the class starts the server; later tests find it set and reuse
        // the same port.
        if (mailServer == null) startMailServer();
        // Setting the private static ourInstance to null makes the next getInstance build a fresh
        // model, so typed values from an earlier test cannot fill or validate this test's form. A
        // renamed field fails here with NoSuchFieldException.
        for (Class<?> model : new Class<?>[]{SupplierSingletonModel.class, LandlordSingletonModel.class}) {
            Field instance = model.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // theOneMail requires exactly one message, which only holds if mail from earlier tests has
        // been removed.
        mailServer.purgeEmailFromAllMailboxes();
    }

    @Test
    public void aSupplierEnquiryFromTheDrawerIsMailedAndTheSuccessDialogShows() throws Exception {
        MainActivity main = launchSignedIn();
        Intent intent = fromDrawer(main, R.id.nav_PartnerWithUs);
        // The drawer item only yields an intent; Robolectric does not launch it, so the next line
        // builds the partner activity from that same intent.
        assertEquals(PartnerWithUsMainActivity.class.getName(), intent.getComponent().getClassName());
        Activity partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class, intent).setup().get();
        settle();

        fillSupplier(partner);
        tap(partner.findViewById(R.id.btnSProceedLayout));

        // The success dialog carries the mail-sent text; the mail itself is then required to be
        // the only one received.
        waitFor("the success dialog", () -> dialogSays(R.string.txt_toast_mail_Send));
        MimeMessage mail = theOneMail();
        assertEquals("SUBJECT_FOR_SUPPLIER", mail.getSubject());
        assertEquals(ACCOUNT, mail.getFrom()[0].toString());
        assertEquals(RECIPIENT, mail.getAllRecipients()[0].toString());
        // The SMTP transfer uses CRLF line ends; normalising them to "\n" lets the body be
        // compared with line(), which ends with "\n".
        String body = ((String) mail.getContent()).replace("\r\n", "\n");
        // A prefix check, so the body must open with these seven label/value lines in this order,
        // and anything after the retailer line is not checked.
        assertTrue(body, body.startsWith(line(R.string.lbl_pws_s_company_name, "Fresh Farms Pvt Ltd")
                + line(R.string.lbl_pws_s_name, "Meera Shah") + line(R.string.lbl_pws_s_mobile, "9876500003")
                + line(R.string.lbl_pws_s_email, "meera@freshfarms.in")
                + line(R.string.lbl_pws_s_good_services, "Fruit and vegetables")
                + line(R.string.lbl_pws_s_import, "5 years") + line(R.string.lbl_pws_s_retailer_name, "City Mart")));
        // The dialog's title view must show the successful header string.
        assertEquals(app().getString(R.string.txt_toast_header_successful),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogTitle)).getText().toString());

        // txtYes dismisses the success dialog but leaves the partner screen running.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(partner.isFinishing());
    }

    @Test
    public void aSupplierEnquiryMailedAfterTheScreenIsGoneShowsNothing() throws Exception {
        // Built without the drawer's intent; the screen is opened directly.
        ActivityController<PartnerWithUsMainActivity> partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup();
        settle();
        fillSupplier(partner.get());
        tap(partner.get().findViewById(R.id.btnSProceedLayout));
        // The mail has already arrived here, and the half-second pause comes before the screen is
        // paused, stopped and destroyed; after that, no mail-sent dialog may appear.
        theOneMail();
        Thread.sleep(500);
        partner.pause().stop().destroy();
        settle();
        assertFalse(dialogSays(R.string.txt_toast_mail_Send));
    }

    @Test
    public void aLandlordEnquiryWithAPropertyPhotoFromTheGalleryIsMailed() throws Exception {
        Activity partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup().get();
        settle();
        // Tab index 1 switches to the landlord form.
        tap(((TabLayout) partner.findViewById(R.id.tabLayout1)).getTabAt(1).view);

        fillLandlord(partner);
        pickPhoto(partner);
        // After a pick, the image card is shown and the pick buttons are hidden.
        assertEquals(View.VISIBLE, partner.findViewById(R.id.cardViewLPropertyImage).getVisibility());
        assertEquals(View.GONE, partner.findViewById(R.id.cardViewLPropertyImageBtns).getVisibility());
        tap(partner.findViewById(R.id.btnLProceedLayout));

        waitFor("the success dialog", () -> dialogSays(R.string.txt_toast_mail_Send));
        MimeMessage mail = theOneMail();
        assertEquals("SUBJECT_FOR_LANDLORDS", mail.getSubject());
        assertEquals(ACCOUNT, mail.getFrom()[0].toString());
        assertEquals(RECIPIENT, mail.getAllRecipients()[0].toString());
        String body = ((String) mail.getContent()).replace("\r\n", "\n");
        assertTrue(body, body.startsWith(line(R.string.lbl_pws_l_name, "Vikram Iyer")
                + line(R.string.lbl_pws_l_mobile, "9876500004") + line(R.string.lbl_pws_l_email, "vikram@example.com")
                + line(R.string.lbl_pws_l_address, "Shop 3, Linking Road") + line(R.string.lbl_pws_l_plot_size, "2400 sq ft")
                + line(R.string.lbl_pws_l_carpet_area, "1800 sq ft") + line(R.string.lbl_pws_l_major_retail, "Big Bazaar")
                + app().getString(R.string.lbl_pws_l_txt_property_image) + " : file://" + app().getFilesDir() + "/KB-"));
        // A text/plain content type means the message is a single text part, with the photo given
        // only as a path.
        assertTrue("no attachment", mail.getContentType().startsWith("text/plain"));
    }

    @Test
    public void aLandlordEnquiryTheMailServerRefusesIsNotReportedAsSent() throws Exception {
        Activity partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup().get();
        settle();
        tap(((TabLayout) partner.findViewById(R.id.tabLayout1)).getTabAt(1).view);
        fillLandlord(partner);
        pickPhoto(partner);
        // A wrong password makes the server refuse the login. The finally block puts "secret"
        // back, because every later test shares the same server user.
        System.setProperty(MailSettings.PASSWORD, "not the password");
        try {
            tap(partner.findViewById(R.id.btnLProceedLayout));
            // The refusal is expected to surface as the generic error toast.
            waitFor("the failure", () -> app().getString(R.string.error_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty(MailSettings.PASSWORD, "secret");
        }
        assertFalse(dialogSays(R.string.txt_toast_mail_Send));
        // Nothing reaches the server when the login fails.
        assertEquals(0, mailServer.getReceivedMessages().length);
    }

    @Test
    public void theSupplierFormNamesEachMissingOrBadFieldStripsQuotesAndAsksBeforeDiscarding() {
        Activity partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup().get();
        settle();
        // Each row gives a field, an input for it, the message expected when proceeding, and a
        // follow-up input. For example, the blank " " company name is still refused, a nine-digit
        // mobile gets the 10-digit message, and an address without a domain suffix is refused as
        // invalid.
        refusesInTurn(partner, R.id.btnSProceedLayout, new Object[][]{
                {R.id.sEdtCompanyName, " ", R.string.toast_enter_company_name, "Fresh Farms"},
                {R.id.sEdtName, null, R.string.toast_enter_name, "Meera Shah"},
                {R.id.sEdtMobile, null, R.string.toast_enter_mobile_number, null},
                {R.id.sEdtMobile, "987650000", R.string.toast_enter_mobile_10_digit_number, "9876500003"},
                {R.id.sEdtEmailId, null, R.string.toast_enter_valid_email_id, null},
                {R.id.sEdtEmailId, "meera@freshfarms", R.string.toast_enter_valid_email_id, "meera@freshfarms.in"},
                {R.id.sEdtGoodServices, null, R.string.toast_enter_good_services, "Fruit"},
                {R.id.sEdtImports, null, R.string.toast_enter_imports, "None"},
                {R.id.sEdtRetailerName, null, R.string.toast_enter_retailer_name, null},
        });
        // No row led to a mail, so each refusal stopped the send.
        assertEquals(0, mailServer.getReceivedMessages().length);

        // The apostrophe is dropped both in the field and in the supplier model, so "D'Mart" is
        // kept as "DMart".
        type(partner, R.id.sEdtRetailerName, "D'Mart");
        assertEquals("DMart", ((EditText) partner.findViewById(R.id.sEdtRetailerName)).getText().toString());
        assertEquals("DMart", SupplierSingletonModel.getInstance().getRetailerName());

        // back on the supplier tab, with its input: asks, "keep editing" stays, "discard" leaves
        partner.onBackPressed();
        assertTrue(dialogSays(R.string.txt_discard_msg));
        // txtYes is the button that keeps editing here; txtNo discards the form and finishes the
        // screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertFalse(partner.isFinishing());
        partner.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtNo));
        assertTrue(partner.isFinishing());
    }

    @Test
    public void theLandlordFormNamesEachMissingOrBadFieldAndWantsAPropertyPhoto() throws Exception {
        Activity partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup().get();
        settle();
        tap(((TabLayout) partner.findViewById(R.id.tabLayout1)).getTabAt(1).view);
        // With nothing typed, back finishes the screen without the discard dialog.
        partner.onBackPressed();
        assertTrue("an empty form leaves at once", partner.isFinishing());

        // A second activity is built because the first one is finishing. The models are not reset
        // between the two, which only works because the first form was left empty.
        partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup().get();
        settle();
        tap(((TabLayout) partner.findViewById(R.id.tabLayout1)).getTabAt(1).view);
        refusesInTurn(partner, R.id.btnLProceedLayout, new Object[][]{
                {R.id.lEditName, null, R.string.toast_enter_name, "Vikram Iyer"},
                {R.id.lEditMobile, null, R.string.toast_enter_mobile_number, null},
                {R.id.lEditMobile, "98765", R.string.toast_enter_mobile_10_digit_number, "9876500004"},
                {R.id.lEditEmailId, "vikram.example.com", R.string.toast_enter_valid_email_id, "vikram@example.com"},
                {R.id.lEditAddress, null, R.string.toast_enter_address, "Linking Road"},
                {R.id.lEditPlotSize, null, R.string.toast_enter_plot_size, "2400"},
                {R.id.lEditCarpetArea, null, R.string.toast_enter_carpet_area, "1800"},
                {R.id.lEditRetailerOutlet, null, R.string.toast_enter_retail_outlet, "Big Bazaar"},
                {R.id.lEditName, null, R.string.toast_enter_property_image, null},
        });

        // a photo, then deleted: the form wants one again
        pickPhoto(partner);
        // Deleting the photo brings the pick buttons back and clears the model's image URL to "".
        tap(partner.findViewById(R.id.btnImageDelete));
        assertEquals(View.VISIBLE, partner.findViewById(R.id.cardViewLPropertyImageBtns).getVisibility());
        assertEquals("", LandlordSingletonModel.getInstance().getPropertyImageUrl());
        tap(partner.findViewById(R.id.btnLProceedLayout));
        assertTrue(dialogSays(R.string.toast_enter_property_image));
        // txtYes dismisses the message dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertEquals(0, mailServer.getReceivedMessages().length);

        // The form now holds input, so back asks before discarding.
        partner.onBackPressed();
        assertTrue(dialogSays(R.string.txt_discard_msg));
    }

    @Test
    public void aRecreatedScreenStillLeavesOnBack() {
        // recreate() tears the activity down and builds it again from saved state; back on the
        // rebuilt, empty form must still leave at once.
        Activity partner = Robolectric.buildActivity(PartnerWithUsMainActivity.class).setup().recreate().get();
        settle();
        partner.onBackPressed();
        assertTrue("an empty form leaves at once", partner.isFinishing());
    }

    /**
     * Valid values for every supplier field; the mail test expects exactly these strings in the
     * body.
     */
    private static void fillSupplier(Activity partner) {
        type(partner, R.id.sEdtCompanyName, "Fresh Farms Pvt Ltd");
        type(partner, R.id.sEdtName, "Meera Shah");
        type(partner, R.id.sEdtMobile, "9876500003");
        type(partner, R.id.sEdtEmailId, "meera@freshfarms.in");
        type(partner, R.id.sEdtGoodServices, "Fruit and vegetables");
        type(partner, R.id.sEdtImports, "5 years");
        type(partner, R.id.sEdtRetailerName, "City Mart");
    }

    /**
     * Valid values for every landlord field, also expected verbatim in the landlord mail's body.
     */
    private static void fillLandlord(Activity partner) {
        type(partner, R.id.lEditName, "Vikram Iyer");
        type(partner, R.id.lEditMobile, "9876500004");
        type(partner, R.id.lEditEmailId, "vikram@example.com");
        type(partner, R.id.lEditAddress, "Shop 3, Linking Road");
        type(partner, R.id.lEditPlotSize, "2400 sq ft");
        type(partner, R.id.lEditCarpetArea, "1800 sq ft");
        type(partner, R.id.lEditRetailerOutlet, "Big Bazaar");
    }

    /** The gallery button, then the picker answers with a photo the media store knows; its path. */
    private static String pickPhoto(Activity partner) throws Exception {
        // Writes a real 64×48 JPEG (quality 90) into the app's files directory for the picker
        // result to point at.
        File photo = new File(app().getFilesDir(), "shop-front.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                if (uri.equals(picked)) row.addRow(new Object[]{photo.getAbsolutePath()});
                return row;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // Granted up front, so the gallery tap goes straight to the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(partner.findViewById(R.id.imgViewGalleryEdit));
        // The gallery tap must have started an ACTION_PICK for a result. The result is then
        // delivered as RESULT_OK with the picked URI as data.
        ShadowActivity.IntentForResult gallery = shadowOf(partner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(partner).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The pick is complete once the landlord model holds a non-empty image URL.
        waitFor("the photo", () -> !LandlordSingletonModel.getInstance().getPropertyImageUrl().isEmpty());
        return photo.getAbsolutePath();
    }

    private static MimeMessage theOneMail() {
        // Waits up to 5000 ms for at least one message, then requires the count to be exactly one,
        // so a duplicate send fails here.
        assertTrue(mailServer.waitForIncomingEmail(5000, 1));
        MimeMessage[] mails = mailServer.getReceivedMessages();
        assertEquals(1, mails.length);
        return mails[0];
    }

    /**
     * Builds one body line, for example a "City Mart" value becomes the label text, then " : City
     * Mart", then "\n".
     */
    private static String line(int label, String value) {
        return app().getString(label) + " : " + value + "\n";
    }


}
