/*
 * Helpers that inspect product data from the interface-layer models. One method maps a size's cart
 * limit to a status, one keeps only the products that carry sizes, and one marks a size entry of
 * each product as selected in place. The methods are independent and share no state.
 */
package app.helpers;

import com.mm.interfacelayer.KBModels.CheckCartLimit;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;

import java.util.ArrayList;
import java.util.List;

public class CartLimitChecker {

    /**
     * A null size returns OBJECT_NULL before any getter is called.
     */
    public CheckCartLimit checkCartLimit(ProductSize productSize) {

        if (productSize == null)
            return CheckCartLimit.OBJECT_NULL;

        if (productSize.getCartLimit() == 0)
            return CheckCartLimit.NOT_ZERO;

        if (productSize.getCartLimit() != 0)
            return CheckCartLimit.NOT_ZERO;

        return CheckCartLimit.NONE;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns a new
     * list that holds, in input order, each non-null product whose size list is non-null and
     * non-empty; the input list is left unmodified.
     */
    public List<Product> filterProductsWithSizes(List<Product> products) {

        if (products==null || products.size() <= 0)
            return null;

        List<Product> product = new ArrayList<>();
        for (Product pProduct : products) {

            if (pProduct==null)
                continue;

            if (pProduct.getProductSize()==null || pProduct.getProductSize().size()<=0)
                continue;

            product.add(pProduct);
        }

        return product;

    }

    /**
     * Works on the passed list in place and returns that same list. A null list comes back as
     * null, and null products or products without sizes are skipped.
     */
    public List<Product> selectDefaultSizes(List<Product> products) {

        if (products==null)
            return products;

        for (int i=0;i<products.size();i++){

            Product product = products.get(i);

            if (product ==null)
                continue;

            if (product.getProductSize()==null || product.getProductSize().size()<=0)
                continue;

            for (int j=0;j<product.getProductSize().size();j++){

                ProductSize productSize = product.getProductSize().get(0);
                productSize.setItemSelected(true);

            }

        }
        return products;
    }

}
