/*
 * Drives the app's order screens under Robolectric against the shop returned by shop(), mixing
 * direct calls on the shop with taps on the screens. place() creates an order the way a checkout
 * would, and status() moves it on; both hold the shop's lock while they work. The screens are then
 * opened by tapping, and follow() builds each next screen from the intent its predecessor started.
 * signedIn() must run before place(), because place() and several assertions use the customer key
 * it records. Taps go through tapShown(), which first lets a second of main-looper time pass and
 * fails on hidden views.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mm.ccavenue_sdk.InitialPaymentActivity;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Notification;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.CheckoutReturnOrderTimeSlotActivity;
import com.mm.kifayatbazaar.Home.activities.CheckoutTimeSlotActivity;
import com.mm.kifayatbazaar.Home.activities.DeliveryAddressActivity;
import com.mm.kifayatbazaar.Home.activities.FullScreenImageActivity;
import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderByImageActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderHistoryLineItemsActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderLineItemsActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrdersMainActivity;
import com.mm.kifayatbazaar.Home.activities.OrderHistoryReturnedItemListActivity;
import com.mm.kifayatbazaar.Home.activities.PreviousOrdersActivity;
import com.mm.kifayatbazaar.Home.activities.ReturnOrderConfirmationActivity;
import com.mm.kifayatbazaar.Home.activities.ShopFromPreviousOrderActivity;
import com.mm.services.base.ServiceBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;

/** The customer's orders (tab, history, detail, cancel, add items, returns, reorder). */
public class OrdersTest extends AppTest {

    /**
     * Customer key read from UserPrefs by signedIn(); it is null until that runs.
     */
    private String customer;
    /** Sample products the next order asks for. */
    private final List<String> samples = new ArrayList<>();

    /** Places a cash-on-delivery order through the shop's checkout: size keys, each with its quantity. */
    private Order place(Object... sizeQty) {
        // Holds the shop object's monitor across the whole sequence, so other code that locks the
        // same object cannot interleave with these calls.
        synchronized (shop()) {
            Delivery d = new Delivery();
            d.setCustomerKey(customer);
            d.setName("Asha");
            d.setAddress1("12 Marine Lines");
            d.setPostal(PIN);
            d.setLatitude("18.94");
            d.setLongitude("72.83");
            Cart c = new Cart();
            c.setCustomerKey(customer);
            // The address is registered first; the cart refers to it only by the key the shop
            // returns.
            c.setAddressKey(shop().addAddress(d).getKey());
            c.setProductSize(new ArrayList<>());
            // sizeQty is read in pairs: a String size key, then an Integer quantity. For example,
            // ("PRD-3-S2", 1, "PRD-4-S1", 2) makes two lines with quantities 1 and 2. An odd count
            // or the wrong types fail with an exception.
            for (int i = 0; i < sizeQty.length; i += 2) {
                ProductSize z = new ProductSize();
                z.setKey((String) sizeQty[i]);
                z.setCartQuantity((Integer) sizeQty[i + 1]);
                c.getProductSize().add(z);
            }
            Parameter p = new Parameter();
            p.setUserKey(customer);
            // The delivery takes the first time slot of the first day the shop offers this
            // customer.
            DeliverySlot day = shop().timeSlots(p).getDeliverySlotList().get(0);
            Transaction t = new Transaction();
            t.setCheckoutKey(shop().checkout(c).getCheckoutKey());
            t.setCustomerKey(customer);
            t.setOrder_Delivery_Date(day.getDayDate());
            t.setOrder_Delivery_Time(day.getTimeSlot().get(0).getValue());
            // The sample keys collected in samples go with the transaction; the list is empty
            // unless a test adds to it first.
            t.setProductSample(samples);
            PaymentHashKey request = new PaymentHashKey();
            request.setTransaction(t);
            // The payment hash step turns the checkout transaction into a transaction key and a
            // pay-type hash key. Only these two go into the final payment call.
            HashKey hash = shop().paymentHash(request);
            Transaction cod = new Transaction();
            cod.setTransactionKey(hash.getTransactionKey());
            cod.setPaymentType(1);
            cod.setPayment_HashKey(hash.getPayTypeHashKey());
            Order order = shop().paymentTransaction(cod);
            // A rejected order fails here, inside the helper, before any screen is touched.
            assertTrue("order placed", order.isValidOrder());
            return order;
        }
    }

    /** The staff's part: moves the order on (3 = delivered). */
    private void status(Order order, int status) {
        synchronized (shop()) {
            // These are the codes the tests use. With 1, the screens and the shop refuse a cancel
            // or added items. With 2, the return option is hidden. With 3, returns are allowed. A
            // cancel leaves 4.
            shop().setOrderStatus(order.getKey(), status);
        }
    }

    private MainActivity signedIn() {
        MainActivity main = launchSignedIn();
        // Kept for place() and the account lookups; it is an empty string if no customer key is
        // stored.
        customer = UserPrefs.getString(app(), UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        return main;
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rows = activity.findViewById(id);
        // Blocks in waitFor until the list has laid out at least one row, so a later getChildAt(0)
        // finds a view.
        waitFor("rows in the list", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** Follows the activity to the next screen it starts, which must be of that class. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Robolectric does not start the next activity itself. The started intent is checked
        // against the expected class, the screen is built from it and set up through resume, and
        // then pending work is let run.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** Waits for the row of the list that shows the text. */
    private static View row(Activity activity, int id, String text) {
        RecyclerView rows = activity.findViewById(id);
        // A one-slot array lets the lambda record the row. Only rows currently laid out are
        // searched, and if several show the text, the last one wins.
        View[] found = new View[1];
        waitFor("a row showing " + text, () -> {
            for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), text)) found[0] = rows.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the Orders tab and taps the order's row. */
    private <T extends Activity> T openFromOrdersTab(MainActivity main, String number, Class<T> type) {
        // This tab view opens the orders list on the main screen.
        tapShown(main.findViewById(R.id.linLayoutTabDeliveryAddress));
        tapShown(row(main, R.id.ordersRecyclerView, number).findViewById(R.id.llLayoutMain));
        return follow(main, type);
    }

    /** Opens My Orders from the drawer and taps the order's row. */
    private MyOrderHistoryLineItemsActivity openFromHistory(MainActivity main, Order order) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer action only records the started intent, which follow() then turns into the
        // history screen.
        drawer.getMenu().performIdentifierAction(R.id.nav_MyOrder, 0);
        MyOrdersMainActivity history = follow(main, MyOrdersMainActivity.class);
        tapShown(row(history, R.id.ordersRecyclerView, order.getNumber()).findViewById(R.id.llLayoutMain));
        return follow(history, MyOrderHistoryLineItemsActivity.class);
    }

    /** Taps a view a second after the last tap, as a user does (the screens ignore taps within 500 ms). */
    private static void tapShown(View view) {
        // Idling the main looper for a second moves the clock past the 500 ms window, so the
        // screen does not drop this tap as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick() would still work on a hidden view, so this check stops a test from
        // tapping what a user could not see.
        assertTrue("a shown view", view.isShown());
        view.performClick();
    }

    private static View decor(Dialog dialog) {
        // Dialog content is searched from the window's root view, because shows() is given a View
        // here.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void theOrdersTabListsCurrentOrdersAndTheDetailShowsOne() {
        MainActivity main = signedIn();
        // PRD-10 is asked for as a sample; the detail is later expected to list it as Fresh Curd.
        samples.add("PRD-10");
        Order order = place("PRD-1-S2", 2);
        tapShown(main.findViewById(R.id.linLayoutTabDeliveryAddress));
        View row = row(main, R.id.ordersRecyclerView, order.getNumber());
        assertTrue(shows(row, order.getSecurityCode()));
        assertTrue(shows(row.findViewById(R.id.txtMyOrderDate), order.getSubmitDate()));
        // 318 is the order total: 278 for two of PRD-1-S2 plus 40. These are the figures the
        // detail screen shows below and that the add-items test spells out.
        assertTrue(shows(row.findViewById(R.id.txtMyOrderTotalAmount), "318"));
        TextView status = row.findViewById(R.id.txtMyOrderStatus);
        assertEquals("Ordered", status.getText().toString());
        // The status colour is compared as a resolved color integer, not as a resource id.
        assertEquals(main.getResources().getColor(R.color.order_ordered_dark_blue), status.getCurrentTextColor());

        tapShown(row.findViewById(R.id.llLayoutMain));
        MyOrderLineItemsActivity detail = follow(main, MyOrderLineItemsActivity.class);
        assertTrue(shows(detail.findViewById(R.id.txtOrderNumberValue), order.getNumber()));
        assertTrue(shows(detail, "12 Marine Lines"));
        assertTrue(shows(list(detail, R.id.recyclerLineItems), "Toor Dal"));
        assertTrue(shows(detail.findViewById(R.id.txtPurchaseAmountValue), "278"));
        assertTrue(shows(detail.findViewById(R.id.txtTotalAmountValue), "318"));
        assertTrue(shows(list(detail, R.id.recyclerSampleItems), "Fresh Curd"));
        assertEquals("10", ((TextView) detail.findViewById(R.id.tvRewardPoints)).getText().toString());
        tapShown(detail.findViewById(R.id.tvTandC));
        // The terms are shown by making the web view visible on tap.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webViewTermsAndConditions).getVisibility());
    }

    @Test
    public void aFailedLoadThatReturnsAfterTheScreenIsGoneShowsNothing() throws Exception {
        ActivityController<MainActivity> main = launchSignedInController();
        tapShown(main.get().findViewById(R.id.linLayoutTabDeliveryAddress));
        settle();
        // the orders tab loads again on return, the shop cannot be reached, and the screen goes
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        main.pause().resume();
        // A real sleep, not looper idling, gives the failing network call time to return while the
        // activity still exists.
        Thread.sleep(1000);
        // The screen is destroyed before settle() delivers the failure, and no dialog may appear
        // for an activity that is gone.
        main.pause().stop().destroy();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void historyFromTheDrawerOpensTheHistoryDetail() {
        MainActivity main = signedIn();
        Order order = place("PRD-3-S2", 1, "PRD-4-S1", 2);
        // Only after status 3 is the order expected to show as Delivered in the history detail.
        status(order, 3);
        MyOrderHistoryLineItemsActivity detail = openFromHistory(main, order);
        assertTrue(shows(detail.findViewById(R.id.txtOrderNumberValue), order.getNumber()));
        assertTrue(shows(detail.findViewById(R.id.txtOrderStatusValue), "Delivered"));
        assertTrue(shows(list(detail, R.id.recyclerLineItems), "Sunflower Oil"));
    }

    @Test
    public void anImageOrderOpensItsPhotosFullScreen() {
        MainActivity main = signedIn();
        OrderImage photo = new OrderImage();
        photo.setCustomerKey(customer);
        // The photo is a few bytes encoded as Base64, which is enough for the shop to record an
        // image order.
        photo.setPhotoImage(Base64.getEncoder().encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        photo.setAddress("12 Marine Lines");
        String number;
        synchronized (shop()) {
            // An image order has its own number. Its row in the orders tab opens
            // MyOrderByImageActivity instead of the line-item detail.
            number = shop().imageOrder(photo).getImageOrderNumber();
        }
        MyOrderByImageActivity detail = openFromOrdersTab(main, number, MyOrderByImageActivity.class);
        assertTrue(shows(detail.findViewById(R.id.txtOrderNumberValue), number));
        tapShown(list(detail, R.id.recyclerViewImge).getChildAt(0).findViewById(R.id.orderByImage));
        FullScreenImageActivity full = follow(detail, FullScreenImageActivity.class);
        // The full-screen viewer holds one image: the single photo sent.
        assertEquals(1, list(full, R.id.fullImageRecyclerView).getAdapter().getItemCount());
    }

    @Test
    public void cancellingAnOpenOrderWithANote() {
        MainActivity main = signedIn();
        Order order = place("PRD-1-S2", 2);
        MyOrderLineItemsActivity detail = openFromOrdersTab(main, order.getNumber(), MyOrderLineItemsActivity.class);
        tapShown(detail.findViewById(R.id.llCancelOrder));
        // After the cancel tap, the confirmation dialog with the note field is the latest dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edtNote)).setText("Ordered twice");
        tapShown(ask.findViewById(R.id.txtAlertYes));
        // Status 4 is read from the shop's copy of the order, which shows that the cancel reached
        // the shop.
        waitFor("the cancelled order", () -> shop().orders.get(order.getKey()).order.getStatus() == 4);
        // The success dialog must be newer than the confirmation, and the reference check tells
        // the two apart.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()
                && shows(decor(ShadowDialog.getLatestDialog()), detail.getString(R.string.alert_cancel_success)));
        // The note typed into the dialog comes back as the description of the first entry in this
        // customer's inbox.
        Notification note = shop().accounts.get(customer).inbox.get(0);
        assertEquals("Ordered twice", note.getDescription());
    }

    @Test
    public void addingItemsKeepsTheOrderAndTheNextCheckoutOffersIt() {
        MainActivity main = signedIn();
        Order order = place("PRD-1-S2", 2);
        MyOrderLineItemsActivity detail = openFromOrdersTab(main, order.getNumber(), MyOrderLineItemsActivity.class);
        tapShown(detail.findViewById(R.id.llAddItems));
        // The add-items tap records the order key in UserPrefs, then opens MainActivity and
        // finishes the detail.
        assertEquals(order.getKey(), UserPrefs.getString(app(), UserPrefs.UserPrefKey.ORDER_KEY, ""));
        MainActivity again = follow(detail, MainActivity.class);
        assertTrue(detail.isFinishing());

        ProductSize line = new ProductSize();
        line.setProductKey("PRD-3");
        line.setKey("PRD-3-S1");
        line.setCartQuantity(1);
        // The extra item goes straight into the local cart table, as if it had been chosen on the
        // home screen.
        new LocalDatabaseHelper(app()).insertCartSize(line);
        tapShown(again.findViewById(R.id.relLayoutHomeAddToCart));
        AddToCartActivity cart = follow(again, AddToCartActivity.class);
        waitFor("the priced cart", () -> shows(cart, "Moong Dal"));
        tapShown(cart.findViewById(R.id.relLayoutCheckoutBtn));
        // With an order key stored, the checkout shows a dialog of pending orders. The dialog is
        // recognised by its order list.
        waitFor("the pending-order dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerOrderNumber) != null);
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerOrderNumber);
        waitFor("the offered order", () -> offered.getChildCount() == 1);
        assertTrue(shows(offered, order.getNumber()));

        // the items go into that order: the amount asked, delivery charge included, is what it records
        offered.getChildAt(0).performClick();
        // Confirming sends the checkout on to the usual address and slot screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAlertYes).performClick();
        DeliveryAddressActivity address = follow(cart, DeliveryAddressActivity.class);
        tapShown(list(address, R.id.recycler_view_address).getChildAt(0).findViewById(R.id.linLayoutProceed));
        CheckoutTimeSlotActivity slots = follow(address, CheckoutTimeSlotActivity.class);
        tapShown(list(slots, R.id.recyclerViewTimeSlot).getChildAt(0).findViewById(R.id.linLayoutTimeSlotMain));
        // The wallet switch is toggled before the amount is read. 102 is expected: 62 for the
        // added item plus 40 delivery, as the assertion message below spells out.
        tapShown(slots.findViewById(R.id.switchWallet));
        assertTrue(shows(slots.findViewById(R.id.txtCheckoutAmount), "102"));
        tapShown(slots.findViewById(R.id.relLayoutCheckoutBtn));
        InitialPaymentActivity options = follow(slots, InitialPaymentActivity.class);
        tapShown(options.findViewById(R.id.relativeCashOnDelivery));
        waitFor("the order", options::isFinishing);
        // The order's amount is the placed 318 plus the added 102, 420 in all.
        assertEquals("278 + 40 placed, 62 + 40 added", 318 + 102, shop().orders.get(order.getKey()).order.getAmount(), 0.001);
    }

    @Test
    public void returningDeliveredItemsRefundsThemAndListsThem() {
        MainActivity main = signedIn();
        // Three units are bought, so two can be chosen for return.
        Order order = place("PRD-1-S2", 3);
        status(order, 3);
        MyOrderHistoryLineItemsActivity detail = openFromHistory(main, order);
        View row = list(detail, R.id.recyclerLineItems).getChildAt(0);
        // Choosing Return starts the quantity at 1, and the plus raises it to 2.
        tapShown(row.findViewById(R.id.txtReturn));
        tapShown(row.findViewById(R.id.imgReturnPlus));
        assertEquals("2", ((TextView) row.findViewById(R.id.txtReturnQuantity)).getText().toString());
        // 278 is two units of PRD-1-S2, the same figure the first test shows for two.
        assertTrue(shows(detail.findViewById(R.id.txtReturnAmountValue), "278"));
        tapShown(detail.findViewById(R.id.relLayoutScheduleReturnBtn));
        CheckoutReturnOrderTimeSlotActivity slots = follow(detail, CheckoutReturnOrderTimeSlotActivity.class);
        tapShown(list(slots, R.id.recyclerViewTimeSlot).getChildAt(0).findViewById(R.id.linLayoutTimeSlotMain));
        tapShown(slots.findViewById(R.id.relLayoutCheckoutBtn));
        ReturnOrderConfirmationActivity done = follow(slots, ReturnOrderConfirmationActivity.class);
        assertTrue(shows(done.findViewById(R.id.txtOrderAmountValue), "278"));
        tapShown(done.findViewById(R.id.relLayoutContinueShopping));
        assertEquals(MainActivity.class.getName(), nextStarted(done).getComponent().getClassName());
        Order held = shop().orders.get(order.getKey()).order;
        assertEquals(2, held.getProducts().get(0).getReturnItems(), 0);
        // The refund goes to the wallet, whose total is expected at 300 + 278.
        assertEquals(300 + 278, shop().accounts.get(customer).wallet.getTotalAmount(), 0.001);

        // The old detail is finished, so the next walk through history builds a fresh screen that
        // includes the return.
        detail.finish();
        MyOrderHistoryLineItemsActivity again = openFromHistory(main, order);
        // The returned-items button leads to a list of what was sent back.
        tapShown(again.findViewById(R.id.cardViewMyReturnedBtn));
        OrderHistoryReturnedItemListActivity returned = follow(again, OrderHistoryReturnedItemListActivity.class);
        assertTrue(shows(list(returned, R.id.recyclerReturnedItems), "Toor Dal"));
    }

    @Test
    public void reorderingFromPreviousOrdersFillsTheCart() {
        MainActivity main = signedIn();
        place("PRD-1-S2", 2, "PRD-3-S1", 1);
        tapShown(main.findViewById(R.id.linLayoutShopFromPreviousOrders));
        ShopFromPreviousOrderActivity orders = follow(main, ShopFromPreviousOrderActivity.class);
        // Row 0 is the only previous order placed in this test.
        tapShown(list(orders, R.id.recyclerview_previous_orders).getChildAt(0).findViewById(R.id.relPreviousOrders));
        PreviousOrdersActivity products = follow(orders, PreviousOrdersActivity.class);
        list(products, R.id.recyclerview_previous_products);
        assertTrue(shows(products, "Toor Dal"));
        // The add-all button sits in the action bar's custom view, not in the activity layout.
        tapShown(products.getSupportActionBar().getCustomView().findViewById(R.id.relAddAllPrevious));
        LocalDatabaseHelper db = new LocalDatabaseHelper(app());
        // Each line goes into the local cart with its ordered quantity: 2 of PRD-1-S2 and 1 of
        // PRD-3-S1.
        assertEquals(2, db.getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
        assertEquals(1, db.getCartSizeByKeys("PRD-3", "PRD-3-S1").getCartQuantity());
        View toorDal = list(products, R.id.recyclerview_previous_products).getChildAt(0);
        assertTrue(shows(toorDal, "Toor Dal"));
        // The row's plus adds one to the cart line that is already filled, taking it from 2 to 3.
        tapShown(toorDal.findViewById(R.id.imgCartPlus));
        assertEquals(3, db.getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
    }

    @Test
    public void aReorderedItemTakenOutOfTheCartCanBeAddedAgain() {
        MainActivity main = signedIn();
        place("PRD-1-S2", 2);
        tapShown(main.findViewById(R.id.linLayoutShopFromPreviousOrders));
        ShopFromPreviousOrderActivity orders = follow(main, ShopFromPreviousOrderActivity.class);
        tapShown(list(orders, R.id.recyclerview_previous_orders).getChildAt(0).findViewById(R.id.relPreviousOrders));
        PreviousOrdersActivity products = follow(orders, PreviousOrdersActivity.class);
        LocalDatabaseHelper db = new LocalDatabaseHelper(app());
        // Add to cart puts in one unit, not the quantity that was ordered.
        tapShown(list(products, R.id.recyclerview_previous_products).getChildAt(0).findViewById(R.id.txtAddToCart));
        assertEquals(1, db.getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
        tapShown(list(products, R.id.recyclerview_previous_products).getChildAt(0).findViewById(R.id.imgCartMinus));
        // Going below 1 removes the cart row, so the lookup returns null rather than a zero
        // quantity.
        assertNull(db.getCartSizeByKeys("PRD-1", "PRD-1-S2"));
        // The row must offer Add to cart again once its item has left the cart.
        tapShown(list(products, R.id.recyclerview_previous_products).getChildAt(0).findViewById(R.id.txtAddToCart));
        assertNotNull("back in the cart", db.getCartSizeByKeys("PRD-1", "PRD-1-S2"));
        assertEquals(1, db.getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
    }

    @Test
    public void withoutOrdersOrSignedOutTheOrdersTabIsEmptyAndReorderAsksToSignIn() {
        MainActivity main = signedIn();
        tapShown(main.findViewById(R.id.linLayoutTabDeliveryAddress));
        View empty = main.findViewById(R.id.emptyList);
        // With no orders, the tab shows its empty layout and no failure dialog.
        waitFor("the empty orders layout", () -> empty.isShown());
        assertNull("no failure dialog", ShadowDialog.getLatestDialog());

        Order order = place("PRD-1-S2", 2);
        // Leaving the tab and coming back makes it load again, which picks up the order placed in
        // the meantime.
        tapShown(main.findViewById(R.id.linLayoutTabHome));
        tapShown(main.findViewById(R.id.linLayoutTabDeliveryAddress));
        assertNotNull("reloaded on return", row(main, R.id.ordersRecyclerView, order.getNumber()));

        // Clearing the login flag in UserPrefs signs the customer out for the screens without
        // touching the shop.
        UserPrefs.putBoolean(app(), UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        tapShown(main.findViewById(R.id.linLayoutTabHome));
        tapShown(main.findViewById(R.id.linLayoutTabDeliveryAddress));
        settle();
        assertTrue(empty.isShown());
        assertFalse(main.findViewById(R.id.ordersRecyclerView).isShown());
        // The empty layout's button returns to the first page of the main pager.
        tapShown(main.findViewById(R.id.txtChangeDeliveryAddressBtn));
        assertEquals(0, main.viewPager.getCurrentItem());
        tapShown(main.findViewById(R.id.linLayoutShopFromPreviousOrders));
        // When signed out, reorder starts the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void anOrderInProcessCanNeitherBeCancelledNorAddedTo() {
        MainActivity main = signedIn();
        Order order = place("PRD-1-S2", 2);
        // Status 1 is set before the detail opens, so the screen itself refuses both actions with
        // a message dialog.
        status(order, 1);
        MyOrderLineItemsActivity detail = openFromOrdersTab(main, order.getNumber(), MyOrderLineItemsActivity.class);
        tapShown(detail.findViewById(R.id.llCancelOrder));
        assertTrue(shows(decor(ShadowDialog.getLatestDialog()), detail.getString(R.string.order_process_cancel)));
        tapShown(detail.findViewById(R.id.llAddItems));
        assertTrue(shows(decor(ShadowDialog.getLatestDialog()), detail.getString(R.string.order_process_add)));
        // Nothing was stored for adding items, and no screen was started.
        assertEquals("", UserPrefs.getString(app(), UserPrefs.UserPrefKey.ORDER_KEY, ""));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // the staff take up a new order while its detail is open: the shop refuses the cancel
        Order second = place("PRD-3-S2", 2);
        detail.finish();
        MyOrderLineItemsActivity open = openFromOrdersTab(main, second.getNumber(), MyOrderLineItemsActivity.class);
        // The status changes after the detail is open, so the screen still offers the cancel and
        // it is the shop that refuses it.
        status(second, 1);
        tapShown(open.findViewById(R.id.llCancelOrder));
        Dialog ask = ShadowDialog.getLatestDialog();
        tapShown(ask.findViewById(R.id.txtAlertYes));
        waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() != ask
                && shows(decor(ShadowDialog.getLatestDialog()), open.getString(R.string.error_something_went_wrong)));
        // The refused cancel leaves the shop's status at 1.
        assertEquals(1, shop().orders.get(second.getKey()).order.getStatus());
    }

    @Test
    public void aReturnNeedsADeliveredItemAQuantityUpToTheBoughtOneAndASlot() {
        MainActivity main = signedIn();
        Order order = place("PRD-1-S2", 2);
        status(order, 2);
        MyOrderHistoryLineItemsActivity inTransit = openFromHistory(main, order);
        // At status 2 the line item does not offer a return.
        assertFalse(list(inTransit, R.id.recyclerLineItems).getChildAt(0).findViewById(R.id.linLayoutReturn).isShown());
        inTransit.finish();

        status(order, 3);
        MyOrderHistoryLineItemsActivity detail = openFromHistory(main, order);
        View schedule = detail.findViewById(R.id.relLayoutScheduleReturnBtn);
        // The schedule button stays hidden until an item is chosen for return.
        assertFalse("nothing chosen, nothing to schedule", schedule.isShown());

        View row = list(detail, R.id.recyclerLineItems).getChildAt(0);
        TextView quantity = row.findViewById(R.id.txtReturnQuantity);
        tapShown(row.findViewById(R.id.txtReturn));
        tapShown(row.findViewById(R.id.imgReturnPlus));
        // A second plus is ignored, because the quantity cannot pass the 2 bought.
        tapShown(row.findViewById(R.id.imgReturnPlus));
        assertEquals("at most the 2 bought", "2", quantity.getText().toString());
        tapShown(row.findViewById(R.id.imgReturnMinus));
        // Two minus taps go from 2 to 0. Below 1 the row shows Return again, and the schedule
        // button hides.
        tapShown(row.findViewById(R.id.imgReturnMinus));
        assertTrue("below 1 the item is no longer chosen", row.findViewById(R.id.txtReturn).isShown());
        assertFalse(schedule.isShown());

        tapShown(row.findViewById(R.id.txtReturn));
        tapShown(schedule);
        CheckoutReturnOrderTimeSlotActivity slots = follow(detail, CheckoutReturnOrderTimeSlotActivity.class);
        tapShown(slots.findViewById(R.id.relLayoutCheckoutBtn));
        // With no return option chosen, the checkout only shows this toast and starts nothing.
        assertEquals(slots.getString(R.string.lbl_empty_place_return_request), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(slots).getNextStartedActivity());

        // Choosing the delivery-boy option is enough to proceed, and the confirmation then names
        // it.
        tapShown(slots.findViewById(R.id.linLayoutDeliveryBoy));
        tapShown(slots.findViewById(R.id.relLayoutCheckoutBtn));
        ReturnOrderConfirmationActivity done = follow(slots, ReturnOrderConfirmationActivity.class);
        assertTrue(shows(done.findViewById(R.id.txtOrderStatusValue), "delivery boy"));
        Order held = shop().orders.get(order.getKey()).order;
        // One return line with quantity 1 is stored: the single unit chosen this time.
        assertEquals(1, held.getReturnProductList().size());
        assertEquals(1, held.getReturnProductList().get(0).getProductReturnQty(), 0);
    }
}
