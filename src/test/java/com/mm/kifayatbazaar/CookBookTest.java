/*
 * Drives the cookbook flow end to end under Robolectric. The main screen's camera tile opens the
 * cookbook, a recipe row opens its detail, and the detail's buttons open the video player and a
 * deals list whose add-to-cart writes to the local cart database. A second test checks that a
 * recipe without products or a video starts no screen. A third checks that the recipe list loads
 * again after the activity is recreated. The row helper idles the main looper and forces a
 * fixed-size layout until a row with the wanted text appears, since a RecyclerView creates its
 * child rows only during layout.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Recipe;
import com.mm.kifayatbazaar.Home.activities.CookBookActivity;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.List;

import app.localdb.LocalDatabaseHelper;

public class CookBookTest extends AppTest {

    @Test
    public void theCookbookTileListsRecipesWhoseDetailSellsTheIngredientsAndPlaysTheVideo() {
        // The cookbook is reached from the cvShopFromCamera tile, so the intent started by that
        // click is checked to name CookBookActivity before the screen is built from it.
        MainActivity main = launchSignedIn();
        main.findViewById(R.id.cvShopFromCamera).performClick();
        Intent open = nextStarted(main);
        assertEquals(CookBookActivity.class.getName(), open.getComponent().getClassName());
        CookBookActivity cookBook = Robolectric.buildActivity(CookBookActivity.class, open).setup().get();

        RecyclerView categories = cookBook.findViewById(R.id.recyclerViewRecipeCategory);
        RecyclerView recipes = cookBook.findViewById(R.id.recyclerViewRecipe);
        // row waits for each list to fill, so these checks also prove that the category and recipe
        // data arrived.
        assertNotNull(row(categories, R.id.txtCategoryName, "Drinks"));
        assertNotNull(row(recipes, R.id.txtRecipeName, "Moong Chilla"));
        row(recipes, R.id.txtRecipeName, "Dal Tadka").findViewById(R.id.main).performClick();
        // After the click the chosen recipe is read from the cookbook's own intent under
        // singleRecipe. The checks show that its created and modified times were read with their
        // +05:30 offset into the same instants.
        Recipe chosen = (Recipe) cookBook.getIntent().getSerializableExtra("singleRecipe");
        assertEquals(Date.from(OffsetDateTime.parse("2024-03-01T09:30:00+05:30").toInstant()), chosen.getCreatedDate());
        assertEquals(Date.from(OffsetDateTime.parse("2024-06-15T18:00:00+05:30").toInstant()), chosen.getModifiedDate());

        // The detail appears later, so the test waits for the chef's name before it checks the
        // title, both WebViews and the image.
        waitFor("the recipe's detail", () -> shows(cookBook, "Chef Asha"));
        assertTrue(shows(cookBook, "Dal Tadka"));
        // A shadowed WebView exposes its last loadDataWithBaseURL call, so these compare the exact
        // strings handed over: the ingredients come as plain text and the instructions keep their
        // paragraph tag.
        assertEquals("1 cup toor dal", shadowOf((WebView) cookBook.findViewById(R.id.webViewIngredients)).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>Pressure-cook the dal for 4 whistles.</p>",
                shadowOf((WebView) cookBook.findViewById(R.id.webViewInstructions)).getLastLoadDataWithBaseURL().data);
        assertTrue(cookBook.findViewById(R.id.imgRecipeDetail).isShown());

        cookBook.findViewById(R.id.linLayoutPlayVideo).performClick();
        Intent video = nextStarted(cookBook);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://videos.example.invalid/dal-tadka.mp4", video.getStringExtra("videoUrl"));
        // Building the player from this intent checks that it starts with that URL without
        // throwing.
        Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();

        cookBook.findViewById(R.id.tvBuyRecipe).performClick();
        Intent buy = nextStarted(cookBook);
        assertTrue(buy.getBooleanExtra("isFromRecipe", false));
        // The buy intent carries the isFromRecipe flag and a recipeList of three entries, and
        // DeepLinkDealsActivity is built from it.
        assertEquals(3, ((List<?>) buy.getSerializableExtra("recipeList")).size());
        DeepLinkDealsActivity deals = Robolectric.buildActivity(DeepLinkDealsActivity.class, buy).setup().get();
        RecyclerView products = deals.findViewById(R.id.productRecyclerList);
        // SystemClock.sleep lets 600 ms pass on the deals screen before its rows are searched.
        SystemClock.sleep(600);
        row(products, R.id.txtProductName, "Onion").findViewById(R.id.txtAddToCart).performClick();
        // Adding Onion puts one unit under product PRD-6 and size PRD-6-S1, read back through a
        // new database helper.
        assertEquals(1, new LocalDatabaseHelper(app()).getCartSizeByKeys("PRD-6", "PRD-6-S1").getCartQuantity());

        // The first back press leaves the detail and shows the recipe list again, and settle lets
        // that switch finish; only the second press finishes the activity.
        cookBook.onBackPressed();
        settle();
        assertTrue(shows(cookBook, "Moong Chilla"));
        cookBook.onBackPressed();
        assertTrue(cookBook.isFinishing());
    }

    @Test
    public void aRecipeWithoutProductsOrVideoOffersNeither() {
        // Signing in directly and building CookBookActivity without an intent skips the main
        // screen.
        signIn(MOBILE);
        CookBookActivity cookBook = Robolectric.buildActivity(CookBookActivity.class).setup().get();
        RecyclerView recipes = cookBook.findViewById(R.id.recyclerViewRecipe);
        // This call only waits for the first list to load, so the category click below acts on a
        // filled screen.
        row(recipes, R.id.txtRecipeName, "Dal Tadka");
        // Clicking Drinks replaces the recipe list, where Masala Chaas is then found.
        row(cookBook.findViewById(R.id.recyclerViewRecipeCategory), R.id.txtCategoryName, "Drinks").findViewById(R.id.txtCategoryName).performClick();
        row(recipes, R.id.txtRecipeName, "Masala Chaas").findViewById(R.id.main).performClick();

        // A recipe without a chef shows the lbl_chef_name_empty text, which marks the detail as
        // loaded.
        waitFor("the recipe's detail", () -> shows(cookBook, cookBook.getString(R.string.lbl_chef_name_empty)));
        assertEquals(View.GONE, cookBook.findViewById(R.id.linLayoutPlayVideo).getVisibility());
        // Both clicks happen with the video row gone and no products, and the null check after
        // settle proves that neither started an activity.
        cookBook.findViewById(R.id.tvBuyRecipe).performClick();
        cookBook.findViewById(R.id.linLayoutPlayVideo).performClick();
        settle();
        assertNull(shadowOf(cookBook).getNextStartedActivity());
    }

    @Test
    public void theCookbookComesBackWhenTheSystemRecreatesIt() {
        signIn(MOBILE);
        // The controller is kept rather than the activity because recreate replaces the activity;
        // get is called again afterwards to reach the new instance.
        ActivityController<CookBookActivity> cookBook = Robolectric.buildActivity(CookBookActivity.class).setup();
        row(cookBook.get().findViewById(R.id.recyclerViewRecipe), R.id.txtRecipeName, "Dal Tadka");
        cookBook.recreate();
        row(cookBook.get().findViewById(R.id.recyclerViewRecipe), R.id.txtRecipeName, "Dal Tadka");
    }

    /** Waits until the list lays out a row whose text view shows this text, and returns the row. */
    private static View row(RecyclerView list, int textId, String text) {
        // The one-element array lets the lambda hand the found row out, since a lambda cannot
        // assign to a local variable.
        View[] found = new View[1];
        waitFor("a row showing " + text, () -> {
            // Each attempt advances the main looper by 20 ms, so posted work and adapter updates
            // run before layout.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Measuring and laying out at exactly 1080 by 4000 gives the list a size, so it binds
            // rows; a list that is never laid out has no children to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // Clearing the result before each scan keeps a row from an earlier attempt from being
            // returned; if several children match, the last one wins.
            found[0] = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && t.getText().toString().equals(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
