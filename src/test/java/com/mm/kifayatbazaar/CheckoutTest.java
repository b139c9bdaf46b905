/*
 * Drives checkout end to end under Robolectric: each test seeds the stub shop and the local cart
 * database, then walks the real screens by building every started activity from the intent the
 * previous screen launched. Results between screens are handed back by hand with receiveResult,
 * because separately built activities do not exchange them. The private helpers chain into the
 * common path of cart, checkout button, first address, time slots and pay, and later() idles the
 * main looper before taps that follow earlier ones. Assertions then read both the screens and the
 * orders and wallets the shop recorded.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.ccavenue_sdk.InitialActivity;
import com.mm.ccavenue_sdk.InitialPaymentActivity;
import com.mm.ccavenue_sdk.StatusActivity;
import com.mm.ccavenue_sdk.WebViewActivity;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.CheckoutTimeSlotActivity;
import com.mm.kifayatbazaar.Home.activities.DeliveryAddressActivity;
import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProductOutOfStockActivity;
import com.mm.kifayatbazaar.Home.activities.TransactionStatusActivity;
import com.mm.services.services.WalletService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;

public class CheckoutTest extends AppTest {

    @Test
    public void aCashOnDeliveryOrderGoesFromTheCartToTheConfirmation() {
        addressOf(signIn(MOBILE));
        inCart("PRD-5", "PRD-5-S1", 2);
        // A second product is stored as a sample in the local database; the order later lists it
        // as its first sample, "Fresh Curd".
        new LocalDatabaseHelper(app()).insertSampleProduct("PRD-10");

        CheckoutTimeSlotActivity slots = toSlots();
        pickSlot(slots);
        ((Switch) slots.findViewById(R.id.switchWallet)).performClick();
        Intent payment = pay(slots);
        InitialPaymentActivity options = started(payment);
        options.findViewById(R.id.relativeCashOnDelivery).performClick();
        // The payment options screen finishes once the cash order is placed, and only then are its
        // result code and intent ready to pass back.
        waitFor("the order", options::isFinishing);
        // The time slot screen never receives the result on its own, so it is delivered by hand;
        // only after this does it start the status screen read on the next line.
        shadowOf(slots).receiveResult(payment, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        TransactionStatusActivity done = started(nextStarted(slots));

        // Only one order exists in the shop at this point, so the first value of the map is the
        // order just placed.
        Order order = shop().orders.values().iterator().next().order;
        assertEquals(1, order.getPaymentType());
        assertEquals(438, order.getAmount(), 0.001);
        assertEquals(0, order.getWalletAmount(), 0.001);
        assertEquals("Fresh Curd", order.getSampleList().get(0).getSampleProductName());
        assertTrue(shows(done, order.getNumber()));
        assertTrue(shows(done, app().getString(R.string.lbl_payment_type_cash)));
        assertTrue(shows(done, "438"));
        assertTrue(shows(done, "Groundnut Oil"));
        assertTrue(shows(done, "Fresh Curd"));
        // The status screen shows 15 reward points for this 438 order.
        assertEquals("15", ((TextView) done.findViewById(R.id.tvRewardPoints)).getText().toString());
        // A successful order empties the local cart.
        assertTrue(new LocalDatabaseHelper(app()).getCartSizes().isEmpty());
        done.findViewById(R.id.relLayoutContinueShopping).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(done).getComponent().getClassName());
    }

    @Test
    public void anOnlinePaymentTheGatewayLeavesUnpaidIsShownAsCancelled() {
        addressOf(signIn(MOBILE));
        inCart("PRD-5", "PRD-5-S1", 2);

        CheckoutTimeSlotActivity slots = toSlots();
        pickSlot(slots);
        Intent payment = pay(slots);
        InitialPaymentActivity options = started(payment);
        // Cash on delivery is shown for the cart as it came from the time slot screen.
        assertEquals(View.VISIBLE, options.findViewById(R.id.relativeCashOnDelivery).getVisibility());
        // A copy of the cart extra with cash and the other app option switched off is used to
        // start a second options screen, which checks that only the card row stays visible. The
        // flow then continues on the first screen, not on this copy.
        Cart noCash = (Cart) payment.getSerializableExtra("cartObject");
        noCash.setCashOnDeliveryEnabled(false);
        noCash.setUpiPaymentEnabled(false);
        InitialPaymentActivity card = started(new Intent(payment).putExtra("cartObject", noCash));
        assertEquals(View.GONE, card.findViewById(R.id.relativeCashOnDelivery).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.relativePayTm).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.relativeDebitCard).getVisibility());
        options.findViewById(R.id.relativeDebitCard).performClick();
        Intent gateway = nextStarted(options);
        assertEquals(WebViewActivity.class.getName(), gateway.getComponent().getClassName());
        WebViewActivity page = started(gateway);
        // The gateway page finishes by itself with a result that leaves the payment unpaid.
        waitFor("the gateway's answer", page::isFinishing);
        shadowOf(options).receiveResult(gateway, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The options screen turns that gateway answer into order status 3, which the time slot
        // screen then shows as cancelled.
        assertEquals(3, shadowOf(options).getResultIntent().getIntExtra("OrderStatus", -1));
        shadowOf(slots).receiveResult(payment, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        settle();

        assertTrue(dialogShows(app().getString(R.string.lbl_cancelled)));
        assertTrue(dialogShows(app().getString(R.string.lbl_failed_txt_body7)));
        // No order is recorded, the wallet keeps its 300, and the cart stays filled, so the user
        // can try again.
        assertTrue(shop().orders.isEmpty());
        assertEquals(300, shop().accounts.values().iterator().next().wallet.getTotalAmount(), 0.001);
        assertFalse(new LocalDatabaseHelper(app()).getCartSizes().isEmpty());
    }

    @Test
    public void aTotalTheWalletCoversIsPaidWithoutThePaymentOptions() {
        addressOf(signIn(MOBILE));
        inCart("PRD-5", "PRD-5-S1", 1);
        inCart("PRD-8", "PRD-8-S1", 1);

        CheckoutTimeSlotActivity slots = toSlots();
        // With these two items the total is covered by the wallet, and the switch starts checked.
        assertTrue(((Switch) slots.findViewById(R.id.switchWallet)).isChecked());
        pickSlot(slots);
        // Paying starts the status screen directly, skipping the payment options; the wallet pays
        // 263, leaving 37 of the 300 balance.
        TransactionStatusActivity done = started(pay(slots));

        Order order = shop().orders.values().iterator().next().order;
        assertEquals(3, order.getPaymentType());
        assertEquals(263, order.getWalletAmount(), 0.001);
        assertEquals(37, shop().accounts.values().iterator().next().wallet.getTotalAmount(), 0.001);
        assertTrue(shows(done, app().getString(R.string.lbl_payment_type_full_wallet)));
    }

    @Test
    public void theCheckoutButtonAsksForTheMinimumASignInAndAnOpenOrder() {
        // below the shop's minimum order
        inCart("PRD-1", "PRD-1-S1", 1);
        // The cart with one PRD-1 item is below the minimum of 200, so the checkout button raises
        // the alert and starts no screen.
        AddToCartActivity cart = cart();
        cart.findViewById(R.id.relLayoutCheckoutBtn).performClick();
        waitFor("the alert", () -> dialogShows(app().getString(R.string.lbl_cart_limit)));
        assertTrue(dialogShows("200"));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        // signed out: the login screen, then back to the addresses
        new LocalDatabaseHelper(app()).clearCart();
        inCart("PRD-5", "PRD-5-S1", 2);
        LoginActivity login = started(checkout(cart()));
        // The checkout flag is set in preferences before login, so that after sign-in the login
        // screen continues to the addresses instead of elsewhere.
        assertTrue(UserPrefs.getBoolean(app(), UserPrefs.UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN, false));
        ((EditText) login.findViewById(R.id.edtPhoneNumber)).setText(MOBILE);
        // back, then keep editing, keeps the way back to checkout
        login.onBackPressed();
        later();
        // Going back opens a confirmation dialog; tapping yes here keeps the user on the login
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertFalse(login.isFinishing());
        later();
        login.findViewById(R.id.relLayoutLoginBtn).performClick();
        // The stub shop records the sent OTP per mobile number, so the test can read it and type
        // it into the dialog.
        waitFor("the OTP dialog", () -> shop().otps.containsKey(MOBILE) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtOTP) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(shop().otps.get(MOBILE));
        otp.findViewById(R.id.relLayoutOTPSubmitBtn).performClick();
        Intent addresses = nextStarted(login);
        assertEquals(DeliveryAddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The address screen is told that it was reached from checkout.
        assertTrue(addresses.getBooleanExtra("isCheckOut", false));

        // two open orders: one must be chosen before adding to it
        Customer customer = addressOf(signIn(MOBILE));
        openOrder(customer, "501");
        String second = openOrder(customer, "502");
        inCart("PRD-5", "PRD-5-S1", 2);
        AddToCartActivity again = cart();
        again.findViewById(R.id.relLayoutCheckoutBtn).performClick();
        waitFor("the open orders", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerOrderNumber) != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView open = choose.findViewById(R.id.recyclerOrderNumber);
        settle();
        assertEquals(2, open.getChildCount());
        choose.findViewById(R.id.txtAlertYes).performClick();
        // Confirming without picking an order only shows a toast and starts nothing.
        assertEquals("Please select order from list", ShadowToast.getTextOfLatestToast());
        // The second row is order 502, so the address screen receives its key with order type 1.
        open.getChildAt(1).performClick();
        choose.findViewById(R.id.txtAlertYes).performClick();
        Intent merge = nextStarted(again);
        assertEquals(DeliveryAddressActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(1, merge.getIntExtra("OrderType", 0));
        assertEquals(second, merge.getStringExtra("OrderKey"));
        DeliveryAddressActivity address = started(merge);
        // When items are added to an existing order, its address is kept and adding a new address
        // is hidden.
        assertEquals(View.GONE, address.findViewById(R.id.cardViewAddAddress).getVisibility());
    }

    @Test
    public void theTimeSlotScreenWantsASlotAndChecksTheCoupon() {
        addressOf(signIn(MOBILE));
        inCart("PRD-5", "PRD-5-S1", 2);
        CheckoutTimeSlotActivity slots = toSlots();
        ((Switch) slots.findViewById(R.id.switchWallet)).performClick();
        TextView toPay = slots.findViewById(R.id.txtCheckoutAmount);
        // With the wallet switched off, 2 units of PRD-5 come to 438.
        assertTrue(toPay.getText().toString().contains("438"));

        slots.findViewById(R.id.relLayoutCheckoutBtn).performClick();
        // Checkout without a chosen slot is refused with a toast.
        assertEquals(app().getString(R.string.lbl_select_time_slot), ShadowToast.getTextOfLatestToast());

        coupon(slots, "NOSUCHCODE");
        // An unknown code shows an error and leaves the total at 438.
        assertTrue(shows(slots, "This coupon code is not valid."));
        assertTrue(toPay.getText().toString().contains("438"));

        coupon(slots, "WELCOME50");
        assertFalse(shows(slots, "This coupon code is not valid."));
        // WELCOME50 takes 50 off, so 438 becomes 388.
        assertTrue(toPay.getText().toString().contains("388"));

        later();
        // Tapping the discount row removes the coupon, and the total goes back to 438.
        slots.findViewById(R.id.relLayoutDiscount).performClick();
        assertTrue(toPay.getText().toString().contains("438"));
    }

    @Test
    public void shortStockIsLeftOutAndTheRestMustStillReachTheMinimum() {
        addressOf(signIn(MOBILE));
        inCart("PRD-2", "PRD-2-S1", 1);
        inCart("PRD-1", "PRD-1-S1", 2);

        // PRD-2 is short in stock, so proceeding from the first address goes to the out-of-stock
        // screen instead of the slots.
        Intent next = nextStarted(proceed(started(checkout(cart()))));
        assertEquals(ProductOutOfStockActivity.class.getName(), next.getComponent().getClassName());
        ProductOutOfStockActivity stock = started(next);
        assertEquals(1, rowsOf(stock, R.id.recyclerViewOutOfStock));
        assertTrue(shows(stock, "Organic Toor Dal"));
        stock.findViewById(R.id.txtChangeDeliveryAddressBtn).performClick();
        // Choosing to change the address only closes the out-of-stock screen.
        assertTrue(stock.isFinishing());

        // The closed screen is started again from the same intent to try the other button.
        stock = started(next);
        stock.findViewById(R.id.relLayoutRemoveAndProceedBtn).performClick();
        Intent toSlots = nextStarted(stock);
        assertTrue(toSlots.getBooleanExtra("isFromOutOfStockScreen", false));
        CheckoutTimeSlotActivity slots = started(toSlots);
        pickSlot(slots);
        slots.findViewById(R.id.relLayoutCheckoutBtn).performClick();
        // Without the short item only the PRD-1 items remain, which are below the minimum, so
        // checkout from the slots shows the limit alert and stops.
        assertTrue(dialogShows(app().getString(R.string.lbl_cart_limit)));
        assertEquals(null, shadowOf(slots).getNextStartedActivity());
    }

    @Test
    public void theOnlineOrCashChooserAndTheStatusPage() throws Exception {
        Customer customer = addressOf(signIn(MOBILE));
        inCart("PRD-5", "PRD-5-S1", 2);
        CheckoutTimeSlotActivity slots = toSlots();
        pickSlot(slots);
        ((Switch) slots.findViewById(R.id.switchWallet)).performClick();
        Intent payment = pay(slots);

        // the chooser with what the payment options get: cash makes the order
        InitialActivity chooser = started(new Intent(app(), InitialActivity.class).putExtras(payment));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.cardOnlinePayment).getVisibility());
        chooser.findViewById(R.id.RelCashPayment).performClick();
        waitFor("the order", chooser::isFinishing);
        // Cash creates the order at once, and the chooser returns it in its result intent; its key
        // matches the single order in the shop.
        Order order = (Order) shadowOf(chooser).getResultIntent().getSerializableExtra("transactionOrder");
        assertTrue(order.isValidOrder());
        assertEquals(order.getKey(), shop().orders.keySet().iterator().next());

        // a wallet top-up: online only, and the gateway leaves it unpaid
        PaymentHashKey topUp = new PaymentHashKey();
        topUp.setAmount("500");
        topUp.setUdf3(customer.getKey());
        // The wallet service builds the hash for a 500 top-up for this customer, and the chooser
        // uses it in wallet mode.
        HashKey hash = new WalletService().addMoneyToWallet(topUp);
        chooser = started(new Intent(app(), InitialActivity.class).putExtra("isFromWallet", true).putExtra("hashKey", hash));
        // A wallet top-up can only be paid online, so the cash card is hidden.
        assertEquals(View.GONE, chooser.findViewById(R.id.cardCashPayment).getVisibility());
        chooser.findViewById(R.id.RelOnlinePayment).performClick();
        Intent gateway = nextStarted(chooser);
        WebViewActivity page = started(gateway);
        waitFor("the gateway's answer", page::isFinishing);
        shadowOf(chooser).receiveResult(gateway, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(3, shadowOf(chooser).getResultIntent().getIntExtra("OrderStatus", -1));
        // The unpaid gateway answer gives status 3 and leaves the wallet at its 300.
        assertEquals(300, shop().accounts.get(customer.getKey()).wallet.getTotalAmount(), 0.001);

        // The status page simply shows the text it is given in transStatus.
        StatusActivity status = started(new Intent(app(), StatusActivity.class).putExtra("transStatus", "Transaction Declined!"));
        assertTrue(shows(status, "Transaction Declined!"));
    }

    @Test
    public void theChooserLeavesOutCashWhenTheServerDisablesIt() {
        HashKey hash = new HashKey();
        hash.setNetBankingEnabled(true);
        hash.setCashOnDeliveryEnabled(false);
        // Only the server's flags on the hash decide the two cards: net banking enabled shows
        // online payment, and cash disabled hides cash.
        InitialActivity chooser = started(new Intent(app(), InitialActivity.class).putExtra("hashKey", hash));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.cardOnlinePayment).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.cardCashPayment).getVisibility());
    }

    // ---- the user's way through the screens

    private Customer addressOf(Customer customer) {
        // Registers one delivery address for the customer at the configured PIN with the stub
        // shop, and returns the customer so the call can wrap signIn.
        Delivery d = new Delivery();
        d.setCustomerKey(customer.getKey());
        d.setTitle("Mr");
        d.setName("Ravi");
        d.setAddress1("12 Marine Lines");
        d.setArea("Fort");
        d.setPostal(PIN);
        d.setLatitude("18.94");
        d.setLongitude("72.83");
        shop().addAddress(d);
        return customer;
    }

    /** An open order of the customer, as the shop keeps one placed earlier. */
    private String openOrder(Customer customer, String number) {
        // The far-off delivery date keeps the order open; it goes straight into the shop's order
        // map under the key ORD- plus the number, and that key is returned.
        stubs.Shop.OrderRec r = new stubs.Shop.OrderRec();
        r.order = new Order();
        r.order.setKey("ORD-" + number);
        r.order.setNumber(number);
        r.order.setUserKey(customer.getKey());
        r.order.setDeliverDate("01-Jan-2099");
        r.order.setDeliverTime("07:00 AM - 10:00 AM");
        r.order.setShippingAddress("12 Marine Lines");
        shop().orders.put(r.order.getKey(), r);
        return r.order.getKey();
    }

    private void inCart(String productKey, String sizeKey, int quantity) {
        // Finds the product in the shop's search results, marks the matching size with the
        // quantity and as added, then stores it in the local cart. It stops at the first match and
        // fails the test if no size matches.
        SearchResult q = new SearchResult();
        q.setProductKey(productKey);
        for (Product p : shop().searchResult(q)) for (ProductSize z : p.getProductSize()) {
            if (!z.getKey().equals(sizeKey)) continue;
            z.setCartQuantity(quantity);
            z.setAddedToCart(true);
            new LocalDatabaseHelper(app()).insertCartSize(z);
            return;
        }
        throw new AssertionError("no size " + sizeKey);
    }

    private AddToCartActivity cart() {
        Intent intent = new Intent(app(), AddToCartActivity.class).putExtra("isFromCart", true);
        // The cart screen is opened as reached from the cart, and the helper waits until its list
        // has laid out at least one row.
        AddToCartActivity cart = Robolectric.buildActivity(AddToCartActivity.class, intent).setup().get();
        waitFor("the cart", () -> rowsOf(cart, R.id.recyclerview_addtocart) > 0);
        return cart;
    }

    private Intent checkout(AddToCartActivity cart) {
        cart.findViewById(R.id.relLayoutCheckoutBtn).performClick();
        // Returns the intent the checkout button started, for the caller to build the next screen
        // from.
        return nextStarted(cart);
    }

    private Activity proceed(Activity address) {
        // The address list loads asynchronously; the first address's proceed button picks it.
        waitFor("the addresses", () -> rowsOf(address, R.id.recycler_view_address) > 0);
        RecyclerView list = address.findViewById(R.id.recycler_view_address);
        list.getChildAt(0).findViewById(R.id.linLayoutProceed).performClick();
        return address;
    }

    private CheckoutTimeSlotActivity toSlots() {
        // Chains cart, checkout and first address, and asserts that the result is the time slot
        // screen rather than login or out of stock.
        Intent next = nextStarted(proceed(started(checkout(cart()))));
        assertEquals(CheckoutTimeSlotActivity.class.getName(), next.getComponent().getClassName());
        CheckoutTimeSlotActivity slots = started(next);
        waitFor("the slots", () -> rowsOf(slots, R.id.recyclerViewTimeSlot) > 0);
        return slots;
    }

    private void pickSlot(Activity slots) {
        // The wait is repeated here because the slot screen may come from the out-of-stock path,
        // where toSlots did not wait; the first slot is picked.
        waitFor("the slots", () -> rowsOf(slots, R.id.recyclerViewTimeSlot) > 0);
        RecyclerView times = slots.findViewById(R.id.recyclerViewTimeSlot);
        times.getChildAt(0).findViewById(R.id.linLayoutTimeSlotMain).performClick();
    }

    private void coupon(Activity slots, String code) {
        // Idling first keeps the tap guard from swallowing a verify that follows an earlier tap,
        // and settle lets the coupon answer update the screen.
        later();
        ((EditText) slots.findViewById(R.id.edCoupenCode)).setText(code);
        slots.findViewById(R.id.tvVerifyCoupen).performClick();
        settle();
    }

    private Intent pay(Activity slots) {
        // Idling first keeps the tap guard from ignoring the checkout tap after the slot tap.
        later();
        slots.findViewById(R.id.relLayoutCheckoutBtn).performClick();
        return nextStarted(slots);
    }

    /** The screens ignore a second tap within half a second. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it is still showing, so an older
        // dismissed dialog with the text does not count.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Intent intent) {
        try {
            // The activity class comes from the intent's component, so the caller receives the
            // right subclass; the unchecked cast is only as good as the type the caller expects.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of passing a checked exception to the
            // caller.
            throw new AssertionError(e);
        }
    }

    private static int rowsOf(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Counts rows laid out on screen, not adapter items, and gives 0 while the list is not yet
        // present.
        return list == null ? 0 : list.getChildCount();
    }
}
