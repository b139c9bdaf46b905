/*
 * Runs LocalDatabaseHelper against the SQLite database Robolectric gives the test application,
 * covering cart lines keyed by product and size key, the one selected size kept per product, and
 * the list of sample-product keys. A new helper is built before each test, and each test expects
 * the tables it uses to start empty.
 */
package app.localdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.interfacelayer.KBModels.ProductSize;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseHelperTest {

    private LocalDatabaseHelper db;

    @Before
    public void setUp() {
        db = new LocalDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills every stored column with fixed values so a line read back can be compared; only the
     * two keys and the quantity vary.
     */
    private static ProductSize size(String productKey, String sizeKey, int quantity) {
        ProductSize size = new ProductSize();
        size.setProductKey(productKey);
        size.setKey(sizeKey);
        size.setName("500 g");
        size.setProductName("Rice " + productKey);
        size.setMRP(120.0);
        size.setKBPrize(99.5);
        size.setSave(20.5);
        size.setPercentSave(17);
        size.setCartQuantity(quantity);
        size.setCartLimit(5);
        size.setAddedToCart(true);
        return size;
    }

    @Test
    public void cartLinesAreAddedChangedRemovedAndCleared() {
        db.addCartItem(size("P1", "S1", 1));
        // A line with quantity 0 is still stored.
        db.addCartItem(size("P2", "S2", 0));

        ProductSize line = db.getCartItem("P1", "S1");
        assertEquals(1, line.getCartQuantity());
        assertEquals(99.5, line.getKBPrize(), 0.001);
        assertTrue(line.isAddedToCart());
        // every stored line, and only those with a quantity for checkout
        assertEquals(2, db.getCartSizes().size());
        assertEquals(Arrays.asList("P1"), keys(db.getCartProductSizes()));

        line.setCartQuantity(3);
        // updateCartItem returns the number of rows changed, one here.
        assertEquals(1, db.updateCartItem(line));
        assertEquals(3, db.getCartItem("P1", "S1").getCartQuantity());

        db.deleteCartItem("P1", "S1");
        assertNull(db.getCartItem("P1", "S1"));
        // After the delete only P2 is left, and getCartItems lists it although its quantity is 0.
        assertEquals(Arrays.asList("P2"), keys(db.getCartItems()));

        db.clearCart();
        assertTrue(db.getCartSizes().isEmpty());
    }

    @Test
    public void selectedSizeOfAProductIsKeptAndReplaced() {
        // A product with no stored size gives an empty string, not null.
        assertEquals("", db.getSelectedSizeKey("P1"));
        db.insertSizeKey("P1", "S1");
        assertTrue(db.hasSizeForProduct("P1"));
        assertEquals("S1", db.getSelectedSizeKey("P1"));

        // updateSizeKey replaces the key, so the pair with S1 no longer matches.
        db.updateSizeKey("P1", "S2");
        assertEquals("S2", db.getSelectedSizeKey("P1"));
        assertTrue(db.hasSizeForKeys("P1", "S2"));
        assertTrue(!db.hasSizeForKeys("P1", "S1"));
    }

    @Test
    public void sampleProductsAreStoredOnceAndRemoved() {
        db.insertSampleProduct("P1");
        // The repeated insert leaves a single row for P1.
        db.insertSampleProduct("P1");
        db.insertSampleProduct("P2");
        assertEquals(Arrays.asList("P1", "P2"), db.getSampleProductKeys());

        assertEquals(1, db.deleteSampleProduct("P1"));
        // Delete returns the rows removed: 1, then 0 for a key already gone.
        assertEquals(0, db.deleteSampleProduct("P1"));
        assertEquals(Arrays.asList("P2"), db.getSampleProductKeys());
    }

    /**
     * Keeps the order of the list returned, so the assertions compare order as well as content.
     */
    private static List<String> keys(List<ProductSize> sizes) {
        String[] k = new String[sizes.size()];
        for (int i = 0; i < k.length; i++) k[i] = sizes.get(i).getProductKey();
        return Arrays.asList(k);
    }
}
