/*
 * Robolectric tests for product search. Typed text lists suggestions for a main group, a category
 * and a product. The typed part of each suggestion is in bold, and tapping one opens a results
 * screen built from the serialized match, where a product can be added to the cart or opened for
 * its description. The second test checks the text rules: apostrophes are stripped, two letters
 * send nothing, unmatched text shows an empty message, and Enter either searches the raw text or
 * asks for some. The row helper drives the main looper and forces layout, so list rows can be
 * found by their text.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.localdb.LocalDatabaseHelper;

public class SearchTest extends AppTest {

    @Test
    public void typedTextListsSuggestionsAndATapOpensTheProductsFoundToAddToTheCart() {
        MainActivity main = launchSignedIn();
        main.findViewById(R.id.linLayoutTabSearch).performClick();
        assertEquals(ProductSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Both the search tab and the search text start the search screen. The intent from this
        // second tap is the one that gets built.
        main.findViewById(R.id.txtSearch).performClick();
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, nextStarted(main)).setup().get();

        ((EditText) search.findViewById(R.id.edtSearch)).setText("dal");
        RecyclerView suggestions = search.findViewById(R.id.recyclerViewSearch);
        // For "dal" three kinds of suggestion appear. The main group appears as "Dals and Pulses"
        // and the category as "Moong Dal". The product appears as its name joined to its category
        // by " in ".
        View mainRow = row(suggestions, R.id.txtSearch, "Dals and Pulses");
        assertNotNull("the main's suggestion", mainRow);
        assertNotNull("the category's suggestion", row(suggestions, R.id.txtSearch, "Moong Dal"));
        assertNotNull("the product's suggestion, in its category", row(suggestions, R.id.txtSearch, "Organic Toor Dal in Toor Dal"));
        Spanned name = (Spanned) ((TextView) mainRow.findViewById(R.id.txtSearch)).getText();
        // The first bold span covers "Dal" at the start of "Dals and Pulses". That is the typed
        // "dal" matched regardless of case.
        StyleSpan bold = name.getSpans(0, name.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Dal", name.subSequence(name.getSpanStart(bold), name.getSpanEnd(bold)).toString());

        mainRow.performClick();
        Intent open = nextStarted(search);
        // The tapped main suggestion travels as a serialized SearchResult under
        // "singleSearchResult", keyed MAIN-1.
        assertEquals("MAIN-1", ((SearchResult) open.getSerializableExtra("singleSearchResult")).getMainKey());
        ProductSearchResultActivity results = Robolectric.buildActivity(ProductSearchResultActivity.class, open).setup().get();
        RecyclerView products = results.findViewById(R.id.productRecyclerList);
        View moong = row(products, R.id.txtProductName, "Moong Dal");
        assertNotNull(row(products, R.id.txtProductName, "Organic Toor Dal"));
        assertEquals(3, products.getAdapter().getItemCount());

        // Sleeping 600 ms moves the clock past the 500 ms window in which the screens drop taps.
        SystemClock.sleep(600);
        moong.findViewById(R.id.txtAddToCart).performClick();
        // Moong Dal's first size is stored in the local cart under keys PRD-3 and PRD-3-S1 with
        // quantity 1, and the action bar's count shows 1.
        ProductSize line = new LocalDatabaseHelper(app()).getCartSizeByKeys("PRD-3", "PRD-3-S1");
        assertEquals(1, line.getCartQuantity());
        assertTrue(shows(results.getSupportActionBar().getCustomView(), "1"));

        SystemClock.sleep(600);
        moong.findViewById(R.id.linLayoutMain).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Split yellow moong."));
        // The description is shown as plain text, with no HTML tags left in it.
        assertFalse("a plain-text description", shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "<p>"));
    }

    @Test
    public void shortTextSendsNothingUnmatchedTextSaysSoWhileEnterSearchesTheTextAloneOrAsksForIt() {
        signIn(MOBILE);
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.edtSearch);
        RecyclerView suggestions = search.findViewById(R.id.recyclerViewSearch);

        // With the apostrophe removed, "to'o" becomes "too", which still matches Toor Dal.
        box.setText("to'o");
        assertNotNull("apostrophes are stripped", row(suggestions, R.id.txtSearch, "Organic Toor Dal in Toor Dal"));
        // a text matching nothing shows the empty-search message instead of the last suggestions
        box.setText("oily");
        waitFor("the empty-search message", () -> search.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
        assertTrue(shows(search, search.getString(R.string.lbl_empty_search)));
        assertEquals(View.GONE, suggestions.getVisibility());
        // Two letters are too few to search, so neither the suggestions nor the empty message is
        // shown.
        box.setText("to");
        settle();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.emptyList).getVisibility());

        box.setText("");
        // Enter on an empty box shows the hint as a toast and starts nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(search.getString(R.string.lbl_search_hint), ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());

        box.setText("toor");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Free text carries no SearchResult. The raw text goes under "searchValue", and the
        // results screen lists the two matching products.
        Intent open = nextStarted(search);
        assertNull(open.getSerializableExtra("singleSearchResult"));
        assertEquals("toor", open.getStringExtra("searchValue"));
        ProductSearchResultActivity results = Robolectric.buildActivity(ProductSearchResultActivity.class, open).setup().get();
        RecyclerView products = results.findViewById(R.id.productRecyclerList);
        assertNotNull(row(products, R.id.txtProductName, "Organic Toor Dal"));
        assertEquals(2, products.getAdapter().getItemCount());

        box.setText("saffron");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ProductSearchResultActivity none = Robolectric.buildActivity(ProductSearchResultActivity.class, nextStarted(search)).setup().get();
        // A search with no matches shows the empty-products message and keeps the product list
        // hidden.
        waitFor("the empty state", () -> none.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
        assertTrue(shows(none, none.getString(R.string.lbl_empty_search_products)));
        assertFalse(none.findViewById(R.id.linLayoutList).getVisibility() == View.VISIBLE);
    }

    /** Waits until the list lays out a row whose text view shows this text, and returns the row. */
    private static View row(RecyclerView list, int textId, String text) {
        // A one-element array lets the polling lambda hand the found row back out.
        View[] found = new View[1];
        waitFor("a row showing " + text, () -> {
            // Each poll first runs 20 ms of main-looper work, so that adapter updates posted by
            // the screen take effect.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Measuring and laying out at a fixed 1080x4000 makes the RecyclerView create its
            // child rows even without an attached window.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                // Every laid-out child is checked, and the last row whose text matches exactly is
                // the one returned.
                if (t != null && t.getText().toString().equals(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
