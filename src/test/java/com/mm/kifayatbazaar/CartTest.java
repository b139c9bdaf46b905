/*
 * Exercises the cart end to end under Robolectric. Products are added through list rows, product
 * dialogs and the last-minute offers dialog, and the cart screen is checked against the shop's
 * prices and against the local database read through LocalDatabaseHelper. Screens are opened as
 * the app opens them: GroupActivity from a category extra, GroupProductsFragment inside
 * MainActivity, and AddToCartActivity from the intent the toolbar icon starts. Every tap waits
 * past the adapters' tap guard first, and rows are read through row, which lays a list out at a
 * fixed size so its view holders exist.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Category;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.CustomControls.SwipeTouchListener;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.services.services.CategoryService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import app.camera.fragments.GroupProductsFragment;
import app.localdb.LocalDatabaseHelper;

/** The cart: adding from product lists and dialogs, the cart screen, last-minute buys, samples. */
public class CartTest extends AppTest {

    /**
     * One product row goes from Add to a stepper at 2. Another size then becomes the product's
     * remembered choice with its own line, and minus at 1 brings Add back. Each step is checked in
     * the local database and in the toolbar badge.
     */
    @Test
    public void addingFromAProductListTurnsAddIntoAStepperAndKeepsTheLineLocally() {
        signIn(MOBILE);
        GroupActivity group = openCategory("MAIN-1", "CAT-1");
        View row = row(group, R.id.productRecyclerList, 0);
        assertTrue(shows(row, "Toor Dal"));
        assertTrue(shows(row, "72"));

        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        tapAndSettle(row.findViewById(R.id.imgCartPlus));
        assertEquals(View.GONE, row.findViewById(R.id.txtAddToCart).getVisibility());
        assertEquals("2", text(row, R.id.txtCartQuantity));
        assertEquals(2, db().getCartSizeByKeys("PRD-1", "PRD-1-S1").getCartQuantity());
        assertEquals("2", text(group, R.id.txtBadgeItemCount));

        // another size is kept as the product's choice and has its own line
        tapAndSettle(row(row, R.id.variationListView, 1));
        // The row is looked up again after the size change, so the checks read the row as it is
        // now bound.
        row = row(group, R.id.productRecyclerList, 0);
        assertEquals("PRD-1-S2", db().getSizeKeyByProductKey("PRD-1"));
        assertTrue(shows(row, "139"));
        // The new size has nothing in the cart, so Add shows again instead of the first size's
        // stepper.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtAddToCart).getVisibility());
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        assertEquals(1, db().getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
        // The badge sums quantities over lines: 2 of PRD-1-S1 plus 1 of PRD-1-S2 gives 3.
        assertEquals("3", text(group, R.id.txtBadgeItemCount));

        // minus at one returns to Add and keeps the line at 0
        tapAndSettle(row.findViewById(R.id.imgCartMinus));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtAddToCart).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linLayoutCartQuantity).getVisibility());
        // The line stays in the database at quantity 0 rather than being deleted; the next test
        // relies on this when it counts lines after the server rebuild.
        assertEquals(0, db().getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
        assertEquals("2", text(group, R.id.txtBadgeItemCount));
    }

    /**
     * Builds two local lines, opens the cart, and checks the totals it gets from the server. It
     * then edits the lines from the cart screen until the cart is empty.
     */
    @Test
    public void theCartPricesTheLocalLinesOnTheServerAndEditsThem() {
        signIn(MOBILE);
        GroupActivity group = openCategory("MAIN-1", "CAT-1");
        View row = row(group, R.id.productRecyclerList, 0);
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        tapAndSettle(row.findViewById(R.id.imgCartPlus));
        tapAndSettle(row(row, R.id.variationListView, 1));
        // Choosing the size rebinds the list, so row 0 is fetched again before its Add is tapped.
        tapAndSettle(row(group, R.id.productRecyclerList, 0).findViewById(R.id.txtAddToCart));

        AddToCartActivity cart = openCart(group);
        waitFor("the cart", () -> text(cart, R.id.txtNoOfItemsVal).equals("2"));
        // 2 x 72 + 139, saving 2 x 13 + 21, below the free-delivery limit of 500
        assertTrue(shows(row(cart, R.id.recyclerview_addtocart, 0), "Toor Dal 500 g"));
        assertEquals("\u20b9 283", text(cart, R.id.tvSubTotal));
        assertEquals("\u20b9 47", text(cart, R.id.tvTotalSaving));
        assertEquals("\u20b9 40", text(cart, R.id.tvDeliveryAmtValue));
        assertEquals("\u20b9 323", text(cart, R.id.txtCheckoutAmt));
        assertEquals("Free delivery on orders above \u20b9 500", text(cart, R.id.txtFreeDeliveryLbl));
        // The first account in the shop now holds both lines, so opening the cart sent them to the
        // server.
        assertEquals(2, shop().accounts.values().iterator().next().cart.size());
        // the local cart is rebuilt from the answer: the lines at 0 the lists left are gone
        assertEquals(2, db().getAllCartSizes().size());

        View line = row(cart, R.id.recyclerview_addtocart, 1);
        // Two plus taps take the second line, PRD-1-S2 at 139, from 1 to 3. Subtotal is 144 + 3 x
        // 139 = 561 and saving 26 + 3 x 21 = 89; 561 is above 500, so delivery is free.
        tapAndSettle(line.findViewById(R.id.imgCartPlus));
        tapAndSettle(line.findViewById(R.id.imgCartPlus));
        assertEquals("3", text(line, R.id.txtCartQuantity));
        assertEquals("\u20b9 561", text(cart, R.id.tvSubTotal));
        assertEquals("\u20b9 89", text(cart, R.id.tvTotalSaving));
        assertEquals("FREE", text(cart, R.id.tvDeliveryAmtValue));
        assertEquals(3, db().getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());

        // down to nothing: the line leaves, then the cart is empty
        for (int i = 0; i < 3; i++) tapAndSettle(row(cart, R.id.recyclerview_addtocart, 1).findViewById(R.id.imgCartMinus));
        assertEquals("1", text(cart, R.id.txtNoOfItemsVal));
        assertEquals("\u20b9 144", text(cart, R.id.tvSubTotal));
        assertEquals("\u20b9 26", text(cart, R.id.tvTotalSaving));
        assertEquals("\u20b9 40", text(cart, R.id.tvDeliveryAmtValue));
        assertEquals(0, db().getCartSizeByKeys("PRD-1", "PRD-1-S2").getCartQuantity());
        // The remaining line at 2 needs two taps to reach 0; then the empty layout replaces the
        // cart and no cart sizes are left locally.
        for (int i = 0; i < 2; i++) tapAndSettle(row(cart, R.id.recyclerview_addtocart, 0).findViewById(R.id.imgCartMinus));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyList).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.relLayoutCart).getVisibility());
        assertTrue(db().getCartProductSizes().isEmpty());
    }

    /**
     * Adds from the last-minute offers dialog while the cart is open, and checks that closing the
     * dialog reloads the cart with the new line.
     */
    @Test
    public void lastMinuteBuysAddToTheCartAndClosingTheListReloadsIt() {
        AddToCartActivity cart = cartWithTheFirstProduct();

        Dialog offers = lastMinuteOffers(cart);
        View tomato = row(offers.getWindow().getDecorView(), R.id.recyclerViewLastMin, 0);
        assertTrue(shows(tomato, "Tomato"));
        tapAndSettle(tomato.findViewById(R.id.txtAddToCart));
        tapAndSettle(tomato.findViewById(R.id.imgCartPlus));
        assertEquals("2", text(tomato, R.id.txtCartQuantity));
        // The Tomato offer writes to the same local cart table the product lists use.
        assertEquals(2, db().getCartSizeByKeys("PRD-8", "PRD-8-S1").getCartQuantity());

        tapAndSettle(offers.findViewById(R.id.imgCloseDialog));
        // Two lines after the reload, with a subtotal of 72 + 2 x 24 = 120.
        waitFor("the reloaded cart", () -> text(cart, R.id.txtNoOfItemsVal).equals("2"));
        assertFalse(offers.isShowing());
        assertEquals("\u20b9 120", text(cart, R.id.tvSubTotal));
        assertTrue(shows(row(cart, R.id.recyclerview_addtocart, 1), "Tomato 500 g"));
    }

    /**
     * Each step in the offers dialog must move the open cart's subtotal by the price of the size
     * chosen in the dialog, not the product's first size: 72, then 126, 180, 126 and back to 72,
     * in steps of 54.
     */
    @Test
    public void lastMinuteStepsMoveTheCartTotalByTheChosenSize() {
        AddToCartActivity cart = cartWithTheFirstProduct();
        assertEquals("\u20b9 72", text(cart, R.id.tvSubTotal));

        Dialog offers = lastMinuteOffers(cart);
        // toned milk has 500 ml at 27 and 1 L at 54; the 1 L is chosen
        View milk = row(offers.getWindow().getDecorView(), R.id.recyclerViewLastMin, 1);
        assertTrue(shows(milk, "Toned Milk"));
        // The size is chosen before Add, so the first unit added is already 1 L.
        tapAndSettle(row(milk, R.id.variationListView, 1));
        tapAndSettle(milk.findViewById(R.id.txtAddToCart));
        assertEquals("\u20b9 126", text(cart, R.id.tvSubTotal));
        tapAndSettle(milk.findViewById(R.id.imgCartPlus));
        assertEquals("\u20b9 180", text(cart, R.id.tvSubTotal));
        tapAndSettle(milk.findViewById(R.id.imgCartMinus));
        assertEquals("\u20b9 126", text(cart, R.id.tvSubTotal));
        tapAndSettle(milk.findViewById(R.id.imgCartMinus));
        assertEquals("\u20b9 72", text(cart, R.id.tvSubTotal));
    }

    /**
     * Only products that offer a sample show the toggle. Two taps on it first set and then clear
     * the product's key in the local sample list.
     */
    @Test
    public void theSampleToggleOfAProductKeepsItsKeyForCheckout() {
        signIn(MOBILE);
        GroupActivity group = openCategory("MAIN-4", "CAT-5");
        assertEquals(View.GONE, row(group, R.id.productRecyclerList, 0).findViewById(R.id.linLayoutSample).getVisibility());
        View curd = row(group, R.id.productRecyclerList, 1);
        View sample = curd.findViewById(R.id.linLayoutSample);
        assertEquals(View.VISIBLE, sample.getVisibility());

        tapAndSettle(sample);
        assertEquals(View.VISIBLE, curd.findViewById(R.id.imgSampleOrderDone).getVisibility());
        assertEquals(Arrays.asList("PRD-10"), db().getSampleProductKeys());

        tapAndSettle(sample);
        assertEquals(View.VISIBLE, curd.findViewById(R.id.imgSampleOrder).getVisibility());
        assertTrue(db().getSampleProductKeys().isEmpty());
    }

    /**
     * The chosen size's cart limit governs plus: at the limit the icon switches to the inactive
     * drawable and further taps leave the quantity unchanged, while a limit of 0 sets no cap. An
     * out-of-stock size or product replaces the stepper with an out-of-stock label.
     */
    @Test
    public void plusStopsAtTheChosenSizesCartLimitAndOutOfStockSizesSaySo() {
        MainActivity main = launchSignedIn();
        showCategory(main, "MAIN-5", "CAT-6");
        View row = row(main, R.id.recyclerProductList, 0);
        assertTrue(shows(row, "Detergent Powder"));

        // 4 kg: 2 at most, the plus greys out there and comes back below it
        tapAndSettle(row(row, R.id.variationListView, 1));
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        tapAndSettle(row.findViewById(R.id.imgCartPlus));
        // After Add and one plus the quantity is 2, the 4 kg limit, so the plus is already
        // inactive.
        assertEquals(R.drawable.ic_cart_plus_inactive, background(row.findViewById(R.id.imgCartPlus)));
        tapAndSettle(row.findViewById(R.id.imgCartPlus));
        assertEquals("2", text(row, R.id.txtCartQuantity));
        assertEquals(2, db().getCartSizeByKeys("PRD-11", "PRD-11-S2").getCartQuantity());
        tapAndSettle(row.findViewById(R.id.imgCartMinus));
        assertEquals(R.drawable.ic_cart_plus, background(row.findViewById(R.id.imgCartPlus)));
        // Back at 2 before the size change, so the check after showing the category again expects
        // 2.
        tapAndSettle(row.findViewById(R.id.imgCartPlus));

        // the trial size is out of stock
        tapAndSettle(row(row, R.id.variationListView, 2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.linLayoutOutOfStock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linLayoutAddToCart).getVisibility());
        assertTrue(shows(row, "Out of stock"));

        // shown again, the list shows the 4 kg line, and plus keeps to its limit
        showCategory(main, "MAIN-5", "CAT-6");
        row = row(main, R.id.recyclerProductList, 0);
        assertEquals("2", text(row, R.id.txtCartQuantity));
        tapAndSettle(row.findViewById(R.id.imgCartPlus));
        assertEquals(2, db().getCartSizeByKeys("PRD-11", "PRD-11-S2").getCartQuantity());

        // 1 kg has a cart limit of 0: no limit
        tapAndSettle(row(row, R.id.variationListView, 0));
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        for (int i = 0; i < 5; i++) tapAndSettle(row.findViewById(R.id.imgCartPlus));
        assertEquals(6, db().getCartSizeByKeys("PRD-11", "PRD-11-S1").getCartQuantity());
        assertEquals(R.drawable.ic_cart_plus, background(row.findViewById(R.id.imgCartPlus)));
        // 8 is 6 of 1 kg plus 2 of 4 kg.
        assertEquals("8", text(main, R.id.txtHomeBadgeItemCount));

        // an out-of-stock product has no Add
        GroupActivity group = openCategory("MAIN-1", "CAT-1");
        View organic = row(group, R.id.productRecyclerList, 1);
        assertTrue(shows(organic, "Organic Toor Dal"));
        assertTrue(shows(organic, "Out of stock"));
        // isShown is false when the view or any ancestor is not visible, so this holds however the
        // Add is hidden.
        assertFalse(organic.findViewById(R.id.txtAddToCart).isShown());
    }

    /**
     * Starts with an empty cart screen, then builds three lines, one of them written straight into
     * the database for a sold-out product. It opens the cart offline, retries online, and checks
     * out-of-stock removal, the 5 L cart limit and the free-delivery threshold.
     */
    @Test
    public void theCartStopsAtTheLimitRemovesOutOfStockLinesAndRetriesOffline() {
        signIn(MOBILE);
        AddToCartActivity empty = Robolectric.buildActivity(AddToCartActivity.class,
                new Intent(app(), AddToCartActivity.class).putExtra("isFromCart", true)).setup().get();
        settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyList).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.relLayoutCart).getVisibility());

        // 1 L and 5 L of sunflower oil; 5 L has a cart limit of 1
        GroupActivity group = openCategory("MAIN-2", "CAT-3");
        View row = row(group, R.id.productRecyclerList, 0);
        // Add on row 0 adds the first size, 1 L; after the second size is chosen, a second Add
        // adds 5 L.
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        tapAndSettle(row(row, R.id.variationListView, 1));
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        // a line kept from before its product sold out
        ProductSize soldOut = new ProductSize();
        soldOut.setKey("PRD-2-S1");
        soldOut.setProductKey("PRD-2");
        soldOut.setCartQuantity(1);
        // Written directly, this line never passed through a product list, as with a line kept
        // from an earlier session.
        db().insertCartSize(soldOut);

        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        ShadowConnectivityManager shadowNetwork = Shadow.extract(network);
        // With no active network, opening the cart shows the no-internet layout instead of the
        // priced cart.
        shadowNetwork.setActiveNetworkInfo(null);
        AddToCartActivity cart = openCart(group);
        settle();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noInternet).getVisibility());
        shadowNetwork.setActiveNetworkInfo(connected);
        tapAndSettle(cart.findViewById(R.id.txtNoInternetTryAgainBtn));
        // Three lines after the retry: 1 L, 5 L and the sold-out line. Together they are above
        // 500, so delivery is free.
        waitFor("the cart", () -> text(cart, R.id.txtNoOfItemsVal).equals("3"));
        assertEquals("FREE", text(cart, R.id.tvDeliveryAmtValue));

        View organic = line(cart, "Organic Toor Dal 1 kg");
        assertEquals(View.VISIBLE, organic.findViewById(R.id.linLayoutOutOfStock).getVisibility());
        // Removing the sold-out line leaves 1 L and 5 L at 904 and sets its local quantity to 0.
        tapAndSettle(organic.findViewById(R.id.lblRemoveOFSI));
        assertEquals("2", text(cart, R.id.txtNoOfItemsVal));
        assertEquals("\u20b9 904", text(cart, R.id.tvSubTotal));
        assertEquals(0, db().getCartSizeByKeys("PRD-2", "PRD-2-S1").getCartQuantity());

        View big = line(cart, "Sunflower Oil 5 L");
        // 5 L starts at its limit of 1, so the plus is inactive, and a tap leaves both quantity
        // and subtotal unchanged.
        assertEquals(R.drawable.ic_cart_plus_inactive, background(big.findViewById(R.id.imgCartPlus)));
        tapAndSettle(big.findViewById(R.id.imgCartPlus));
        assertEquals("1", text(big, R.id.txtCartQuantity));
        assertEquals("\u20b9 904", text(cart, R.id.tvSubTotal));

        // below the free-delivery limit again, the charge comes back
        tapAndSettle(big.findViewById(R.id.imgCartMinus));
        // Dropping 5 L leaves only 1 L at 155, so 5 L was 749 of the 904. 155 is below 500, which
        // brings the 40 charge back.
        assertEquals("\u20b9 155", text(cart, R.id.tvSubTotal));
        assertEquals("\u20b9 40", text(cart, R.id.tvDeliveryAmtValue));
    }

    /**
     * Adds through the product dialog of a fragment list and of an activity list, and checks that
     * each dialog adds to the size it shows while another size stays untouched. Each dialog is
     * closed its own way, and later lists must still bind and add.
     */
    @Test
    public void productDialogsAddToTheSizeTheyShowAndLeaveTheListsWorking() {
        MainActivity main = launchSignedIn();
        showCategory(main, "MAIN-5", "CAT-6");
        View row = row(main, R.id.recyclerProductList, 0);
        // Add on the list row puts 1 kg in the cart first.
        tapAndSettle(row.findViewById(R.id.txtAddToCart));

        // the fragment's dialog: 4 kg added while 1 kg is in the cart
        tapAndSettle(row.findViewById(R.id.linLayoutMain));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        tapAndSettle(row(sheet, R.id.variationListView, 1));
        tapAndSettle(sheet.findViewById(R.id.txtAddToCart));
        // The list is laid out again after each dialog change; row asserts that a holder exists at
        // position 0, so the list must keep its row while the dialog edits the cart.
        row(main, R.id.recyclerProductList, 0);
        tapAndSettle(sheet.findViewById(R.id.imgCartPlus));
        row(main, R.id.recyclerProductList, 0);
        assertEquals("2", text(sheet, R.id.txtCartQuantity));
        assertEquals(2, db().getCartSizeByKeys("PRD-11", "PRD-11-S2").getCartQuantity());
        assertEquals(1, db().getCartSizeByKeys("PRD-11", "PRD-11-S1").getCartQuantity());
        View swiped = sheet.findViewById(R.id.linLayoutMain);
        ((SwipeTouchListener) shadowOf(swiped).getOnTouchListener()).onSwipeLeft();
        settle();
        assertFalse(dialog.isShowing());
        showCategory(main, "MAIN-6", "CAT-7");
        // Another category shown afterwards still binds its prices.
        assertTrue(shows(row(main, R.id.recyclerProductList, 0), "85"));

        // a line the list has no size for yet (as a reorder leaves it) shows with its size
        ProductSize reordered = new ProductSize();
        reordered.setKey("PRD-3-S2");
        reordered.setProductKey("PRD-3");
        reordered.setCartQuantity(2);
        // The line names a size the list never chose, and the row must show that size's quantity
        // of 2 and its price of 118.
        db().insertCartSize(reordered);
        GroupActivity group = openCategory("MAIN-1", "CAT-2");
        row = row(group, R.id.productRecyclerList, 0);
        assertEquals("2", text(row, R.id.txtCartQuantity));
        assertTrue(shows(row, "118"));

        // an activity's dialog, closed with its button
        tapAndSettle(row.findViewById(R.id.linLayoutMain));
        dialog = ShadowDialog.getLatestDialog();
        sheet = dialog.getWindow().getDecorView();
        // Plus in the dialog works on the same line, taking it from 2 to 3.
        tapAndSettle(sheet.findViewById(R.id.imgCartPlus));
        assertEquals(3, db().getCartSizeByKeys("PRD-3", "PRD-3-S2").getCartQuantity());
        tapAndSettle(sheet.findViewById(R.id.imgCloseDialog));
        assertFalse(dialog.isShowing());

        // the next list still binds its products and adds
        GroupActivity next = openCategory("MAIN-1", "CAT-1");
        // A fresh list after both dialogs: its first row binds, and Add writes a line of 1.
        row = row(next, R.id.productRecyclerList, 0);
        assertTrue(shows(row, "72"));
        tapAndSettle(row.findViewById(R.id.txtAddToCart));
        assertEquals(1, db().getCartSizeByKeys("PRD-1", "PRD-1-S1").getCartQuantity());
    }

    /** A user's tap: the adapters drop taps within 500 ms of the last one, so time passes first. */
    private static void tapAndSettle(View view) {
        // 600 ms of looper time clears the 500 ms window even when two taps come back to back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns true only when a click listener ran, so this also catches a view
        // with nothing attached.
        assertTrue(view.performClick());
        settle();
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static View find(Object root, int id) {
        // Accepts a View or an Activity; any other root fails the Activity cast.
        return root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id);
    }

    private static int background(View view) {
        // The shadow records which drawable resource built the background, which lets the tests
        // compare it with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static LocalDatabaseHelper db() {
        // Each call builds a new helper over the application context, and the assertions read
        // through it what the screens wrote.
        return new LocalDatabaseHelper(app());
    }

    private static Category category(String mainKey, String categoryKey) {
        Parameter p = new Parameter();
        p.setMainKey(mainKey);
        // Fetched from CategoryService with the main key, so the extra matches what the app's
        // category list holds.
        Main main = new CategoryService().getCategoryList(p, "");
        for (Category c : main.getCategories()) if (c.getKey().equals(categoryKey)) return c;
        return null;
    }

    /** GroupActivity as a category tile starts it. */
    private static GroupActivity openCategory(String mainKey, String categoryKey) {
        Intent intent = new Intent(app(), GroupActivity.class).putExtra("singleCategory", category(mainKey, categoryKey));
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        // Settling before returning lets the caller read rows at once.
        settle();
        return activity;
    }

    /** GroupProductsFragment in the home shell, as a category of the segment pages shows it. */
    private static void showCategory(MainActivity main, String mainKey, String categoryKey) {
        // The category goes on the activity's intent before commitNow creates and attaches the
        // fragment synchronously.
        main.getIntent().putExtra("singleCategory", category(mainKey, categoryKey));
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_fragment_page, new GroupProductsFragment(), "").commitNow();
        settle();
    }

    /** The toolbar's cart icon, followed to the cart screen. */
    /** Signed in, the first product of the first category added, and the cart opened on it. */
    private AddToCartActivity cartWithTheFirstProduct() {
        signIn(MOBILE);
        GroupActivity group = openCategory("MAIN-1", "CAT-1");
        // A single Add puts one Toor Dal 500 g at 72 in the cart, the state the last-minute tests
        // start from.
        tapAndSettle(row(group, R.id.productRecyclerList, 0).findViewById(R.id.txtAddToCart));
        AddToCartActivity cart = openCart(group);
        waitFor("the cart", () -> text(cart, R.id.txtNoOfItemsVal).equals("1"));
        return cart;
    }

    private static Dialog lastMinuteOffers(AddToCartActivity cart) {
        // The last-minute area opens the offers dialog. Its list gets an adapter only once the
        // offers arrive, so the wait is on that.
        tapAndSettle(cart.findViewById(R.id.relLayoutLastMin));
        Dialog offers = ShadowDialog.getLatestDialog();
        waitFor("the offers", () -> ((RecyclerView) offers.findViewById(R.id.recyclerViewLastMin)).getAdapter() != null);
        return offers;
    }

    private static AddToCartActivity openCart(Activity from) {
        // The toolbar icon's click starts the cart, and building AddToCartActivity from that same
        // intent keeps its extras.
        tapAndSettle(from.findViewById(R.id.imgAddToCart));
        Intent open = nextStarted(from);
        assertEquals(AddToCartActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AddToCartActivity.class, open).setup().get();
    }

    /** The row at a position of a list, laid out. */
    private static View row(Object root, int listId, int position) {
        RecyclerView list = (RecyclerView) find(root, listId);
        // An exact 1080 width, a height of up to 4000 and then a layout make the RecyclerView
        // create holders for the rows that fit. Rows beyond that have no holder and fail the
        // assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The cart line whose name reads so. */
    private static View line(AddToCartActivity cart, String name) {
        RecyclerView list = cart.findViewById(R.id.recyclerview_addtocart);
        // Each candidate is fetched through row, which lays the list out again. Names must match
        // exactly, so the size is part of the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(cart, R.id.recyclerview_addtocart, i);
            if (text(row, R.id.txtProductName).equals(name)) return row;
        }
        throw new AssertionError("no cart line " + name);
    }
}
