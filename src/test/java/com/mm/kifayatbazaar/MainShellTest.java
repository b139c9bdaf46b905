/*
 * Tests MainActivity's shell: its three-page pager, cart badge, toolbar title, bottom bar, drawer
 * header, segment pages and back handling, plus the drawer's rate-us, customer care and share
 * items. Other tests use orders placed by photo: such an order opens its picture full screen. Once
 * the shop marks the order delivered, the next launch shows a non-cancellable rating dialog tagged
 * dialog. Either answer to it reaches the shop and stops later launches from asking. The resume
 * helper pauses and resumes through the instrumentation, so onResume runs again and the badge and
 * header show newly stored data.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.view.DraweeView;
import com.google.android.material.navigation.NavigationView;
import com.mm.interfacelayer.KBModels.CustomerRating;
import com.mm.interfacelayer.KBModels.DeliveryBoy;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.FullScreenImageActivity;
import com.mm.kifayatbazaar.Home.activities.LocationActivity;
import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderByImageActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchActivity;
import com.mm.kifayatbazaar.Home.activities.ProfileActivity;
import com.mm.kifayatbazaar.Home.activities.RewardPointsActivity;

import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.camera.fragments.HomeFragment;
import app.camera.fragments.MainsCategoryFragment;
import app.camera.fragments.OrderStatusFragment;
import app.core.shop.camera.fragments.NotificationFragment;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import mm.com.sliderimage.activities.ZoomImageActivity;

/** The main screen's shell: pager, bottom bar, toolbar, drawer, back key, and the drawer's jobs. */
public class MainShellTest extends AppTest {

    @Test
    public void theShellShowsItsPagesBarsAndDrawerAndHandlesBack() {
        MainActivity main = launchSignedIn();

        // The pager holds three pages, and the fragment checks confirm that the home, orders and
        // notification fragments were each attached.
        assertEquals(3, main.viewPager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderStatusFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NotificationFragment));
        // The toolbar title shows the area and the pin, as Fort followed by PIN.
        assertTrue(shows(main, "Fort, " + PIN));
        // With an empty cart the badge is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.txtHomeBadgeItemCount).getVisibility());

        // the badge is the sum of the cart's quantities, recounted when the screen comes back
        LocalDatabaseHelper db = new LocalDatabaseHelper(main);
        db.insertCartSize(cartLine("PRD-1", "PRD-1-S1", 2));
        db.insertCartSize(cartLine("PRD-4", "PRD-4-S1", 3));
        // Quantities 2 and 3 give a badge of 5, not a count of 2 lines; the new lines show only
        // after the pause and resume.
        resume(main);
        assertEquals("5", ((TextView) main.findViewById(R.id.txtHomeBadgeItemCount)).getText().toString());
        // The cart icon starts the cart screen with isFromCart set, and the toolbar title starts
        // the location screen with isFromMainActivity set.
        main.findViewById(R.id.relLayoutHomeAddToCart).performClick();
        Intent cart = nextStarted(main);
        assertEquals(AddToCartActivity.class.getName(), cart.getComponent().getClassName());
        assertTrue(cart.getBooleanExtra("isFromCart", false));
        main.findViewById(R.id.linHomeHeaderTitleLayout).performClick();
        Intent location = nextStarted(main);
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        assertTrue(location.getBooleanExtra("isFromMainActivity", false));

        // the bottom bar; back from the orders page returns home
        main.findViewById(R.id.linLayoutTabDeliveryAddress).performClick();
        // The delivery-address tab shows pager page 1, and back from there returns to page 0
        // instead of leaving.
        assertEquals(1, main.viewPager.getCurrentItem());
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        main.findViewById(R.id.linLayoutTabNotification).performClick();
        // The notification and search tabs start RewardPointsActivity and ProductSearchActivity
        // rather than switching pages.
        assertEquals(RewardPointsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.linLayoutTabSearch).performClick();
        assertEquals(ProductSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.linLayoutTabDeliveryAddress).performClick();
        // The home tab and the app logo each bring the pager back from page 1 to page 0.
        main.findViewById(R.id.linLayoutTabHome).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        main.findViewById(R.id.linLayoutTabDeliveryAddress).performClick();
        main.findViewById(R.id.tabAppLogo).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());

        // the drawer header: name and phone; it opens the profile
        UserPrefs.putString(main, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "Asha Rao");
        // The stored full name shows in the header only after the pause and resume; the phone
        // shown is MOBILE, the signed-in number.
        resume(main);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertTrue(shows(header, "Asha Rao"));
        assertTrue(shows(header, MOBILE));
        header.findViewById(R.id.linLayoutProfile).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // on a segment page, back returns to the page before it
        tap(main.findViewById(R.id.rv_horizontal_segment));
        View mains = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page).getView();
        waitFor("the categories", () -> mains.findViewById(R.id.relLayoutCategory) != null);
        tap(mains.findViewById(R.id.relLayoutCategory));
        // Back from the category page returns to the MainsCategoryFragment, and a second back
        // removes it, leaving base_fragment_page empty.
        main.onBackPressed();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page) instanceof MainsCategoryFragment);
        main.onBackPressed();
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page));

        // back closes the open drawer first, then asks for a second press before leaving
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but it closes on back with one, so the looper is
        // idled a second and computeScroll steps the drawer to its end before it is checked shut
        // with the activity still open.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // With the drawer shut and the pager at home, the first back only shows lbl_twice_to_exit
        // and the second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.lbl_twice_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedOutTheDrawerHeaderOpensTheLoginScreen() {
        MainActivity main = launchSignedIn();
        // Clearing IS_LOGIN_FLAG and resuming turns the header into the log-in prompt, whose click
        // opens LoginActivity instead of the profile.
        UserPrefs.putBoolean(main, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        resume(main);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertTrue(shows(header, "Log in or sign up"));
        header.findViewById(R.id.linLayoutProfile).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theDrawerPhotoOpensFullScreenAndTheZoomScreenShowsItsImage() {
        MainActivity main = launchSignedIn();
        // With a stored profile image path, the header photo opens FullScreenImageActivity holding
        // one image, which is laid out as one child row.
        UserPrefs.putString(main, UserPrefs.UserPrefKey.CUSTOMER_PROFILE_IMAGE, "customers/asha.png");
        resume(main);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.imgDrawerHeaderProfile).performClick();
        Intent full = nextStarted(main);
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        RecyclerView images = viewer.findViewById(R.id.fullImageRecyclerView);
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(1, images.getChildCount());

        // ZoomImageActivity is built directly with a position and an image URL on the test server;
        // the Fresco controller's string form is checked to contain the file name.
        Intent zoom = new Intent(app(), ZoomImageActivity.class);
        zoom.putExtra("clickImagePosition", 0);
        zoom.putExtra("clickImageUrl", server.url() + "thumbor/products/toor-dal.png");
        ZoomImageActivity zoomed = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        DraweeView<?> image = zoomed.findViewById(R.id.imageView);
        assertTrue(image.getController().toString().contains("toor-dal.png"));
    }

    @Test
    public void anOrderPhotoOpensFullScreen() {
        // The photo order must exist before launch so the orders page lists it.
        orderByPhoto();
        MainActivity main = launchSignedIn();
        main.findViewById(R.id.linLayoutTabDeliveryAddress).performClick();
        View orders = main.findViewById(R.id.ordersRecyclerView);
        waitFor("the current orders", () -> ((RecyclerView) orders).getChildCount() > 0);
        ((RecyclerView) orders).getChildAt(0).findViewById(R.id.llLayoutMain).performClick();
        Intent order = nextStarted(main);
        MyOrderByImageActivity screen = Robolectric.buildActivity(MyOrderByImageActivity.class, order).setup().get();
        screen.findViewById(R.id.orderByImage).performClick();
        Intent full = nextStarted(screen);
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        assertEquals(1, ((RecyclerView) viewer.findViewById(R.id.fullImageRecyclerView)).getChildCount());
    }

    @Test
    public void rateTheAppFromTheDrawer() {
        MainActivity main = launchSignedIn();
        menuItem(main, R.id.nav_RateUs);
        // imgRateUsGood opens a second dialog for a comment, and submitting it sends a
        // CustomerRating with rate number 3, the comment and the signed-in customer's key.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgRateUsGood).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.txtCommentBody)).setText("Quick delivery");
        comment.findViewById(R.id.txtSubmit).performClick();
        waitFor("the app rating", () -> shop().received.stream().anyMatch(o -> o instanceof CustomerRating));
        CustomerRating rating = (CustomerRating) shop().received.stream().filter(o -> o instanceof CustomerRating).findFirst().get();
        assertEquals(3, rating.getRateNumber());
        assertEquals("Quick delivery", rating.getComment());
        assertEquals(shop().accounts.keySet().iterator().next(), rating.getCustomerKey());
    }

    @Test
    public void customerCareDialsTheStoredNumberAndShareOpensTheChooser() {
        MainActivity main = launchSignedIn();
        menuItem(main, R.id.nav_CustomerCare);
        Intent dial = nextStarted(main);
        // Customer care dials the number stored under SUB_UNIT_MOBILE_NUMBER, so the test first
        // checks that one is stored.
        String stored = UserPrefs.getString(main, UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "");
        assertFalse(stored.isEmpty());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + stored), dial.getData());

        menuItem(main, R.id.nav_Share);
        Intent chooser = nextStarted(main);
        // Share wraps a plain-text ACTION_SEND intent in a chooser, and its text starts with the
        // Play Store details link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));

        // with no stored number there is nothing to dial
        UserPrefs.putString(main, UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "");
        // With the stored number emptied, customer care starts nothing and shows
        // lbl_no_procedure_to_call.
        menuItem(main, R.id.nav_CustomerCare);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.lbl_no_procedure_to_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLaunchAsksToRateTheDeliveryOfADeliveredOrder() {
        // The delivered order is made before launch, so the rating dialog appears on start.
        String number = deliveredOrder();
        MainActivity main = launchSignedIn();
        View popup = ratingPopup(main);
        assertTrue(shows(popup, "Order No. #" + number));
        ((RatingBar) popup.findViewById(R.id.rateDeliveryBoy)).setRating(4);
        ((RatingBar) popup.findViewById(R.id.rateService)).setRating(5);
        ((EditText) popup.findViewById(R.id.edtComments)).setText("Polite");
        // Submit sends a DeliveryBoy record with 4 for the delivery person, 5 for the service, the
        // comment and the order number, with isRatingSubmitted true.
        popup.findViewById(R.id.btnSubmit).performClick();
        DeliveryBoy sent = sentRating();
        assertTrue(sent.isRatingSubmitted());
        // A delta of 0 compares the float ratings exactly.
        assertEquals(4, sent.getRatingValue(), 0);
        assertEquals(5, sent.getServiceRating(), 0);
        assertEquals("Polite", sent.getComment());
        assertEquals(number, sent.getOrderNumber());
    }

    @Test
    public void theRatingStillAsksWhenTheSystemRecreatesTheScreen() {
        String number = deliveredOrder();
        ActivityController<MainActivity> main = launchSignedInController();
        // recreate replaces the activity, so after settle the popup is read from main.get(), the
        // new instance.
        main.recreate();
        settle();
        assertTrue(shows(ratingPopup(main.get()), "Order No. #" + number));
    }

    @Test
    public void notNowAlsoAnswersTheRatingAndTheNextLaunchDoesNotAskAgain() {
        String number = deliveredOrder();
        MainActivity main = launchSignedIn();
        // Not now also sends a DeliveryBoy record, with isRatingSubmitted false and the same order
        // number.
        ratingPopup(main).findViewById(R.id.btnNotNow).performClick();
        DeliveryBoy sent = sentRating();
        assertFalse(sent.isRatingSubmitted());
        assertEquals(number, sent.getOrderNumber());

        MainActivity again = launchSignedIn();
        // A second launch with the answered order finds no fragment tagged dialog.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** An order of the signed-in customer, placed by photo and delivered by the staff: its number. */
    private String deliveredOrder() {
        String number = orderByPhoto();
        // The javadoc above calls status 3 delivered, and that status makes the next launch show
        // the rating dialog.
        shop().setOrderStatus(number, 3);
        return number;
    }

    /** An order of the customer, placed by photo of a shopping list: its number. */
    private String orderByPhoto() {
        // Signs in as MOBILE and uses that account's key, so the order belongs to the customer the
        // app shows.
        String customerKey = signIn(MOBILE).getKey();
        OrderImage photo = new OrderImage();
        photo.setCustomerKey(customerKey);
        photo.setPhotoImage(Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}));
        photo.setAddress("12 Marine Lines");
        // The shop answers the image order with its number, which the tests match against the
        // popup and the sent rating.
        return shop().imageOrder(photo).getImageOrderNumber();
    }

    private static View ratingPopup(MainActivity main) {
        // The rating popup is a DialogFragment tagged dialog; it must be showing and not
        // cancellable, so it cannot be dismissed without an answer.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(dialog.isCancelable());
        return dialog.getView();
    }

    private DeliveryBoy sentRating() {
        // Waits until the shop has received a DeliveryBoy object and returns the first one
        // received.
        waitFor("the delivery rating", () -> shop().received.stream().anyMatch(o -> o instanceof DeliveryBoy));
        return (DeliveryBoy) shop().received.stream().filter(o -> o instanceof DeliveryBoy).findFirst().get();
    }

    private static void menuItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private static void resume(MainActivity main) {
        // Pausing and then resuming through the instrumentation runs onResume again, which is how
        // the badge and header pick up new data in these tests.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /**
     * A cart line with only a product key, a size key and a quantity, the fields the badge test
     * sets.
     */
    private static ProductSize cartLine(String product, String size, int quantity) {
        ProductSize line = new ProductSize();
        line.setProductKey(product);
        line.setKey(size);
        line.setCartQuantity(quantity);
        return line;
    }
}
