/*
 * Checks PriceFormatter's static formatting of amounts with Indian digit grouping and its lakh and
 * crore short forms, and the comparators that sort products by price and by brand.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import com.mm.interfacelayer.KBModels.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PriceFormatterTest {

    @Test
    public void pricesAreGroupedTheIndianWay() {
        assertEquals("999.5", PriceFormatter.formatPrice(999.5));
        assertEquals("1,005", PriceFormatter.formatPrice(1005));
        // Indian grouping takes the last three digits, then pairs: 1234567 becomes 12,34,567, with
        // the fraction kept.
        assertEquals("12,34,567.5", PriceFormatter.formatPrice(1234567.5));
        assertEquals("12.5", PriceFormatter.formatDecimal(12.5));
        assertEquals("3", PriceFormatter.formatDecimal(3.0));
        assertEquals("2.5k", PriceFormatter.formatCompactPrice(2500));
        // 1500000 is 15 lakh; a whole count drops its decimal, while 2500 keeps one as 2.5k.
        assertEquals("15L", PriceFormatter.formatCompactPrice(1500000));
        // -950 is not shortened and keeps one decimal place.
        assertEquals("-950.0", PriceFormatter.formatCompactPrice(-950));
    }

    @Test
    public void compactAmountsCountLakhsAndCroresWithOneDecimal() {
        // 1234.56 is 1.23456 thousand, shown with one decimal.
        assertEquals("1.2k", PriceFormatter.formatCompactPrice(1234.56));
        assertEquals("2.5L", PriceFormatter.formatCompactPrice(250000));
        // One crore is 100 lakh, so 15000000 gives 1.5cr.
        assertEquals("1.5cr", PriceFormatter.formatCompactPrice(15000000));
    }

    private static Product product(String brand, double price) {
        Product p = new Product();
        p.setBrandName(brand);
        p.setLocalSelectableKbPrice(price);
        return p;
    }

    @Test
    public void productsSortByPriceBothWaysAndByBrandIgnoringCase() {
        Product tea = product("tata", 250), rice = product("Daawat", 90), oil = product("Fortune", 140);
        List<Product> list = new ArrayList<>(Arrays.asList(tea, rice, oil));

        // Sorted by the local selectable price: 90, 140, 250.
        Collections.sort(list, PriceFormatter.priceAscending);
        assertEquals(Arrays.asList(rice, oil, tea), list);
        Collections.sort(list, PriceFormatter.priceDescending);
        assertEquals(Arrays.asList(tea, oil, rice), list);
        // Brand order: Daawat, Fortune, tata.
        Collections.sort(list, PriceFormatter.brandAscending);
        assertEquals(Arrays.asList(rice, oil, tea), list);
    }
}
