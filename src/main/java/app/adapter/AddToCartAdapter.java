/*
 * Runs the cart list screen: each row shows one product's first size with its name, stock state,
 * image, prices and a plus/minus stepper. bindProduct and bindSize fill a row and store the row's
 * views, product, size list and position as view tags; the one onClick handler reads those tags
 * back for plus, minus and remove taps. Quantity changes go to AddToCartActivity totals and,
 * through syncCartQuantity and saveCartItem, to the LocalDatabaseHelper cart store. The products
 * list is shared with the rows and shrinks when an item is removed, after which the whole list is
 * rebound. The context passed in must be an AddToCartActivity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.CartLimitChecker;
import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;

import java.util.List;

/**
 * Acts as both the adapter and the single click listener for every row. No row keeps its own
 * listener state, so each tap must find everything it needs in tags that bindProduct and bindSize
 * set under string-resource keys.
 */
public class AddToCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    List<Product> products;
    /**
     * Display width in pixels, requested once and used as the width of every thumbnail URL built
     * in bindSize.
     */
    int screenWidth = 0;
    /**
     * Local cart store. Row edits are written here so the cart survives leaving the screen, and it
     * is cleared when the list becomes empty.
     */
    LocalDatabaseHelper cartStore;
    /**
     * Builds the styled discount text. When it is null, bindSize falls back to plain "OFF" text.
     */
    SearchHighlighter textFormatter;
    /**
     * Decides for each selected size whether a plus tap may add stock, based on the size's cart
     * limit state.
     */
    CartLimitChecker stockChecker;
    ImageUrlService imageUrlBuilder;
    /**
     * The same object as context, cast once. Totals, item counts and the empty/cart layouts are
     * all pushed to it.
     */
    AddToCartActivity activity;

    /**
     * Time of the last accepted tap, on the elapsedRealtime clock, shared by all rows for
     * debouncing.
     */
    private long lastClickTime = 0;

    /**
     * When context is null the constructor returns at once and every field keeps its default
     * value. Otherwise context is cast to AddToCartActivity, so any other Context type throws
     * ClassCastException here.
     */
    public AddToCartAdapter(Context context, List<Product> products) {
        if (context == null) {
            return;
        }

        this.activity = (AddToCartActivity) context;
        this.context = context;
        this.products = products;
        this.cartStore = new LocalDatabaseHelper(context);
        this.screenWidth = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        this.imageUrlBuilder = new ImageUrlService(context);
        this.textFormatter = new SearchHighlighter(context);
    }

    /**
     * Caches the views of one row so binding does not search the layout again. Fields that callers
     * read later are stored; the other lookups stay local.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLayout;

        SimpleDraweeView productImage;
        LinearLayout discountLayout;
        TextView discountText;
        TextView productName;

        RecyclerView variationList;

        RelativeLayout mrpLayout;
        TextView mrpLabel;
        TextView mrpText;

        RelativeLayout kbPriceLayout;
        TextView kbPriceLabel;
        TextView kbPriceText;

        RelativeLayout saveLayout;
        TextView saveLabel;
        TextView saveText;

        LinearLayout addToCartLayout;
        TextView addToCartText;

        LinearLayout outOfStockLayout;

        LinearLayout cartQuantityLayout;

        ImageView cartMinusButton;
        ImageView cartPlusButton;
        TextView cartQuantityText;

        FrameLayout outOfStockLayer;

        LinearLayout removeOfsLayout;
        TextView removeOfsLabel;

        TextView redeemText;

        /**
         * Takes the adapter's context so the nested variation list can get a LinearLayoutManager
         * before it is attached.
         */
        public CartViewHolder(View itemView, Context context) {
            super(itemView);

            CardView cardView = (CardView) itemView.findViewById(R.id.cardViewAddToCartListMain);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relLayoutAddToCartListMain);

            mainLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutMain);

            productImage = (SimpleDraweeView) itemView.findViewById(R.id.gridImageView);
            discountLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutDiscount);
            discountText = (TextView) itemView.findViewById(R.id.txtDiscount);

            productName = (TextView) itemView.findViewById(R.id.txtProductName);

            LinearLayout variationLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutVariation);

            variationList = (RecyclerView) itemView.findViewById(R.id.variationListView);
            // The variation list scrolls sideways and is not reversed; setHasFixedSize tells
            // RecyclerView that item changes do not resize the list itself.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            variationList.setLayoutManager(linearLayoutManager);
            variationList.setHasFixedSize(true);

            LinearLayout linLayoutPrices = (LinearLayout) itemView.findViewById(R.id.linLayoutPrices);

            mrpLayout = (RelativeLayout) itemView.findViewById(R.id.relLayoutMRP);
            mrpLabel = (TextView) itemView.findViewById(R.id.lblMRP);
            mrpText = (TextView) itemView.findViewById(R.id.txtMRP);

            kbPriceLayout = (RelativeLayout) itemView.findViewById(R.id.relLayoutKBPrice);
            kbPriceLabel = (TextView) itemView.findViewById(R.id.lblKBPrice);
            kbPriceText = (TextView) itemView.findViewById(R.id.txtKBPrice);

            saveLayout = (RelativeLayout) itemView.findViewById(R.id.relLayoutSave);
            saveLabel = (TextView) itemView.findViewById(R.id.lblSave);
            saveText = (TextView) itemView.findViewById(R.id.txtSave);

            addToCartLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutAddToCart);
            addToCartText = (TextView) itemView.findViewById(R.id.txtAddToCart);

            outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockText = (TextView) itemView.findViewById(R.id.lblOutOfStock);

            cartQuantityLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutCartQuantity);

            cartMinusButton = (ImageView) itemView.findViewById(R.id.imgCartMinus);
            cartPlusButton = (ImageView) itemView.findViewById(R.id.imgCartPlus);
            cartQuantityText = (TextView) itemView.findViewById(R.id.txtCartQuantity);

            RelativeLayout relLayoutSize = (RelativeLayout) itemView.findViewById(R.id.relLayoutSize);
            TextView sizeText = (TextView) itemView.findViewById(R.id.txtSize);

            // Assigned without a cast because findViewById is generic and infers FrameLayout from
            // the field type.
            outOfStockLayer = itemView.findViewById(R.id.imgOutOfStockLayer);

            removeOfsLayout = itemView.findViewById(R.id.linLayoutRemoveOFS);
            removeOfsLabel = itemView.findViewById(R.id.lblRemoveOFSI);

            redeemText=itemView.findViewById(R.id.txtRedeem);
        }
    }

    /**
     * Inflates without attaching to parent (false), because RecyclerView attaches the row itself.
     * The layout manager uses the adapter's stored context, not parent's.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_to_cart_layout, parent, false);

        return new CartViewHolder(view, context);
    }

    /**
     * Every row is a CartViewHolder, so the cast always matches what onCreateViewHolder returns.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((CartViewHolder) holder, position);
    }

    /**
     * Read straight from the shared list, so a removal in onClick or decrementQuantity shortens
     * the list before notifyDataSetChanged rebinds it.
     */
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Sends plus, minus and remove taps by view id. Each branch reads back the tags that
     * bindProduct or bindSize wrote on that same view, so tag keys on both sides must match.
     */
    @Override
    public void onClick(View view) {

        // Ignore clicks arriving within 100 ms of the previous one
        long currentTime = SystemClock.elapsedRealtime();
        // For example, a tap at 1050 ms after one accepted at 1000 ms gives 50 < 100 and is
        // dropped; one at 1100 ms is accepted.
        if (currentTime - lastClickTime < 100) {
            return;
        }
        // The clock is read again instead of reusing currentTime. The stored time is the moment
        // the tap was accepted.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {

            case R.id.imgCartPlus:

                // These five tag keys match the ones bindProduct sets on cartPlusButton. tag_atc
                // points back at the plus button so its icon can switch between active and
                // inactive.
                TextView addToCartTextTag = (TextView) view.getTag(R.string.tag_2);
                LinearLayout linearLayoutCartQuantityTag = (LinearLayout) view.getTag(R.string.tag_3);
                TextView txtQuantityTag = (TextView) view.getTag(R.string.tag_7);
                Product productsCartPlusTag = (Product) view.getTag(R.string.tag_8);
                ImageView cartPlusButtonTag = (ImageView) view.getTag(R.string.tag_atc);

                incrementQuantity(txtQuantityTag, productsCartPlusTag, cartPlusButtonTag, addToCartTextTag, linearLayoutCartQuantityTag);

                break;

            case R.id.imgCartMinus:

                // The minus button keeps its views under different keys (tag_4 to tag_6 and tag_9)
                // from the plus button. The position is the adapter index at the last bind.
                TextView quantityText = (TextView) view.getTag(R.string.tag_4);
                TextView addToCartText = (TextView) view.getTag(R.string.tag_5);
                LinearLayout linearLayoutCartQuantity = (LinearLayout) view.getTag(R.string.tag_6);
                Product productsCartMinus = (Product) view.getTag(R.string.tag_9);
                int productPosition = (int) view.getTag(R.string.position);
                ImageView cartPlusButton1 = (ImageView) view.getTag(R.string.tag_atc);
                List<ProductSize> productSizes = (List<ProductSize>) view.getTag(R.string.mrp);

                decrementQuantity(quantityText, addToCartText, linearLayoutCartQuantity, productsCartMinus, productPosition, cartPlusButton1, productSizes);

                break;

            // Shown for out-of-stock or redeem rows. Its tags are set in bindSize or bindProduct,
            // and tag_4 holds the displayed size, not the whole product.
            case R.id.lblRemoveOFSI:

                int prodPosition = (int) view.getTag(R.string.position);
                TextView addToCartTextRemoveTag = (TextView) view.getTag(R.string.tag_1);
                LinearLayout linLayCartQuantityRemoveTag = (LinearLayout) view.getTag(R.string.tag_2);
                TextView cartQuant = (TextView) view.getTag(R.string.tag_3);
                ProductSize productSizeOfs = (ProductSize) view.getTag(R.string.tag_4);

                // The row flips back to its "add to cart" state before the item is dropped, so a
                // recycled holder does not show a stale stepper.
                setViewVisible(addToCartTextRemoveTag, true);
                setViewVisible(linLayCartQuantityRemoveTag, false);

                // Totals are zeroed here because notifyDataSetChanged below rebinds every
                // remaining row, and bindProduct calls activity.addToCart for each one, rebuilding
                // the totals from what is left.
                activity.setCartTotal(0);
                activity.setTotalSaving(0);
                cartQuant.setText(String.valueOf(0));

                // Update the quantity in the local cart store
                if (productSizeOfs != null) {
                    // Quantity 0 is written to the store so the removed size no longer counts as
                    // in the cart.
                    productSizeOfs.setCartQuantity(0);
                    cartStore.updateCartSize(productSizeOfs);

                    activity.removeFromCart(productSizeOfs.getKBPrize(), productSizeOfs.getSave());
                }

                // Removes by the position stored at bind time. The item count is reset, then set
                // to the size of the remaining list.
                this.products.remove(prodPosition);
                activity.setItemCount(0);
                activity.addItemCount(products.size());
                this.notifyDataSetChanged();

                break;

        }
    }


    /**
     * Called for a plus tap. The quantity is parsed from the stepper text before any checks, so
     * that text must hold an integer; bindSize and these methods only ever write digits there. For
     * each selected size that passes the stock check, the displayed quantity goes up by one, the
     * activity is told, and the store is synced.
     */
    private void incrementQuantity(TextView txtQuantity, Product products, ImageView cartPlusButton, TextView addToCartText, LinearLayout cartQuantityLayout) {
        int quantity = Integer.parseInt(txtQuantity.getText().toString().trim());
        if (products == null) {
            return;
        }

        // A product with no usable key cannot be matched in the cart store, so the tap is ignored.
        if (products.getKey() == null || products.getKey().trim().isEmpty()) {
            return;
        }

        for (int pos = 0; pos < products.getProductSize().size(); pos++) {

            ProductSize productSize = products.getProductSize().get(pos);
            if (productSize == null) {
                continue;
            }

            // Only sizes marked as selected take part. A product with no selected size makes the
            // tap do nothing.
            if (!productSize.isItemSelected()) {
                continue;
            }

            if (stockChecker == null) {
                continue;
            }

            // NOT_ZERO lets the increment go ahead. OBJECT_NULL and ZERO both show the same
            // "temporarily unavailable" toast and change nothing.
            switch (stockChecker.checkCartLimit(productSize)) {
                case NOT_ZERO:

                    setViewVisible(addToCartText, false);
                    setViewVisible(cartQuantityLayout, true);

                    // A cart limit of 0 means no limit. Otherwise, being already at the limit ends
                    // the tap with no change. For example, with limit 5 and quantity 5 the method
                    // returns.
                    if (productSize.getCartLimit() != 0) {
                        if (productSize.getCartLimit() == quantity) {
                            return;
                        }
                    }

                    // Greys the plus icon when this tap reaches the limit. For example, limit 5
                    // and quantity 4 become 5 with an inactive icon. With limit 0 the test is
                    // quantity == -1, which never holds, so the icon stays active.
                    if (quantity == (productSize.getCartLimit() - 1)) {
                        cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }

                    quantity++;
                    txtQuantity.setText(String.valueOf(quantity));

                    // Adds one unit's price and saving to the activity totals. The size count and
                    // 0 fill its last two parameters.
                    activity.addToCart(productSize.getKBPrize(), productSize.getSave(), products.getProductSize().size(), 0);

                    // Writes the new displayed quantity into the product's first size and saves it
                    // to the cart store.
                    syncCartQuantity(products, txtQuantity);

                    break;

                case OBJECT_NULL:

                    Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();

                    break;

                case ZERO:

                    Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();

                    break;
            }

        }

    }

    /**
     * Called for a minus tap. A displayed "1" or "0" means the item leaves the cart: the row's
     * product is removed from the list and the list is rebound. Any higher number is simply
     * lowered by one. The parameter products is the tapped item, while this.products is the
     * adapter's list.
     */
    private void decrementQuantity(TextView txtQuantity, TextView addToCartText,
                                   LinearLayout cartQuantityLayout, Product products, int productPosition,
                                   ImageView cartPlusButton, List<ProductSize> productSizes) {
        // The text is compared as a string, so "1" and "0" must appear exactly as written, which
        // String.valueOf guarantees for the values set by this class.
        if (txtQuantity.getText().toString().equals("1") || txtQuantity.getText().toString().equals("0")) {

            setViewVisible(addToCartText, true);
            setViewVisible(cartQuantityLayout, false);

            // Totals and count are zeroed before removal. The rebind from notifyDataSetChanged
            // rebuilds them through bindProduct's addToCart calls, and addItemCount sets the new
            // count.
            activity.setCartTotal(0);
            activity.setTotalSaving(0);
            activity.setItemCount(0);
            txtQuantity.setText(String.valueOf(0));

            // Before the list entry is dropped, its first size is set to quantity 0 and written to
            // the store, so the store does not keep the removed item's old quantity.
            if (this.products != null && this.products.get(productPosition) != null && this.products.get(productPosition).getProductSize() != null) {
                this.products.get(productPosition).getProductSize().get(0).setCartQuantity(0);
                ProductSize productSize = this.products.get(productPosition).getProductSize().get(0);
                cartStore.updateCartSize(productSize);
            }

            // Removes by the position stored at bind time. If earlier removals changed the list
            // without a rebind, this index may point at a different product.
            this.products.remove(productPosition);
            activity.addItemCount(this.products.size());
            this.notifyDataSetChanged();

        } else {

            setViewVisible(addToCartText, false);
            setViewVisible(cartQuantityLayout, true);

            int quantity = Integer.parseInt(txtQuantity.getText().toString().trim());
            if (products != null && products.getKey() != null && !products.getKey().trim().isEmpty()) {

                // Looks up the stored size for this product to get its cart limit. For example,
                // with limit 5 and displayed 5, the plus icon turns active again because the
                // quantity is about to drop to 4.
                ProductSize sizes = cartStore.getCartSizeByProductKey(products.getKey());
                if (sizes != null) {
                    if (quantity <= sizes.getCartLimit()) {
                        cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                }

                quantity--;

                // Keeps the stepper from ever showing a negative number.
                if (quantity >= 0) {
                    txtQuantity.setText(String.valueOf(quantity));
                }

                if (productSizes != null && productSizes.size() > 0) {
                    // Takes one unit's price and saving off the totals, using the first size of
                    // the list passed through the tag.
                    activity.removeFromCart(productSizes.get(0).getKBPrize(), productSizes.get(0).getSave());
                }
            }
        }

        // Runs in both branches. In the removal branch it saves quantity 0, and through
        // updateCartVisibility it shows the empty-cart layout once the last product is gone.
        if (products != null) {
            syncCartQuantity(products, txtQuantity);
        }

    }

    /**
     * Fills one row. The product's first size drives everything on screen. The method then wires
     * the plus, minus and remove views with the tags onClick expects, and reports the row's price
     * to the activity. A row whose product has no sizes is left without new listeners or tags.
     */
    private void bindProduct(CartViewHolder itemViewHolder, int position) {
        if (products == null) {
            return;
        }

        // The fonts are loaded on every bind and set on the price and discount texts before the
        // product is looked at.
        Typeface quickSandRegular = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
        Typeface quickSandBold = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_bold_new);

        itemViewHolder.mrpLabel.setTypeface(quickSandRegular);
        itemViewHolder.mrpText.setTypeface(quickSandRegular);

        itemViewHolder.kbPriceLabel.setTypeface(quickSandBold);
        itemViewHolder.kbPriceText.setTypeface(quickSandBold);

        itemViewHolder.saveLabel.setTypeface(quickSandBold);
        itemViewHolder.saveText.setTypeface(quickSandBold);

        itemViewHolder.discountText.setTypeface(quickSandRegular);

        Product product = products.get(position);
        if (product == null || product.getProductSize() == null) {
            return;
        }

        // Only index 0 of the size list is displayed. bindSize gets the position so it can tag the
        // remove label.
        if (product.getProductSize().size() > 0) {
            bindSize(itemViewHolder, product.getProductSize().get(0), position);
        } else {
            return;
        }

        itemViewHolder.mainLayout.setOnClickListener(this);
        itemViewHolder.mainLayout.setTag(R.string.tag_1, product);

        // The add-to-cart text gets the adapter as its listener and the full size list as a tag
        // only while the product is in stock.
        if (!product.isOutOfStock()) {
            itemViewHolder.addToCartText.setOnClickListener(this);
            itemViewHolder.addToCartText.setTag(R.string.mrp, product.getProductSize());
        } else {
            itemViewHolder.addToCartText.setOnClickListener(null);
        }

        // Redeem rows hide the add button, show the redeem line, and use the same remove-label
        // tags that bindSize sets for out-of-stock sizes.
        if (product.getProductSize().get(0).isRedeemProduct()) {
            itemViewHolder.addToCartText.setVisibility(View.GONE);
            itemViewHolder.redeemText.setVisibility(View.VISIBLE);
            itemViewHolder.removeOfsLayout.setVisibility(View.VISIBLE);

            itemViewHolder.removeOfsLayout.setOnClickListener(this);
            itemViewHolder.removeOfsLabel.setOnClickListener(this);

            itemViewHolder.removeOfsLabel.setTag(R.string.position, position);
            itemViewHolder.removeOfsLabel.setTag(R.string.tag_1, itemViewHolder.addToCartText);
            itemViewHolder.removeOfsLabel.setTag(R.string.tag_2, itemViewHolder.cartQuantityLayout);
            itemViewHolder.removeOfsLabel.setTag(R.string.tag_3, itemViewHolder.cartQuantityText);
            itemViewHolder.removeOfsLabel.setTag(R.string.tag_4, product.getProductSize().get(0));
        } else {
            itemViewHolder.redeemText.setVisibility(View.GONE);
        }
        // These tags on the add-to-cart text mirror the plus button's keys for its views, so
        // either view gives the same layout references.
        itemViewHolder.addToCartText.setTag(R.string.tag_2, itemViewHolder.addToCartText);
        itemViewHolder.addToCartText.setTag(R.string.tag_3, itemViewHolder.cartQuantityLayout);

        itemViewHolder.addToCartText.setTag(R.string.tag_atc, itemViewHolder.cartPlusButton);
        // The minus and plus buttons get all their tags on every bind. A recycled holder is
        // therefore reset to this row's product and position.
        itemViewHolder.cartMinusButton.setOnClickListener(this);
        itemViewHolder.cartMinusButton.setTag(R.string.tag_4, itemViewHolder.cartQuantityText);
        itemViewHolder.cartMinusButton.setTag(R.string.tag_5, itemViewHolder.addToCartText);
        itemViewHolder.cartMinusButton.setTag(R.string.tag_6, itemViewHolder.cartQuantityLayout);
        itemViewHolder.cartMinusButton.setTag(R.string.tag_9, product);
        itemViewHolder.cartMinusButton.setTag(R.string.mrp, product.getProductSize());
        itemViewHolder.cartMinusButton.setTag(R.string.position, position);
        itemViewHolder.cartMinusButton.setTag(R.string.tag_atc, itemViewHolder.cartPlusButton);

        itemViewHolder.cartPlusButton.setOnClickListener(this);
        itemViewHolder.cartPlusButton.setTag(R.string.tag_2, itemViewHolder.addToCartText);
        itemViewHolder.cartPlusButton.setTag(R.string.tag_3, itemViewHolder.cartQuantityLayout);
        itemViewHolder.cartPlusButton.setTag(R.string.tag_7, itemViewHolder.cartQuantityText);
        itemViewHolder.cartPlusButton.setTag(R.string.tag_8, product);
        itemViewHolder.cartPlusButton.setTag(R.string.mrp, product.getProductSize());
        itemViewHolder.cartPlusButton.setTag(R.string.position, position);
        itemViewHolder.cartPlusButton.setTag(R.string.tag_atc, itemViewHolder.cartPlusButton);

        // Every bind reports this row's first size to the activity, including its cart quantity
        // and selected redeem points. The onClick and decrementQuantity branches depend on this:
        // they zero the totals and let the following rebind add each remaining row back.
        activity.addToCart(product.getProductSize().get(0).getKBPrize(), product.getProductSize().get(0).getSave(),
                product.getProductSize().get(0).getCartQuantity(), product.getProductSize().get(0).getSelectedRedeemPoint());

    }

    /**
     * Fills the parts of a row that depend on one size: name, stock state and stepper, thumbnail,
     * and the price, saving and redeem texts. A null size leaves the row as it was.
     */
    public void bindSize(CartViewHolder itemViewHolder, ProductSize productSize, int position) {

        if (productSize != null) {

            if (productSize.getProductName() != null && !productSize.getProductName().trim().isEmpty()) {
                String productName = productSize.getProductName().trim();

                if (productSize.getName() != null && !productSize.getName().trim().isEmpty()) {
                    // The size name is appended after the product name, and ampersand unescaping
                    // applies only to the product-name part.
                    productName = PriceFormatter.unescapeAmpersand(productSize.getProductName().trim()) + " " + productSize.getName().trim();

                    itemViewHolder.productName.setText(productName.trim());
                } else {
                    itemViewHolder.productName.setText(PriceFormatter.unescapeAmpersand(productName));
                }

            } else {
                itemViewHolder.productName.setText("");
            }

            // An out-of-stock size hides the add/stepper area, shows the overlay, and enables the
            // remove label with the tags that onClick's remove branch reads.
            if (productSize.isOutofStock()) {
                itemViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                itemViewHolder.addToCartLayout.setVisibility(View.GONE);
                itemViewHolder.outOfStockLayer.setVisibility(View.VISIBLE);
                itemViewHolder.addToCartText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                itemViewHolder.addToCartText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor));

                itemViewHolder.removeOfsLayout.setVisibility(View.VISIBLE);
                itemViewHolder.removeOfsLayout.setOnClickListener(this);
                itemViewHolder.removeOfsLabel.setOnClickListener(this);

                itemViewHolder.removeOfsLabel.setTag(R.string.position, position);
                itemViewHolder.removeOfsLabel.setTag(R.string.tag_1, itemViewHolder.addToCartText);
                itemViewHolder.removeOfsLabel.setTag(R.string.tag_2, itemViewHolder.cartQuantityLayout);
                itemViewHolder.removeOfsLabel.setTag(R.string.tag_3, itemViewHolder.cartQuantityText);
                itemViewHolder.removeOfsLabel.setTag(R.string.tag_4, productSize);
            } else {
                itemViewHolder.outOfStockLayout.setVisibility(View.GONE);
                itemViewHolder.addToCartLayout.setVisibility(View.VISIBLE);
                itemViewHolder.outOfStockLayer.setVisibility(View.GONE);
                itemViewHolder.addToCartText.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));
                itemViewHolder.addToCartText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));

                itemViewHolder.removeOfsLayout.setVisibility(View.GONE);
                itemViewHolder.removeOfsLayout.setOnClickListener(null);
                itemViewHolder.removeOfsLabel.setOnClickListener(null);

                // An in-stock size already in the cart shows the stepper with its quantity. A
                // quantity of 0 or less shows the add button and resets the stepper text to "0".
                if (productSize.getCartQuantity() > 0) {
                    setViewVisible(itemViewHolder.addToCartText, false);
                    setViewVisible(itemViewHolder.cartQuantityLayout, true);

                    itemViewHolder.cartQuantityText.setText(String.valueOf(productSize.getCartQuantity()));

                    // Greys the plus icon when the cart is at the limit. For example, 3 in the
                    // cart with limit 3 shows the inactive icon; with limit 0 and quantity above 0
                    // the icon stays active.
                    if (productSize.getCartQuantity() == productSize.getCartLimit()) {
                        itemViewHolder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        itemViewHolder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }

                } else {
                    setViewVisible(itemViewHolder.addToCartText, true);
                    setViewVisible(itemViewHolder.cartQuantityLayout, false);

                    itemViewHolder.cartQuantityText.setText("0");
                    itemViewHolder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }

            if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {

                // The thumbnail URL is requested at screen width and a height of 240.
                Uri thumbUri = Uri.parse(imageUrlBuilder.getImageUrl(productSize.getImage1().trim(), screenWidth, 240));

                // The Fresco disk-cache check returns a DataSource. The cached URI is used only if
                // that source already has a true result at this moment; otherwise the network URI
                // is loaded.
                com.facebook.datasource.DataSource<Boolean> isInMemoryCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(thumbUri);
                if (isInMemoryCache != null && isInMemoryCache.hasResult() && isInMemoryCache.getResult().booleanValue()) {

                    itemViewHolder.productImage.setImageURI((((AddToCartActivity) context).getCachedImageUri(productSize.getImage1().trim(), screenWidth, 240, false)));

                } else {
                    itemViewHolder.productImage.setImageURI(thumbUri);
                }

            } else {
                // Rows without an image name show the app placeholder, so a recycled holder does
                // not keep another product's image.
                itemViewHolder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }

            double mrp = productSize.getMRP() != 0.0 ? productSize.getMRP() : 0.0;
            double kbPrice = productSize.getKBPrize() != 0.0 ? productSize.getKBPrize() : 0.0;
            double runningRedeemPoint=productSize.getSelectedRedeemPoint() != 0.0 ? productSize.getSelectedRedeemPoint() : 0.0;
            double save = productSize.getSave() != 0 ? productSize.getSave() : 0.0;

            // A positive saving shows the MRP, price, saving and discount-badge layouts. Otherwise
            // only the price layout stays visible and the badge text is cleared.
            if (productSize.getSave() > 0) {
                setViewVisible(itemViewHolder.mrpLayout, true);
                setViewVisible(itemViewHolder.kbPriceLayout, true);
                setViewVisible(itemViewHolder.saveLayout, true);
                setViewVisible(itemViewHolder.discountLayout, true);

                // Savings over 999 are formatted, stripped of commas, parsed back to a double, and
                // given in compact form. Every ".0" in that compact string is then removed before
                // the rupee sign and "OFF" are added.
                if (productSize.getSave() > 999) {

                    double saving = Double.parseDouble(PriceFormatter.formatPrice(productSize.getSave()).replace(",", ""));

                    String formattedSaving = PriceFormatter.formatCompactPrice(saving);

                    String offText = "";
                    String totalSaving = "";
                    if (!formattedSaving.trim().isEmpty()) {
                        if (formattedSaving.trim().contains(".0")) {
                            offText = context.getResources().getString(R.string.indian_rs) + " " + formattedSaving.trim().replace(".0", "") + " OFF";
                            totalSaving = context.getResources().getString(R.string.indian_rs) + " " + formattedSaving.trim().replace(".0", "");
                        } else {
                            offText = context.getResources().getString(R.string.indian_rs) + " " + formattedSaving.trim() + " OFF";
                            totalSaving = context.getResources().getString(R.string.indian_rs) + " " + formattedSaving.trim();
                        }
                    } else {
                        offText = context.getResources().getString(R.string.indian_rs) + " " + formattedSaving.trim() + " OFF";
                        totalSaving = context.getResources().getString(R.string.indian_rs) + " " + formattedSaving.trim();
                    }

                    // The length of the whole "OFF" string, rupee sign included, is passed as the
                    // subtitle length to buildTitleSubtitleText.
                    int subtitleLength = offText.length();

                    if (textFormatter != null) {
                        // Set text in the TextView
                        itemViewHolder.discountText.setText(textFormatter.buildTitleSubtitleText(totalSaving, "OFF", subtitleLength));
                    } else {
                        itemViewHolder.discountText.setText(offText);
                    }

                } else {
                    // Savings of 999 or less use the regular price format with no compact step.
                    String offText = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave()) + " OFF";
                    String totalSaving = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave());
                    int subtitleLength = offText.length();

                    if (textFormatter != null) {
                        // Set text in the TextView
                        itemViewHolder.discountText.setText(textFormatter.buildTitleSubtitleText(totalSaving, "OFF", subtitleLength));
                    } else {
                        itemViewHolder.discountText.setText(offText);
                    }
                }

            } else {
                itemViewHolder.discountText.setText("");
                setViewVisible(itemViewHolder.discountLayout, false);
                setViewVisible(itemViewHolder.mrpLayout, false);
                setViewVisible(itemViewHolder.kbPriceLayout, true);
                setViewVisible(itemViewHolder.saveLayout, false);
            }

            // If either the MRP or the price is non-zero, all three amounts and the redeem line
            // are formatted. If both are zero, the three amounts show "0.0" and the redeem text is
            // not changed.
            if (mrp != 0.0 || kbPrice != 0.0) {
                itemViewHolder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                itemViewHolder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrp));

                itemViewHolder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                itemViewHolder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(kbPrice));

                itemViewHolder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                // A zero or negative saving shows a fixed "0.0" instead of a formatted value.
                if (save > 0) {
                    itemViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));
                } else {
                    itemViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + "0.0");
                }
                // The redeem line reads "Redeem <points> pts | <quantity> qty". Both numbers go
                // through formatDecimal, so the quantity is formatted like a decimal amount.
                itemViewHolder.redeemText.setText("Redeem " + PriceFormatter.formatDecimal(runningRedeemPoint) +" pts | " + PriceFormatter.formatDecimal(productSize.getCartQuantity()) + " qty");
            } else {
                itemViewHolder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                itemViewHolder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + "0.0");

                itemViewHolder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                itemViewHolder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + "0.0");

                itemViewHolder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                itemViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + "0.0");
            }

        }

    }

    /**
     * Copies the stepper's displayed quantity into the product's first size and saves it through
     * saveCartItem. The two store lookups only pick the branch, and both branches do the same
     * write. saveCartItem chooses insert or update by its own lookup. The method ends by updating
     * the empty-cart layouts.
     */
    public void syncCartQuantity(Product product, TextView txtQuantity) {

        String sizeKey = cartStore.getSizeKeyByProductKey(product.getKey());

        ProductSize cartProduct = cartStore.getCartSizeByKeys(product.getKey(), sizeKey);

        ProductSize productSize = product.getProductSize().get(0);

        if (productSize != null) {

            if (cartProduct != null) {
                // Parsing the stepper text means it must hold an integer here; the callers write
                // only digits or "0" to it.
                productSize.setCartQuantity(Integer.parseInt(txtQuantity.getText().toString().trim()));

                saveCartItem(productSize, product.getKey(), productSize.getProductName(), productSize.getCartQuantity());
            } else {
                productSize.setCartQuantity(Integer.parseInt(txtQuantity.getText().toString().trim()));

                saveCartItem(productSize, product.getKey(), productSize.getProductName(), productSize.getCartQuantity());
            }

        }

        updateCartVisibility();
    }

    /**
     * An empty list hides the cart layout, shows the empty layout, and clears the whole cart
     * store. A null list falls into the else branch and shows the cart layout.
     */
    private void updateCartVisibility() {
        if (products != null && products.size() == 0) {
            setViewVisible(((AddToCartActivity) context).cartLayout, false);
            setViewVisible(((AddToCartActivity) context).emptyListLayout, true);
            cartStore.clearCart();
        } else {
            setViewVisible(((AddToCartActivity) context).cartLayout, true);
            setViewVisible(((AddToCartActivity) context).emptyListLayout, false);
        }
    }

    /**
     * Builds a new ProductSize from the given one, so the store never receives the live object
     * bound to the row. Null or blank strings become "" and others are trimmed; image1 is copied
     * without trimming. The result is inserted or updated by product key and size key.
     */
    private void saveCartItem(ProductSize productSize, String key, String productName, int cartQuantity) {
        ProductSize sizeInfo = new ProductSize();

        if (productSize.getKey() != null && !productSize.getKey().trim().isEmpty()) {
            sizeInfo.setKey(productSize.getKey().trim());
        } else {
            sizeInfo.setKey("");
        }

        if (productSize.getImageURL() != null && !productSize.getImageURL().trim().isEmpty()) {
            sizeInfo.setImageURL(productSize.getImageURL().trim());
        } else {
            sizeInfo.setImageURL("");
        }

        if (productSize.getName() != null && !productSize.getName().trim().isEmpty()) {
            sizeInfo.setName(productSize.getName().trim());
        } else {
            sizeInfo.setName("");
        }

        if (productSize.getSizeType() != null && !productSize.getSizeType().trim().isEmpty()) {
            sizeInfo.setSizeType(productSize.getSizeType().trim());
        } else {
            sizeInfo.setSizeType("");
        }

        // For the numeric and boolean fields, both branches store the source value, so each field
        // ends equal to the original.
        if (productSize.getMRP() != 0.0) {
            sizeInfo.setMRP(productSize.getMRP());
        } else {
            sizeInfo.setMRP(0);
        }

        if (productSize.getKBPrize() != 0.0) {
            sizeInfo.setKBPrize(productSize.getKBPrize());
        } else {
            sizeInfo.setKBPrize(0);
        }

        if (productSize.getSave() != 0.0) {
            sizeInfo.setSave(productSize.getSave());
        } else {
            sizeInfo.setSave(0);
        }

        if (productSize.getPercentSave() != 0.0) {
            sizeInfo.setPercentSave(productSize.getPercentSave());
        } else {
            sizeInfo.setPercentSave(0);
        }

        if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
            sizeInfo.setImage1(productSize.getImage1());
        } else {
            sizeInfo.setImage1("");
        }

        if (key != null && !key.trim().isEmpty()) {
            sizeInfo.setProductKey(key.trim());
        } else {
            sizeInfo.setProductKey("");
        }

        if (productName != null && !productName.trim().isEmpty()) {
            sizeInfo.setProductName(productName.trim());
        } else {
            sizeInfo.setProductName("");
        }

        if (cartQuantity != 0) {
            sizeInfo.setCartQuantity(cartQuantity);
        } else {
            sizeInfo.setCartQuantity(0);
        }

        if (productSize.isNotFirstItemSelectable()) {
            sizeInfo.setNotFirstItemSelectable(true);
        } else {
            sizeInfo.setNotFirstItemSelectable(false);
        }

        if (productSize.isItemSelected()) {
            sizeInfo.setItemSelected(true);
        } else {
            sizeInfo.setItemSelected(false);
        }

        if (productSize.isOutofStock()) {
            sizeInfo.setOutofStock(true);
        } else {
            sizeInfo.setOutofStock(false);
        }

        if (productSize.isAddedToCart()) {
            sizeInfo.setAddedToCart(true);
        } else {
            sizeInfo.setAddedToCart(false);
        }

        if (productSize.getCartLimit() != 0) {
            sizeInfo.setCartLimit(productSize.getCartLimit());
        } else {
            sizeInfo.setCartLimit(0);
        }

        // The record is always marked as added to the cart, whatever the copy from the source set
        // just above.
        sizeInfo.setAddedToCart(true);

        // The lookup uses the trimmed product and size keys, so the record is matched the same way
        // it is stored. A missing record is inserted and an existing one is updated.
        ProductSize cartProduct = cartStore.getCartSizeByKeys(sizeInfo.getProductKey(), sizeInfo.getKey());
        if (cartProduct == null) {
            cartStore.insertCartSize(sizeInfo);
        } else {
            cartStore.updateCartSize(sizeInfo);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no space and the layout closes up
     * around them.
     */
    private void setViewVisible(View v, boolean isVisible) {
        if (isVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

}
