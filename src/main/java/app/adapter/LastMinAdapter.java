/*
 * Shows a list of products as cards, each with an image pager, a horizontal strip of sizes, price
 * rows and add-to-cart controls. It saves cart quantities to a local database and keeps the
 * running totals of the hosting AddToCartActivity up to date. onCreateViewHolder inflates a card,
 * and onBindViewHolder passes through bindProduct and bindVariations to bindSizeDetails, which
 * draws the size recorded in the database. One onClick serves every button in every row: it reads
 * views and data from tags set at bind time and calls increaseQuantity or decreaseQuantity. Both
 * end in syncCartQuantity and saveToCart, which insert or update the cart row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.CartLimitChecker;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener, so a single instance handles the add, plus and minus
 * buttons of all rows and tells them apart by view id.
 */
public class LastMinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    Context context;
    List<Product> products;
    /**
     * Local cart store. It is read on every bind to restore quantities and written on every
     * quantity change.
     */
    LocalDatabaseHelper cartDao;
    AddToCartActivity addToCartActivity;
    CartLimitChecker cartLimitChecker;
    /**
     * Replaced on each bind, so it only refers to the strip adapter of the row bound most
     * recently.
     */
    VariationAdapter variationAdapter;
    SearchHighlighter searchHighlighter;
    public LastMinAdapter(Context context, List<Product> productList){
        if (context == null)
            return;
        // The cast means the adapter only works inside an AddToCartActivity; any other non-null
        // Context throws ClassCastException here.
        addToCartActivity = (AddToCartActivity) context;
        this.context = context;
        this.products = productList;
        cartDao = new LocalDatabaseHelper(context);
        ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        cartLimitChecker = new CartLimitChecker();
        searchHighlighter = new SearchHighlighter(context);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list passed to the constructor, which must not be null
        // here.
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because onCreateViewHolder only ever creates ProductViewHolder.
        bindProduct((ProductViewHolder)h,position);
    }

    private void bindProduct(ProductViewHolder h, int position) {
        if (products != null && products.size() > 0){
            // Both fonts are looked up again on every bind and applied to the label and value
            // pairs of the price rows.
            Typeface typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
            Typeface typefaceSemiBold = ResourcesCompat.getFont(context, R.font.quicksand_bold_new);
            h.mrpLabel.setTypeface(typeface);
            h.mrpText.setTypeface(typeface);
            h.kbPriceLabel.setTypeface(typefaceSemiBold);
            h.kbPriceText.setTypeface(typefaceSemiBold);
            h.saveLabel.setTypeface(typefaceSemiBold);
            h.saveText.setTypeface(typefaceSemiBold);
            h.discountText.setTypeface(typeface);

            Product product = products.get(position);
            // Rows whose product is null or has no sizes skip all binding below, including the
            // click listeners.
            if (product != null && product.getProductSize() != null && product.getProductSize().size() > 0){
                String productName = "";
                if (product.getName() != null && !product.getName().trim().isEmpty()){
                    // The trimmed name has its ampersand escapes turned back into plain characters
                    // before it is shown.
                    productName = PriceFormatter.unescapeAmpersand(product.getName().trim());
                    h.productName.setText(productName);
                }
                else{
                    // The name is cleared explicitly because the holder may be recycled from a row
                    // that had one.
                    h.productName.setText("");
                }
                bindVariations(h,product.getProductSize(),product);
                // For an out-of-stock product the add button loses its listener, and the size list
                // tag is not set on it.
                if (!product.isOutOfStock()){
                    h.addToCartText.setOnClickListener(this);
                    h.addToCartText.setTag(R.string.mrp,product.getProductSize());
                }
                else{
                    h.addToCartText.setOnClickListener(null);
                }
                // The views each click handler needs are passed along as tags
                h.addToCartText.setTag(R.string.tag_2,h.addToCartText);
                h.addToCartText.setTag(R.string.tag_3,h.cartQuantityLayout);
                // The position is captured at bind time; decreaseQuantity later uses it to index
                // back into products.
                h.addToCartText.setTag(R.string.position,position);
                h.addToCartText.setTag(R.string.tag_9, product);
                h.addToCartText.setTag(R.string.tag_cart_quantity,h.cartQuantityText);
                // Every button carries the plus button under this key, so any handler can switch
                // its drawable at the cart limit.
                h.addToCartText.setTag(R.string.tag_atc,h.cartPlusButton);

                // Minus tags: tag_4 is the quantity text, tag_5 the add-to-cart text and tag_6 the
                // quantity layout, which is the order onClick reads them in.
                h.cartMinusButton.setOnClickListener(this);
                h.cartMinusButton.setTag(R.string.tag_4,h.cartQuantityText);
                h.cartMinusButton.setTag(R.string.tag_5,h.addToCartText);
                h.cartMinusButton.setTag(R.string.tag_6,h.cartQuantityLayout);
                h.cartMinusButton.setTag(R.string.tag_9, product);
                h.cartMinusButton.setTag(R.string.mrp, product.getProductSize());
                h.cartMinusButton.setTag(R.string.position, position);
                h.cartMinusButton.setTag(R.string.tag_atc,h.cartPlusButton);

                // Plus tags mirror the add button's, except that the quantity text sits under
                // tag_7 and tag_atc points at the button itself.
                h.cartPlusButton.setOnClickListener(this);
                h.cartPlusButton.setTag(R.string.tag_2,h.addToCartText);
                h.cartPlusButton.setTag(R.string.tag_3,h.cartQuantityLayout);
                h.cartPlusButton.setTag(R.string.tag_7,h.cartQuantityText);
                h.cartPlusButton.setTag(R.string.tag_9, product);
                h.cartPlusButton.setTag(R.string.mrp, product.getProductSize());
                h.cartPlusButton.setTag(R.string.position, position);
                h.cartPlusButton.setTag(R.string.tag_atc,h.cartPlusButton);
            }
        }
    }

    /**
     * Sets up the size strip and its scroll arrows for a row, then shows the details of the size
     * stored in the cart database for this product.
     */
    private void bindVariations(ProductViewHolder h, List<ProductSize> productSizeList, Product product1){
        if (productSizeList != null && productSizeList.size() > 0){
            h.variationLayout.setVisibility(View.VISIBLE);
            // A new strip adapter is built on every bind and given this adapter and the row's
            // holder.
            variationAdapter = new VariationAdapter(context,productSizeList,this,h);
            h.variationList.setAdapter(variationAdapter);
            h.leftArrow.setVisibility(View.GONE);
            // Old listeners are removed first; without this, each rebind of a recycled holder
            // would stack another listener on the strip.
            h.variationList.clearOnScrollListeners();
            // The right arrow starts visible only when there are more than three sizes: four sizes
            // show it, three hide it.
            if (productSizeList.size() > 3){
                h.rightArrow.setVisibility(View.VISIBLE);
            }
            else{
                h.rightArrow.setVisibility(View.GONE);
            }
            h.variationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The arrows update only when scrolling settles, based on completely visible
                    // items. Example: with 5 sizes, a last visible index of 4 hides the right
                    // arrow and a first index of 0 hides the left. A result of -1 (no fully
                    // visible item) leaves both arrows visible.
                    int firstVisible = h.layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastItem = h.layoutManager.findLastCompletelyVisibleItemPosition();
                    if ((productSizeList.size() - 1) == lastItem)
                        h.rightArrow.setVisibility(View.GONE);
                    else
                        h.rightArrow.setVisibility(View.VISIBLE);

                    if (firstVisible == 0)
                        h.leftArrow.setVisibility(View.GONE);
                    else
                        h.leftArrow.setVisibility(View.VISIBLE);
                }
            });
            // The database records one size key per product. The loop binds the first size whose
            // key matches it; if none matches, bindSizeDetails is not called on this bind.
            String szKey = cartDao.getSizeKeyByProductKey(product1.getKey());
            for (ProductSize ps: product1.getProductSize()){
                if (szKey.equals(ps.getKey())){
                    bindSizeDetails(h,ps);
                    break;
                }
            }
        }
        else{
            // With no sizes every price line shows 0.0 and the whole size strip is hidden.
            h.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
            h.mrpText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
            h.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
            h.kbPriceText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
            h.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
            h.saveText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
            h.variationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one size into a row: stock state, cart quantity controls, image pager, discount badge
     * and the three price lines. It is public so code outside this class can redraw a row for a
     * newly chosen size.
     */
    public void bindSizeDetails(ProductViewHolder h, ProductSize productSize){
        if (productSize != null){
            // Out of stock hides the add-to-cart area, shows the out-of-stock label and uses the
            // inactive button style.
            if (productSize.isOutofStock()){
                h.outOfStockLayout.setVisibility(View.VISIBLE);
                h.addToCartLayout.setVisibility(View.GONE);
                h.addToCartText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                h.addToCartText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor));
            }else{
                h.outOfStockLayout.setVisibility(View.GONE);
                h.addToCartLayout.setVisibility(View.VISIBLE);
                h.addToCartText.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));
                h.addToCartText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
                // The quantity comes from the cart row that matches both the product key and the
                // size key.
                ProductSize cartSize = cartDao.getCartSizeByKeys(productSize.getProductKey(), productSize.getKey());
                if (cartSize != null && cartSize.getCartQuantity() > 0) {
                    setVisible(h.addToCartText, false);
                    setVisible(h.cartQuantityLayout, true);
                    h.cartQuantityText.setText(String.valueOf(cartSize.getCartQuantity()));
                    cartSize.setCartQuantity(cartSize.getCartQuantity());
                    // The plus button is drawn inactive once the quantity reaches the limit, for
                    // example quantity 5 with limit 5.
                    if (cartSize.getCartQuantity() == cartSize.getCartLimit())
                        h.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    else
                        h.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                } else {
                    // Not in cart: the add text shows and the quantity text is reset to "0".
                    // increaseQuantity parses this text, so it must always hold an integer.
                    setVisible(h.addToCartText, true);
                    setVisible(h.cartQuantityLayout, false);
                    h.cartQuantityText.setText("0");
                    h.cartPlusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }
            // Image URLs are taken from the five slots in order, skipping null or blank ones.
            ArrayList<String> images = new ArrayList<>();
            if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty())
                images.add(productSize.getImage1());
            if (productSize.getImage2() != null && !productSize.getImage2().trim().isEmpty())
                images.add(productSize.getImage2());
            if (productSize.getImage3() != null && !productSize.getImage3().trim().isEmpty())
                images.add(productSize.getImage3());
            if (productSize.getImage4() != null && !productSize.getImage4().trim().isEmpty())
                images.add(productSize.getImage4());
            if (productSize.getImage5() != null && !productSize.getImage5().trim().isEmpty())
                images.add(productSize.getImage5());
            // When no slot has an image, a single string resource is added so the pager always has
            // at least one page.
            if (images.size() == 0)
                images.add(context.getResources().getString(R.string.tag));

            // The out-of-stock flag is passed along so the pager adapter knows the size's stock
            // state.
            ProductImagePagerAdapter imageSliderAdapter = new ProductImagePagerAdapter(context,
                    images,
                    1,productSize.isOutofStock()
            );
            h.imageSlider.setAdapter(imageSliderAdapter);
            // Each price defaults to 0.0 and takes the size's value only when it is non-zero.
            double mrp = 0.0, kbPrize = 0.0, save = 0.0;
            if (productSize.getMRP() != 0.0)
                mrp = productSize.getMRP();
            if (productSize.getKBPrize() != 0.0)
                kbPrize = productSize.getKBPrize();
            if (productSize.getSave() != 0.0)
                save = productSize.getSave();

            // A positive saving shows the MRP, KB price, save and discount rows; otherwise only
            // the KB price row stays visible.
            if (productSize.getSave() > 0.0) {
                setVisible(h.mrpLayout,true);
                setVisible(h.kbPriceLayout,true);
                setVisible(h.saveLayout,true);
                setVisible(h.discountLayout,true);
                // drawPercent is the currency string, a space, the formatted saving and " OFF".
                // Its length is passed to the highlighter along with the text without " OFF" and
                // the word "OFF". It is only shown directly when there is no highlighter.
                String drawPercent = context.getResources().getString(R.string.indian_rs)+ " "+ PriceFormatter.formatPrice(productSize.getSave())+" OFF";
                String priceText = context.getResources().getString(R.string.indian_rs)+ " "+ PriceFormatter.formatPrice(productSize.getSave());
                int amountLength = drawPercent.length();
                if (searchHighlighter != null)
                    h.discountText.setText(searchHighlighter.buildTitleSubtitleText(priceText,"OFF", amountLength));
                else
                    h.discountText.setText(drawPercent);
            }
            else{
                h.discountText.setText("");
                setVisible(h.discountLayout,false);
                setVisible(h.mrpLayout,false);
                setVisible(h.kbPriceLayout,true);
                setVisible(h.saveLayout,false);
            }
            // The lines fall back to 0.0 only when both MRP and KB price are zero. Otherwise they
            // use formatDecimal, and the save line still shows 0.0 unless the saving is positive.
            if (mrp == 0.0 && kbPrize == 0.0){
                h.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                h.mrpText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
                h.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                h.kbPriceText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
                h.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                h.saveText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
            }
            else{
                h.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                h.mrpText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" "+ PriceFormatter.formatDecimal(mrp));
                h.kbPriceLabel.setText(context.getResources().getString(R.string.lblKB_PRICE));
                h.kbPriceText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" "+ PriceFormatter.formatDecimal(kbPrize));
                h.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                if (save > 0.0)
                    h.saveText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" "+ PriceFormatter.formatDecimal(save));
                else
                    h.saveText.setText(" "+ context.getResources().getString(R.string.indian_rs) +" 0.0");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int viewType) {
        View view;
        // attachToRoot is false because RecyclerView attaches the item view itself.
        view = LayoutInflater.from(vg.getContext()).inflate(R.layout.item_lastmin_list_layout,vg,false);
        // The holder gets the adapter's context to build the horizontal layout manager for the
        // size strip.
        return new ProductViewHolder(view,context);
    }

    @Override
    public void onClick(View v) {
        // The view id selects the handler, and each branch unpacks the tags that bindProduct set
        // for that button.
        switch (v.getId()){
            // Minus: txtAddCart is the quantity text and txtViewCart the add-to-cart text.
            // decreaseQuantity receives them in that order.
            case R.id.imgCartMinus:{
                TextView txtAddCart = (TextView)v.getTag(R.string.tag_4);
                TextView txtViewCart = (TextView)v.getTag(R.string.tag_5);
                LinearLayout cartQuantityLayout = (LinearLayout)v.getTag(R.string.tag_6);
                Product product = (Product)v.getTag(R.string.tag_9);
                ImageView imgPlusCart = (ImageView)v.getTag(R.string.tag_atc);
                // The position tag is unboxed here, so a minus button that was never bound would
                // fail at this point.
                int pos = (int)v.getTag(R.string.position);
                List<ProductSize> productSize = (List<ProductSize>)v.getTag(R.string.mrp);
                decreaseQuantity(txtAddCart,txtViewCart,cartQuantityLayout,product,pos,imgPlusCart,productSize);
            }
            break;

            // Plus passes the quantity text, product, plus button, add text and quantity layout to
            // increaseQuantity.
            case R.id.imgCartPlus:{
                TextView txtAddToCart = (TextView)v.getTag(R.string.tag_2);
                LinearLayout cartQuantityLayout = (LinearLayout)v.getTag(R.string.tag_3);
                TextView txtAddCart = (TextView)v.getTag(R.string.tag_7);
                Product product = (Product)v.getTag(R.string.tag_9);
                ImageView imgPlusCart = (ImageView)v.getTag(R.string.tag_atc);
                List<ProductSize> productSize = (List<ProductSize>)v.getTag(R.string.mrp);
                increaseQuantity(txtAddCart,product,imgPlusCart,txtAddToCart,cartQuantityLayout);
            }
            break;

            // The add button passes the same roles as plus. Its quantity text reads "0" when the
            // size is not in the cart, so the first tap takes it to 1.
            case R.id.txtAddToCart:{
                TextView txtAddToCart = (TextView)v.getTag(R.string.tag_2);
                LinearLayout cartQuantityLayout = (LinearLayout)v.getTag(R.string.tag_3);
                TextView txtCartQuantityLayout = (TextView)v.getTag(R.string.tag_cart_quantity);
                ImageView imgv = (ImageView)v.getTag(R.string.tag_atc);
                Product product = (Product)v.getTag(R.string.tag_9);
                increaseQuantity(txtCartQuantityLayout,product,imgv,txtAddToCart,cartQuantityLayout);
            }
            break;
        }
    }

    /**
     * Parses the current quantity from the row's text view; non-integer text throws
     * NumberFormatException. Each selected size is checked against its cart limit. Unavailable
     * results show a toast, and NOT_ZERO steps the quantity up by one, adds to the activity total
     * and saves the row.
     */
    private void increaseQuantity(TextView txtCartQuantityLayout, Product product, ImageView imgv, TextView txtAddToCart, LinearLayout cartQuantityLayout) {
        int currQuantity = Integer.parseInt(txtCartQuantityLayout.getText().toString().trim());
        if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()){
            // With more than one selected size, each one is processed in turn using the same
            // running count.
            for (int j = 0; j < product.getProductSize().size(); j++){
                ProductSize sz = product.getProductSize().get(j);
                if (sz != null && sz.isItemSelected()){
                    if (cartLimitChecker != null){
                        switch (cartLimitChecker.checkCartLimit(sz)){
                            case OBJECT_NULL:
                            {
                                Toast.makeText(context,context.getResources().getString(R.string.lbl_temporary_unavailable),Toast.LENGTH_SHORT).show();
                            }break;

                            case ZERO:
                            {
                                Toast.makeText(context,context.getResources().getString(R.string.lbl_temporary_unavailable),Toast.LENGTH_SHORT).show();
                            }break;

                            case NOT_ZERO:
                            {
                                // The row switches to quantity controls before the limit test, so
                                // even a tap that is refused at the limit leaves them showing.
                                setVisible(txtAddToCart, false);
                                setVisible(cartQuantityLayout, true);
                                // Example with limit 5: a current value of 5 returns with no
                                // change, and 4 switches plus to inactive and becomes 5. A limit
                                // of 0 is never treated as a cap by this test.
                                if (sz.getCartLimit() != 0 && sz.getCartLimit() == currQuantity)
                                    return;
                                else if ((currQuantity) == (sz.getCartLimit() - 1))
                                    imgv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                else
                                    imgv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                currQuantity++;
                                txtCartQuantityLayout.setText(String.valueOf(currQuantity));
                                // The size's KB price and save are passed to the hosting
                                // activity's total for this one-step increase.
                                addToCartActivity.addToCartTotal(sz.getKBPrize(), sz.getSave(), 1, 0.0);
                                // The new quantity is saved after every step, so the database
                                // always matches the text shown.
                                syncCartQuantity(product, txtCartQuantityLayout);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The first parameter holds the row's quantity text and the second the add-to-cart text, as
     * onClick passes them. Above 1 the quantity drops by one; at 1 or 0 the row resets to the add
     * button with quantity 0.
     */
    private void decreaseQuantity(TextView txtAddToCart, TextView txtCartQuantityLayout, LinearLayout cartQuantityLayout, Product product, int position, ImageView imgv, List<ProductSize> productSizeList) {
        // Example: "3" goes to 2 and stays in quantity mode, while "1" or "0" takes the reset
        // branch.
        if (!txtAddToCart.getText().toString().equals("1") && !txtAddToCart.getText().toString().equals("0")){
            setVisible(txtCartQuantityLayout, false);
            setVisible(cartQuantityLayout, true);
            int currQuantity = Integer.parseInt(txtAddToCart.getText().toString().trim());
            if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()){
                // This cart row is looked up by product key only. If the count is within its
                // limit, plus is made active again, since after the decrement it will be below the
                // limit.
                ProductSize cartSize = cartDao.getCartSizeByProductKey(product.getKey());
                if (cartSize != null){
                    if (currQuantity <= cartSize.getCartLimit())
                        imgv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                }
                currQuantity--;
                if (currQuantity >= 0){
                    txtAddToCart.setText(String.valueOf(currQuantity));
                }
                // The activity total is reduced by the selected size's KB price and save.
                if (productSizeList != null && productSizeList.size() > 0)
                    removeSelectedFromCartTotal(productSizeList);
            }
        }
        else{
            // Reset branch: the add text returns, the quantity controls are hidden and the count
            // becomes 0.
            setVisible(txtCartQuantityLayout, true);
            setVisible(cartQuantityLayout, false);
            // Only a count of 1 is subtracted from the activity total; at 0 there was nothing
            // added to remove.
            if (txtAddToCart.getText().toString().equals("1"))
                removeSelectedFromCartTotal(productSizeList);
            txtAddToCart.setText(String.valueOf(0));
            // The product at the bind-time position has its first size set to quantity 0 and
            // written to the database.
            if (products != null && products.size() > 0 && products.get(position) != null && products.get(position).getProductSize() != null && products.get(position).getProductSize().size() > 0) {
                ProductSize cartSize = products.get(position).getProductSize().get(0);
                cartSize.setCartQuantity(0);
                cartDao.updateCartSize(cartSize);
            }
            // Every row is rebound so each one re-reads its cart state from the database.
            notifyDataSetChanged();
        }
        // This runs for both branches, saving whatever the quantity text now holds, either the
        // decremented count or 0.
        if (product != null)
            syncCartQuantity(product, txtAddToCart);
    }

    /**
     * Removes the KB price and save of each selected size from the activity total; a null list
     * does nothing.
     */
    private void removeSelectedFromCartTotal(List<ProductSize> productSizeList){
        if (productSizeList == null)
            return;
        for (ProductSize sz : productSizeList){
            if (sz != null && sz.isItemSelected())
                addToCartActivity.removeFromCartTotal(sz.getKBPrize(), sz.getSave());
        }
    }

    /**
     * Finds the product size whose key matches the one stored in the database and saves it with
     * the quantity parsed from the given text. If no size matches, nothing is saved.
     */
    private void syncCartQuantity(Product product, TextView txtAddToCart){
        String szKey = cartDao.getSizeKeyByProductKey(product.getKey());
        for (ProductSize ps: product.getProductSize()){
            if (szKey.equals(ps.getKey())){
                ProductSize cartSize = cartDao.getCartSizeByKeys(product.getKey(), szKey);
                if (cartSize != null){
                    // An existing cart row keeps its stored product name; without one, the size's
                    // own name and quantity are used.
                    cartSize.setCartQuantity(Integer.parseInt(txtAddToCart.getText().toString().trim()));
                    saveToCart(ps,product.getKey(),cartSize.getProductName(),cartSize.getCartQuantity());
                }
                else{
                    ps.setCartQuantity(Integer.parseInt(txtAddToCart.getText().toString().trim()));
                    saveToCart(ps,product.getKey(),ps.getProductName(),ps.getCartQuantity());
                }
                break;
            }
        }
    }

    /**
     * Builds a fresh ProductSize from the given size, trimming strings and using "" or 0 for blank
     * or missing values. It then inserts or updates the cart row keyed by product key and size
     * key.
     */
    private void saveToCart(ProductSize ps, String productKey, String productName, int cartQuant) {
        ProductSize productSize = new ProductSize();

        if (ps.getKey() != null && !ps.getKey().trim().isEmpty())
            productSize.setKey(ps.getKey().trim());
        else
            productSize.setKey("");

        if (ps.getImageURL() != null && !ps.getImageURL().trim().isEmpty())
            productSize.setImageURL(ps.getImageURL().trim());
        else
            productSize.setImageURL("");

        if (ps.getName() != null && !ps.getName().trim().isEmpty())
            productSize.setName(ps.getName().trim());
        else
            productSize.setName("");

        if (ps.getSizeType() != null && !ps.getSizeType().trim().isEmpty())
            productSize.setSizeType(ps.getSizeType().trim());
        else
            productSize.setSizeType("");

        if (ps.getMRP() != 0.0)
            productSize.setMRP(ps.getMRP());
        else
            productSize.setMRP(0.0);

        if (ps.getKBPrize() != 0.0)
            productSize.setKBPrize(ps.getKBPrize());
        else
            productSize.setKBPrize(0.0);

        if (ps.getSave() != 0.0)
            productSize.setSave(ps.getSave());
        else
            productSize.setSave(0.0);

        if (ps.getPercentSave() != 0)
            productSize.setPercentSave(ps.getPercentSave());
        else
            productSize.setPercentSave(0);

        // image1 is copied as it is, while the other strings are trimmed.
        if (ps.getImage1() != null && !ps.getImage1().trim().isEmpty())
            productSize.setImage1(ps.getImage1());
        else
            productSize.setImage1("");

        if (productKey != null && !productKey.trim().isEmpty())
            productSize.setProductKey(productKey.trim());
        else
            productSize.setProductKey("");

        if (productName != null && !productName.trim().isEmpty())
            productSize.setProductName(productName.trim());
        else
            productSize.setProductName("");

        if (cartQuant != 0)
            productSize.setCartQuantity(cartQuant);
        else
            productSize.setCartQuantity(0);

        if (ps.isNotFirstItemSelectable())
            productSize.setNotFirstItemSelectable(true);
        else
            productSize.setNotFirstItemSelectable(false);

        if (ps.isItemSelected())
            productSize.setItemSelected(true);
        else
            productSize.setItemSelected(false);

        if (ps.isOutofStock())
            productSize.setOutofStock(true);
        else
            productSize.setOutofStock(false);

        if (ps.isAddedToCart())
            productSize.setAddedToCart(true);
        else
            productSize.setAddedToCart(false);

        if (ps.getCartLimit() != 0)
            productSize.setCartLimit(ps.getCartLimit());
        else
            productSize.setCartLimit(0);

        // addedToCart is set to true here whatever was copied above, including when the quantity
        // is 0.
        productSize.setAddedToCart(true);

        // Insert or update depends on whether a row already exists for this product key and size
        // key pair.
        ProductSize ci = cartDao.getCartSizeByKeys(productSize.getProductKey(), productSize.getKey());
        if (ci == null)
            cartDao.insertCartSize(productSize);
        else
            cartDao.updateCartSize(productSize);
    }

    /**
     * GONE rather than INVISIBLE, so hidden controls take up no space in the card.
     */
    private void setVisible(View v, boolean visible) {
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the card's views in package-private fields that the adapter reads directly. It also
     * keeps the size strip's layout manager so the scroll listener can query visible positions.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutManager layoutManager;
        RelativeLayout leftArrow, mrpLayout, kbPriceLayout, saveLayout, rightArrow;
        TextView productName,mrpText,kbPriceText,saveText,addToCartText,cartQuantityText,discountText;
        TextView mrpLabel, kbPriceLabel, saveLabel;
        LinearLayout variationLayout,discountLayout,outOfStockLayout,addToCartLayout,cartQuantityLayout;
        RecyclerView variationList;
        ImageView cartPlusButton, cartMinusButton;
        ViewPager imageSlider;
        /**
         * The private constructor means only this adapter creates holders.
         */
        private ProductViewHolder(@NonNull View v, Context c) {
            super(v);
            CardView cardViewProductListMain = v.findViewById(R.id.cardViewProductListMain);
            RelativeLayout relLayoutProductListMain = v.findViewById(R.id.relLayoutProductListMain);
            LinearLayout linearLayoutMain = v.findViewById(R.id.linLayoutMain);
            imageSlider = v.findViewById(R.id.viewPagerImageSlider);
            LinearLayout linarLayoutThumbsContainer = v.findViewById(R.id.linLayoutDealSliderDots);
            discountLayout = v.findViewById(R.id.linLayoutDiscount);
            discountText = v.findViewById(R.id.txtDiscount);
            productName = v.findViewById(R.id.txtLastMinBuyProductName);
            variationLayout = v.findViewById(R.id.linLayoutVariation);
            variationList = v.findViewById(R.id.variationListView);
            // The strip scrolls horizontally in normal order, so position 0 is the leftmost size,
            // which the arrow logic depends on.
            layoutManager = new LinearLayoutManager(c,RecyclerView.HORIZONTAL,false);
            variationList.setLayoutManager(layoutManager);
            // Fixed size tells RecyclerView that changes to the strip's contents do not change its
            // dimensions.
            variationList.setHasFixedSize(true);
            LinearLayout linearLayoutPriceLayout = v.findViewById(R.id.linLayoutPrices);
            mrpLayout = v.findViewById(R.id.relLayoutMRP);
            mrpLabel = v.findViewById(R.id.lblMRP);
            mrpText = v.findViewById(R.id.txtMRP);
            kbPriceLayout = v.findViewById(R.id.relLayoutKBPrice);
            kbPriceLabel = v.findViewById(R.id.lblKBPrice);
            kbPriceText = v.findViewById(R.id.txtKBPrice);
            saveLayout = v.findViewById(R.id.relLayoutSave);
            saveLabel = v.findViewById(R.id.lblSave);
            saveText = v.findViewById(R.id.txtSave);
            addToCartLayout = v.findViewById(R.id.linLayoutAddToCart);
            addToCartText = v.findViewById(R.id.txtAddToCart);
            outOfStockLayout = v.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockText = v.findViewById(R.id.lblOutOfStock);
            cartQuantityLayout = v.findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = v.findViewById(R.id.imgCartMinus);
            cartPlusButton = v.findViewById(R.id.imgCartPlus);
            cartQuantityText = v.findViewById(R.id.txtCartQuantity);
            leftArrow = v.findViewById(R.id.relLayoutLeftArrow);
            rightArrow = v.findViewById(R.id.relLayoutRightArrow);
        }
    }
}
