/*
 * A RecyclerView adapter that shows previously ordered products as cards with prices, a saving
 * badge, stock state and cart controls, and keeps a local cart database in step with taps on those
 * controls. bindProduct picks one size per product: the size already stored in the cart if there
 * is one, otherwise the first size. It hands that size to bindSizeDetails and stores the row's
 * views and product as view tags. The single onClick reads those tags back and sends plus and
 * add-to-cart taps to incrementQuantity and minus taps to decrementQuantity. Both of those end in
 * syncCartQuantity, which saves through saveCartSize and then calls updateEmptyState; the
 * suppressSync flag decides whether saveCartSize deletes or saves.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.PreviousOrdersActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.CartLimitChecker;
import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;

import java.util.List;

public class PreviousOrdersAdapter extends RecyclerView.Adapter<PreviousOrdersAdapter.ProductViewHolder> implements View.OnClickListener {
    /**
     * Set only by decrementQuantity: true only while its removal path runs, so that the sync which
     * follows deletes the cart row instead of saving a zero quantity.
     */
    private boolean suppressSync;
    /**
     * The same list the caller passed in, not a copy. The remove action deletes from it, so
     * getItemCount and the empty-state check follow those removals.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    LocalDatabaseHelper cartDatabase;
    private Context context;
    /**
     * Scale value from ScreenMetrics, passed with a width of 240 to every product image URL
     * request.
     */
    int imageScale = 0;
    CartLimitChecker cartLimitChecker;
    ImageUrlService imageUrlBuilder;
    /**
     * Builds the styled discount text. bindSizeDetails falls back to a plain string when this is
     * null.
     */
    SearchHighlighter strikeTextFormatter;

    /*Initialize the adapter constructor with the activity and list of products*/
    public PreviousOrdersAdapter(Context context, List<Product> products) {
        // The context must be a PreviousOrdersActivity, because updateEmptyState and the
        // disk-cache image path cast it to that type.
        this.context = context;
        this.products = products;
        inflater = LayoutInflater.from(context);

        /*Database Handler Init*/
        cartDatabase = new LocalDatabaseHelper(context);

        /*To identify image scale*/
        imageScale = ScreenMetrics.getInstance().getImageScale(context);
        ScreenMetrics.getInstance().measureScreen(context);

        /*To handle cart limits*/
        cartLimitChecker = new CartLimitChecker();

        //get the image service instance
        imageUrlBuilder = new ImageUrlService(context);

        //get the text formatting instance
        strikeTextFormatter = new SearchHighlighter(context);

    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // All binding work lives in bindProduct, so this override only passes the holder and
        // position on.
        bindProduct(holder, position);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params are resolved.
        View view = inflater.inflate(R.layout.item_previous_order, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so a product removed in onClick drops out of the count as soon as
        // notifyDataSetChanged runs.
        return products.size();
    }

    /**
     * Looks up each row's views once per holder. Binding then only changes their content,
     * visibility, listeners and tags.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        RecyclerView variationList;
        SimpleDraweeView productImage;
        TextView nameText, discountText, mrpLabel, mrpText, kbPriceLabel, kbPriceText, saveLabel, saveText, addToCartButton;
        TextView cartQuantityText;
        LinearLayout mainLayout, discountLayout, addToCartLayout, outOfStockLayout, cartQuantityLayout;
        ImageView cartPlusButton, cartMinusButton;
        RelativeLayout mrpLayout, kbPriceLayout, saveLayout;
        FrameLayout outOfStockLayer;
        LinearLayout removeOfStockLayout;
        TextView removeOfStockButton;

        public ProductViewHolder(View v) {
            super(v);

            CardView cardView = (CardView) v.findViewById(R.id.cardViewAddToCartListMain);
            RelativeLayout relLayoutAddToCartListMain = (RelativeLayout) v.findViewById(R.id.relLayoutAddToCartListMain);

            /*Linear layout*/
            mainLayout = (LinearLayout) v.findViewById(R.id.linLayoutMain);

            /*Product image*/
            productImage = (SimpleDraweeView) v.findViewById(R.id.gridImageView);

            /*Discount label*/
            discountLayout = (LinearLayout) v.findViewById(R.id.linLayoutDiscount);
            discountText = (TextView) v.findViewById(R.id.txtDiscount);

            /*Product Name*/
            nameText = (TextView) v.findViewById(R.id.txtProductName);

            /*Prices*/
            LinearLayout pricesLayout = v.findViewById(R.id.linLayoutPrices);
            //mrp
            mrpLayout = (RelativeLayout) v.findViewById(R.id.relLayoutMRP);
            mrpLabel = (TextView) v.findViewById(R.id.lblMRP);
            mrpText = (TextView) v.findViewById(R.id.txtMRP);
            //kb price
            kbPriceLayout = (RelativeLayout) v.findViewById(R.id.relLayoutKBPrice);
            kbPriceLabel = (TextView) v.findViewById(R.id.lblKBPrice);
            kbPriceText = (TextView) v.findViewById(R.id.txtKBPrice);
            //save
            saveLayout = (RelativeLayout) v.findViewById(R.id.relLayoutSave);
            saveLabel = (TextView) v.findViewById(R.id.lblSave);
            saveText = (TextView) v.findViewById(R.id.txtSave);

            /*Add to cart*/
            addToCartLayout = (LinearLayout) v.findViewById(R.id.linLayoutAddToCart);
            addToCartButton = (TextView) v.findViewById(R.id.txtAddToCart);

            /*Out of stock*/
            outOfStockLayout = (LinearLayout) v.findViewById(R.id.linLayoutOutOfStock);
            TextView lblOutOfStock = (TextView) v.findViewById(R.id.lblOutOfStock);
            outOfStockLayer = v.findViewById(R.id.imgOutOfStockLayer);
            removeOfStockLayout = v.findViewById(R.id.linLayoutRemoveOFS);
            removeOfStockButton = v.findViewById(R.id.lblRemoveOFSI);


            /*Cart Quantity layout*/
            cartQuantityLayout = (LinearLayout) v.findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = (ImageView) v.findViewById(R.id.imgCartMinus);
            cartPlusButton = (ImageView) v.findViewById(R.id.imgCartPlus);
            cartQuantityText = (TextView) v.findViewById(R.id.txtCartQuantity);

            RelativeLayout relLayoutSize = v.findViewById(R.id.relLayoutSize);
            TextView txtSize=v.findViewById(R.id.txtSize);



            LinearLayout linLayoutVariation = v.findViewById(R.id.linLayoutVariation);
            variationList = (RecyclerView) v.findViewById(R.id.variationListView);
            // The variation list scrolls horizontally. setHasFixedSize tells RecyclerView that
            // item changes do not resize the list itself.
            LinearLayoutManager variationListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            variationList.setLayoutManager(variationListLayoutManager);
            variationList.setHasFixedSize(true);
        }
    }


    /**
     * Binds the product data to the ViewHolder.
     * @param holder The ViewHolder to bind the data to.
     * @param position The position of the item in the list.
     */
    private void bindProduct(ProductViewHolder holder, int position) {
        // With a null list nothing is bound at all. Both fonts are loaded on every bind and
        // applied to the price and discount texts.
        if (products != null) {

            /*Font type*/
            Typeface fontFace = ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
            Typeface fontFaceBold = ResourcesCompat.getFont(context, R.font.quicksand_bold_new);

            /*Assign font type*/
            holder.mrpLabel.setTypeface(fontFace);
            holder.mrpText.setTypeface(fontFace);
            holder.kbPriceLabel.setTypeface(fontFaceBold);
            holder.kbPriceText.setTypeface(fontFaceBold);
            holder.saveLabel.setTypeface(fontFaceBold);
            holder.saveText.setTypeface(fontFaceBold);
            holder.discountText.setTypeface(fontFace);

            Product product = products.get(position);
            // A product that is null, or has a null or empty size list, gets no binding. Such a
            // holder is left with whatever it already showed.
            if (product != null)
                if (product.getProductSize() != null && product.getProductSize().size() > 0) {

                    // The size stored in the cart takes precedence. For example, if the cart holds
                    // the product's second size, that size's name, price and quantity are shown;
                    // with no cart row the first size in the product's list is shown.
                    ProductSize productSize = cartDatabase.getCartSizeByProductKey(product.getKey());                     //cart size check
                    if (productSize != null)
                        bindSizeDetails(holder, productSize, position);
                    else{
                        bindSizeDetails(holder, product.getProductSize().get(0), position);
                    }


                    // The main layout listens with this adapter, but onClick has no case for its
                    // id, so a tap on it matches no branch and does nothing.
                    holder.mainLayout.setOnClickListener(this);
                    holder.mainLayout.setTag(R.string.tag_1, product);

                    // Stock is checked here at product level, while bindSizeDetails styles the row
                    // from the chosen size's own flag. An out-of-stock product loses its
                    // add-to-cart listener, so a recycled row cannot keep an earlier product's
                    // listener.
                    if (!product.isOutOfStock()) {
                        holder.addToCartButton.setOnClickListener(this);
                        holder.addToCartButton.setTag(R.string.mrp, product.getProductSize());
                    }else {
                        holder.addToCartButton.setOnClickListener(null);
                    }

                    // setTag(int, Object) needs a resource id as the key, which is why R.string
                    // ids are used. The txtAddToCart case in onClick reads tag_2, tag_3, tag_10,
                    // tag_11 and tag_atc, so these keys must stay in step with that case.
                    holder.addToCartButton.setTag(R.string.tag_2, holder.addToCartButton);
                    holder.addToCartButton.setTag(R.string.tag_3, holder.cartQuantityLayout);
                    holder.addToCartButton.setTag(R.string.tag_10, product);
                    holder.addToCartButton.setTag(R.string.tag_11, holder.cartQuantityText);
                    holder.addToCartButton.setTag(R.string.tag_atc, holder.cartPlusButton);

                    // The imgCartMinus case reads tag_4 (quantity text), tag_5 (add button), tag_6
                    // (quantity row), tag_9 (product), mrp (size list) and position. It also reads
                    // tag_atc, which holds the plus button so that a decrement can reactivate the
                    // plus icon.
                    holder.cartMinusButton.setOnClickListener(this);
                    holder.cartMinusButton.setTag(R.string.tag_4, holder.cartQuantityText);
                    holder.cartMinusButton.setTag(R.string.tag_5, holder.addToCartButton);
                    holder.cartMinusButton.setTag(R.string.tag_6, holder.cartQuantityLayout);
                    holder.cartMinusButton.setTag(R.string.tag_9, product);
                    holder.cartMinusButton.setTag(R.string.mrp, product.getProductSize());
                    holder.cartMinusButton.setTag(R.string.position, position);
                    holder.cartMinusButton.setTag(R.string.tag_atc, holder.cartPlusButton);

                    // The imgCartPlus case reads tag_2, tag_3, tag_7, tag_8 and tag_atc. Here
                    // tag_7 and tag_8 hold the quantity text and the product, unlike the minus
                    // button's keys.
                    holder.cartPlusButton.setOnClickListener(this);
                    holder.cartPlusButton.setTag(R.string.tag_2, holder.addToCartButton);
                    holder.cartPlusButton.setTag(R.string.tag_3, holder.cartQuantityLayout);
                    holder.cartPlusButton.setTag(R.string.tag_7, holder.cartQuantityText);
                    holder.cartPlusButton.setTag(R.string.tag_8, product);
                    holder.cartPlusButton.setTag(R.string.mrp, product.getProductSize());
                    holder.cartPlusButton.setTag(R.string.position, position);
                    holder.cartPlusButton.setTag(R.string.tag_atc, holder.cartPlusButton);

                }
        }
    }

    /**
     * Fills the row from one size: the name, the stock state with the cart controls, the image,
     * the saving badge and the three price rows. A null size leaves the row untouched. It is
     * public, so it can be called with any size as long as the holder came from this adapter.
     */
    public void bindSizeDetails(ProductViewHolder holder, ProductSize productSize, int position) {
        if (productSize != null) {
            /*Product name*/
            if (productSize.getProductName() != null && !productSize.getProductName().trim().isEmpty()) {
                // The size name is appended only when present. For example, a product name of "
                // Basmati Rice " with a size of "1 kg" shows "Basmati Rice 1 kg" after the
                // ampersand unescaping. An empty product name clears the text even when a size
                // name exists.
                if (productSize.getName() != null && !productSize.getName().trim().isEmpty())
                    holder.nameText.setText((PriceFormatter.unescapeAmpersand(productSize.getProductName().trim()) + " " + productSize.getName().trim()).trim());
                else
                    holder.nameText.setText(PriceFormatter.unescapeAmpersand(productSize.getProductName().trim()));
            } else
                holder.nameText.setText("");

            /*Out-of-stock Management*/
            if (productSize.isOutofStock()) {
                // Out of stock: the overlay and out-of-stock row are shown, the add-to-cart row is
                // hidden and the button takes the inactive style. The remove row stays hidden with
                // its listeners cleared. Its button still gets tags keyed as the lblRemoveOFSI
                // case in onClick reads them.
                holder.outOfStockLayout.setVisibility(View.VISIBLE);
                holder.addToCartLayout.setVisibility(View.GONE);

                holder.outOfStockLayer.setVisibility(View.VISIBLE);
                holder.addToCartButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                holder.addToCartButton.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor));
                holder.removeOfStockLayout.setVisibility(View.GONE);

                holder.removeOfStockLayout.setOnClickListener(null);
                holder.removeOfStockButton.setOnClickListener(null);
                holder.removeOfStockButton.setTag(R.string.position, position);
                holder.removeOfStockButton.setTag(R.string.tag_1, holder.addToCartButton);
                holder.removeOfStockButton.setTag(R.string.tag_2, holder.cartQuantityLayout);
                holder.removeOfStockButton.setTag(R.string.tag_3, holder.cartQuantityText);
                holder.removeOfStockButton.setTag(R.string.tag_4, productSize);
            }
            else {
                // In stock: this branch undoes each visibility, style and listener change of the
                // out-of-stock branch, because a recycled holder may still carry them.
                holder.outOfStockLayout.setVisibility(View.GONE);
                holder.addToCartLayout.setVisibility(View.VISIBLE);

                holder.outOfStockLayer.setVisibility(View.GONE);
                holder.addToCartButton.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));
                holder.addToCartButton.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
                holder.removeOfStockLayout.setVisibility(View.GONE);

                holder.removeOfStockLayout.setOnClickListener(null);
                holder.removeOfStockButton.setOnClickListener(null);

                // A positive stored quantity swaps the add button for the quantity row. The plus
                // icon is inactive only when the quantity equals the limit: with a limit of 5, a
                // quantity of 5 shows it inactive and a quantity of 3 shows it active.
                if (productSize.getCartQuantity() > 0) {
                    setVisible(holder.addToCartButton, false);
                    setVisible(holder.cartQuantityLayout, true);
                    holder.cartQuantityText.setText(String.valueOf(productSize.getCartQuantity()));
                    if (productSize.getCartQuantity() == productSize.getCartLimit()) {
                        holder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        holder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                } else {
                    // Resetting the text to "0" matters, because incrementQuantity parses this
                    // text as the current count.
                    setVisible(holder.addToCartButton, true);
                    setVisible(holder.cartQuantityLayout, false);
                    holder.cartQuantityText.setText("0");
                    holder.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));

                }
            }

            // Any exception while building or loading the image is printed and the image is left
            // as it was, so a bad image path cannot stop the rest of the row from binding.
            try {
                /*Product image*/
                if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
                    String imageUrl = imageUrlBuilder.getImageUrl(productSize.getImage1().trim(), imageScale, 240);
                    Uri imageRequest = Uri.parse(imageUrl);
                    // Use the cached image when it is already in the disk cache
                    com.facebook.datasource.DataSource<Boolean> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imageRequest);
                    // Fresco's isInDiskCache works asynchronously, so its result is often not
                    // ready yet. Only a cache hit that is ready right away uses the activity's
                    // buildImageUri; every other case loads the built remote URI.
                    if (dataSource != null && dataSource.hasResult() && dataSource.getResult()) {
                        holder.productImage.setImageURI(((PreviousOrdersActivity) context).buildImageUri(productSize.getImage1().trim(),imageScale,240,false));
                    }
                    else {
                        holder.productImage.setImageURI(imageRequest);
                    }
                } else
                    holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }catch (Exception ex){
                ex.printStackTrace();
            }


            // These keep the size's MRP, price and saving. Zero stays zero, so copying only the
            // non-zero values gives the same numbers as reading them directly.
            double mrpTotal = 0.0;
            double kbPriceTotal = 0.0;
            double savingsTotal = 0.0;


            if (productSize.getMRP() != 0.0)
                mrpTotal = productSize.getMRP();
            if (productSize.getKBPrize() != 0.0)
                kbPriceTotal = productSize.getKBPrize();
            if (productSize.getSave() != 0.0)
                savingsTotal = productSize.getSave();

            /*Save Prizes and percentage*/
            if (productSize.getSave() > 0) {
                setVisible(holder.mrpLayout, true);
                setVisible(holder.kbPriceLayout, true);
                setVisible(holder.saveLayout, true);
                setVisible(holder.discountLayout, true);
                String SAVE_PERCENT;
                // Savings above 999 go through formatPrice, have their commas stripped, are parsed
                // back to a double and are then compact-formatted. Every ".0" substring is
                // removed, so a result such as "2.0" becomes "2".
                if (productSize.getSave() > 999) {
                    String finalFormattedPrice = PriceFormatter.formatCompactPrice(Double.parseDouble( PriceFormatter.formatPrice(productSize.getSave()).replace(",","")));
                    if (!finalFormattedPrice.trim().isEmpty()) {
                        if (finalFormattedPrice.trim().contains(".0")) {
                            SAVE_PERCENT = context.getResources().getString(R.string.indian_rs) + " " + finalFormattedPrice.trim().replace(".0", "") + " " + "OFF";
                            finalFormattedPrice = context.getResources().getString(R.string.indian_rs) + " " + finalFormattedPrice.trim().replace(".0", "");
                        } else {
                            SAVE_PERCENT = context.getResources().getString(R.string.indian_rs) + " " + finalFormattedPrice.trim() + " " + "OFF";
                            finalFormattedPrice = context.getResources().getString(R.string.indian_rs) + " " + finalFormattedPrice.trim();
                        }
                    } else {
                        // An empty compact result still gets the currency prefix, leaving the
                        // badge with no amount.
                        SAVE_PERCENT = context.getResources().getString(R.string.indian_rs) + " " + finalFormattedPrice.trim() + " " + "OFF";
                        finalFormattedPrice = context.getResources().getString(R.string.indian_rs) + " " + finalFormattedPrice.trim();
                    }
                    // The length of the whole plain badge text goes to buildTitleSubtitleText
                    // together with the amount text and "OFF".
                    int savePercentLength = SAVE_PERCENT.length();
                    if (strikeTextFormatter != null)
                        holder.discountText.setText(strikeTextFormatter.buildTitleSubtitleText(finalFormattedPrice, "OFF", savePercentLength));
                    else
                        holder.discountText.setText(SAVE_PERCENT);
                } else {
                    // Savings from above 0 up to 999 use formatPrice directly. For example, a
                    // saving of 50 gives the currency string, a space, formatPrice(50), a space
                    // and "OFF".
                    SAVE_PERCENT = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave()) + " " + "OFF";
                    String finalFormattedPrice = context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave());
                    int savePercentLength = SAVE_PERCENT.length();
                    if (strikeTextFormatter != null)
                        holder.discountText.setText(strikeTextFormatter.buildTitleSubtitleText(finalFormattedPrice, "OFF", savePercentLength));
                    else
                        holder.discountText.setText(SAVE_PERCENT);
                }
            } else {
                // With no positive saving the badge and save row are hidden, while the MRP and
                // price rows stay visible.
                holder.discountText.setText("");
                setVisible(holder.discountLayout, false);
                setVisible(holder.mrpLayout, true);
                setVisible(holder.kbPriceLayout, true);
                setVisible(holder.saveLayout, false);
            }


            /*KB Prizes*/
            if (mrpTotal == 0 && kbPriceTotal == 0) {
                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                holder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                holder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            } else {
                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                holder.mrpText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrpTotal));
                holder.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                holder.kbPriceText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(kbPriceTotal));
                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                // The save row is hidden when the saving is not positive, but its text is still
                // set here.
                if (savingsTotal > 0)
                    holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(savingsTotal));
                else
                    holder.saveText.setText(" " + context.getResources().getString(R.string.indian_rs) + " 0.0");
            }
        }
    }

    /*Show or hide view*/
    private void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden blocks take no space in the card.
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /*Cart quantity (increment)*/
    private void incrementQuantity(TextView cartQuantityText, Product product, ImageView cartPlusButton, TextView addToCartButton, LinearLayout cartQuantityLayout) {
        // The count comes from the quantity text, which the bind and decrement code always set to
        // digits. Non-numeric text would make parseInt throw.
        int viewQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());
        // A product without a key is ignored.
        if(product==null || product.getKey()==null || product.getKey().trim().isEmpty())
        {
           return;
        }
        // Only sizes flagged as selected are acted on, so a product with no selected size does
        // nothing when plus or add-to-cart is tapped.
        for (int i = 0; i < product.getProductSize().size(); i++) {
            ProductSize productSize = product.getProductSize().get(i);
            if (productSize != null) {
                if (productSize.isItemSelected()) {
                    if (cartLimitChecker != null) {
                        // The checker's verdict decides the action: OBJECT_NULL and ZERO show the
                        // temporarily unavailable toast and change nothing, NOT_ZERO increments,
                        // and any other value is ignored.
                        switch (cartLimitChecker.checkCartLimit(productSize)) {
                            case OBJECT_NULL:
                                Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;

                            case ZERO:
                                Toast.makeText(context, context.getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;

                            case NOT_ZERO:

                                setVisible(addToCartButton, false);
                                setVisible(cartQuantityLayout, true);
                                // Cart limit reached
                                if (productSize.getCartLimit() != 0 && productSize.getCartLimit() == viewQuantity)
                                    return;
                                // The plus icon goes inactive one step early, because the
                                // increment below reaches the limit. With a limit of 3 and the
                                // text "2", the icon goes inactive and the text becomes 3; the
                                // next tap returns at the guard above.
                                if (viewQuantity == productSize.getCartLimit() - 1)
                                    cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                else
                                    cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                viewQuantity++;
                                cartQuantityText.setText(String.valueOf(viewQuantity));
                                // The text is updated first because syncCartQuantity reads the new
                                // count from this view.
                                syncCartQuantity(product, cartQuantityText);
                                break;

                            default:

                                break;
                        }
                    }
                }
            }
        }

    }

    //For handling Cart list product deletion when product gets empty
    private void updateEmptyState() {
        // Runs after every sync. An empty list hides the product list, shows the activity's empty
        // view and clears the whole local cart; otherwise the list is shown again.
        if (products != null && products.size() == 0) {
            setVisible(((PreviousOrdersActivity) context).previousProductsLayout, false);
            setVisible(((PreviousOrdersActivity) context).emptyListLayout, true);
            cartDatabase.clearCart();
        } else {
            setVisible(((PreviousOrdersActivity) context).previousProductsLayout, true);
            setVisible(((PreviousOrdersActivity) context).emptyListLayout, false);
        }
    }

    /**
     * Decrements the quantity of the item and updates the UI accordingly.
     *
     * @param cartQuantityText The TextView displaying the cart quantity.
     * @param addToCartButton The TextView representing the "Add to Cart" button.
     * @param cartQuantityLayout The LinearLayout containing the cart quantity elements.
     * @param product The Product object associated with the item.
     * @param position The position of the item in the list.
     * @param cartPlusButton The ImageView representing the "plus" button in the cart.
     * @param sizeList The list of ProductSize objects associated with the item.
     */
    private void decrementQuantity(TextView cartQuantityText, TextView addToCartButton, LinearLayout cartQuantityLayout, Product product, int position, ImageView cartPlusButton, List<ProductSize> sizeList) {
        // The text "1" or "0" takes the removal path, because one more decrement leaves nothing in
        // the cart. Any other count is decremented by one.
        if (!cartQuantityText.getText().toString().equals("1") && !cartQuantityText.getText().toString().equals("0")) {
            // Cleared so that the sync at the end of this method saves the lower count.
            suppressSync = false;
            setVisible(addToCartButton, false);
            setVisible(cartQuantityLayout, true);
            int viewQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());
            if(product!=null && product.getKey()!=null && !product.getKey().trim().isEmpty())
            {
                ProductSize productSize = cartDatabase.getCartSizeByProductKey(product.getKey());                     //cart size check
                // The limit comes from the size stored in the cart, not the shown size. With a
                // limit of 5 and the text "5", the plus icon turns active again and the text
                // becomes 4.
                if (productSize != null && viewQuantity <= productSize.getCartLimit())
                    cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                viewQuantity--;

                if (viewQuantity >= 0)
                    cartQuantityText.setText(String.valueOf(viewQuantity));

                if (sizeList != null)
                {
                    sizeList.size();
                }
            }
        }else {
            // Removal path: the add button comes back, the first size's quantity is set to 0 and
            // its cart row is deleted by product key and size key.
            setVisible(addToCartButton, true);
            setVisible(cartQuantityLayout, false);
            cartQuantityText.setText(String.valueOf(0));
            if(products!=null && products.get(position)!=null && products.get(position).getProductSize()!=null)
            {
                ProductSize productSize=products.get(position).getProductSize().get(0);
                productSize.setCartQuantity(0);
                cartDatabase.deleteCartItem(products.get(position).getKey(),productSize.getKey());
            }
            // With the flag set, the sync below makes saveCartSize delete the row instead of
            // saving a zero quantity. notifyDataSetChanged rebinds every row from the now updated
            // cart.
            suppressSync=true;
            notifyDataSetChanged();
        }
        // Both paths end in this sync. The flag is then cleared so that later syncs from
        // increments save normally.
        if (product != null)
            syncCartQuantity(product, cartQuantityText);
        suppressSync = false;

    }
    /*Save cart details*/
    private void saveCartSize(ProductSize productSize, String productKey, String productName, int cartQuantity) {
        // Builds a fresh ProductSize from the given size. Null or blank strings become "", strings
        // are trimmed (except image1), and zero numbers and false flags are copied as they are, so
        // the stored row never holds null strings.
        ProductSize temporaryProductSize = new ProductSize();
            if (productSize.getKey() != null && !productSize.getKey().trim().isEmpty())
                temporaryProductSize.setKey(productSize.getKey().trim());
            else
                temporaryProductSize.setKey("");

            if (productSize.getImageURL() != null && !productSize.getImageURL().trim().isEmpty())
                temporaryProductSize.setImageURL(productSize.getImageURL().trim());
            else
                temporaryProductSize.setImageURL("");

            if (productSize.getName() != null && !productSize.getName().trim().isEmpty())
                temporaryProductSize.setName(productSize.getName().trim());
            else
                temporaryProductSize.setName("");

            if (productSize.getSizeType() != null && !productSize.getSizeType().trim().isEmpty())
                temporaryProductSize.setSizeType(productSize.getSizeType().trim());
            else
                temporaryProductSize.setSizeType("");

            if (productSize.getMRP() != 0.0)
                temporaryProductSize.setMRP(productSize.getMRP());
            else
                temporaryProductSize.setMRP(0.0);

            if (productSize.getKBPrize() != 0.0)
                temporaryProductSize.setKBPrize(productSize.getKBPrize());
            else
                temporaryProductSize.setKBPrize(0.0);

            /*Product sale prize and percent*/
            if (productSize.getSave() != 0.0)
                temporaryProductSize.setSave(productSize.getSave());
            else
                temporaryProductSize.setSave(0.0);
            if (productSize.getPercentSave() != 0)
                temporaryProductSize.setPercentSave(productSize.getPercentSave());
            else
                temporaryProductSize.setPercentSave(0);

            /*Product images*/
            if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty())
                temporaryProductSize.setImage1(productSize.getImage1());
            else
                temporaryProductSize.setImage1("");

            /*Set Parent info*/
            if (productKey != null && !productKey.trim().isEmpty())
                temporaryProductSize.setProductKey(productKey.trim());
            else
                temporaryProductSize.setProductKey("");
            // The product key and name come from the caller, not from the size itself.
            if (productName != null && !productName.trim().isEmpty())
                temporaryProductSize.setProductName(productName.trim());
            else
                temporaryProductSize.setProductName("");

            /*Cart details*/
            if (cartQuantity != 0)
                temporaryProductSize.setCartQuantity(cartQuantity);
            else
                temporaryProductSize.setCartQuantity(0);
            if (productSize.isNotFirstItemSelectable())
                temporaryProductSize.setNotFirstItemSelectable(true);
            else
                temporaryProductSize.setNotFirstItemSelectable(false);

            if (productSize.isItemSelected())
                temporaryProductSize.setItemSelected(true);
            else
                temporaryProductSize.setItemSelected(false);

            if (productSize.isOutofStock())
                temporaryProductSize.setOutofStock(true);
            else
                temporaryProductSize.setOutofStock(false);

            if (productSize.isAddedToCart())
                temporaryProductSize.setAddedToCart(true);
            else
                temporaryProductSize.setAddedToCart(false);
            if (productSize.getCartLimit() != 0)
                temporaryProductSize.setCartLimit(productSize.getCartLimit());
            else
                temporaryProductSize.setCartLimit(0);

            if (productSize.getScanQuantity() != 0)
                temporaryProductSize.setScanQuantity(productSize.getScanQuantity());
            else
                temporaryProductSize.setScanQuantity(0);
            // The stored row is always marked as added to cart, whatever the source flag said.
            temporaryProductSize.setAddedToCart(true);
            // While suppressSync is true the row is deleted instead of saved. Only
            // decrementQuantity sets it: true on the removal path and false on a normal decrement,
            // and it is cleared again after the save at the end of that method.
            if (suppressSync) {
                //Delete
                cartDatabase.deleteCartItem(temporaryProductSize.getProductKey(),temporaryProductSize.getKey());
            } else {
                // Matches the stored row by product key and size key: a new pair is inserted and
                // an existing one is updated in place.
                ProductSize sizeExist= cartDatabase.getCartSizeByKeys(temporaryProductSize.getProductKey(),temporaryProductSize.getKey());
                if (sizeExist == null) {
                    cartDatabase.insertCartSize(temporaryProductSize);
                } else {
                    cartDatabase.updateCartSize(temporaryProductSize);

                }
            }

    }


    public void syncCartQuantity(Product product, TextView cartQuantityText) {
        // Synchronize the cart quantity with the local database
        String productKey = cartDatabase.getSizeKeyByProductKey(product.getKey());
        ProductSize productSize = cartDatabase.getCartSizeByKeys(product.getKey(), productKey);
        // The size already in the cart takes the number shown in the text view and is saved.
        // Without a cart size, the first size is used.
        ProductSize p = product.getProductSize().get(0);
        if (p != null) {
            if (productSize != null) {
                // The quantity is taken from the text view, which the increment and decrement
                // methods have just set.
                productSize.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                saveCartSize(productSize, product.getKey(), productSize.getProductName(), productSize.getCartQuantity());

            } else {
                p.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                saveCartSize(p, product.getKey(), p.getProductName(), p.getCartQuantity());
            }

        }
        // This runs even when the first size is null and nothing was saved.
        updateEmptyState();
    }

    // on click
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each case reads back the views and data stored as tags during
        // binding, so tag keys and cases must match.
        switch (v.getId()) {
            case R.id.imgCartPlus:

                /*Intialise product*/
                TextView tempAddToCartButton = (TextView) v.getTag(R.string.tag_2);
                LinearLayout tempCartQuantityLayout = (LinearLayout) v.getTag(R.string.tag_3);
                TextView tempCartQuantityText = (TextView) v.getTag(R.string.tag_7);
                Product tempProduct = (Product) v.getTag(R.string.tag_8);
                // The tag_atc entry holds the row's plus button on every control, so any path can
                // update the plus icon.
                ImageView plus = (ImageView) v.getTag(R.string.tag_atc);
                incrementQuantity(tempCartQuantityText, tempProduct, plus, tempAddToCartButton, tempCartQuantityLayout);
                break;
            case R.id.imgCartMinus:

                /*Intialise product*/
                TextView tempAddToCartButtonMinus = (TextView) v.getTag(R.string.tag_5);
                LinearLayout tempCartQuantityLayoutMinus = (LinearLayout) v.getTag(R.string.tag_6);
                TextView tempCartQuantityTextMinus = (TextView) v.getTag(R.string.tag_4);
                Product tempProductMinus = (Product) v.getTag(R.string.tag_9);
                // For the minus button, tag_atc also holds the plus button, so decrementQuantity
                // gets the plus icon under this name.
                ImageView cartMinusButtonMinus = (ImageView) v.getTag(R.string.tag_atc);

                // Unboxed from the Integer stored at bind time. notifyDataSetChanged rebinds rows,
                // which refreshes this value after items move.
                int position = (int) v.getTag(R.string.position);
                List<ProductSize> productSizes = (List<ProductSize>) v.getTag(R.string.mrp);

                decrementQuantity(tempCartQuantityTextMinus, tempAddToCartButtonMinus, tempCartQuantityLayoutMinus, tempProductMinus, position, cartMinusButtonMinus, productSizes);
                break;
            case R.id.txtAddToCart:

                /*Intialise product*/
                TextView addToCartButton = (TextView) v.getTag(R.string.tag_2);
                LinearLayout cartQuantityLayout = (LinearLayout) v.getTag(R.string.tag_3);
                Product p = (Product) v.getTag(R.string.tag_10);
                // txtStartPrice is the row's quantity text view stored under tag_11, and
                // incrementQuantity parses it as the current count.
                TextView txtStartPrice = (TextView) v.getTag(R.string.tag_11);
                ImageView cartPlus = (ImageView) v.getTag(R.string.tag_atc);

                // The quantity row is shown after the call only when an item was added.
                incrementQuantity(txtStartPrice, p, cartPlus, addToCartButton, cartQuantityLayout);
                if (!txtStartPrice.getText().toString().trim().equals("0")) {
                    setVisible(addToCartButton, false);
                    setVisible(cartQuantityLayout, true);
                }
                break;
            case R.id.lblRemoveOFSI:
                // Remove path: resets the row's controls, saves the size with quantity 0 through
                // updateCartSize, then removes the product from the list.
                int productPosition = (Integer) v.getTag(R.string.position);
                TextView removeOFSAddToCartButton = (TextView) v.getTag(R.string.tag_1);
                LinearLayout removeOFSCartQuantityLayout = (LinearLayout) v.getTag(R.string.tag_2);
                TextView cartQuantityTextRemoveOFS = (TextView) v.getTag(R.string.tag_3);
                ProductSize pWRT=(ProductSize)v.getTag(R.string.tag_4);

                setVisible(removeOFSAddToCartButton, true);
                setVisible(removeOFSCartQuantityLayout, false);
                cartQuantityTextRemoveOFS.setText(String.valueOf(0));
                if(pWRT!=null) {
                    pWRT.setCartQuantity(0);
                    cartDatabase.updateCartSize(pWRT);
                }
                // The position was captured at bind time, and removing shifts every later item up
                // by one. notifyDataSetChanged rebinds all rows, so their stored positions match
                // the list again.
                products.remove(productPosition);
                notifyDataSetChanged();
                break;

        }
    }


}
