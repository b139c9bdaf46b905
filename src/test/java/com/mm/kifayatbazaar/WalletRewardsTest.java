/*
 * Tests the wallet, reward points, redeem and prime screens against the shop server. Each test
 * signs in and places an order straight through the app's service classes (placeOrder), so the
 * wallet balance and points on the server reflect it. Screens are then followed by building the
 * activity for the intent the previous screen started; open first checks that the intent names the
 * expected class. Payments go through gateway, which runs the payment WebViewActivity on the
 * request intent and feeds its result back with receiveResult. In these tests the payment ends
 * cancelled or unpaid. Views that act on touch rather than click get real down and up events from
 * touch.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mm.ccavenue_sdk.WebViewActivity;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.PrimeAccountActivity;
import com.mm.kifayatbazaar.Home.activities.RedeemProductsActivity;
import com.mm.kifayatbazaar.Home.activities.RedeemProductsAvailableActivity;
import com.mm.kifayatbazaar.Home.activities.RedeemTermsAndConditionsActivity;
import com.mm.kifayatbazaar.Home.activities.RewardPointsActivity;
import com.mm.kifayatbazaar.Home.activities.WalletListActivity;
import com.mm.kifayatbazaar.Utils.reward.CustomArc;
import com.mm.services.services.AddToCartService;
import com.mm.services.services.DeliveryAddressService;
import com.mm.services.services.PaymentService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.localdb.LocalDatabaseHelper;

public class WalletRewardsTest extends AppTest {

    @Test
    public void walletShowsBalanceAndCheckoutSpendAndATopUpEndsCancelled() {
        MainActivity main = launchSignedIn();
        String key = shop().accounts.keySet().iterator().next();
        // PRD-1-S1 times 3 with payment type 3 is paid from the wallet. The screen is then
        // expected to show a balance of 44, a "Paid for order" entry for this order and a welcome
        // credit.
        Order order = placeOrder(key, "PRD-1-S1", 3, 3);
        assertNotNull(order);

        WalletListActivity wallet = open(WalletListActivity.class, drawer(main, R.id.nav_KB_Wallet));
        // The expected balance line joins the header text, the rupee sign and 44 with single
        // spaces, matching how the screen renders it.
        String balance = wallet.getString(R.string.txt_wallet_balance_header) + " " + wallet.getString(R.string.indian_rs) + " 44";
        waitFor("the balance", () -> shows(wallet, balance));
        assertTrue(shows(wallet, "Paid for order " + order.getNumber()));
        assertTrue(shows(wallet, wallet.getString(R.string.txt_wallet_item) + " 1"));
        assertTrue(shows(wallet, "Welcome credit"));

        wallet.findViewById(R.id.relLayoutAddMoney).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText amount = add.findViewById(R.id.edtAmount);
        // The amount field formats what is typed with grouping, so 1500 reads "1,500", while the
        // posted data carries the plain value "amount=1500.0".
        amount.setText("1500");
        assertEquals("1,500", amount.getText().toString());
        add.findViewById(R.id.relLayoutAddMoneyBtn).performClick();
        Intent pay = nextStarted(wallet);
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("ccaPostData").contains("amount=1500.0"));
        // The gateway's answer comes back cancelled: the status dialog says so and the server's
        // wallet total stays at 44.
        Intent result = gateway(pay);
        shadowOf(wallet).receiveResult(pay, Activity.RESULT_OK, result);
        Dialog status = ShadowDialog.getLatestDialog();
        assertTrue(shows(status.getWindow().getDecorView(), wallet.getString(R.string.lbl_cancelled)));
        assertEquals(44, shop().accounts.get(key).wallet.getTotalAmount(), 0.001);
    }

    @Test
    public void rewardPointsFromTheBottomBarShowTheGaugeClaimAndTerms() {
        MainActivity main = launchSignedIn();
        String key = shop().accounts.keySet().iterator().next();
        // PRD-5-S1 times 7 paid in cash (type 1) is expected to give 65 points and a full gauge of
        // 100, enough to claim a reward.
        assertNotNull(placeOrder(key, "PRD-5-S1", 7, 1));

        // The bottom bar's notification tab is the way into RewardPointsActivity here.
        main.findViewById(R.id.linLayoutTabNotification).performClick();
        RewardPointsActivity rewards = open(RewardPointsActivity.class, nextStarted(main));
        waitFor("the points", () -> rewards.findViewById(R.id.relRedeem).getVisibility() == View.VISIBLE);
        assertEquals("65", ((TextView) rewards.findViewById(R.id.tvRedeemPoints)).getText().toString());
        assertEquals(100, ((CustomArc) rewards.findViewById(R.id.pointMeter)).getValue());
        assertTrue(shows(rewards, "Claim your reward pts."));
        WebView terms = rewards.findViewById(R.id.webViewTermsAndConditions);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("Earn 5 points"));
        // The terms label works on touch, and touching it makes the terms WebView visible.
        touch(rewards.findViewById(R.id.tvTermsandConditions));
        assertEquals(View.VISIBLE, terms.getVisibility());
    }

    @Test
    public void redeemAddsProductsWithTheirPointsCountedDown() {
        MainActivity main = launchSignedIn();
        String key = shop().accounts.keySet().iterator().next();
        assertNotNull(placeOrder(key, "PRD-5-S1", 7, 1));
        touch(main.findViewById(R.id.cvShopFromCall));
        RewardPointsActivity rewards = open(RewardPointsActivity.class, nextStarted(main));
        waitFor("the points", () -> rewards.findViewById(R.id.relRedeem).getVisibility() == View.VISIBLE);

        touch(rewards.findViewById(R.id.imgVisaImage));
        RedeemProductsAvailableActivity available = open(RedeemProductsAvailableActivity.class, nextStarted(rewards));
        waitFor("the products", () -> shows(available, "Moong Dal"));
        assertTrue(shows(available, "Detergent Powder"));

        touch(rewards.findViewById(R.id.tvRedeemNow));
        RedeemProductsActivity redeem = open(RedeemProductsActivity.class, nextStarted(rewards));
        waitFor("the products", () -> shows(redeem, "Moong Dal"));
        TextView left = redeem.getSupportActionBar().getCustomView().findViewById(R.id.tvRpRem);
        RecyclerView list = redeem.findViewById(R.id.recyclerviewRedeemProducts);
        // The first card adds PRD-3 at 40 points, so the remaining count goes 65 - 40 = 25 and the
        // cart line is stored as a redeem product with 40 points. The second card adds PRD-11 with
        // the 25 left, taking the count to 0. The checkout label then switches to the amount to
        // pay.
        list.getChildAt(0).findViewById(R.id.txtAddToCart).performClick();
        assertEquals("25", left.getText().toString());
        ProductSize line = new LocalDatabaseHelper(redeem).getCartItem("PRD-3", "PRD-3-S1");
        assertTrue(line.isRedeemProduct());
        assertEquals(40, line.getSelectedRedeemPoint(), 0.001);
        list.getChildAt(1).findViewById(R.id.txtAddToCart).performClick();
        assertEquals("0", left.getText().toString());
        assertEquals(redeem.getString(R.string.label_amount_to_pay), ((TextView) redeem.findViewById(R.id.labelCheckout)).getText().toString());
        assertEquals("35.0", ((TextView) redeem.findViewById(R.id.tvRpAfter)).getText().toString());
        assertEquals(25, new LocalDatabaseHelper(redeem).getCartItem("PRD-11", "PRD-11-S1").getSelectedRedeemPoint(), 0.001);
        // llTest leads to the cart, which lists the first product as "Redeem 40 pts".
        redeem.findViewById(R.id.llTest).performClick();
        AddToCartActivity cart = open(AddToCartActivity.class, nextStarted(redeem));
        waitFor("the cart", () -> shows(cart, "Redeem 40 pts"));

        // The terms screen is opened from a direct intent; its WebView loads the same terms text
        // as the reward screen.
        RedeemTermsAndConditionsActivity terms = open(RedeemTermsAndConditionsActivity.class, new Intent(main, RedeemTermsAndConditionsActivity.class));
        WebView page = terms.findViewById(R.id.webViewTermsAndConditions);
        waitFor("the terms", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Earn 5 points"));
    }

    @Test
    public void primeShowsTheMembershipAndItsPurchaseEndsUnpaid() {
        MainActivity main = launchSignedIn();
        PrimeAccountActivity prime = open(PrimeAccountActivity.class, new Intent(main, PrimeAccountActivity.class));
        waitFor("the membership", () -> shows(prime, "499"));
        RecyclerView coupons = prime.findViewById(R.id.primeCouponList);
        // The membership page shows the price 499 and a coupon list with 2 rows.
        assertEquals(2, coupons.getChildCount());
        prime.findViewById(R.id.txtPrimeBuyBtn).performClick();
        Intent pay = nextStarted(prime);
        assertTrue(pay.getStringExtra("ccaPostData").contains("amount=499.0"));
        shadowOf(prime).receiveResult(pay, Activity.RESULT_OK, gateway(pay));
        // After the payment comes back unpaid, a cancelled toast appears and the buy label is
        // still shown.
        assertEquals(prime.getString(R.string.lbl_prime_payment_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(prime, prime.getString(R.string.lbl_prime_buy)));
    }

    @Test
    public void anEmptyAmountAndPointsBelowTheServersLimitLeadNowhere() {
        String key = signIn(MOBILE).getKey();
        WalletListActivity wallet = open(WalletListActivity.class, new Intent(app(), WalletListActivity.class));
        wallet.findViewById(R.id.relLayoutAddMoney).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Submitting the dialog with no amount shows the error toast, starts nothing and leaves
        // the dialog open.
        add.findViewById(R.id.relLayoutAddMoneyBtn).performClick();
        settle();
        assertEquals(wallet.getString(R.string.txt_wallet_error_add_money_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wallet).getNextStartedActivity());
        assertTrue(add.isShowing());

        // PRD-1-S1 times 3 paid in cash gives 10 points and a half gauge of 50. That is below the
        // server's limit, so the screen asks for 10 more and Redeem Now starts nothing.
        assertNotNull(placeOrder(key, "PRD-1-S1", 3, 1));
        RewardPointsActivity rewards = open(RewardPointsActivity.class, new Intent(app(), RewardPointsActivity.class));
        waitFor("the points", () -> rewards.findViewById(R.id.relRedeem).getVisibility() == View.VISIBLE);
        assertEquals("10", ((TextView) rewards.findViewById(R.id.tvRedeemPoints)).getText().toString());
        assertEquals(50, ((CustomArc) rewards.findViewById(R.id.pointMeter)).getValue());
        assertTrue(shows(rewards, "Get more 10 points"));
        touch(rewards.findViewById(R.id.tvRedeemNow));
        assertNull(shadowOf(rewards).getNextStartedActivity());
        assertFalse(rewards.isFinishing());
    }

    /**
     * A finger's tap a moment after the last (the reward screen ignores taps within 500 ms of the
     * last one): a view that is not clickable takes no click from it.
     */
    private static void touch(View view) {
        // Idling 600 ms first clears the screen's 500 ms tap guard. The down and up events are 50
        // ms apart at (1, 1). Unlike performClick, they go through the view's touch handling, so
        // its clickable state decides. The final idle runs the click the up event posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler, and the returned intent is
        // whatever that handler started.
        nav.getMenu().performIdentifierAction(item, 0);
        return nextStarted(main);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the intent's class first makes a wrong navigation fail here with both names,
        // rather than at a later cast; settle then lets the screen's startup work run.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the payment page on the intent and returns what it hands back. */
    private Intent gateway(Intent pay) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        // The payment page is polled until it finishes, and the result intent it set is returned.
        waitFor("the gateway's answer", page::isFinishing);
        return shadowOf(page).getResultIntent();
    }

    /** Places an order as checkout does: address, checkout, slot, payment (1 cash, 3 wallet). */
    private Order placeOrder(String customer, String size, int quantity, int paymentType) {
        // Each step feeds the next: the new address key goes into the cart, the checkout key and
        // the first slot's day and time go into the transaction, and the hash key's transaction
        // key and pay-type hash go into the final payment call. That call's Order is returned.
        Delivery address = new Delivery();
        address.setCustomerKey(customer);
        address.setName("Home");
        address.setAddress1("1 Fort Street");
        address.setPostal(PIN);
        Parameter added = new DeliveryAddressService().addDeliveryAddress(address, customer);
        ProductSize line = new ProductSize();
        line.setKey(size);
        line.setCartQuantity(quantity);
        List<ProductSize> lines = new ArrayList<>();
        lines.add(line);
        Cart cart = new Cart();
        cart.setCustomerKey(customer);
        cart.setAddressKey(added.getKey());
        cart.setProductSize(lines);
        Cart checkout = new AddToCartService().getCheckout(cart, customer);
        Parameter keys = new Parameter();
        keys.setUserKey(customer);
        // The first day and its first time slot are taken, so the server must offer at least one
        // of each, or get(0) throws.
        DeliverySlot day = new AddToCartService().getDeliveryTimeSlot(keys, customer).getDeliverySlotList().get(0);
        Transaction t = new Transaction();
        t.setCheckoutKey(checkout.getCheckoutKey());
        t.setCustomerKey(customer);
        t.setOrder_Delivery_Date(day.getDayDate());
        t.setOrder_Delivery_Time(day.getTimeSlot().get(0).getValue());
        t.setPaymentType(paymentType);
        PaymentHashKey request = new PaymentHashKey();
        request.setTransaction(t);
        HashKey hash = new PaymentService().getHashKey(request, customer);
        Transaction paid = new Transaction();
        paid.setTransactionKey(hash.getTransactionKey());
        paid.setPayment_HashKey(hash.getPayTypeHashKey());
        paid.setPaymentType(paymentType);
        return new AddToCartService().getPaymentTransaction(paid, customer);
    }
}
