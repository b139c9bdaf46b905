/*
 * Drives the browsing screens under Robolectric against ShopServer. Each test launches or builds
 * an activity, taps views it finds by id and shown text, and asserts what lists, dialogs and
 * started intents hold. Lookups go through views, which walks the hierarchy for visible views with
 * an id, and find, which keeps the first of them showing a given text; pick and productNames reach
 * into a dropdown's adapter and the product list's adapter. Loading is asynchronous, so assertions
 * on fetched data sit behind waitFor or settle from the shared test base. Tests that take the
 * server or the network away put them back before going on.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.cache.common.WriterCallbacks;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mm.interfacelayer.KBModels.Category;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.CategoryActivity;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.VideoPlayerActivity;
import com.mm.services.base.ServiceBase;
import com.mm.services.services.CategoryService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.ProductListAdapter2;
import app.camera.fragments.GroupProductsFragment;
import app.camera.fragments.MainsCategoryFragment;
import app.helpers.ImageUrlService;
import stubs.ShopServer;

/** Browsing from the home page: segments, mains, categories, groups, products and deals. */
public class BrowseTest extends AppTest {

    /**
     * The home page is checked in three parts: the top banner pager, the three segment rows with
     * their mains, and the horizontal strip of segment icons. Each text is also its own assertion
     * message, so a failure names the text that is missing.
     */
    @Test
    public void theHomePageShowsBannersSegmentRowsAndTheSegmentStrip() {
        MainActivity main = launchSignedIn();
        View home = main.findViewById(R.id.scrollMain);
        assertTrue(((ViewPager) home.findViewById(R.id.viewPagerDealSlider)).getAdapter().getCount() > 0);
        RecyclerView rows = home.findViewById(R.id.homeRecyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        for (String text : new String[] {"Staples", "Grains, pulses and oils", "Dals and Pulses", "Edible Oils", "Fresh", "Vegetables", "Dairy", "Home Care", "Laundry"}) {
            assertTrue(text, shows(rows, text));
        }
        // each row's deals come from the segment's deal list
        List<View> dealLists = views(rows, R.id.viewPagerDealSlider);
        // The per-row deal lists get their adapters only once the segment deals arrive, so the
        // test waits until all three have one before counting; 1, 1, 1 means each segment has
        // exactly one deal in the shop's data.
        waitFor("the segment deals", () -> dealLists.stream().allMatch(d -> ((RecyclerView) d).getAdapter() != null));
        assertEquals(List.of(1, 1, 1), dealLists.stream().map(d -> ((RecyclerView) d).getAdapter().getItemCount()).collect(Collectors.toList()));
        RecyclerView strip = home.findViewById(R.id.recyclerHoriSegment);
        // Each segment icon is a visible view with this id, so three matches means three segments
        // in the strip.
        assertEquals(3, views(strip, R.id.rv_horizontal_segment).size());
        assertTrue(shows(strip, "Home Care"));
    }

    /**
     * Follows the chain main tile, CategoryActivity, GroupActivity, product dialog, video player.
     * Each activity is built from the intent the previous one started, so the extras are the ones
     * the screens really send.
     */
    @Test
    public void aMainOpensItsCategoriesAndACategoryItsGroupsProductsAndProductDialog() {
        MainActivity main = launchSignedIn();
        tap(find(main, R.id.relLayoutMainItem, "Vegetables"));
        Intent next = nextStarted(main);
        // The tile hands over its main key and the segment key as string extras, MAIN-3 and SEG-2
        // for Vegetables.
        assertEquals("MAIN-3", next.getStringExtra("itemMainClick"));
        assertEquals("SEG-2", next.getStringExtra("SegmentKey"));
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        waitFor("the categories", () -> shows(categories, "Daily Vegetables"));
        assertTrue(shows(categories, "VEGETABLES"));
        waitFor("the main's deals", () -> views(categories.findViewById(R.id.recyclerDeals), R.id.im_slider).size() == 1);

        tap(find(categories, R.id.relLayoutCategoryMainItem, "Daily Vegetables"));
        next = nextStarted(categories);
        // A category tile passes the whole Category object as a serializable extra rather than
        // just its key.
        assertEquals("CAT-4", ((Category) next.getSerializableExtra("singleCategory")).getKey());
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, next).setup().get();
        View groups = group.findViewById(R.id.groupRecyclerList);
        assertTrue(shows(groups, "Onion and Potato"));
        assertTrue(shows(group.findViewById(R.id.productRecyclerList), "Onion"));
        // Choosing the Tomato group narrows the product list, so Onion, from the Onion and Potato
        // group, must no longer be shown.
        tap(find(group, R.id.linLayoutGroupItemMain, "Tomato"));
        settle();
        assertFalse(shows(group.findViewById(R.id.productRecyclerList), "Onion"));

        tap(find(group, R.id.linLayoutMain, "Tomato"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Tomato"));
        assertTrue(shows(dialog, "500 g"));
        assertTrue(shows(dialog, "Ripe tomatoes."));
        assertTrue(shows(dialog, " 24"));
        // One slider image, and a quantity of 0 because nothing of Tomato is in the cart yet.
        assertEquals(1, ((ViewPager) dialog.findViewById(R.id.viewPagerImageSlider)).getAdapter().getCount());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.txtCartQuantity)).getText().toString());
        // The play-video area starts VideoPlayerActivity with the product's video URL as the
        // videoUrl extra.
        tap(dialog.findViewById(R.id.linLayoutPlayVideo));
        next = nextStarted(group);
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://videos.example.invalid/tomato.mp4", next.getStringExtra("videoUrl"));
    }

    /**
     * Seeds the image pipeline's main disk cache with the bytes the dialog would fetch. It then
     * checks that the dialog's image controller refers to a file URI, that is, to the cached copy.
     */
    @Test
    public void aProductWhoseImageIsOnDiskOpensItsDialogFromTheCache() throws Exception {
        launchSignedIn();
        Intent intent = new Intent(app(), GroupActivity.class);
        intent.putExtra("singleCategory", category("MAIN-1", "CAT-2"));
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        // the dialog's image, as an earlier look at it left it in the image cache
        Uri image = Uri.parse(new ImageUrlService(group).getImageUrl("products/moong-dal.png", 500, 500));
        try (InputStream in = new URL(image.toString()).openStream()) {
            // The key comes from the default cache key factory for a request on that URI, and the
            // downloaded bytes are written whole through WriterCallbacks.
            ImagePipelineFactory.getInstance().getMainFileCache().insert(
                    DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(image), null), WriterCallbacks.from(in.readAllBytes()));
        }
        tap(find(group, R.id.linLayoutMain, "Moong Dal"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Moong Dal"));
        assertTrue(((DraweeView<?>) dialog.findViewById(R.id.productImageView)).getController().toString().contains("file:"));
    }

    /**
     * Segment icon to MainsCategoryFragment, switching mains back and forth to check that the
     * category list follows the selected main each time. Then a category leads to
     * GroupProductsFragment, with its group filter and price sort.
     */
    @Test
    public void aSegmentIconOpensItsMainsThenAGroupDropdownAndPriceSort() {
        MainActivity main = launchSignedIn();
        tap(find(main, R.id.rv_horizontal_segment, "Fresh"));
        settle();
        MainsCategoryFragment mains = (MainsCategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page);
        View page = mains.getView();
        assertTrue(shows(page, "Vegetables"));
        waitFor("the first main's categories", () -> shows(page.findViewById(R.id.recyclerViewCategories), "Daily Vegetables"));
        tap(find(page, R.id.txtMainsName, "Dairy"));
        waitFor("the other main's categories", () -> shows(page.findViewById(R.id.recyclerViewCategories), "Milk and Curd"));
        tap(find(page, R.id.txtMainsName, "Vegetables"));
        waitFor("the first main's categories", () -> shows(page.findViewById(R.id.recyclerViewCategories), "Daily Vegetables"));

        tap(find(page, R.id.relLayoutCategory, "Daily Vegetables"));
        settle();
        GroupProductsFragment products = (GroupProductsFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page);
        View list = products.getView().findViewById(R.id.recyclerProductList);
        // Three products in the category before filtering; the Onion and Potato group leaves two.
        assertEquals(3, ((RecyclerView) list).getAdapter().getItemCount());
        pick(products.getView().findViewById(R.id.autoCompleteFilter), "Onion and Potato");
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount());
        pick(products.getView().findViewById(R.id.autoCompleteSort), "Price : High to Low");
        settle();
        // Order is read from the adapter's product list, not from laid-out rows. High to Low puts
        // Onion first, so Onion is the dearer of the two.
        assertEquals(List.of("Onion", "Potato"), productNames(list));
        pick(products.getView().findViewById(R.id.autoCompleteSort), "Price : Low to High");
        settle();
        assertEquals(List.of("Potato", "Onion"), productNames(list));
        tap(find(list, R.id.linLayoutMain, "Potato"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Potato"));
    }

    /**
     * A category load that fails must show the empty layout, and a later successful load for
     * another main must hide it again.
     */
    @Test
    public void aMainsCategoriesShowAgainAfterALoadThatFailed() throws Exception {
        MainActivity main = launchSignedIn();
        tap(find(main, R.id.rv_horizontal_segment, "Fresh"));
        settle();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page).getView();
        waitFor("the first main's categories", () -> shows(page.findViewById(R.id.recyclerViewCategories), "Daily Vegetables"));
        // the shop cannot be reached for one main, then is back
        server.stop();
        tap(find(page, R.id.txtMainsName, "Dairy"));
        waitFor("the empty layout", () -> page.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
        // Port 0 lets the new server take any free port, so its URL can differ from the stopped
        // one. It must be published again through the server URL property before the next request.
        server = ShopServer.start(0);
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, server.url());
        tap(find(page, R.id.txtMainsName, "Vegetables"));
        waitFor("the categories again", () -> shows(page.findViewById(R.id.recyclerViewCategories), "Daily Vegetables"));
        assertEquals(View.GONE, page.findViewById(R.id.emptyList).getVisibility());
    }

    /**
     * The first banner in the home pager carries a Deal whose link is open, so tapping it starts
     * the deals screen with that Deal as the dealObject extra.
     */
    @Test
    public void aDealWithALinkOpensItsProducts() {
        MainActivity main = launchSignedIn();
        tap(main.findViewById(R.id.viewPagerDealSlider).findViewById(R.id.im_slider));
        Intent next = nextStarted(main);
        Deal deal = (Deal) next.getSerializableExtra("dealObject");
        assertTrue(deal.isLinkOpen());
        DeepLinkDealsActivity deals = Robolectric.buildActivity(DeepLinkDealsActivity.class, next).setup().get();
        waitFor("the deal's products", () -> shows(deals, "Toor Dal"));
        assertTrue(shows(deals, "Moong Dal"));
        // Back on this screen finishes it without starting another.
        deals.onBackPressed();
        assertTrue(deals.isFinishing());
    }

    /**
     * A deal link is resolved through the package manager as the system would resolve it for a
     * browser, and is also replayed as a bare VIEW intent. Both must load the deal, and the back
     * arrow must start MainActivity and finish.
     */
    @Test
    public void aDealLinkFromTheBrowserOrAnotherAppOpensTheDealAndBackGoesHome() {
        signIn(MOBILE);
        Intent resolved = dealLink("DEAL-2");
        // Resolution shows that the manifest routes this link to DeepLinkDealsActivity.
        assertEquals(DeepLinkDealsActivity.class.getName(), resolved.getComponent().getClassName());
        // another app sends the link as a plain VIEW, with no extras
        Intent plain = new Intent(Intent.ACTION_VIEW, resolved.getData()).setComponent(resolved.getComponent());
        DeepLinkDealsActivity fromApp = Robolectric.buildActivity(DeepLinkDealsActivity.class, plain).setup().get();
        waitFor("the deal's products", () -> shows(fromApp, "Potato"));
        DeepLinkDealsActivity deals = Robolectric.buildActivity(DeepLinkDealsActivity.class, resolved).setup().get();
        waitFor("the deal's products", () -> shows(deals, "Potato"));
        assertTrue(shows(deals, "Onion"));
        // Unlike onBackPressed in the earlier test, the back arrow goes home by starting
        // MainActivity before finishing.
        deals.findViewById(R.id.imgBackArrow).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(deals).getComponent().getClassName());
        assertTrue(deals.isFinishing());
    }

    /**
     * Covers the screens' other paths in order: a deal with no link, a main with no categories, an
     * ended deal, then three screens offline and retried once the network returns.
     */
    @Test
    public void closedDealsEmptyListsAndOfflineScreensShowTheirLayoutsAndRetry() {
        MainActivity main = launchSignedIn();
        // a deal without a link opens nothing
        View homeCareDeals = views(main.findViewById(R.id.homeRecyclerView), R.id.viewPagerDealSlider).get(2);
        waitFor("the segment's deals", () -> ((RecyclerView) homeCareDeals).getChildCount() == 1);
        tap(homeCareDeals.findViewById(R.id.im_slider));
        // No started intent means the tap opened nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // a main the shop has no categories for, and a link to a deal that has ended
        Intent intent = new Intent(app(), CategoryActivity.class);
        intent.putExtra("itemMainClick", "MAIN-9");
        intent.putExtra("SegmentKey", "SEG-1");
        CategoryActivity empty = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        waitFor("the empty layout", () -> empty.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
        assertTrue(shows(empty, "No categories available"));
        DeepLinkDealsActivity ended = Robolectric.buildActivity(DeepLinkDealsActivity.class, dealLink("DEAL-4")).setup().get();
        waitFor("the empty layout", () -> ended.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);

        // offline: the retry layouts, and retry once back online
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back; null makes the app see no active
        // network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(find(main, R.id.rv_horizontal_segment, "Staples"));
        View mains = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment_page).getView();
        assertTrue(shows(mains, "No internet connection."));
        // The same intent is reused with the main changed to MAIN-1, which does have categories,
        // so the retry later has something to show.
        intent.putExtra("itemMainClick", "MAIN-1");
        CategoryActivity offline = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertTrue(shows(offline, "No internet connection."));
        DeepLinkDealsActivity offlineDeal = Robolectric.buildActivity(DeepLinkDealsActivity.class, dealLink("DEAL-1")).setup().get();
        assertTrue(shows(offlineDeal, "No internet connection."));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Each screen's retry button reloads that screen on its own, and the texts waited for come
        // only from the reloaded data.
        mains.findViewById(R.id.txtNoInternetTryAgainBtn).performClick();
        waitFor("the mains' categories", () -> shows(mains, "Toor Dal"));
        offline.findViewById(R.id.txtNoInternetTryAgainBtn).performClick();
        waitFor("the categories", () -> shows(offline, "Toor Dal"));
        offlineDeal.findViewById(R.id.txtNoInternetTryAgainBtn).performClick();
        waitFor("the deal's products", () -> shows(offlineDeal, "Moong Dal"));
    }

    /**
     * The tap target is the layout around the cart icon, not the icon itself; all three screens
     * must start AddToCartActivity from it.
     */
    @Test
    public void theCartAreaAroundTheToolbarIconOpensTheCart() {
        signIn(MOBILE);
        Intent categories = new Intent(app(), CategoryActivity.class).putExtra("itemMainClick", "MAIN-1").putExtra("SegmentKey", "SEG-1");
        Intent groups = new Intent(app(), GroupActivity.class).putExtra("singleCategory", category("MAIN-1", "CAT-2"));
        Activity[] screens = {Robolectric.buildActivity(CategoryActivity.class, categories).setup().get(),
                Robolectric.buildActivity(GroupActivity.class, groups).setup().get(),
                Robolectric.buildActivity(DeepLinkDealsActivity.class, dealLink("DEAL-1")).setup().get()};
        for (Activity screen : screens) {
            // Settling first lets each screen finish its loading before the tap.
            settle();
            tap(screen.findViewById(R.id.relLayoutAddToCart));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The screen's simple name is the failure message, and a null next intent compares as
            // null instead of throwing, so a failure says which screen started nothing.
            assertEquals(screen.getClass().getSimpleName(), AddToCartActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    /** A deal's web link as the browser hands it to the app. */
    private static Intent dealLink(String key) {
        // The URL carries the warehouse and deal keys as query parameters; these tests use DEAL-1,
        // DEAL-2 and DEAL-4.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deals.example.com/?WarehouseKey=WH-1&Key=" + key));
        // BROWSABLE and the application id extra make the intent look as a browser sends it, so
        // resolution must match a browsable intent filter.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
        // resolveActivity picks the handling component from the installed manifest, or gives null
        // if nothing matches. The tests start the copy that has this component set.
        return new Intent(link).setComponent(link.resolveActivity(app().getPackageManager()));
    }

    /** A category as the category list answers it. */
    private Category category(String mainKey, String key) {
        Parameter parameter = new Parameter();
        parameter.setMainKey(mainKey);
        // The category is fetched through CategoryService with an empty second argument, so the
        // extra is the object the list answers with. get throws when no category has the key.
        return new CategoryService().getCategoryList(parameter, "").getCategories().stream().filter(c -> c.getKey().equals(key)).findFirst().get();
    }

    /** Taps the entry of a dropdown field's list that shows this text. */
    private static void pick(AutoCompleteTextView field, String text) {
        // Each entry row is inflated afresh from the adapter with the field's parent, and the tap
        // goes to that row's name view. This relies on getView setting the click handling on each
        // row; the dropdown popup is never opened.
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (ViewGroup) field.getParent());
            if (shows(row, text)) {
                tap(row.findViewById(R.id.textViewName));
                return;
            }
        }
        // Reaching the end means no entry shows the text.
        throw new AssertionError("no entry " + text);
    }

    private static List<String> productNames(View list) {
        // The cast means this works only on lists backed by ProductListAdapter2, and the order is
        // the adapter's data order.
        return ((ProductListAdapter2) ((RecyclerView) list).getAdapter()).getProducts().stream().map(Product::getName).collect(Collectors.toList());
    }

    private static View find(Activity activity, int id, String text) {
        // Searches the whole window from its decor view, not just the content layout.
        return find(activity.getWindow().getDecorView(), id, text);
    }

    private static View find(View root, int id, String text) {
        // Returns the first match in depth-first order, so when several views show the text, the
        // earliest in the hierarchy wins.
        for (View view : views(root, id)) {
            if (shows(view, text)) return view;
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // A view is collected only if it is itself visible, but the walk still enters hidden
        // groups. A visible view inside a GONE parent is therefore still returned.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
