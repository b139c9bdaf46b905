/*
 * Robolectric tests of ordering by photos of a shopping list. MainActivity hosts the camera-order
 * fragment, and camera results are faked by writing PNGs to the path behind each requested output
 * URI. The first test goes through adding and choosing an address, picking a slot and proceeding,
 * then checks the order the stub shop records, runs the upload service for the later photos,
 * confirms the slot on its own screen, and opens the order from the orders list. The second test
 * checks that nothing is sent when the first photo is missing. Row counts are of laid-out
 * children, which the fixed phone screen qualifier keeps stable.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.kifayatbazaar.Home.activities.ConfirmationCameraTimeSlotActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderByImageActivity;
import com.mm.kifayatbazaar.ServicesAndReceivers.ImageUploadService;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.base.ServiceBase;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.camera.fragments.OnCallOrderFragment;
import stubs.Shop;

/** Ordering by photos of a shopping list: the camera-order fragments, the upload and the order's screens. */
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the grid, the days and their times fit
public class PhotoOrderTest extends AppTest {

    @Test
    public void photosAnAddressAndASlotMakeAnImageOrder() throws Exception {
        MainActivity main = launchSignedIn();
        open(main, "file://" + pathOf(main, cameraShot(main)));
        // Two more photos plus the first make three. The grid then has three rows and no add slot
        // left.
        takePhoto(main);
        takePhoto(main);
        assertEquals("three photos and no add slot", 3, rows(main, R.id.rvOnCallOrder));

        // no address yet: one is added through the form, then chosen
        View delivery = main.getSupportFragmentManager().findFragmentByTag("deliveryFragment").getView();
        waitFor("the empty address list", () -> delivery.findViewById(R.id.relLayoutEmptyList).getVisibility() == View.VISIBLE);
        tapAndSettle(delivery.findViewById(R.id.txtAddNewAddressBtn));
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.radioMrs).performClick();
        ((EditText) form.findViewById(R.id.edtName)).setText("Asha Rao");
        ((EditText) form.findViewById(R.id.edtFlatHouseOffice)).setText("Flat 4, Sea View");
        ((EditText) form.findViewById(R.id.edtStreetSocietyOfficeName)).setText("Marine Drive");
        ((EditText) form.findViewById(R.id.edtLocality)).setText("Fort");
        ((EditText) form.findViewById(R.id.edtCity)).setText("Mumbai");
        ((EditText) form.findViewById(R.id.edtPinCode)).setText(PIN);
        tapAndSettle(form.findViewById(R.id.btnContinue));
        // The list refreshes to one row, and the stub shop's account holds the new address.
        waitFor("the added address", () -> rows(delivery, R.id.recycler_view_address) == 1);
        assertEquals("Flat 4, Sea View", account().addresses.get(0).getAddress1());
        // Tapping the row's proceed area chooses that address.
        tapAndSettle(((RecyclerView) delivery.findViewById(R.id.recycler_view_address)).getChildAt(0).findViewById(R.id.linLayoutProceed));

        // the slots replace the addresses; a day and a time are picked
        waitFor("the time slots", () -> rows(main, R.id.recyclerViewTimeSlot) > 0);
        // With the time slots shown but no time picked, proceeding only raises the select-time
        // toast.
        tapAndSettle(main.findViewById(R.id.relLayoutProceedBtn));
        assertEquals("a day but no time yet", main.getString(R.string.lbl_select_time_slot), ShadowToast.getTextOfLatestToast());
        tapAndSettle(((RecyclerView) main.findViewById(R.id.recyclerViewTimeSlot)).getChildAt(0).findViewById(R.id.linLayoutTimeSlotMain));
        // The chosen day and time are kept so the recorded order can be compared against them.
        String date = main.selectedDeliverySlot.getDayDate(), time = main.selectedDeliverySlotTime.getValue();
        tapAndSettle(main.findViewById(R.id.relLayoutProceedBtn));

        waitFor("the confirmation", () -> shows(main, main.getString(R.string.lbl_request_sent)));
        // The stub shop recorded exactly one order by now; its number must appear on the
        // confirmation.
        Order order = shop().orders.values().iterator().next().order;
        assertTrue(shows(main, order.getNumber()));
        assertEquals(2, order.getOrderType());
        assertEquals(6, order.getStatus());
        assertEquals("Flat 4, Sea View", order.getShippingAddress());
        assertEquals(date, order.getDeliverDate());
        assertEquals(time, order.getDeliverTime());
        // Only the first photo travels with the order; the second is still empty until the upload
        // service runs.
        assertFalse(order.getOrderPhoto1().isEmpty());
        assertEquals("", order.getOrderPhoto2());

        // the second and third photos go by the upload service, as the app starts it
        Intent upload = startedService(main, ImageUploadService.class);
        assertNotNull("the upload service is started", upload);
        Robolectric.buildService(ImageUploadService.class, upload).create().startCommand(0, 1);
        // The third photo is waited for, and the second is then expected to be filled too.
        waitFor("the further photos", () -> !order.getOrderPhoto3().isEmpty());
        assertFalse(order.getOrderPhoto2().isEmpty());

        // the image order's slot is confirmed on its own screen
        OrderImage sent = (OrderImage) main.getSupportFragmentManager().findFragmentByTag("camera_confirmation").getArguments().getSerializable("orderImage");
        ReturnOrder slots = new ReturnOrder();
        slots.setObjSlotList(sent.getObjSlotList());
        Intent confirm = new Intent(main, ConfirmationCameraTimeSlotActivity.class).putExtra("orderImage", sent).putExtra("returnOrder", slots);
        ConfirmationCameraTimeSlotActivity confirmation = Robolectric.buildActivity(ConfirmationCameraTimeSlotActivity.class, confirm).setup().get();
        // The confirmation call is over once a dialog has appeared and is no longer showing; its
        // status must be SUCCESS.
        waitFor("the confirmation call", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(OkHttpServiceBase.Status.SUCCESS, OkHttpServiceBase.getStatus());
        assertTrue(rows(confirmation, R.id.rvTab) > 0);
        // a confirmation that cannot reach the shop is told
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        tap(confirmation.findViewById(R.id.relLayoutProceedBtn));
        waitFor("the failure", () -> app().getString(R.string.error_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, server.url());

        // it shows among the current orders, and opens as an image order with its three photos
        tapAndSettle(main.findViewById(R.id.linLayoutTabDeliveryAddress));
        // The order appears as the single current order, marked as placed by image.
        waitFor("the orders", () -> rows(main, R.id.ordersRecyclerView) == 1);
        View row = ((RecyclerView) main.findViewById(R.id.ordersRecyclerView)).getChildAt(0);
        assertTrue(shows(row, order.getNumber()));
        assertTrue(shows(row, "Placed by image"));
        tapAndSettle(row.findViewById(R.id.llLayoutMain));
        // The row's tap only yields an intent, which is then built by hand as
        // MyOrderByImageActivity.
        Intent detail = nextStarted(main);
        assertEquals(MyOrderByImageActivity.class.getName(), detail.getComponent().getClassName());
        MyOrderByImageActivity byImage = Robolectric.buildActivity(MyOrderByImageActivity.class, detail).setup().get();
        settle();
        // The detail screen lists all three photos.
        assertEquals(3, rows(byImage, R.id.recyclerViewImge));
    }

    @Test
    public void withoutAFirstPhotoNothingIsSent() throws Exception {
        MainActivity main = launchSignedIn();
        // With an address already in the stub shop, the list shows it without using the form.
        shop().addAddress(address());
        open(main, "");
        // An empty first-photo URL leaves two add slots, and the first camera shot fills the
        // second place.
        assertEquals("two add slots", 2, rows(main, R.id.rvOnCallOrder));
        takePhoto(main);
        assertEquals("the photo takes the second place", 3, rows(main, R.id.rvOnCallOrder));

        View delivery = main.getSupportFragmentManager().findFragmentByTag("deliveryFragment").getView();
        waitFor("the address", () -> rows(delivery, R.id.recycler_view_address) == 1);
        tapAndSettle(((RecyclerView) delivery.findViewById(R.id.recycler_view_address)).getChildAt(0).findViewById(R.id.linLayoutProceed));
        waitFor("the time slots", () -> rows(main, R.id.recyclerViewTimeSlot) > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relLayoutProceedBtn).getVisibility());

        // Picking a slot sets selectedDeliverySlotTime, so only the missing first photo can block
        // the send.
        tapAndSettle(((RecyclerView) main.findViewById(R.id.recyclerViewTimeSlot)).getChildAt(0).findViewById(R.id.linLayoutTimeSlotMain));
        assertNotNull(main.selectedDeliverySlotTime);
        // a slot and a later photo, but no first photo
        tapAndSettle(main.findViewById(R.id.relLayoutProceedBtn));
        // The refusal is the fixed "Please upload image" text; no order is recorded and the upload
        // service is not started.
        assertEquals("Please upload image", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(shop().orders.isEmpty());
        assertEquals(null, startedService(main, ImageUploadService.class));
    }

    /** What the host does: the camera-order fragment under the tag the app looks it up by. */
    private static OnCallOrderFragment open(MainActivity main, String firstPhoto) {
        // Granted up front, so the fragment's camera and storage use proceeds without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        OnCallOrderFragment fragment = new OnCallOrderFragment();
        Bundle arguments = new Bundle();
        arguments.putString("URL", firstPhoto);
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously under the "shopFromCamera" tag, so its
        // views exist before settle.
        main.getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_page, fragment, "shopFromCamera").commitNow();
        settle();
        return fragment;
    }

    /** Taps the grid's add slot and answers as the camera does: the photo written where it was asked. */
    private static void takePhoto(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.rvOnCallOrder);
        // The last visible add slot in the laid-out grid is used. If none is visible, add stays
        // null and tapAndSettle throws a NullPointerException.
        View add = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View slot = grid.getChildAt(i).findViewById(R.id.llLayoutAdd);
            if (slot.getVisibility() == View.VISIBLE) add = slot;
        }
        tapAndSettle(add);
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI the app asked for is resolved to a file path through the media store, and
        // the PNG is written there.
        writePng(pathOf(main, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // An empty result intent is enough, because the photo is already at the output location.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle();
    }

    private static Intent startedService(Activity activity, Class<?> service) {
        // Drains the activity's queue of started services until a match; non-matching intents are
        // consumed, so a later call will not see them. Returns null once the queue is empty.
        for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(service.getName())) return next;
        }
        return null;
    }

    private static Uri cameraShot(Activity activity) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "list");
        // A media-store insert gives a row whose DATA path receives the PNG.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writePng(pathOf(activity, uri));
        return uri;
    }

    private static String pathOf(Activity activity, Uri uri) {
        try (Cursor row = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Takes the first row's DATA column; an empty cursor makes getString throw.
            row.moveToFirst();
            return row.getString(0);
        }
    }

    private static void writePng(String path) throws Exception {
        // Creates the parent directories first, as the media path may not exist yet.
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 30×40 PNG at full quality.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void tapAndSettle(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the screens drop taps within 500 ms
        view.performClick();
        settle();
    }

    private static int rows(Activity activity, int id) {
        return rows(activity.getWindow().getDecorView(), id);
    }

    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A missing list or one without an adapter counts as 0. Otherwise this counts laid-out
        // children, not adapter items, so it depends on the screen size set in Config.
        return list == null || list.getAdapter() == null ? 0 : list.getChildCount();
    }

    private Shop.Account account() {
        // The first account in the stub shop, the signed-in one in these tests.
        return shop().accounts.values().iterator().next();
    }

    private com.mm.interfacelayer.KBModels.Delivery address() {
        com.mm.interfacelayer.KBModels.Delivery d = new com.mm.interfacelayer.KBModels.Delivery();
        // Ties the address to that account's key, so it shows in the account's address list.
        d.setCustomerKey(account().key);
        d.setName("Asha Rao");
        d.setAddress1("Flat 4, Sea View");
        d.setPostal(PIN);
        return d;
    }
}
