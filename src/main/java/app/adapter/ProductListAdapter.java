/*
 * Binds a list of products into RecyclerView rows that show an image, name, prices, a discount
 * label, a horizontal strip of size variations, and add-to-cart or quantity controls. The adapter
 * is the click listener for every row. bindProduct stores the views and the Product that a click
 * needs as tags on each clickable view, and onClick reads those tags back and routes to
 * increaseQuantity, decreaseQuantity, sample toggling or a product dialog. Every quantity change
 * goes through updateCartQuantity and saveCartItem into the local cart database, which binding
 * also reads to find the selected size and the stored quantity. Which host screen gets cart-badge,
 * image and dialog calls depends on fromSearch, fromDeepLink and whichever activity field the
 * chosen constructor or update method set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchResultActivity;
import com.mm.kifayatbazaar.R;

import app.camera.fragments.ProductFragment;
import app.camera.fragments.ProductFragment2;
import app.helpers.CartLimitChecker;
import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Used for resources and layout managers, and also cast to the host activity type in
     * bindProductItem when a cached image is found, so it must be the activity that matches
     * fromSearch, fromDeepLink or groupActivity.
     */
    Context context;
    /**
     * Backing list for the rows. getItemCount calls size() on it directly, while bindProduct
     * checks it for null first.
     */
    List<Product> products;
    /**
     * Last fallback host in openCart, used when neither flag is set and groupActivity is null.
     */
    MainActivity mainActivity;
    ProductSearchResultActivity searchActivity;
    DeepLinkDealsActivity deepLinkActivity;
    GroupActivity groupActivity;
    ProductFragment productFragment;
    ProductFragment2 productFragment2;


    /**
     * Local store of cart rows keyed by product key plus size key, and of sample-product keys. It
     * also remembers which size key is selected for each product.
     */
    LocalDatabaseHelper cartDatabase;

    /**
     * Replaced on every bindVariations call, so it only refers to the adapter of the most recently
     * bound row.
     */
    VariationAdapter variationAdapter = null;

    /**
     * Decides, per selected size, whether increaseQuantity may add one. Without it,
     * increaseQuantity changes nothing.
     */
    CartLimitChecker stockChecker;
    /**
     * Builds the image request URL from the image name, the width in imageSize and a second
     * argument of 400.
     */
    ImageUrlService imageUrlBuilder;

    /**
     * Width handed to the image URL builder: the full display width for search lists and half of
     * it for deep-link and group lists.
     */
    int imageSize = 0;
    
    /**
     * When true, search routing wins over every other host in openCart and bindProductItem,
     * because it is checked first.
     */
    boolean fromSearch = false;

    /**
     * elapsedRealtime of the last accepted click. It is shared by all rows, so a tap on any row
     * within 500 ms of the previous accepted tap is dropped.
     */
    long lastClickTime = 0;

    /**
     * Set by the deep-link constructor and updater, and cleared by the group ones. It is checked
     * after fromSearch and before groupActivity.
     */
    boolean fromDeepLink = false;

    /**
     * When present, the discount label is built by buildTitleSubtitleText with an index for
     * styling the "OFF" part. Otherwise the plain string is shown.
     */
    SearchHighlighter textFormatter;
    /**
     * Logs one event each time a product row's main area is tapped.
     */
    FirebaseAnalytics analytics;

    /**
     * The list must be non-null here: unlike bindProduct, this method has no null check.
     */
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Holds a row's views, looked up once when the row is created. The variation strip gets its
     * own horizontal LinearLayoutManager, which the scroll listener installed in bindVariations
     * queries for the first and last visible positions.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLayout;
        LinearLayout discountLayout;

        SimpleDraweeView productImage;
        LinearLayout variationLayout;
        LinearLayoutManager variationLayoutManager;

        RecyclerView variationList;
        /**
         * Kept on the holder so that bindVariations can remove the previous row's listener before
         * adding a new one to a recycled holder.
         */
        RecyclerView.OnScrollListener variationScrollListener;

        RelativeLayout leftArrow;
        RelativeLayout rightArrow;

        FrameLayout outOfStockOverlay;

        LinearLayout sampleLayout;
        ImageView sampleOrderIcon;
        ImageView sampleOrderDoneIcon;

        TextView discountText;
        TextView productNameText;

        LinearLayout mrpLayout;
        TextView mrpText;
        TextView mrpLabel;

        LinearLayout kbPriceLayout;
        TextView kbPriceText;
        TextView kbPriceLabel;

        LinearLayout saveLayout;
        TextView saveText;
        TextView saveLabel;

        LinearLayout addToCartLayout;

        TextView addToCartText;

        LinearLayout outOfStockLayout;

        LinearLayout cartQuantityLayout;
        ImageView cartMinusButton;
        ImageView cartPlusButton;
        TextView cartQuantityText;

        public ProductViewHolder(View view, Context context){
            super(view);

            CardView cardView = (CardView) view.findViewById(R.id.cardViewProductListMain);
            RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.relLayoutProductListMain);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.linLayoutMain);
            this.productImage = (SimpleDraweeView) view.findViewById(R.id.gridImageView);
            this.discountLayout = (LinearLayout) view.findViewById(R.id.linLayoutDiscount);
            this.discountText = (TextView) view.findViewById(R.id.txtDiscount);
            this.productNameText = (TextView) view.findViewById(R.id.txtProductName);
            this.variationLayout = (LinearLayout) view.findViewById(R.id.linLayoutVariation);
            this.variationList = (RecyclerView) view.findViewById(R.id.variationListView);
            // Horizontal and not reversed, so variation position 0 is at the left edge and the
            // arrows map to left and right in that order.
            this.variationLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            this.variationList.setLayoutManager(this.variationLayoutManager);
            // Tells RecyclerView that adapter changes do not change the strip's own size, so
            // swapping the variation adapter does not force a relayout of the strip's bounds.
            this.variationList.setHasFixedSize(true);
            LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.linLayoutPrices);
            this.mrpLayout = (LinearLayout) view.findViewById(R.id.relLayoutMRP);
            this.mrpLabel = (TextView) view.findViewById(R.id.lblMRP);
            this.mrpText = (TextView) view.findViewById(R.id.txtMRP);
            this.kbPriceLayout = (LinearLayout) view.findViewById(R.id.relLayoutKBPrice);
            this.kbPriceLabel = (TextView) view.findViewById(R.id.lblKBPrice);
            this.kbPriceText = (TextView) view.findViewById(R.id.txtKBPrice);
            this.saveLayout = (LinearLayout) view.findViewById(R.id.relLayoutSave);
            this.saveLabel = (TextView) view.findViewById(R.id.lblSave);
            this.saveText = (TextView) view.findViewById(R.id.txtSave);
            this.addToCartLayout = (LinearLayout)  view.findViewById(R.id.linLayoutAddToCart);
            this.addToCartText = (TextView) view.findViewById(R.id.txtAddToCart);
            this.outOfStockLayout = (LinearLayout) view.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockLabel = (TextView) view.findViewById(R.id.lblOutOfStock);
            this.cartQuantityLayout = (LinearLayout) view.findViewById(R.id.linLayoutCartQuantity);
            this.cartMinusButton = (ImageView) view.findViewById(R.id.imgCartMinus);
            this.cartPlusButton = (ImageView) view.findViewById(R.id.imgCartPlus);
            this.cartQuantityText = (TextView) view.findViewById(R.id.txtCartQuantity);
            this.outOfStockOverlay = (FrameLayout) view.findViewById(R.id.imgOutOfStockLayer);

            this.leftArrow = (RelativeLayout) view.findViewById(R.id.relLayoutLeftArrow);
            this.rightArrow = (RelativeLayout) view.findViewById(R.id.relLayoutRightArrow);

            this.sampleLayout = (LinearLayout) view.findViewById(R.id.linLayoutSample);
            this.sampleOrderIcon = (ImageView) view.findViewById(R.id.imgSampleOrder);
            this.sampleOrderDoneIcon = (ImageView) view.findViewById(R.id.imgSampleOrderDone);

        }

    }

    /**
     * Adds one to the row's quantity for each size marked selected, within the size's cart limit.
     * The current quantity is read from the quantity TextView, so that text is the source of truth
     * and must parse as an int, or parseInt throws NumberFormatException.
     */
    private void increaseQuantity(TextView cartQuantityText, Product product, ImageView imgCartPlus, TextView txtAddToCart, LinearLayout linLayoutCartQuantity){

        int quantity = Integer.parseInt(cartQuantityText.getText().toString().trim());

        if(product != null) {
            if (product.getKey() != null && !product.getKey().trim().isEmpty()) {

                // Walks every size of the product, but only sizes whose isItemSelected is true can
                // change the quantity.
                for (int i = 0; i < product.getProductSize().size(); i++) {

                    ProductSize productSize = (ProductSize) product.getProductSize().get(i);

                    if (productSize != null) {

                        if (productSize.isItemSelected()) {

                            if (stockChecker != null) {
                                com.mm.interfacelayer.KBModels.CheckCartLimit stockExecutionType = stockChecker.checkCartLimit(productSize);

                                // OBJECT_NULL and ZERO both show the same "temporarily
                                // unavailable" toast and leave the quantity alone. Any other
                                // result leaves the row untouched.
                                switch (stockExecutionType) {
                                    case OBJECT_NULL: {
                                        Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                        break;
                                    }

                                    case ZERO: {
                                        Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                        break;
                                    }

                                    // Swaps the Add button for the stepper first, so a first tap
                                    // on Add shows the controls even when the quantity then stays
                                    // at its limit.
                                    case NOT_ZERO: {
                                        setVisible(txtAddToCart, false);
                                        setVisible(linLayoutCartQuantity, true);

                                        // A limit of 0 means no cap here. Otherwise, reaching the
                                        // limit returns before incrementing and before anything is
                                        // saved.
                                        if (productSize.getCartLimit() != 0) {
                                            if (productSize.getCartLimit() == quantity) {
                                                return;
                                            }
                                        }

                                        // Greys the plus icon when this increment reaches the
                                        // limit. For example, with limit 3 and quantity 2, 2 == 3
                                        // - 1 gives the inactive icon and the quantity becomes 3,
                                        // and the next tap returns at the check above. With limit
                                        // 0 the test compares against -1 and never matches, so the
                                        // icon stays active.
                                        if (quantity == productSize.getCartLimit() - 1) {
                                            imgCartPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                        } else {
                                            imgCartPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                        }
                                        quantity++;
                                        cartQuantityText.setText(String.valueOf(quantity));
                                        // Persists the new text value. saveCartItem then ends by
                                        // calling openCart, so every accepted increment also
                                        // notifies the host screen.
                                        updateCartQuantity(product, cartQuantityText);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the host screen the cart changed, in priority order: search refreshes its badge, deep
     * link and group call onCartBadgeClick, and otherwise mainActivity does. mainActivity must be
     * set when that last branch is reached.
     */
    private void openCart(){
        if(fromSearch){
            searchActivity.updateCartBadge();
        }else if(fromDeepLink){
            deepLinkActivity.onCartBadgeClick();
        }else{
            if(groupActivity != null){
                groupActivity.onCartBadgeClick();
            }else {
                mainActivity.onCartBadgeClick();
            }
        }
    }

    /**
     * Removes one from the row's quantity. A text of "1" or "0" resets the row to the Add button
     * with quantity 0. Otherwise the stored size for this product is looked up to decide whether
     * the plus icon becomes active again before decrementing.
     */
    private void decreaseQuantity(TextView cartQuantityText, TextView txtAddToCart, LinearLayout linLayoutCartQuantity, Product product, ImageView imgCartPlus){
        if(cartQuantityText.getText().toString().equals("1") || cartQuantityText.getText().toString().equals("0")) {
            setVisible(txtAddToCart, true);
            setVisible(linLayoutCartQuantity, false);
            cartQuantityText.setText(String.valueOf(0));
        }else {
            setVisible(txtAddToCart, false);
            setVisible(linLayoutCartQuantity, true);

            int quantity = Integer.parseInt(cartQuantityText.getText().toString().trim());

            if (product != null) {
                if (product.getKey() != null && !product.getKey().trim().isEmpty()) {
                    // The size is found through the key the database stores for this product, not
                    // through the product's isItemSelected flags as in increaseQuantity.
                    String sizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());

                    ProductSize tmpProductSize = cartDatabase.getCartSizeByKeys(product.getKey(), sizeKey);

                    if (tmpProductSize != null) {
                        // Restores the active plus icon once the count is at or below the limit.
                        // For example, with limit 3 and text "3", 3 <= 3 makes the icon active and
                        // the text becomes "2".
                        if (quantity <= tmpProductSize.getCartLimit()) {
                            imgCartPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                        }
                    }
                    quantity--;
                    cartQuantityText.setText(String.valueOf(quantity));
                }
            }
        }
        // Runs after both branches, so dropping to zero still writes a cart row, with quantity 0.
        if(product != null){
            updateCartQuantity(product, cartQuantityText);
        }
    }

    /**
     * Fills the variation strip for a product and binds the prices and image of the size the cart
     * database has selected for it. With no sizes, the strip is hidden and all three prices show
     * 0.0.
     */
    private void bindVariations(final ProductViewHolder productViewHolder, final List<ProductSize> variations, Product product){

        if(variations != null && variations.size() > 0){
            productViewHolder.variationLayout.setVisibility(View.VISIBLE);
            // A fresh adapter is made for every bind and receives this adapter and the holder, so
            // it can reach back into this row.
            variationAdapter = new VariationAdapter(context, variations, this, productViewHolder);
            productViewHolder.variationList.setAdapter(variationAdapter);

            int itemCount = 0;

            itemCount = variations.size();

            // At bind time, more than 4 sizes show the right arrow and 4 or fewer hide it. After
            // that, the scroll listener updates both arrows.
            if(itemCount > 4){
                productViewHolder.rightArrow.setVisibility(View.VISIBLE);
            }else{
                productViewHolder.rightArrow.setVisibility(View.GONE);
            }

            // Holders are recycled, so without this removal each rebind would stack another
            // listener that still refers to an older variations list.
            if(productViewHolder.variationScrollListener != null){
                productViewHolder.variationList.removeOnScrollListener(productViewHolder.variationScrollListener);
            }
            productViewHolder.variationScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // On each scroll-state change, the arrows follow the visible window. For
                    // example, with 6 sizes and positions 2 to 5 visible, last == 5 hides the
                    // right arrow and first != 0 shows the left arrow.
                    int scrollOutCurrentItem = productViewHolder.variationLayoutManager.findFirstVisibleItemPosition();

                    int scrollInCurrentItem = productViewHolder.variationLayoutManager.findLastVisibleItemPosition();

                    if (variations.size() - 1 == scrollInCurrentItem) {
                        productViewHolder.rightArrow.setVisibility(View.GONE);
                    } else {
                        productViewHolder.rightArrow.setVisibility(View.VISIBLE);
                    }

                    if (scrollOutCurrentItem == 0) {
                        productViewHolder.leftArrow.setVisibility(View.GONE);
                    } else {
                        productViewHolder.leftArrow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            productViewHolder.variationList.addOnScrollListener(productViewHolder.variationScrollListener);

            // The stored size key must be non-null, since equals is called on it. If no size of
            // the product matches it, bindProductItem is not called for this row.
            String sizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());

            for(ProductSize productSize : product.getProductSize()){
                if(sizeKey.equals(productSize.getKey())){
                    bindProductItem(productViewHolder, productSize);
                    break;
                }
            }
        }else{
            // Sets zero prices in the same label format that bindProductItem uses when both MRP
            // and KB price are zero.
            productViewHolder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
            productViewHolder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            productViewHolder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
            productViewHolder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            productViewHolder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
            productViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            productViewHolder.variationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent's context and attachToRoot false, since RecyclerView attaches
        // the row itself. The holder gets the adapter's context for its layout manager.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_list_layout, parent, false);

        return new ProductViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ProductViewHolder.
        bindProduct((ProductViewHolder) holder, position);

    }

    /**
     * Binds one size into a row: stock state, cart stepper, image, and the price and discount
     * texts. It is public and takes the holder, so it can rebind a row for another size without a
     * full adapter refresh.
     */
    public void bindProductItem(final ProductViewHolder productViewHolder, final ProductSize productSize){

        BackgroundHelper.setHomeWhiteBackground(context, productViewHolder.mainLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(context, productViewHolder.addToCartText);

        if(productSize != null){

            // Out of stock hides the add section and shows the overlay. The cart database is not
            // read in this branch, so the stepper keeps its previous state.
            if(productSize.isOutofStock()){
                productViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                productViewHolder.addToCartLayout.setVisibility(View.GONE);
                productViewHolder.outOfStockOverlay.setVisibility(View.VISIBLE);
                productViewHolder.addToCartText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                productViewHolder.addToCartText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
            }else{
                productViewHolder.outOfStockLayout.setVisibility(View.GONE);
                productViewHolder.addToCartLayout.setVisibility(View.VISIBLE);
                productViewHolder.outOfStockOverlay.setVisibility(View.GONE);
                productViewHolder.addToCartText.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));
                productViewHolder.addToCartText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));

                // Looks up the cart row by the size's own product key and key. A stored quantity
                // above 0 shows the stepper with that number. Otherwise the row shows Add with
                // quantity "0".
                ProductSize productSize1 = cartDatabase.getCartSizeByKeys(productSize.getProductKey(), productSize.getKey());

                if(productSize1 != null && productSize1.getCartQuantity() > 0){
                    setVisible(productViewHolder.addToCartText, false);
                    setVisible(productViewHolder.cartQuantityLayout, true);
                    productViewHolder.cartQuantityText.setText(String.valueOf(productSize1.getCartQuantity()));

                    productSize1.setCartQuantity(productSize1.getCartQuantity());
                    // The plus icon is greyed exactly when the stored quantity equals the limit.
                    // For example, 3 of 3 gives the inactive icon, and 2 of 3 gives the active
                    // one.
                    if(productSize1.getCartQuantity() == productSize1.getCartLimit()){
                        productViewHolder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    }else{
                        productViewHolder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                }else{
                    setVisible(productViewHolder.addToCartText, true);
                    setVisible(productViewHolder.cartQuantityLayout, false);
                    productViewHolder.cartQuantityText.setText("0");
                    productViewHolder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }

            if(productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()){
                // The URL is built with the row width in imageSize and 400. The same arguments,
                // plus false, go to the host's getImageUri when the image is already cached.
                Uri imageUri =  Uri.parse(imageUrlBuilder.getImageUrl(productSize.getImage1().trim(), imageSize, 400));
                boolean isInCache = false;
                // Use the cached image when the pipeline already has it, otherwise load the URL
                com.facebook.datasource.DataSource<Boolean> inCacheSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imageUri);
                if(inCacheSource != null) {
                    if (inCacheSource.hasResult()) {
                        Boolean isINCache = inCacheSource.getResult();
                        if(isINCache.booleanValue()) {
                            // context is cast to the host type in the same priority order as
                            // openCart, so the adapter must have been built with that activity as
                            // its context.
                            if(fromSearch){
                                productViewHolder.productImage.setImageURI(((ProductSearchResultActivity) context).getImageUri(productSize.getImage1().trim(), imageSize, 400, false));
                            }else if(fromDeepLink){
                                productViewHolder.productImage.setImageURI(((DeepLinkDealsActivity) context).getImageUri(productSize.getImage1().trim(), imageSize, 400, false));
                            }else{
                                if(groupActivity != null){
                                    productViewHolder.productImage.setImageURI(((GroupActivity) context).getImageUri(productSize.getImage1().trim(), imageSize, 400, false));
                                }else{
                                    productViewHolder.productImage.setImageURI(((MainActivity) context).getImageUri(productSize.getImage1().trim(), imageSize, 400, false));
                                }
                            }
                            isInCache = true;
                        }
                    }
                }
                if(!isInCache) {
                    productViewHolder.productImage.setImageURI(imageUri);
                }
            }else{
                // A missing or blank image name shows the placeholder drawable instead.
                productViewHolder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }

            // The three locals end up equal to the getters in every case, since a zero value is
            // copied as 0.0 either way.
            double MRP = 0.0, KBPrice = 0.0, save = 0.0;

            if(productSize.getMRP() != 0.0){
                MRP = productSize.getMRP();
            }

            if(productSize.getKBPrize() != 0.0){
                KBPrice = productSize.getKBPrize();
            }

            if(productSize.getSave() != 0.0){
                save = productSize.getSave();
            }

            // A positive saving shows the discount, MRP, KB price and save rows. A zero or
            // negative saving leaves only the KB price row visible.
            if(productSize.getSave() > 0.0){
                setVisible(productViewHolder.discountLayout, true);
                setVisible(productViewHolder.mrpLayout, true);
                setVisible(productViewHolder.kbPriceLayout, true);
                setVisible(productViewHolder.saveLayout, true);
                // Savings above 999 get a compact label. The formatted amount has its commas
                // stripped and is parsed back to a double before formatCompactPrice is called.
                if(productSize.getSave() > 999){

                    double amount = Double.parseDouble(PriceFormatter.formatPrice(productSize.getSave()).replace(",",""));
                    String tempString = PriceFormatter.formatCompactPrice(amount);
                    String finalString = "";
                    String finalString1 = "";

                    if(!tempString.trim().isEmpty()){

                        // replace removes every ".0" occurrence in the compact text, so for
                        // example "2.0" becomes "2".
                        if(tempString.trim().contains(".0")){
                            finalString = context.getResources().getString(R.string.indian_rs) + " " + ((String) tempString.trim()).replace(".0","") + " OFF";
                            finalString1 = context.getResources().getString(R.string.indian_rs) + " " + ((String) tempString.trim()).replace(".0","");
                        }else {
                            finalString = context.getResources().getString(R.string.indian_rs) + " " + tempString.trim() + " OFF";
                            finalString1 = context.getResources().getString(R.string.indian_rs) + " " + tempString.trim();
                        }

                    }else{
                        finalString = context.getResources().getString(R.string.indian_rs) + " " + tempString.trim() + " OFF";
                        finalString1 = context.getResources().getString(R.string.indian_rs) + " " + tempString.trim();
                    }

                    // The length counts the symbol, a space, the amount and " OFF". With a
                    // one-character symbol and amount "50" it is 8. It is passed alongside
                    // finalString1, which has no " OFF".
                    int fontColorStart = finalString.length();

                    if(textFormatter != null) {
                        productViewHolder.discountText.setText(textFormatter.buildTitleSubtitleText(finalString1, "OFF", fontColorStart));
                    }else{
                        productViewHolder.discountText.setText(finalString);
                    }

                }else{

                    // Savings from 0 to 999 use formatPrice directly, with no compact form and no
                    // ".0" stripping.
                    String finalString = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave()) + " OFF";
                    String finalString1 = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave());

                    int fontColorStart = finalString.length();

                    if(textFormatter != null) {
                        productViewHolder.discountText.setText(textFormatter.buildTitleSubtitleText(finalString1, "OFF", fontColorStart));
                    }else{
                        productViewHolder.discountText.setText(finalString);
                    }

                }

            }else{
                productViewHolder.discountText.setText("");
                setVisible(productViewHolder.discountLayout, false);
                setVisible(productViewHolder.mrpLayout, false);
                setVisible(productViewHolder.kbPriceLayout, true);
                setVisible(productViewHolder.saveLayout, false);
            }

            // When both MRP and KB price are zero, all three amounts show 0.0. Otherwise MRP and
            // KB price go through formatDecimal, and the save amount does only when it is
            // positive.
            if(MRP == 0.0 && KBPrice == 0.0){
                productViewHolder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                productViewHolder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                productViewHolder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                productViewHolder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                productViewHolder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                productViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            }else{
                productViewHolder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                productViewHolder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(MRP));
                productViewHolder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                productViewHolder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(KBPrice));
                productViewHolder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                if(save > 0.0){
                    productViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));
                }else{
                    productViewHolder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                }

            }

        }

    }

    /**
     * Binds the row at a position: fonts, name, sample toggle, variations and prices, then the
     * click listeners with their tags. Rows whose product is null or has no sizes get fonts only,
     * and their other views keep whatever the recycled holder last showed.
     */
    private void bindProduct(final ProductViewHolder productViewHolder, final int position){

        if(products != null && products.size() > 0){

            // The fonts are resolved on every bind and applied to the price and discount texts
            // before any text is set.
            Typeface typefaceRegular = ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
            Typeface typefaceBold = ResourcesCompat.getFont(context, R.font.quicksand_bold_new);

            productViewHolder.mrpLabel.setTypeface(typefaceRegular);
            productViewHolder.mrpText.setTypeface(typefaceRegular);
            productViewHolder.kbPriceLabel.setTypeface(typefaceBold);
            productViewHolder.kbPriceText.setTypeface(typefaceBold);
            productViewHolder.saveLabel.setTypeface(typefaceBold);
            productViewHolder.saveText.setTypeface(typefaceBold);

            productViewHolder.discountText.setTypeface(typefaceRegular);

            final Product product = products.get(position);

            if(product != null && product.getProductSize() != null && product.getProductSize().size() > 0){

                if(product.getName() != null && !product.getName().trim().isEmpty()){
                    // Names go through unescapeAmpersand after trimming, and a missing or blank
                    // name clears the view so a recycled row does not keep the old name.
                    productViewHolder.productNameText.setText(PriceFormatter.unescapeAmpersand(product.getName().trim()));
                }else{
                    productViewHolder.productNameText.setText("");
                }

                // The sample toggle appears only for sample products that are in stock.
                if(product.isSample() && !product.isOutOfStock()){
                    productViewHolder.sampleLayout.setVisibility(View.VISIBLE);
                }else{
                    productViewHolder.sampleLayout.setVisibility(View.GONE);
                }

                bindVariations(productViewHolder, product.getProductSize(), product);

                // Every clickable view carries, under its own tag keys, the views and Product that
                // onClick needs. The keys read in onClick must match the keys set here for each
                // view.
                productViewHolder.mainLayout.setOnClickListener(this);
                productViewHolder.mainLayout.setTag(R.string.tag_1, product);

                if(!product.isOutOfStock()) {
                    productViewHolder.addToCartText.setOnClickListener(this);
                }else{
                    // Out-of-stock rows drop the Add listener, so taps on Add do nothing.
                    productViewHolder.addToCartText.setOnClickListener(null);
                }

                // The Add view stores itself under tag_2, so the add and plus paths can share
                // increaseQuantity's parameter list.
                productViewHolder.addToCartText.setTag(R.string.tag_2, productViewHolder.addToCartText);
                productViewHolder.addToCartText.setTag(R.string.tag_3, productViewHolder.cartQuantityLayout);
                productViewHolder.addToCartText.setTag(R.string.tag_10, product);
                productViewHolder.addToCartText.setTag(R.string.tag_11, productViewHolder.cartQuantityText);
                productViewHolder.addToCartText.setTag(R.string.tag_atc, productViewHolder.cartPlusButton);

                // The minus button uses keys 4, 5, 6 and 9, unlike the Add and plus views, and
                // onClick reads exactly these for imgCartMinus.
                productViewHolder.cartMinusButton.setOnClickListener(this);
                productViewHolder.cartMinusButton.setTag(R.string.tag_4, productViewHolder.cartQuantityText);
                productViewHolder.cartMinusButton.setTag(R.string.tag_5, productViewHolder.addToCartText);
                productViewHolder.cartMinusButton.setTag(R.string.tag_6, productViewHolder.cartQuantityLayout);
                productViewHolder.cartMinusButton.setTag(R.string.tag_9, product);
                productViewHolder.cartMinusButton.setTag(R.string.tag_atc, productViewHolder.cartPlusButton);

                productViewHolder.cartPlusButton.setOnClickListener(this);
                productViewHolder.cartPlusButton.setTag(R.string.tag_2, productViewHolder.addToCartText);
                productViewHolder.cartPlusButton.setTag(R.string.tag_3, productViewHolder.cartQuantityLayout);
                productViewHolder.cartPlusButton.setTag(R.string.tag_7, productViewHolder.cartQuantityText);
                productViewHolder.cartPlusButton.setTag(R.string.tag_8, product);
                productViewHolder.cartPlusButton.setTag(R.string.position, position);
                productViewHolder.cartPlusButton.setTag(R.string.tag_atc, productViewHolder.cartPlusButton);

                // The sample view stores both icons, because onClick decides the new state from
                // the first icon's current visibility.
                productViewHolder.sampleLayout.setOnClickListener(this);
                productViewHolder.sampleLayout.setTag(R.string.tag_8, product);
                productViewHolder.sampleLayout.setTag(R.string.tag_1, productViewHolder.sampleOrderIcon);
                productViewHolder.sampleLayout.setTag(R.string.tag_2, productViewHolder.sampleOrderDoneIcon);

                BackgroundHelper.setHomeWhiteBackground(context, productViewHolder.mainLayout);
                BackgroundHelper.setPrimaryRedButtonBackground(context, productViewHolder.addToCartText);
            }
        }
    }

    /**
     * Makes group routing apply in openCart, cached-image lookup and product taps, unless
     * fromSearch or fromDeepLink is already true.
     */
    public void setGroupActivity(GroupActivity groupActivity) {
        this.groupActivity = groupActivity;
    }

    /**
     * Search-list setup with full-width images. A null context returns at once and leaves every
     * field at its default.
     */
    public ProductListAdapter(Context context, List<Product> products,ProductSearchResultActivity searchActivity, boolean fromSearch){
        if(context == null){
            return;
        }
        this.context = context;
        this.products = products;
        this.searchActivity = searchActivity;
        this.fromSearch = fromSearch;
        this.cartDatabase = new LocalDatabaseHelper(context);
        this.imageSize = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        this.imageUrlBuilder = new ImageUrlService(context);
        textFormatter = new SearchHighlighter(context);
        analytics = FirebaseAnalytics.getInstance(context);

    }

    /**
     * Deep-link setup with half-width images. fromDeepLink is set, so deepLinkActivity receives
     * cart and image calls.
     */
    public ProductListAdapter(Context context, List<Product> products,DeepLinkDealsActivity deepLinkDealsActivity){
        if(context == null){
            return;
        }
        this.context = context;
        this.products = products;
        this.deepLinkActivity = deepLinkDealsActivity;
        this.cartDatabase = new LocalDatabaseHelper(context);
        this.imageSize = ScreenMetrics.getInstance().getDisplayWidth(context)/2;
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        this.imageUrlBuilder = new ImageUrlService(context);
        textFormatter = new SearchHighlighter(context);
        this.fromDeepLink = true;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Group-list setup with half-width images. fromDeepLink is cleared so that routing falls
     * through to groupActivity.
     */
    public ProductListAdapter(Context context, List<Product> products,GroupActivity groupActivity){
        if(context == null){
            return;
        }
        this.context = context;
        this.products = products;
        this.groupActivity = groupActivity;
        this.cartDatabase = new LocalDatabaseHelper(context);
        this.imageSize = ScreenMetrics.getInstance().getDisplayWidth(context)/2;
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        this.imageUrlBuilder = new ImageUrlService(context);
        textFormatter = new SearchHighlighter(context);
        this.fromDeepLink = false;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the
     * layout.
     */
    private void setVisible(View view, boolean show){
        if(show){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the quantity shown in the text view for the product's selected size. The selected key
     * comes from the cart database. The matching size from the product supplies the current prices
     * and flags, and an existing cart row, if any, supplies the stored product name. If no size
     * matches, nothing is saved and openCart is not called.
     */
    private void updateCartQuantity(Product product, TextView cartQuantityText){

        String selectedSizeKey = "";
        selectedSizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());

        for(ProductSize productSize : product.getProductSize()){

            if(selectedSizeKey.equals(productSize.getKey())){

                ProductSize productSize1 = cartDatabase.getCartSizeByKeys(product.getKey(), selectedSizeKey);

                if(productSize1 != null){

                    // The quantity is set on the database row only to read it back for
                    // saveCartItem. The row itself is not written here.
                    productSize1.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));

                    saveCartItem(productSize, product.getKey(), productSize1.getProductName(), productSize1.getCartQuantity());
                }else{

                    productSize.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                    saveCartItem(productSize, product.getKey(), productSize.getProductName(), productSize.getCartQuantity());
                }

                break;
            }
        }

    }

    /**
     * Copies one size into a new ProductSize and either inserts or updates it in the cart, keyed
     * by product key plus size key. Null or blank strings become "" and other strings are trimmed.
     * The numeric and boolean if/else pairs copy the same value on both branches. It ends with
     * openCart, so each save also notifies the host.
     */
    private void saveCartItem(ProductSize productSize, String productKey, String productName, int cartQuantity){

        ProductSize productSize1 = new ProductSize();

        if(productSize.getKey() != null && !productSize.getKey().trim().isEmpty()){
            productSize1.setKey(productSize.getKey().trim());
        }else{
            productSize1.setKey("");
        }

        if(productSize.getImageURL() != null && !productSize.getImageURL().trim().isEmpty()){
            productSize1.setImageURL(productSize.getImageURL().trim());
        }else{
            productSize1.setImageURL("");
        }

        if(productSize.getName() != null && !productSize.getName().trim().isEmpty()){
            productSize1.setName(productSize.getName().trim());
        }else{
            productSize1.setName("");
        }

        if(productSize.getSizeType() != null && !productSize.getSizeType().trim().isEmpty()){
            productSize1.setSizeType(productSize.getSizeType().trim());
        }else{
            productSize1.setSizeType("");
        }

        if(productSize.getMRP() != 0.0){
            productSize1.setMRP(productSize.getMRP());
        }else{
            productSize1.setMRP(0.0);
        }

        if(productSize.getKBPrize() != 0.0){
            productSize1.setKBPrize(productSize.getKBPrize());
        }else{
            productSize1.setKBPrize(0.0);
        }

        if(productSize.getSave() != 0.0){
            productSize1.setSave(productSize.getSave());
        }else{
            productSize1.setSave(0.0);
        }

        if(productSize.getPercentSave() != 0){
            productSize1.setPercentSave(productSize.getPercentSave());
        }else{
            productSize1.setPercentSave(0);
        }

        // image1 is copied as it is, without the trim applied to the other strings.
        if(productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()){
            productSize1.setImage1(productSize.getImage1());
        }else{
            productSize1.setImage1("");
        }

        if(productKey != null && !productKey.trim().isEmpty()){
            productSize1.setProductKey(productKey.trim());
        }else{
            productSize1.setProductKey("");
        }

        if(productName != null && !productName.trim().isEmpty()){
            productSize1.setProductName(productName.trim());
        }else{
            productSize1.setProductName("");
        }

        if(cartQuantity != 0){
            productSize1.setCartQuantity(cartQuantity);
        }else{
            productSize1.setCartQuantity(0);
        }

        if(productSize.isNotFirstItemSelectable()){
            productSize1.setNotFirstItemSelectable(true);
        }else{
            productSize1.setNotFirstItemSelectable(false);
        }

        if(productSize.isItemSelected()){
            productSize1.setItemSelected(true);
        }else{
            productSize1.setItemSelected(false);
        }

        if(productSize.isOutofStock()){
            productSize1.setOutofStock(true);
        }else{
            productSize1.setOutofStock(false);
        }

        if(productSize.isAddedToCart()){
            productSize1.setAddedToCart(true);
        }else{
            productSize1.setAddedToCart(false);
        }

        if(productSize.getCartLimit() != 0){
            productSize1.setCartLimit(productSize.getCartLimit());
        }else{
            productSize1.setCartLimit(0);
        }

        // added-to-cart is forced true after the copy, even when the saved quantity is 0.
        productSize1.setAddedToCart(true);

        // A lookup on the same two keys decides insert or update, so each product and size pair
        // stays a single cart row.
        ProductSize cartProduct = cartDatabase.getCartSizeByKeys(productSize1.getProductKey(), productSize1.getKey());

        if(cartProduct == null){
            cartDatabase.insertCartSize(productSize1);
        }else{
            cartDatabase.updateCartSize(productSize1);
        }

        openCart();

    }

    /**
     * Handles every click the adapter registered, telling them apart by view id and reading the
     * data each one needs from the view's tags.
     */
    @Override
    public void onClick(final View view) {

        // Ignore repeated taps within 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        final TextView cartQuantityText;
        final ImageView imgCartPlus;
        final TextView txtAddToCart;
        final LinearLayout linLayoutCartQuantity;

        final ImageView sampleOrderIcon;
        final ImageView sampleOrderDoneIcon;

        final Product product;



        switch (view.getId()){

            case R.id.linLayoutMain:

                // The hosts are checked one after another rather than as alternatives, so each
                // non-null or flagged host gets showProductDialog for the same tap.
                product = (Product) view.getTag(R.string.tag_1);

                if(productFragment2 != null){
                    productFragment2.showProduct(product);
                    throw null;
                }

                if(groupActivity != null){
                    groupActivity.showProductDialog(product);
                }

                if(productFragment != null) {
                    productFragment.showProduct(product);
                    throw null;
                }

                if(fromSearch) {
                    searchActivity.showProductDialog(product);
                }

                if(deepLinkActivity != null){
                    deepLinkActivity.showProductDialog(product);
                }

                // The event name is "Product:" plus the product name, and the name is also sent in
                // the bundle under "product".
                Bundle bundle = new Bundle();
                bundle.putString("product", product.getName());

                analytics.logEvent("Product:"+ product.getName(), bundle);

                break;

            case R.id.txtAddToCart:

                // The Add view's tags point to itself, the stepper, the Product, the quantity text
                // and the plus icon, and they go to increaseQuantity in that parameter order.
                final TextView txtAddToCart1 = (TextView) view.getTag(R.string.tag_2);
                final LinearLayout linLayoutCartQuantity1 = (LinearLayout) view.getTag(R.string.tag_3);
                final Product product2 = (Product) view.getTag(R.string.tag_10);

                final TextView cartQuantityText1 = (TextView) view.getTag(R.string.tag_11);

                final ImageView imgCartPlus1 = (ImageView) view.getTag(R.string.tag_atc);

                increaseQuantity(cartQuantityText1, product2, imgCartPlus1, txtAddToCart1, linLayoutCartQuantity1);

                break;

            case R.id.imgCartPlus:

                // The plus button follows the same path as Add, reading the Product from tag_8 and
                // the quantity text from tag_7.
                final TextView txtAddToCart2 = (TextView) view.getTag(R.string.tag_2);
                final LinearLayout linLayoutCartQuantity2 = (LinearLayout) view.getTag(R.string.tag_3);
                final Product product3 = (Product) view.getTag(R.string.tag_8);

                final TextView cartQuantityText2 = (TextView) view.getTag(R.string.tag_7);

                final ImageView imgCartPlus2 = (ImageView) view.getTag(R.string.tag_atc);

                increaseQuantity(cartQuantityText2, product3, imgCartPlus2, txtAddToCart2, linLayoutCartQuantity2);

                break;

            case R.id.imgCartMinus:


                // The minus button's tags use keys 4, 5, 6 and 9, matching the keys bindProduct
                // set on it.
                cartQuantityText = (TextView) view.getTag(R.string.tag_4);
                txtAddToCart = (TextView) view.getTag(R.string.tag_5);
                linLayoutCartQuantity = (LinearLayout) view.getTag(R.string.tag_6);
                product = (Product) view.getTag(R.string.tag_9);
                imgCartPlus = (ImageView) view.getTag(R.string.tag_atc);

                decreaseQuantity(cartQuantityText, txtAddToCart, linLayoutCartQuantity, product, imgCartPlus);

                break;

            case R.id.linLayoutSample:
                product = (Product) view.getTag(R.string.tag_8);
                sampleOrderIcon = (ImageView) view.getTag(R.string.tag_1);
                sampleOrderDoneIcon = (ImageView) view.getTag(R.string.tag_2);

                // The icons' visibility is the only state read here. Showing the done icon inserts
                // the product key into the sample table, and showing the order icon again deletes
                // it.
                if(sampleOrderIcon.getVisibility() == View.VISIBLE){
                    sampleOrderIcon.setVisibility(View.GONE);
                    sampleOrderDoneIcon.setVisibility(View.VISIBLE);
                    cartDatabase.insertSampleProduct(product.getKey());
                }else{
                    sampleOrderIcon.setVisibility(View.VISIBLE);
                    sampleOrderDoneIcon.setVisibility(View.GONE);
                    cartDatabase.deleteSampleProduct(product.getKey());
                }

                break;

        }

    }

    /**
     * Re-targets the adapter to a group list with new data, rebuilding the same helpers as the
     * group constructor, then rebinds every row. fromSearch keeps its previous value, and it is
     * checked before groupActivity.
     */
    public void updateForGroup(Context context, List<Product> products,GroupActivity groupActivity){
        if(context == null){
            return;
        }
        this.context = context;
        this.products = products;
        this.groupActivity = groupActivity;
        this.cartDatabase = new LocalDatabaseHelper(context);
        this.imageSize = ScreenMetrics.getInstance().getDisplayWidth(context)/2;
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        this.imageUrlBuilder = new ImageUrlService(context);
        textFormatter = new SearchHighlighter(context);
        this.fromDeepLink = false;
        analytics = FirebaseAnalytics.getInstance(context);
        notifyDataSetChanged();
    }

    /**
     * Re-targets the adapter to search results with full-width images. cartDatabase and
     * imageUrlBuilder keep the instances set at construction.
     */
    public void updateForSearch(Context context, List<Product> products,ProductSearchResultActivity searchActivity,boolean isFromSearch){
        if(context == null){
            return;
        }
        this.context = context;
        this.products = products;
        this.searchActivity = searchActivity;
        this.fromSearch = isFromSearch;
        this.imageSize = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        textFormatter = new SearchHighlighter(context);
        analytics = FirebaseAnalytics.getInstance(context);
        notifyDataSetChanged();
    }

    /**
     * Re-targets the adapter to a deep-link list with half-width images and new helpers, sets
     * fromDeepLink, then rebinds every row.
     */
    public void updateForDeepLink(Context context, List<Product> products,DeepLinkDealsActivity deepLinkDealsActivity){
        if(context == null){
            return;
        }
        this.context = context;
        this.products = products;
        this.deepLinkActivity = deepLinkDealsActivity;
        this.cartDatabase = new LocalDatabaseHelper(context);
        this.imageSize = ScreenMetrics.getInstance().getDisplayWidth(context)/2;
        ScreenMetrics.getInstance().getDisplayHeight(context);
        this.stockChecker = new CartLimitChecker();
        this.imageUrlBuilder = new ImageUrlService(context);
        textFormatter = new SearchHighlighter(context);
        this.fromDeepLink = true;
        analytics = FirebaseAnalytics.getInstance(context);
        notifyDataSetChanged();
    }
}
