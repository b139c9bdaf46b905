/*
 * Shows products as cards in a RecyclerView, each card having a horizontal size list, prices, a
 * discount badge, a sample toggle and an add-to-cart stepper kept in step with a local cart
 * database. Binding flows from onBindViewHolder to bindProduct, then bindVariations, then
 * bindProductSize for the size the database records as selected for that product. The adapter is
 * the click listener for every button. Each button carries the views and product it acts on as
 * tags, and taps less than 500 ms apart are dropped. Add, plus and minus first rewrite the
 * quantity text, then updateCartQuantity reads that text and saveToCart inserts or updates the
 * cart row and notifies the hosting activity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchResultActivity;
import com.mm.kifayatbazaar.R;
import app.camera.fragments.GroupProductsFragment;
import app.helpers.CartLimitChecker;
import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;

import java.util.List;

/**
 * Acts both as the adapter and as the one click listener for the buttons in every row. onClick
 * tells views apart only by their id, so only views whose ids it handles should be given this
 * listener.
 */
public class ProductListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    Context context;
    List<Product> products;
    /**
     * Receives product-detail requests when a card body is tapped; while it is null, such a tap
     * only logs an analytics event.
     */
    private GroupProductsFragment clickListener;
    MainActivity mainActivity;
    ProductSearchResultActivity searchActivity;
    /**
     * Holds only the size adapter of the row bound most recently, because bindVariations replaces
     * it on every bind.
     */
    private app.adapter.VariationAdapter2 variationAdapter;
    /**
     * Cart and sample storage; it is read while binding and written on every cart or sample tap.
     */
    app.localdb.LocalDatabaseHelper cartDatabase;
    /**
     * Half the display width in pixels, computed once in the constructor and passed as the width
     * argument when image URLs are built; on a 1080-pixel-wide screen it is 540.
     */
    int halfScreenWidth = 0;
    /**
     * elapsedRealtime of the last accepted click. It is shared by all rows and buttons, so any
     * accepted tap blocks every other tap for 500 ms.
     */
    long lastClickTime = 0;
    /**
     * Chooses which activity openCart notifies and which activity type the context is cast to for
     * cached image URIs; it starts false, which selects MainActivity.
     */
    boolean isSearchMode = false;
    CartLimitChecker stockChecker;
    ImageUrlService imageUrlBuilder;
    SearchHighlighter spannableHelper;
    FirebaseAnalytics analytics;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_list_layout, parent, false);

        // The adapter's context is passed so the holder can build its horizontal layout manager.
        return new ProductViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ProductViewHolder.
        this.bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per list entry, including null entries, which bindProduct leaves unbound.
        return this.products.size();
    }

    /**
     * The context is used both for resources and, in bindProductSize, as the activity that
     * supplies cached image URIs, so it should be a MainActivity or a ProductSearchResultActivity.
     */
    public ProductListAdapter2(Context context, List<Product> products,
                               MainActivity activity) {
        if (context == null) {
            return;
        }

        this.context = context;
        this.products = products;
        mainActivity = activity;
        // One database helper serves every row, and every cart or sample change goes through it.
        cartDatabase = new LocalDatabaseHelper(context);
        // Integer division: a 1081-pixel width gives 540.
        halfScreenWidth = ScreenMetrics.getInstance().getDisplayWidth(context) / 2;
        ScreenMetrics.getInstance().getDisplayHeight(context);
        // The helpers below are each built once and shared by all bound rows.
        stockChecker = new CartLimitChecker();
        imageUrlBuilder = new ImageUrlService(context);
        spannableHelper = new SearchHighlighter(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public List<Product> getProducts() {
        // Both branches of the ternary return the same reference, so callers get the live list or
        // null.
        return products != null ? products : null;
    }

    public void setClickListener(GroupProductsFragment clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Applies fonts, name, sample toggle, size list and click tags for one row. Nothing is rebound
     * unless the list is non-empty and the product has at least one size.
     */
    private void bindProduct(ProductViewHolder holder, int position) {
        if (products != null && products.size() > 0) {
            // Both typefaces are looked up again on every bind and applied to the price, save and
            // discount texts.
            Typeface quicksandRegular = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
            Typeface quicksandBold = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_bold_new);

            holder.mrpLabel.setTypeface(quicksandRegular);
            holder.mrpText.setTypeface(quicksandRegular);
            holder.kbPriceLabel.setTypeface(quicksandBold);
            holder.kbPriceText.setTypeface(quicksandBold);
            holder.saveLabel.setTypeface(quicksandBold);
            holder.saveText.setTypeface(quicksandBold);
            holder.discountText.setTypeface(quicksandRegular);

            Product product = products.get(position);

            // A product with no sizes has no price or cart state to show, so the row is skipped.
            if (product != null && product.getProductSize() != null && product.getProductSize().size() > 0) {
                if (product.getName() != null && !product.getName().trim().isEmpty()) {
                    // The name is trimmed before the ampersand unescape; a null or blank name
                    // clears the text so a recycled row shows no stale name.
                    holder.productNameText.setText(PriceFormatter.unescapeAmpersand(product.getName().trim()));
                } else {
                    holder.productNameText.setText("");
                }

                // The sample toggle is offered only for products marked as samples that are in
                // stock.
                if (product.isSample() && !product.isOutOfStock()) {
                    holder.sampleLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.sampleLayout.setVisibility(View.GONE);
                }

                // Size binding runs before the listeners are set, and it also sets the price,
                // image and cart stepper for the selected size.
                bindVariations(holder, product.getProductSize(), product);

                // Each clickable view stores the product and sibling views it needs under
                // string-resource tag keys, so onClick can act without finding the holder. The
                // keys differ per view and must match the ones onClick reads.
                holder.mainLayout.setOnClickListener(this);
                holder.mainLayout.setTag(R.string.tag_1, product);

                // An out-of-stock product gets no listener, so taps on its Add text do nothing.
                if (!product.isOutOfStock()) {
                    holder.addToCartText.setOnClickListener(this);
                } else {
                    holder.addToCartText.setOnClickListener(null);
                }
                // The Add text stores itself, the stepper layout, the product, the quantity text
                // and the plus button, which are the values increaseQuantity needs.
                holder.addToCartText.setTag(R.string.tag_2, holder.addToCartText);
                holder.addToCartText.setTag(R.string.tag_3, holder.cartQuantityLayout);
                holder.addToCartText.setTag(R.string.tag_10, product);
                holder.addToCartText.setTag(R.string.tag_11, holder.cartQuantityText);
                holder.addToCartText.setTag(R.string.tag_atc, holder.cartPlusButton);

                // The minus button carries the same views under its own keys, tag_4 to tag_6 and
                // tag_9, which are read back in the imgCartMinus case.
                holder.cartMinusButton.setOnClickListener(this);
                holder.cartMinusButton.setTag(R.string.tag_4, holder.cartQuantityText);
                holder.cartMinusButton.setTag(R.string.tag_5, holder.addToCartText);
                holder.cartMinusButton.setTag(R.string.tag_6, holder.cartQuantityLayout);
                holder.cartMinusButton.setTag(R.string.tag_9, product);
                holder.cartMinusButton.setTag(R.string.tag_atc, holder.cartPlusButton);

                // The plus button reuses tag_2 and tag_3 like the Add text, but keeps the quantity
                // text and product under tag_7 and tag_8.
                holder.cartPlusButton.setOnClickListener(this);
                holder.cartPlusButton.setTag(R.string.tag_2, holder.addToCartText);
                holder.cartPlusButton.setTag(R.string.tag_3, holder.cartQuantityLayout);
                holder.cartPlusButton.setTag(R.string.tag_7, holder.cartQuantityText);
                holder.cartPlusButton.setTag(R.string.tag_8, product);
                holder.cartPlusButton.setTag(R.string.position, position);
                holder.cartPlusButton.setTag(R.string.tag_atc, holder.cartPlusButton);

                // tag_1 and tag_2 mean different things here than on the card body or the Add
                // text. Tags are stored per view, so the keys do not clash.
                holder.sampleLayout.setOnClickListener(this);
                holder.sampleLayout.setTag(R.string.tag_8, product);
                holder.sampleLayout.setTag(R.string.tag_1, holder.sampleIcon);
                holder.sampleLayout.setTag(R.string.tag_2, holder.sampleDoneIcon);

                // Backgrounds are applied on every bind so recycled rows start from the same look;
                // bindProductSize applies them again.
                BackgroundHelper.setHomeWhiteBackground(context, holder.mainLayout);
                BackgroundHelper.setPrimaryRedButtonBackground(context, holder.addToCartText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // For example, a tap at 10,300 ms after one accepted at 10,000 ms is 300 ms apart, below
        // 500, so it is ignored and lastClickTime is not updated.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            // A tap on the card body opens the product dialog through the fragment, if one is set,
            // and always logs an analytics event.
            case R.id.linLayoutMain: {
                Product product = (Product) view.getTag(R.string.tag_1);

                if (clickListener != null) {
                    clickListener.showProductDialog(product);
                }

                Bundle bundle = new Bundle();
                // The event name itself includes the product name, and the bundle repeats it under
                // the key "product".
                bundle.putString("product", product.getName());
                analytics.logEvent("Product:" + product.getName(), bundle);
                break;
            }
            // The visibility of the sample icon is the toggle state. Visible means not yet chosen,
            // so the tap swaps the icons and adds the product key to the sample table, and a
            // second tap removes it.
            case R.id.linLayoutSample: {
                Product product = (Product) view.getTag(R.string.tag_8);
                ImageView sampleIcon = (ImageView) view.getTag(R.string.tag_1);
                ImageView sampleDoneIcon = (ImageView) view.getTag(R.string.tag_2);

                if (sampleIcon.getVisibility() == View.VISIBLE) {
                    sampleIcon.setVisibility(View.GONE);
                    sampleDoneIcon.setVisibility(View.VISIBLE);
                    cartDatabase.insertSampleProduct(product.getKey());
                } else {
                    sampleIcon.setVisibility(View.VISIBLE);
                    sampleDoneIcon.setVisibility(View.GONE);
                    cartDatabase.deleteSampleProduct(product.getKey());
                }

                break;
            }
            // The Add text and the plus button both go through increaseQuantity, so the first add
            // starts from the quantity text, normally "0", and raises it to 1.
            case R.id.txtAddToCart: {
                TextView addToCartText = (TextView) view.getTag(R.string.tag_2);
                LinearLayout cartQuantityLayout = (LinearLayout) view.getTag(R.string.tag_3);
                Product product = (Product) view.getTag(R.string.tag_10);
                TextView quantityText = (TextView) view.getTag(R.string.tag_11);
                ImageView cartPlusButton = (ImageView) view.getTag(R.string.tag_atc);

                this.increaseQuantity(quantityText, product, cartPlusButton,
                        addToCartText, cartQuantityLayout);

                break;
            }
            case R.id.imgCartPlus: {
                TextView addToCartText = (TextView) view.getTag(R.string.tag_2);
                LinearLayout cartQuantityLayout = (LinearLayout) view.getTag(R.string.tag_3);
                TextView quantityText = (TextView) view.getTag(R.string.tag_7);
                Product product = (Product) view.getTag(R.string.tag_8);

                ImageView cartPlusButton = (ImageView) view.getTag(R.string.tag_atc);

                this.increaseQuantity(quantityText, product, cartPlusButton,
                        addToCartText, cartQuantityLayout);

                break;
            }
            // The minus button reads its views under its own tag keys and hands them to
            // decreaseQuantity.
            case R.id.imgCartMinus: {
                TextView quantityText = (TextView) view.getTag(R.string.tag_4);
                TextView addToCartText = (TextView) view.getTag(R.string.tag_5);
                LinearLayout cartQuantityLayout = (LinearLayout) view.getTag(R.string.tag_6);
                Product product = (Product) view.getTag(R.string.tag_9);
                ImageView cartPlusButton = (ImageView) view.getTag(R.string.tag_atc);
                this.decreaseQuantity(quantityText, addToCartText, cartQuantityLayout, product,
                        cartPlusButton);

                break;
            }
        }
    }

    /**
     * Raises the shown quantity by one for each selected size that passes the cart-limit check,
     * then saves it. It returns early, without saving, when the quantity already equals a non-zero
     * limit.
     */
    private void increaseQuantity(TextView quantityText, Product product,
                                  ImageView cartPlusButton,
                                  TextView addToCartText, LinearLayout cartQuantityLayout) {
        // The quantity comes from the on-screen text, which must hold a whole number or
        // Integer.parseInt throws NumberFormatException.
        int quantity = Integer.parseInt(quantityText.getText().toString().trim());
        ProductSize size = null;

        if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {
            // Every size is visited, and only sizes marked as selected are checked and counted.
            for (int i = 0; i < product.getProductSize().size(); i++) {
                size = product.getProductSize().get(i);

                if (size != null) {
                    if (size.isItemSelected()) {
                        if (stockChecker != null) {
                            com.mm.interfacelayer.KBModels.CheckCartLimit stockCheckResult
                                    = stockChecker.checkCartLimit(size);

                            // OBJECT_NULL and ZERO both show the temporarily-unavailable toast and
                            // leave the quantity and the cart unchanged.
                            switch (stockCheckResult) {
                                case OBJECT_NULL: {
                                    Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                case ZERO: {
                                    Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                case NOT_ZERO: {
                                    // A passing check swaps the Add text for the stepper even when
                                    // the limit then stops the increase.
                                    setVisible(addToCartText, false);
                                    setVisible(cartQuantityLayout, true);

                                    // Already at the cart limit
                                    if (size.getCartLimit() != 0 && size.getCartLimit() == quantity) {
                                        return;
                                    }

                                    // With a limit of 5, a quantity of 4 greys out the plus button
                                    // before it becomes 5, and a later tap at 5 returns early
                                    // above. With a limit of 0 this test compares against -1, so
                                    // the plus button stays active.
                                    if (quantity == size.getCartLimit() - 1) {
                                        cartPlusButton.setBackgroundDrawable(
                                                context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                    } else {
                                        cartPlusButton.setBackgroundDrawable(
                                                context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                    }

                                    quantity = quantity + 1;
                                    quantityText.setText(String.valueOf(quantity));

                                    // The text is updated first because updateCartQuantity reads
                                    // the new quantity from it.
                                    this.updateCartQuantity(product, quantityText);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Notifies the hosting activity after a cart write: the search activity refreshes its badge,
     * otherwise MainActivity gets onCartBadgeClick.
     */
    private void openCart() {
        if (isSearchMode) {
            searchActivity.updateCartBadge();
        } else {
            mainActivity.onCartBadgeClick();
        }
    }

    /**
     * Lowers the shown quantity by one and saves it. At "1" or "0" it resets to 0 and shows the
     * Add text again.
     */
    private void decreaseQuantity(TextView quantityText, TextView addToCartText,
                                  LinearLayout cartQuantityLayout, Product product,
                                  ImageView cartPlusButton) {

        // Going below 1 is not allowed. The text becomes "0" and that value is still written by
        // updateCartQuantity, so the cart row keeps a quantity of 0 and is not deleted here.
        if (quantityText.getText().toString().equals("1") || quantityText.getText().toString().equals("0")) {
            setVisible(addToCartText, true);
            setVisible(cartQuantityLayout, false);

            quantityText.setText(String.valueOf(0));
        } else {
            setVisible(addToCartText, false);
            setVisible(cartQuantityLayout, true);
            // The quantity is parsed only in this branch, where it is known to be neither "1" nor
            // "0".
            int quantity = Integer.parseInt(quantityText.getText().toString().trim());

            // Re-activate the plus button while within the cart limit
            if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {
                // The cart row is found by the product key and the size key the database holds as
                // selected for it.
                String selectedSizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());

                ProductSize cartValue = cartDatabase.getCartSizeByKeys(product.getKey(), selectedSizeKey);

                // With a limit of 5 and a shown quantity of 5, 5 <= 5, so the plus button is
                // active again before the count drops to 4.
                if (cartValue != null && quantity <= cartValue.getCartLimit()) {
                    cartPlusButton.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
                // For example "3" becomes "2". Without a non-blank product key the text is left
                // unchanged, but the current value is still saved below.
                quantityText.setText(String.valueOf(quantity - 1));
            }
        }

        if (product != null) {
            this.updateCartQuantity(product, quantityText);
        }
    }

    /**
     * Writes the quantity from the text into the cart for the size the database marks as selected
     * for this product.
     */
    private void updateCartQuantity(Product product, TextView quantityText) {
        // The result is compared with equals below, so this lookup must return a non-null key.
        String selectedSizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());

        for (int i = 0; i < product.getProductSize().size(); i++) {
            ProductSize size = product.getProductSize().get(i);

            if (selectedSizeKey.equals(size.getKey())) {
                ProductSize cartProduct = cartDatabase.getCartSizeByKeys(
                        product.getKey(), selectedSizeKey);

                // An existing cart row keeps its stored product name. Otherwise the listing size
                // supplies the name and its cartQuantity is set in memory as well.
                if (cartProduct != null) {
                    cartProduct.setCartQuantity(Integer.parseInt(quantityText.getText().toString().trim()));
                    this.saveToCart(size, product.getKey(), cartProduct.getProductName(),
                            cartProduct.getCartQuantity());
                } else {
                    size.setCartQuantity(Integer.parseInt(quantityText.getText().toString().trim()));
                    this.saveToCart(size, product.getKey(), size.getProductName(),
                            size.getCartQuantity());
                }

                // Only the first size whose key matches is saved.
                break;
            }
        }
    }

    /**
     * Builds a fresh ProductSize from the given size with blank or null strings turned into "",
     * then inserts it, or updates the row with the same product and size keys.
     */
    private void saveToCart(ProductSize size, String productKey,
                            String productName, int cartQuantity) {
        ProductSize cartProduct = new ProductSize();

        // String fields are trimmed when non-blank, so keys written here match the trimmed keys
        // used in later lookups.
        if (size.getKey() != null && !size.getKey().trim().isEmpty()) {
            cartProduct.setKey(size.getKey().trim());
        } else {
            cartProduct.setKey("");
        }

        if (size.getImageURL() != null && !size.getImageURL().trim().isEmpty()) {
            cartProduct.setImageURL(size.getImageURL().trim());
        } else {
            cartProduct.setImageURL("");
        }

        if (size.getName() != null && !size.getName().trim().isEmpty()) {
            cartProduct.setName(size.getName().trim());
        } else {
            cartProduct.setName("");
        }

        if (size.getSizeType() != null && !size.getSizeType().trim().isEmpty()) {
            cartProduct.setSizeType(size.getSizeType().trim());
        } else {
            cartProduct.setSizeType("");
        }

        // Numeric fields are copied unchanged; the zero branches set the same value they test for.
        if (size.getMRP() != 0) {
            cartProduct.setMRP(size.getMRP());
        } else {
            cartProduct.setMRP(0);
        }

        if (size.getKBPrize() != 0) {
            cartProduct.setKBPrize(size.getKBPrize());
        } else {
            cartProduct.setKBPrize(0);
        }

        if (size.getSave() != 0) {
            cartProduct.setSave(size.getSave());
        } else {
            cartProduct.setSave(0);
        }

        if (size.getPercentSave() != 0) {
            cartProduct.setPercentSave(size.getPercentSave());
        } else {
            cartProduct.setPercentSave(0);
        }

        // Unlike the other strings, image1 is stored untrimmed when it is non-blank.
        if (size.getImage1() != null && !size.getImage1().trim().isEmpty()) {
            cartProduct.setImage1(size.getImage1());
        } else {
            cartProduct.setImage1("");
        }

        if (productKey != null && !productKey.trim().isEmpty()) {
            cartProduct.setProductKey(productKey.trim());
        } else {
            cartProduct.setProductKey("");
        }

        if (productName != null && !productName.trim().isEmpty()) {
            cartProduct.setProductName(productName.trim());
        } else {
            cartProduct.setProductName("");
        }

        if (cartQuantity != 0) {
            cartProduct.setCartQuantity(cartQuantity);
        } else {
            cartProduct.setCartQuantity(0);
        }

        // The boolean flags are copied as they are.
        if (size.isNotFirstItemSelectable()) {
            cartProduct.setNotFirstItemSelectable(true);
        } else {
            cartProduct.setNotFirstItemSelectable(false);
        }

        if (size.isItemSelected()) {
            cartProduct.setItemSelected(true);
        } else {
            cartProduct.setItemSelected(false);
        }

        if (size.isOutofStock()) {
            cartProduct.setOutofStock(true);
        } else {
            cartProduct.setOutofStock(false);
        }

        if (size.isAddedToCart()) {
            cartProduct.setAddedToCart(true);
        } else {
            cartProduct.setAddedToCart(false);
        }

        if (size.getCartLimit() != 0) {
            cartProduct.setCartLimit(size.getCartLimit());
        } else {
            cartProduct.setCartLimit(0);
        }

        // addedToCart is forced true whatever value was copied above, since this object is written
        // to the cart.
        cartProduct.setAddedToCart(true);

        // The lookup on product key plus size key decides between insert and update, which keeps
        // one cart row per pair.
        ProductSize tmpProduct = cartDatabase.getCartSizeByKeys(
                cartProduct.getProductKey(), cartProduct.getKey());

        if (tmpProduct == null) {
            cartDatabase.insertCartSize(cartProduct);
        } else {
            cartDatabase.updateCartSize(cartProduct);
        }

        // Every cart write ends by notifying the host activity.
        this.openCart();
    }

    /**
     * Binds the size list of a row and then shows prices and cart state for the size the database
     * records as selected.
     */
    private void bindVariations(ProductViewHolder holder, List<ProductSize> data, Product product) {
        if (data != null && data.size() > 0) {
            holder.variationLayout.setVisibility(View.VISIBLE);

            // A new size adapter is created on every bind and given this adapter and the holder.
            variationAdapter = new VariationAdapter2(context, data, this, holder);
            holder.variationList.setAdapter(variationAdapter);

            // More than three sizes start with the right arrow shown; three or fewer hide it.
            if (data.size() > 3) {
                holder.rightArrow.setVisibility(View.VISIBLE);
            } else {
                holder.rightArrow.setVisibility(View.GONE);
            }

            // Recycled holders keep their RecyclerView, so old listeners are cleared first, or
            // each bind would add another one holding the data of an earlier product.
            holder.variationList.clearOnScrollListeners();
            holder.variationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling changes state the arrows follow the visible range. With 5
                    // sizes and last visible index 4 the right arrow hides, and first visible
                    // index 0 hides the left arrow.
                    final int firstVisibleItemPosition = holder.variationLayoutManager.findFirstVisibleItemPosition();
                    final int lastVisibleItemPosition = holder.variationLayoutManager.findLastVisibleItemPosition();

                    if (data.size() - 1 == lastVisibleItemPosition) {
                        holder.rightArrow.setVisibility(View.GONE);
                    } else {
                        holder.rightArrow.setVisibility(View.VISIBLE);
                    }

                    if (firstVisibleItemPosition == 0) {
                        holder.leftArrow.setVisibility(View.GONE);
                    } else {
                        holder.leftArrow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // If no size key matches the stored one, bindProductSize is not called and the price
            // and cart views keep their earlier content.
            String selectedSizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());
            List<ProductSize> selectedList = product.getProductSize();

            for (ProductSize size : selectedList) {
                if (selectedSizeKey.equals(size.getKey())) {
                    bindProductSize(holder, size);
                    break;
                }
            }
        } else {
            // Without sizes, zero placeholder prices are shown and the size strip is hidden.
            holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
            holder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs)
                    + " " + "0.0");
            holder.mrpText.setPaintFlags(holder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
            holder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs)
                    + " " + "0.0");

            holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
            holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs)
                    + " " + "0.0");

            holder.variationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every row view once at creation so binding does not search the view tree again.
     * Views found into locals are not kept.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        SimpleDraweeView productImage;
        LinearLayout discountLayout;
        TextView discountText;
        TextView productNameText;
        LinearLayout variationLayout;
        RecyclerView variationList;
        LinearLayoutManager variationLayoutManager;
        RelativeLayout leftArrow;
        RelativeLayout rightArrow;
        LinearLayout addToCartLayout;
        TextView addToCartText;
        LinearLayout outOfStockLayout;
        FrameLayout outOfStockOverlay;
        LinearLayout cartQuantityLayout;
        ImageView cartMinusButton;
        ImageView cartPlusButton;
        TextView cartQuantityText;
        LinearLayout mrpLayout;
        TextView mrpLabel;
        TextView mrpText;
        LinearLayout kbPriceLayout;
        TextView kbPriceLabel;
        TextView kbPriceText;
        LinearLayout saveLayout;
        TextView saveLabel;
        TextView saveText;

        LinearLayout sampleLayout;
        ImageView sampleIcon;
        ImageView sampleDoneIcon;

        public ProductViewHolder(View itemView, Context context) {
            super(itemView);

            CardView cardView = itemView.findViewById(R.id.cardViewProductListMain);
            RelativeLayout productListMainRelLayout = itemView.findViewById(
                    R.id.relLayoutProductListMain);

            mainLayout = itemView.findViewById(R.id.linLayoutMain);
            productImage = itemView.findViewById(R.id.gridImageView);
            discountLayout = itemView.findViewById(R.id.linLayoutDiscount);
            discountText = itemView.findViewById(R.id.txtDiscount);
            productNameText = itemView.findViewById(R.id.txtProductName);
            variationLayout = itemView.findViewById(R.id.linLayoutVariation);
            variationList = itemView.findViewById(R.id.variationListView);
            // The horizontal layout manager is stored on the holder so the scroll listener can ask
            // it for the first and last visible positions.
            variationLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

            variationList.setLayoutManager(variationLayoutManager);
            // setHasFixedSize tells RecyclerView that changes in the size list's content do not
            // change its own size.
            variationList.setHasFixedSize(true);

            LinearLayout linearLayoutPrices = itemView.findViewById(R.id.linLayoutPrices);

            mrpLayout = itemView.findViewById(R.id.relLayoutMRP);
            mrpLabel = itemView.findViewById(R.id.lblMRP);
            mrpText = itemView.findViewById(R.id.txtMRP);

            kbPriceLayout = itemView.findViewById(R.id.relLayoutKBPrice);
            kbPriceLabel = itemView.findViewById(R.id.lblKBPrice);
            kbPriceText = itemView.findViewById(R.id.txtKBPrice);

            saveLayout = itemView.findViewById(R.id.relLayoutSave);
            saveLabel = itemView.findViewById(R.id.lblSave);
            saveText = itemView.findViewById(R.id.txtSave);

            addToCartLayout = itemView.findViewById(R.id.linLayoutAddToCart);
            addToCartText = itemView.findViewById(R.id.txtAddToCart);

            outOfStockLayout = itemView.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockText = itemView.findViewById(R.id.lblOutOfStock);

            cartQuantityLayout = itemView.findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = itemView.findViewById(R.id.imgCartMinus);
            cartPlusButton = itemView.findViewById(R.id.imgCartPlus);
            cartQuantityText = itemView.findViewById(R.id.txtCartQuantity);
            outOfStockOverlay = itemView.findViewById(R.id.imgOutOfStockLayer);

            leftArrow = itemView.findViewById(R.id.relLayoutLeftArrow);
            rightArrow = itemView.findViewById(R.id.relLayoutRightArrow);

            sampleLayout = itemView.findViewById(R.id.linLayoutSample);
            sampleIcon = itemView.findViewById(R.id.imgSampleOrder);
            sampleDoneIcon = itemView.findViewById(R.id.imgSampleOrderDone);
        }
    }

    /**
     * Shows stock state, cart stepper, image, discount and prices for one size. A null size only
     * resets the backgrounds.
     */
    public void bindProductSize(ProductViewHolder holder, ProductSize data) {
        BackgroundHelper.setHomeWhiteBackground(context, holder.mainLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(context, holder.addToCartText);

        if (data != null) {
            // Out of stock hides the whole add-to-cart area and shows the overlay and the
            // out-of-stock label.
            if (data.isOutofStock()) {
                holder.outOfStockLayout.setVisibility(View.VISIBLE);
                holder.addToCartLayout.setVisibility(View.GONE);
                holder.outOfStockOverlay.setVisibility(View.VISIBLE);

                holder.addToCartText.setBackgroundDrawable(context.getResources().
                        getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                holder.addToCartText.setTextColor(context.getResources().
                        getColor(com.mm.ccavenue_sdk.R.color.white));
            } else {
                holder.outOfStockLayout.setVisibility(View.GONE);
                holder.addToCartLayout.setVisibility(View.VISIBLE);
                holder.outOfStockOverlay.setVisibility(View.GONE);

                holder.addToCartText.setBackgroundDrawable(context.getResources().
                        getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));
                holder.addToCartText.setTextColor(context.getResources().
                        getColor(com.mm.ccavenue_sdk.R.color.white));

                // The cart row is looked up by this size's own product key and key, so the stepper
                // reflects stored quantities and not the text left by a recycled row.
                ProductSize cartProduct = cartDatabase.getCartSizeByKeys(
                        data.getProductKey(), data.getKey());

                if (cartProduct != null && cartProduct.getCartQuantity() > 0) {
                    setVisible(holder.addToCartText, false);
                    setVisible(holder.cartQuantityLayout, true);

                    holder.cartQuantityText.setText(String.valueOf(cartProduct.getCartQuantity()));
                    cartProduct.setCartQuantity(cartProduct.getCartQuantity());

                    // A stored quantity equal to the limit greys out the plus button. For example
                    // 5 with a limit of 5 is inactive and 4 is active.
                    if (cartProduct.getCartQuantity() == cartProduct.getCartLimit()) {
                        holder.cartPlusButton.setBackgroundDrawable(
                                context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        holder.cartPlusButton.setBackgroundDrawable(
                                context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                } else {
                    // With nothing in the cart the row returns to the Add text and "0", which is
                    // the value increaseQuantity counts up from.
                    setVisible(holder.addToCartText, true);
                    setVisible(holder.cartQuantityLayout, false);
                    holder.cartQuantityText.setText("0");
                    holder.cartPlusButton.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }

            if (data.getImage1() != null && !data.getImage1().trim().isEmpty()) {
                // The trimmed image name, halfScreenWidth and 400 are passed to the URL builder,
                // and the same values are used for the cached lookup below.
                String imageURL = imageUrlBuilder.getImageUrl(
                        data.getImage1().trim(), halfScreenWidth, 400);
                Uri imageUri = Uri.parse(imageURL);

                // Use the cached image when the pipeline already holds it
                com.facebook.datasource.DataSource<Boolean> filePathDataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imageUri);
                // The disk-cache DataSource is read at once. If the lookup has not finished,
                // hasResult is false and the network URI is used.
                boolean isCached = filePathDataSource != null && filePathDataSource.hasResult()
                        && filePathDataSource.getResult().booleanValue();

                if (isCached) {
                    // The context is cast to the activity that isSearchMode points at, so the
                    // adapter must be built with that activity as its context.
                    if (isSearchMode) {
                        Uri uri = ((ProductSearchResultActivity) context).getCachedImageUri
                                (data.getImage1().trim(), halfScreenWidth, 400, false);
                        holder.productImage.setImageURI(uri);
                    } else {
                        Uri uri = ((MainActivity) context).getCachedImageUri(
                                data.getImage1().trim(), halfScreenWidth,
                                400, false);
                        holder.productImage.setImageURI(uri);
                    }
                } else {
                    holder.productImage.setImageURI(imageUri);
                }
            } else {
                // A missing image name shows the app placeholder drawable.
                holder.productImage.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }

            double mrp = 0;
            double kbPrice = 0;
            double save = 0;

            if (data.getMRP() != 0) {
                mrp = data.getMRP();
            } else {
                mrp = 0;
            }

            if (data.getKBPrize() != 0) {
                kbPrice = data.getKBPrize();
            } else {
                kbPrice = 0;
            }

            if (data.getSave() != 0) {
                save = data.getSave();
            } else {
                save = 0;
            }

            // A positive saving shows the discount badge, MRP, KB price and save lines; otherwise
            // only the KB price line is shown.
            if (data.getSave() > 0) {
                setVisible(holder.discountLayout, true);
                setVisible(holder.mrpLayout, true);
                setVisible(holder.saveLayout, true);
                setVisible(holder.kbPriceLayout, true);

                // Savings above 999 go through the compact formatter; smaller ones use formatPrice
                // as they are.
                if (data.getSave() > 999) {
                    // formatPrice output has its commas removed and is parsed back to a double, so
                    // formatPrice must give plain digits apart from commas.
                    String strDiscountPrice = PriceFormatter.formatCompactPrice(Double.parseDouble(PriceFormatter.formatPrice(
                            data.getSave()).replace(",", "")));

                    String discountText;
                    String discountTextCompare = "";
                    if (!strDiscountPrice.trim().isEmpty()) {
                        // Any ".0" in the compact text is removed from both the badge text and the
                        // text passed to the highlighter.
                        if (strDiscountPrice.trim().contains(".0")) {
                            discountText = context.getResources().getString(R.string.indian_rs) + " "
                                    + strDiscountPrice.trim().replace(".0", "") + " OFF";
                            discountTextCompare = context.getResources().getString(R.string.indian_rs) + " "
                                    + strDiscountPrice.trim().replace(".0", "");
                        } else {
                            discountText = context.getResources().getString(R.string.indian_rs) + " "
                                    + strDiscountPrice.trim() + " OFF";
                            discountTextCompare = context.getResources().getString(R.string.indian_rs) + " "
                                    + strDiscountPrice.trim();
                        }
                    } else {
                        discountText = context.getResources().getString(R.string.indian_rs) + " "
                                + strDiscountPrice.trim() + " OFF";
                        discountTextCompare = context.getResources().getString(R.string.indian_rs) + " "
                                + strDiscountPrice.trim();
                    }

                    // The index passed to the highlighter is the length of the full text with "
                    // OFF", while the text passed is the version without it.
                    int offIndex = discountText.length();
                    if (spannableHelper != null) {
                        CharSequence spannableText = spannableHelper.
                                buildTitleSubtitleText(discountTextCompare, "OFF", offIndex);
                        holder.discountText.setText(spannableText);
                    } else {
                        holder.discountText.setText(discountText);
                    }
                } else {
                    String discountText = context.getResources().getString(R.string.indian_rs) + " "
                            + PriceFormatter.formatPrice(data.getSave()) + " OFF";
                    String discountTextCompare = context.getResources().getString(R.string.indian_rs) + " "
                            + PriceFormatter.formatPrice(data.getSave());

                    int offIndex = discountText.length();
                    if (spannableHelper != null) {
                        CharSequence spannableText = spannableHelper.
                                buildTitleSubtitleText(discountTextCompare, "OFF", offIndex);
                        holder.discountText.setText(spannableText);
                    } else {
                        holder.discountText.setText(discountText);
                    }
                }
            } else {
                // The discount text is cleared so a recycled row does not show a saving from an
                // earlier product.
                holder.discountText.setText("");
                setVisible(holder.discountLayout, false);
                setVisible(holder.mrpLayout, false);
                setVisible(holder.kbPriceLayout, true);
                setVisible(holder.saveLayout, false);
            }

            // When both MRP and KB price are zero, fixed "0.0" amounts are shown on all three
            // lines.
            if (mrp == 0 && kbPrice == 0) {
                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                holder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs)
                        + " " + "0.0");
                holder.mrpText.setPaintFlags(holder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                holder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs)
                        + " " + "0.0");

                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs)
                        + " " + "0.0");
            } else {
                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                holder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs)
                        + " " + PriceFormatter.formatDecimal(mrp));
                // MRP is always struck through. The flag is OR-ed into the existing paint flags,
                // so other flags are kept.
                holder.mrpText.setPaintFlags(holder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                holder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs)
                        + " " + PriceFormatter.formatDecimal(kbPrice));

                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));

                // The save line shows "0.0" for a zero or negative saving.
                if (save > 0) {
                    holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs)
                            + " " + PriceFormatter.formatDecimal(save));
                } else {
                    holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs)
                            + " " + "0.0");
                }
            }
        }
    }

    /**
     * GONE is used instead of INVISIBLE, so hidden views take up no space in the layout.
     */
    private void setVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
