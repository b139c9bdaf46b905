/*
 * Renders redeemable products as cards and lets the user change each product's cart quantity in
 * place. onBindViewHolder hands each row to bindProduct, which fills the name and builds a
 * horizontal list of size variations. It then fills prices, stock state and cart state for the
 * size whose key the local database reports as selected. The plus, minus and add-to-cart buttons
 * use this adapter as their click listener: bindProduct stores each row's views and product in
 * view tags, and onClick reads them back by tag key and routes to increaseQuantity or
 * decreaseQuantity. Those methods update the on-screen quantity and ask the hosting
 * RedeemProductsActivity for redeem points. syncCartItem then writes the quantity and points, read
 * back from the TextViews, into the local cart database.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.RedeemProductsActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.CartLimitChecker;
import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;

import java.util.List;

/**
 * One instance serves as click listener for every button in every row. The context passed in must
 * be a RedeemProductsActivity, because quantity changes cast it to that type to compute points.
 */
public class RedeemProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used for resources, toasts and fonts, and cast to RedeemProductsActivity whenever points are
     * recalculated.
     */
    Context context;

    ImageUrlService imageUrlBuilder;
    /**
     * Replaced on every bindVariations call, so it refers only to the variation adapter of the
     * most recently bound row.
     */
    VariationAdapter variationAdapter=null;
    List<Product> products;
    /**
     * Local cart database: the selected size key is looked up by product key, and a cart row by
     * product key plus size key.
     */
    LocalDatabaseHelper cartStore;
    SearchHighlighter discountTextStyler;
    CartLimitChecker stockChecker;
    /**
     * Half the display width in pixels, used as the requested width when product image URLs are
     * built in bindProductDetails.
     */
    int imageWidth = 0;
    /**
     * Private and not assigned anywhere in this class, so it keeps its default false and
     * saveCartItem always takes the add-or-update branch.
     */
    private boolean useLocalCart;
    public RedeemProductsAdapter(Context context, List<Product> products, RedeemProductsActivity ProductListActivity) {

        // With a null context the constructor returns here, leaving products, cartStore and every
        // helper field null.
        if (context == null) {
            return;
        }
        this.context = context;

        this.products = products;
        cartStore = new LocalDatabaseHelper(context);
        // For example, a 1080-pixel-wide display gives imageWidth 540.
        imageWidth = ScreenMetrics.getInstance().getDisplayWidth(context)/2;
        ScreenMetrics.getInstance().getDisplayHeight(context);
        stockChecker = new CartLimitChecker();
        imageUrlBuilder = new ImageUrlService(context);
        discountTextStyler = new SearchHighlighter(context);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View productItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_products, parent, false);
        return new ProductViewHolder(productItem, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ProductViewHolder instances,
        // whatever the view type.
        bindProduct(((ProductViewHolder) holder), position);
    }

    @Override
    public void onClick(View view) {
        // Each case reads its views and product back from tags set in bindProduct; the tag keys
        // differ per button, so any change to the tags there must be matched here.
        switch (view.getId()) {
            case R.id.imgCartPlus:
                // The plus button carries the quantity text under tag_7 and the product under
                // tag_8.
                TextView tvAddToCart = (TextView) view.getTag(R.string.tag_2);
                LinearLayout self = (LinearLayout) view.getTag(R.string.tag_3);
                increaseQuantity((TextView) view.getTag(R.string.tag_7), (Product) view.getTag(R.string.tag_8), (ImageView) view.getTag(R.string.tag_atc), tvAddToCart, self, (TextView) view.getTag(R.string.tag_16), (TextView) view.getTag(R.string.tag_17));
                break;
            case R.id.imgCartMinus:
                // The minus button uses its own keys: quantity text tag_4, add-to-cart button
                // tag_5, quantity layout tag_6, product tag_9.
                decreaseQuantity((TextView) view.getTag(R.string.tag_4),
                        (TextView) view.getTag(R.string.tag_5), (LinearLayout)
                                view.getTag(R.string.tag_6), (Product) view.getTag(R.string.tag_9),
                        (ImageView) view.getTag(R.string.tag_atc), (TextView) view.getTag(R.string.tag_16), (TextView) view.getTag(R.string.tag_17));
                break;
            case R.id.txtAddToCart:
                // The add-to-cart button keeps the quantity text under tag_11 and the product
                // under tag_10, but otherwise takes the same increase path as the plus button.
                final TextView addToCart = (TextView) view.getTag(R.string.tag_2);
                LinearLayout cartQuantityLayout = (LinearLayout) view.getTag(R.string.tag_3);
                Product product = (Product) view.getTag(R.string.tag_10);
                increaseQuantity((TextView) view.getTag(R.string.tag_11), product, (ImageView) view.getTag(R.string.tag_atc), addToCart, cartQuantityLayout, (TextView) view.getTag(R.string.tag_16), (TextView) view.getTag(R.string.tag_17));
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are the list positions, so an id says nothing about which product sits at a
        // position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a recycled holder is only
        // reused for the same position.
        return position;
    }

    private void increaseQuantity(TextView cartQuantityText, final Product selectedProduct, final ImageView imgCartPlus,
                                  final TextView addToCartTextView, final LinearLayout cartQuantityLayout,
                                  TextView kbTextView, final TextView tvRedeemPointsUsed) {

        // The quantity text must hold an integer; bindProductDetails and both quantity methods
        // only ever write integers there, starting from "0".
        int cartQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());
        if (selectedProduct != null && selectedProduct.getKey() != null && !selectedProduct.getKey().trim().isEmpty()) {
            // Only sizes marked as selected are acted on; a product with a null or blank key is
            // ignored entirely.
            for (int index2 = 0; index2 < selectedProduct.getProductSize().size(); index2++) {
                ProductSize productSize = selectedProduct.getProductSize().get(index2);
                if (productSize != null && productSize.isItemSelected()) {
                    if (stockChecker != null) {
                        // OBJECT_NULL and ZERO both only show the unavailable toast, leaving the
                        // quantity and cart untouched.
                        switch (stockChecker.checkCartLimit(productSize)) {
                            case OBJECT_NULL:
                                // productSize may be null: show unavailable message

                                Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;
                            case ZERO:
                                //quantity available is zero
                                Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;
                            case NOT_ZERO:
                                //quantity available is not zero
                                //update UI as AddToCart button goes away

                                setVisible(addToCartTextView, false);
                                setVisible(cartQuantityLayout, true);

                                // A cart limit of 0 skips this check, so no cap applies. With
                                // limit 3 and quantity 3 the method returns here and nothing is
                                // saved.
                                if (productSize.getCartLimit() != 0 && productSize.getCartLimit() == cartQuantity) {
                                    return;
                                }
                                // Limit 3 and quantity 2: this tap brings the quantity to 3, so
                                // the plus icon turns inactive in advance. With limit 0 the right
                                // side is -1, which a non-negative quantity never matches.
                                if (cartQuantity == productSize.getCartLimit() - 1) {
                                    imgCartPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                } else {
                                    imgCartPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                }
                                cartQuantity = cartQuantity + 1;

                                cartQuantityText.setText(String.valueOf(cartQuantity));

                                // Redeem points for the new quantity
                                double kbVal = Double.parseDouble(kbTextView.getText().toString().replace(context.getResources().getString(R.string.indian_rs), "").trim());
                                // The activity works out the points for the price and new
                                // quantity; its return value is stored in the hidden points
                                // TextView, which syncCartItem later parses.
                                double redeemPoints = ((RedeemProductsActivity) context).removePointsFromCart(kbVal, cartQuantity);

                                // Both branches keep the points text hidden; only its value
                                // differs, with a negative result stored as 0.
                                if (redeemPoints < 0) {
                                    tvRedeemPointsUsed.setVisibility(View.GONE);
                                    tvRedeemPointsUsed.setText(String.valueOf(0));
                                } else {
                                    tvRedeemPointsUsed.setVisibility(View.GONE);
                                    tvRedeemPointsUsed.setText(String.valueOf(redeemPoints));
                                }
                                // Must run after the quantity and points texts are set, because
                                // syncCartItem reads both values from those TextViews.
                                syncCartItem(selectedProduct, cartQuantityText, tvRedeemPointsUsed);
                                break;
                        }
                    }
                }
            }
        }
    }

    private void decreaseQuantity(TextView cartQuantityText, TextView addToCartTextView,
                                  LinearLayout cartQuantityLayout, Product selectedProduct,
                                  ImageView imgCartPlus, TextView kbTextView, TextView tvRedeemPointsUsed) {

        // The "1" and "0" checks compare the raw text, while this parse trims it first.
        int cartQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());
        // Removing the last unit resets the row to its add-to-cart state. The local cartQuantity
        // keeps the old value of 1 or 0, and that old value is what addPointsToCart receives
        // below.
        if (cartQuantityText.getText().toString().equals("1") || cartQuantityText.getText().toString().equals("0")) {
            setVisible(addToCartTextView, true);
            setVisible(cartQuantityLayout, false);
            cartQuantityText.setText(String.valueOf(0));
        } else {
            setVisible(addToCartTextView, false);
            setVisible(cartQuantityLayout, true);
            if (selectedProduct != null && selectedProduct.getKey() != null && !selectedProduct.getKey().trim().isEmpty()) {
                // The stored cart row for the selected size supplies the cart limit used to
                // re-enable the plus icon.
                String selectedProductKey = cartStore.getSelectedSizeKey(selectedProduct.getKey());
                ProductSize productItem = cartStore.getCartItem(selectedProduct.getKey(), selectedProductKey);
                if (productItem != null) {
                    // Any decrement from a quantity at or under the limit restores the active plus
                    // icon, undoing the inactive state set at the cap.
                    if (cartQuantity <= productItem.getCartLimit()) {
                        imgCartPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                }

                // Only a product with a valid key is decremented; otherwise the text keeps its
                // value.
                cartQuantity = cartQuantity - 1;
                cartQuantityText.setText(String.valueOf(cartQuantity));
            }
        }

        // Redeem points for the new quantity
        double kbVal = Double.parseDouble(kbTextView.getText().toString().replace(context.getResources().getString(R.string.indian_rs), "").trim());
        // Unlike increaseQuantity, this path calls addPointsToCart and runs for every decrement,
        // including the reset to zero.
        double redeemPoints = ((RedeemProductsActivity) context).addPointsToCart(kbVal, cartQuantity);

        // The text is re-read so the reset case sees 0 instead of the stale 1 or 0 kept in
        // cartQuantity.
        cartQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());

        // Example: text "1" resets to "0", addPointsToCart gets 1, the re-read gives 0, and the
        // stored points become "0" whatever the activity returned.
        if (redeemPoints < 0 || cartQuantity < 1) {
            tvRedeemPointsUsed.setVisibility(View.GONE);
            tvRedeemPointsUsed.setText(String.valueOf(0));
        } else {
            tvRedeemPointsUsed.setVisibility(View.GONE);
            tvRedeemPointsUsed.setText(String.valueOf(redeemPoints));
        }
        // The zero quantity is saved too, so syncCartItem records a reset item with quantity 0.
        if (selectedProduct != null) {
            syncCartItem(selectedProduct, cartQuantityText, tvRedeemPointsUsed);
        }
    }

    /**
     * Rows whose product is null or has no sizes are left exactly as inflated or as last bound,
     * with no listeners or tags set.
     */
    private void bindProduct(final ProductViewHolder holder, final int position) {
        if (products != null) {
            // Fonts are loaded and applied again on every bind.
            Typeface regularFont = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
            Typeface boldFont = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_bold_new);
            holder.mrpLabel.setTypeface(regularFont);
            holder.mrpValue.setTypeface(regularFont);
            holder.kbPriceLabel.setTypeface(boldFont);
            holder.kbPriceValue.setTypeface(boldFont);
            holder.saveLabel.setTypeface(regularFont);
            holder.saveValue.setTypeface(boldFont);
            holder.saveValue.setTypeface(boldFont);

            holder.discountText.setTypeface(regularFont);
            final Product product = products.get(position);
            // A product without sizes is skipped here, so the empty-list branch of bindVariations
            // is never reached from this method.
            if (product != null && product.getProductSize() != null && product.getProductSize().size() > 0) {
                //Name
                if (product.getName() != null && !product.getName().trim().isEmpty()) {
                    // The trimmed name goes through PriceFormatter.unescapeAmpersand before
                    // display.
                    holder.productName.setText(PriceFormatter.unescapeAmpersand(product.getName().trim()));
                } else {
                    holder.productName.setText("");
                }

                //Variations
                bindVariations(holder, product.getProductSize(), product);

                //Product click
                holder.mainLayout.setOnClickListener(this);
                holder.mainLayout.setTag(R.string.tag_1, product);

                //AddTocart
                if (!product.isOutOfStock()) {
                    //In stock
                    holder.addToCartButton.setOnClickListener(this);
                } else {
                    //Out of stock
                    holder.addToCartButton.setOnClickListener(null);
                }
                // The button stores itself under tag_2 so onClick can pass it to increaseQuantity
                // and hide it there.
                holder.addToCartButton.setTag(R.string.tag_2, holder.addToCartButton);
                holder.addToCartButton.setTag(R.string.tag_3, holder.cartQuantityLayout);
                holder.addToCartButton.setTag(R.string.tag_10, product);
                holder.addToCartButton.setTag(R.string.tag_11, holder.cartQuantityText);
                holder.addToCartButton.setTag(R.string.tag_16, holder.kbPriceValue);
                // Every button stores the plus button under tag_atc, so either increase path and
                // the decrease path can swap the plus icon.
                holder.addToCartButton.setTag(R.string.tag_atc, holder.plusButton);
                holder.addToCartButton.setTag(R.string.tag_17, holder.redeemPointsText);

                //Minus
                holder.minusButton.setOnClickListener(this);
                holder.minusButton.setTag(R.string.tag_4, holder.cartQuantityText);
                holder.minusButton.setTag(R.string.tag_5, holder.addToCartButton);
                holder.minusButton.setTag(R.string.tag_6, holder.cartQuantityLayout);
                holder.minusButton.setTag(R.string.tag_9, product);
                holder.minusButton.setTag(R.string.tag_atc, holder.plusButton);
                holder.minusButton.setTag(R.string.tag_16, holder.kbPriceValue);
                holder.minusButton.setTag(R.string.tag_17, holder.redeemPointsText);

                //Plus
                holder.plusButton.setOnClickListener(this);
                holder.plusButton.setTag(R.string.tag_2, holder.addToCartButton);
                holder.plusButton.setTag(R.string.tag_3, holder.cartQuantityLayout);
                holder.plusButton.setTag(R.string.tag_7, holder.cartQuantityText);
                holder.plusButton.setTag(R.string.tag_8, product);
                holder.plusButton.setTag(R.string.position, position);
                holder.plusButton.setTag(R.string.tag_atc, holder.plusButton);
                holder.plusButton.setTag(R.string.tag_16, holder.kbPriceValue);
                holder.plusButton.setTag(R.string.tag_17, holder.redeemPointsText);

                BackgroundHelper.setHomeWhiteBackground(context, holder.mainLayout);
                BackgroundHelper.setPrimaryRedButtonBackground(context, holder.addToCartButton);
            }
        }
    }

    /**
     * Builds a fresh VariationAdapter for the row and passes it this adapter and the holder. It
     * then binds details for the size stored as selected, or shows zero prices when there are no
     * sizes.
     */
    private void bindVariations(final ProductViewHolder holder, final List<ProductSize> variationList, final Product product) {
        if (variationList != null && variationList.size() > 0) {
            holder.variationLayout.setVisibility(View.VISIBLE);
            variationAdapter = new VariationAdapter(context, variationList, this, holder);
            holder.variationList.setAdapter(variationAdapter);
            // The right arrow starts visible only when there are more than four sizes, e.g. five
            // sizes show it and four hide it.
            if(variationList.size()>4)
            {
                holder.rightArrow.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.rightArrow.setVisibility(View.GONE);
            }
            // Clearing first stops listeners from piling up when a recycled holder is bound again.
            holder.variationList.clearOnScrollListeners();
            holder.variationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // visibleItemCount holds the last visible position, not a count; the arrows
                    // are only re-evaluated when the scroll state changes.
                    int firstVisibleItem = holder.variationLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = holder.variationLayoutManager.findLastVisibleItemPosition();
                    // With 6 sizes the last index is 5, so the right arrow hides once position 5
                    // is visible; the left arrow hides while position 0 is visible.
                    if(variationList.size()-1==visibleItemCount)
                    {
                        holder.rightArrow.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.rightArrow.setVisibility(View.VISIBLE);
                    }
                    if(firstVisibleItem==0)
                    {
                        holder.leftArrow.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.leftArrow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // Only the size whose key equals the selected size key from the database gets its
            // details bound. If none matches, prices, image and cart controls keep their previous
            // values.
            String cartItemKey = cartStore.getSelectedSizeKey(product.getKey());
            for (ProductSize productSize : product.getProductSize()) {
                if (!cartItemKey.equals(productSize.getKey())) {
                    continue;
                }

                bindProductDetails(holder, productSize);
                break;
            }
        } else {
            // Zero-value labels for a product with no sizes; the variation strip is hidden.
            holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
            holder.mrpValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
            holder.kbPriceValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
            holder.saveValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            holder.variationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the quantity and points on the given size, marks it as added to cart and as a redeem
     * product, then stores it. These marks are set even at quantity 0, so a zero-quantity item is
     * stored, not removed.
     */
    private void saveCartItem(ProductSize productSize, int cartQuantity, double redeemPoints) {
        if (cartQuantity != 0) {
            productSize.setCartQuantity(cartQuantity);
        } else {
            productSize.setCartQuantity(0);
        }
        if (productSize.isNotFirstItemSelectable()) {
            productSize.setNotFirstItemSelectable(true);
        } else {
            productSize.setNotFirstItemSelectable(false);
        }
        if (productSize.isItemSelected()) {
            productSize.setItemSelected(true);
        } else {
            productSize.setItemSelected(false);
        }
        if (productSize.isAddedToCart()) {
            productSize.setAddedToCart(true);
        } else {
            productSize.setAddedToCart(false);
        }

        // Both branches store the value as given, so zero and negative points are kept too.
        if (redeemPoints > 0) {
            productSize.setSelectedRedeemPoint(redeemPoints);
        } else {
            productSize.setSelectedRedeemPoint(redeemPoints);
        }
        productSize.setAddedToCart(true);
        productSize.setRedeemProduct(true);
        // Cart rows are keyed by the size's product key and size key; the delete path would drop
        // the row instead of saving it.
        if (useLocalCart) {
            this.cartStore.deleteCartItem(productSize.getProductKey(), productSize.getKey());
        } else {
            // Looks up the row first so a size is inserted once and updated on later taps.
            ProductSize productItem = this.cartStore.getCartItem(productSize.getProductKey(), productSize.getKey());
            if (productItem == null) {
                this.cartStore.addCartItem(productSize);
            } else {
                this.cartStore.updateCartItem(productSize);
            }
        }
    }

    /**
     * Update quantity changes to database
     */
    private void syncCartItem(Product selectedProduct, TextView cartQuantityText, TextView tvRedeemPointsUsed) {
        // Only the size matching the database's selected size key is written; the loop ends after
        // the first match.
        final String cartItemKey = cartStore.getSelectedSizeKey(selectedProduct.getKey());

        for (ProductSize productSize : selectedProduct.getProductSize()) {
            if (!cartItemKey.equals(productSize.getKey())) {
                continue;
            }
            // A stored cart row takes priority over the in-memory size object, so fields kept in
            // the database are carried into the update.
            ProductSize productItem = cartStore.getCartItem(selectedProduct.getKey(), cartItemKey);
            if (productItem != null) {
                // Quantity and points come from the TextViews, so both must hold parseable
                // numbers: an integer and a double such as "12.0" or "0".
                productItem.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                productItem.setSelectedRedeemPoint(Double.parseDouble(tvRedeemPointsUsed.getText().toString().trim()));
                saveCartItem(productItem, productItem.getCartQuantity(), productItem.getSelectedRedeemPoint());
            } else {
                //Add in Cart
                productSize.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                productSize.setSelectedRedeemPoint(Double.parseDouble(tvRedeemPointsUsed.getText().toString().trim()));
                saveCartItem(productSize, productSize.getCartQuantity(), productSize.getSelectedRedeemPoint());
            }
            break;
        }
    }

    /**
     * Public, so it can be called from outside this adapter with a holder and a size. It sets
     * stock state, cart controls, image, discount badge and price texts, each from that size and
     * the local cart row.
     */
    public void bindProductDetails(final RedeemProductsAdapter.ProductViewHolder holder, final ProductSize productDetail) {
        BackgroundHelper.setHomeWhiteBackground(context, holder.mainLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(context, holder.addToCartButton);
        if (productDetail != null) {
            // Out-of-stock sizes show the overlay and out-of-stock label instead of the
            // add-to-cart area and hide the points text.
            if (productDetail.isOutofStock()) {
                //Out of stock
                holder.outOfStockLayout.setVisibility(View.VISIBLE);
                holder.addToCartLayout.setVisibility(View.GONE);
                holder.outOfStockOverlay.setVisibility(View.VISIBLE);

                holder.addToCartButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                holder.addToCartButton.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
                holder.redeemPointsText.setVisibility(View.GONE);

            } else {
                //In stock
                holder.outOfStockLayout.setVisibility(View.GONE);
                holder.addToCartLayout.setVisibility(View.VISIBLE);
                holder.outOfStockOverlay.setVisibility(View.GONE);

                holder.addToCartButton.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));
                holder.addToCartButton.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));

                // The cart row for this exact size decides whether the row starts in quantity mode
                // or add-to-cart mode.
                final ProductSize productItem = cartStore.getCartItem(productDetail.getProductKey(), productDetail.getKey());
                if (productItem != null && productItem.getCartQuantity() > 0) {
                    //Item already added to cart
                    setVisible(holder.addToCartButton, false);
                    setVisible(holder.cartQuantityLayout, true);
                    holder.cartQuantityText.setText(String.valueOf(productItem.getCartQuantity()));
                    // The stored points are written back to the points text, but its visibility is
                    // not changed here.
                    holder.redeemPointsText.setText(String.valueOf(productItem.getSelectedRedeemPoint()));
                    productItem.setCartQuantity(productItem.getCartQuantity());

                    // The plus icon shows inactive only when the stored quantity equals the limit
                    // exactly; with limit 0 a positive quantity never matches.
                    if (productItem.getCartQuantity() == productItem.getCartLimit()) {
                        holder.plusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        holder.plusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                } else {
                    //Item not added to cart
                    //update UI as per AddToCart button and CartQuantity layout
                    setVisible(holder.addToCartButton, true);
                    setVisible(holder.cartQuantityLayout, false);
                    // "0" is the starting quantity text that increaseQuantity parses on the first
                    // tap.
                    holder.cartQuantityText.setText("0");
                    holder.redeemPointsText.setVisibility(View.GONE);
                    holder.plusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }
            //Image
            if (productDetail.getImage1() != null && !productDetail.getImage1().trim().isEmpty()) {
                // The image is requested at half the screen width and a height of 400; a blank
                // image name shows the placeholder.
                String image = imageUrlBuilder.getImageUrl(productDetail.getImage1().trim(), imageWidth, 400);
                Uri uri = Uri.parse(image);
                holder.productImage.setImageURI(uri);
            } else {
                holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }
            //Prices
            double mrp = productDetail.getMRP() != 0 ? productDetail.getMRP() : 0;
            double kbPrice = productDetail.getKBPrize() != 0 ? productDetail.getKBPrize() : 0;
            double save = productDetail.getSave() != 0 ? productDetail.getSave() : 0;

            //Discount
            if (productDetail.getSave() > 0) {
                setVisible(holder.discountLayout, true);
                setVisible(holder.mrpLayout, true);
                setVisible(holder.saveLayout, true);
                setVisible(holder.kbPriceLayout, true);

                // Savings above 999 are formatted, stripped of commas, parsed back to a double and
                // reformatted in compact form before building the badge text.
                if (productDetail.getSave() > 999) {
                    String saving = PriceFormatter.formatPrice(productDetail.getSave());
                    saving = saving.replace(",", "");
                    double resSaving = Double.parseDouble(saving);
                    saving = PriceFormatter.formatCompactPrice(resSaving);
                    String discountStr = "";
                    String spanText = "";
                    if (!saving.trim().isEmpty()) {
                        // Every ".0" substring is removed from the compact text before the rupee
                        // prefix and " OFF" suffix are added.
                        if (saving.trim().contains(".0")) {
                            discountStr = context.getResources().getString(R.string.indian_rs) + " " + saving.trim().replace(".0", "") + " OFF";
                            spanText = context.getResources().getString(R.string.indian_rs) + " " + saving.trim().replace(".0", "");
                        } else {
                            discountStr = context.getResources().getString(R.string.indian_rs) + " " + saving.trim() + " OFF";
                            spanText = context.getResources().getString(R.string.indian_rs) + " " + saving.trim();
                        }
                    } else {
                        discountStr = context.getResources().getString(R.string.indian_rs) + " " + saving.trim() + " OFF";
                        spanText = context.getResources().getString(R.string.indian_rs) + " " + saving.trim();
                    }
                    // length counts the whole badge text including " OFF"; spanText is the same
                    // text without the suffix, and both go to the styler.
                    int length = discountStr.length();

                    if (discountTextStyler != null) {
                        holder.discountText.setText(discountTextStyler.buildTitleSubtitleText(spanText, "OFF", length));
                    } else {
                        holder.discountText.setText(discountStr);
                    }
                } else {
                    String discountStr = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productDetail.getSave()) + " OFF";
                    String spanText = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productDetail.getSave());
                    int length = discountStr.length();

                    if (discountTextStyler != null) {
                        holder.discountText.setText(discountTextStyler.buildTitleSubtitleText(spanText, "OFF", length));
                    } else {
                        holder.discountText.setText(discountStr);
                    }
                }
            } else {
                // With no saving only the KB price row stays visible and the badge text is
                // cleared.
                holder.discountText.setText("");
                setVisible(holder.discountLayout, false);
                setVisible(holder.mrpLayout, false);
                setVisible(holder.kbPriceLayout, true);
                setVisible(holder.saveLayout, false);
            }

            // The prices are all shown as 0.0 only when both MRP and KB price are zero; a non-zero
            // MRP alone still takes the formatted branch.
            if (mrp == 0 && kbPrice == 0) {
                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                holder.mrpValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                holder.kbPriceValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                holder.saveValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            } else {
                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                holder.mrpValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrp));
                holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                // increaseQuantity and decreaseQuantity strip the rupee string from this text and
                // parse the rest as a double, so this value must stay a plain number.
                holder.kbPriceValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(kbPrice));
                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                if (save > 0) {
                    holder.saveValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));
                } else {
                    holder.saveValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                }
            }
        }
    }

    /**
     * Hidden views use GONE, so they take up no space in the row layout.
     */
    private void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, found once when the row is inflated, so binding does no view lookups.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        LinearLayout mrpLayout;
        TextView redeemPointsText;
        LinearLayout discountLayout;
        LinearLayout kbPriceLayout;
        LinearLayout saveLayout;
        LinearLayout addToCartLayout, outOfStockLayout;
        TextView addToCartButton;
        LinearLayout cartQuantityLayout;
        SimpleDraweeView productImage;
        TextView productName;
        TextView mrpLabel, mrpValue;
        TextView kbPriceLabel, kbPriceValue;
        TextView saveLabel, saveValue;
        TextView discountText;
        ImageView minusButton, plusButton;
        TextView cartQuantityText;
        LinearLayout variationLayout;
        RecyclerView variationList;
        LinearLayoutManager variationLayoutManager;
        FrameLayout outOfStockOverlay;
        RelativeLayout leftArrow,rightArrow;

        public ProductViewHolder(View view, Context context) {
            super(view);
            CardView mainCardView = (CardView) view.findViewById(R.id.cardViewProductListMain);
            RelativeLayout mainLayoutRel = (RelativeLayout) view.findViewById(R.id.relLayoutProductListMain);
            mainLayout = (LinearLayout) view.findViewById(R.id.linLayoutMain);
            LinearLayout mainLayLin = (LinearLayout) view.findViewById(R.id.llLayoutProductListMain);
            LinearLayout addToCartLayoutLinear = (LinearLayout) view.findViewById(R.id.llAddToCart);
            productImage = (SimpleDraweeView) view.findViewById(R.id.gridImageView);
            discountLayout = (LinearLayout) view.findViewById(R.id.linLayoutDiscount);
            discountText = (TextView) view.findViewById(R.id.txtDiscount);
            productName = (TextView) view.findViewById(R.id.txtProductName);

            variationLayout = (LinearLayout) view.findViewById(R.id.linLayoutVariation);
            variationList = (RecyclerView) view.findViewById(R.id.variationListView);
            // A horizontal layout manager is kept in a field so the scroll listener in
            // bindVariations can read first and last visible positions.
            variationLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            variationList.setLayoutManager(variationLayoutManager);
            // Declares that the strip's size does not depend on its adapter contents.
            variationList.setHasFixedSize(true);
            LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.linLayoutPrices);
            mrpLayout = (LinearLayout) view.findViewById(R.id.relLayoutMRP);
            mrpLabel = (TextView) view.findViewById(R.id.lblMRP);
            mrpValue = (TextView) view.findViewById(R.id.txtMRP);

            redeemPointsText = (TextView) view.findViewById(R.id.tvRedeemPointsUsed);
            kbPriceLayout = (LinearLayout) view.findViewById(R.id.relLayoutKBPrice);
            kbPriceLabel = (TextView) view.findViewById(R.id.lblKBPrice);
            kbPriceValue = (TextView) view.findViewById(R.id.txtKBPrice);
            saveLayout = (LinearLayout) view.findViewById(R.id.relLayoutSave);
            saveLabel = (TextView) view.findViewById(R.id.lblSave);
            saveValue = (TextView) view.findViewById(R.id.txtSave);
            addToCartLayout = (LinearLayout) view.findViewById(R.id.linLayoutAddToCart);
            addToCartButton = (TextView) view.findViewById(R.id.txtAddToCart);
            outOfStockLayout = (LinearLayout) view.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockLabel = (TextView) view.findViewById(R.id.lblOutOfStock);
            cartQuantityLayout = (LinearLayout) view.findViewById(R.id.linLayoutCartQuantity);
            minusButton = (ImageView) view.findViewById(R.id.imgCartMinus);
            plusButton = (ImageView) view.findViewById(R.id.imgCartPlus);
            cartQuantityText = (TextView) view.findViewById(R.id.txtCartQuantity);
            outOfStockOverlay = (FrameLayout) view.findViewById(R.id.imgOutOfStockLayer);
            leftArrow = (RelativeLayout) view.findViewById(R.id.relLayoutLeftArrow);
            rightArrow = (RelativeLayout) view.findViewById(R.id.relLayoutRightArrow);
            ImageView imgSampleOrder = (ImageView) view.findViewById(R.id.imgSampleOrder);
            ImageView imgSampleOrderDone = (ImageView) view.findViewById(R.id.imgSampleOrderDone);
        }
    }



}
