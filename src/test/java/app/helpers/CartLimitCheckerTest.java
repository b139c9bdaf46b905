/*
 * Checks CartLimitChecker without Android: what checkCartLimit answers for a missing size and for
 * sizes with and without a limit, and how a product list is filtered to those that have sizes
 * before the first size of each is marked selected.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.interfacelayer.KBModels.CheckCartLimit;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CartLimitCheckerTest {

    private final CartLimitChecker checker = new CartLimitChecker();

    /**
     * Only the cart limit is set, since the checks here read nothing else of the size.
     */
    private static ProductSize size(int limit) {
        ProductSize s = new ProductSize();
        s.setCartLimit(limit);
        return s;
    }

    @Test
    public void aSizeWithOrWithoutALimitCanBeAddedAndNoSizeCannot() {
        assertEquals(CheckCartLimit.OBJECT_NULL, checker.checkCartLimit(null));
        // a limit of 0 means no limit, so it never reports ZERO
        assertEquals(CheckCartLimit.NOT_ZERO, checker.checkCartLimit(size(0)));
        assertEquals(CheckCartLimit.NOT_ZERO, checker.checkCartLimit(size(4)));
    }

    @Test
    public void productsWithoutSizesAreDroppedAndTheFirstSizeIsSelected() {
        // An empty input gives null, not an empty list.
        assertNull(checker.filterProductsWithSizes(new ArrayList<Product>()));
        Product none = new Product();
        Product empty = new Product();
        empty.setProductSize(new ArrayList<ProductSize>());
        Product sized = new Product();
        sized.setProductSize(new ArrayList<>(Arrays.asList(size(2), size(3))));
        // Covers every way to lack sizes, a list never set, a null entry and an empty list; only
        // sized survives.
        List<Product> kept = checker.filterProductsWithSizes(Arrays.asList(none, null, empty, sized));
        assertEquals(Arrays.asList(sized), kept);

        // Marks the first size of each kept product and leaves the second unselected.
        checker.selectDefaultSizes(kept);
        assertTrue(sized.getProductSize().get(0).isItemSelected());
        assertTrue(!sized.getProductSize().get(1).isItemSelected());
    }

    @Test
    public void aProductWithoutASizeListIsSkippedWhenTheFirstSizesAreSelected() {
        Product unsized = new Product();
        unsized.setProductSize(null);
        Product sized = new Product();
        sized.setProductSize(new ArrayList<>(Arrays.asList(size(2))));
        // The null size list is passed over without throwing, and the product after it is still
        // handled.
        checker.selectDefaultSizes(Arrays.asList(unsized, sized));
        assertTrue(sized.getProductSize().get(0).isItemSelected());
    }
}
