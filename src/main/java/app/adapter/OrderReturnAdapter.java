/*
 * Lists the line items of one order in a RecyclerView, each with image, name, size, prices and
 * ordered quantity, plus controls for choosing how many units to return. Taps on the RETURN label
 * and on the plus and minus icons all arrive at the one onClick. It reads the row's ProductSize
 * and sibling views back out of view tags set during binding. The increment and decrement helpers
 * write the new count and amount into each entry of the shared sizes list whose key matches, then
 * pass that list to the hosting MyOrderHistoryLineItemsActivity through updateReturnSummary.
 * setOrder has to be called before rows are bound, because binding reads the order status.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.MyOrderHistoryLineItemsActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class OrderReturnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{


    /**
     * Rows of the list. The same objects are changed in place when return counts change and are
     * then handed back to the activity.
     */
    List<ProductSize> sizes;
    /**
     * Cast to MyOrderHistoryLineItemsActivity to read cached image URIs and to report return
     * totals, so the adapter only works inside that activity.
     */
    Context context;
    /**
     * Set through setOrder; its status decides whether the return controls appear at all.
     */
    Order order;
    boolean editable = false;

    ImageUrlService imageUrlBuilder;

    /**
     * Holds the views of one row from item_orders_history_line_items_layout, looked up once when
     * the row is created.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView productImage;
        TextView productName;
        TextView productPrice;
        TextView productQuantity;
        LinearLayout returnLayout;
        TextView returnLabel;
        LinearLayout returnQuantityLayout;
        TextView returnQuantityText;
        ImageView returnMinus;
        ImageView returnPlus;
        TextView productSizeText;
        TextView productMrp;

        private ViewHolder(View itemView) {
            super(itemView);

            productImage = itemView.findViewById(R.id.yourOrderSingleProductImage);
            productName = itemView.findViewById(R.id.yourOrderProductName);
            productPrice = itemView.findViewById(R.id.yourOrderProductPrice);
            productQuantity = itemView.findViewById(R.id.yourOrderProductQty);
            returnLayout = itemView.findViewById(R.id.linLayoutReturn);
            returnLabel = itemView.findViewById(R.id.txtReturn);
            returnQuantityLayout = itemView.findViewById(R.id.linLayoutReturnQuantity);
            returnQuantityText = itemView.findViewById(R.id.txtReturnQuantity);
            returnMinus = itemView.findViewById(R.id.imgReturnMinus);
            returnPlus = itemView.findViewById(R.id.imgReturnPlus);
            productSizeText = itemView.findViewById(R.id.yourOrderProductSize);
            productMrp = itemView.findViewById(R.id.yourOrderProductMRPPrice);
        }
    }

    /**
     * With a null context the constructor returns before storing anything, leaving sizes, editable
     * and the image URL builder unset.
     */
    public OrderReturnAdapter(Context context, List<ProductSize> sizes, boolean editable) {
        if(context == null){
            return;
        }
        this.context = context;
        this.sizes = sizes;
        this.editable = editable;
        this.imageUrlBuilder = new ImageUrlService(context);
    }

    /**
     * Fills one row from the item at position and rewires its click listeners and tags, so a
     * recycled row never keeps the state or click targets of the item it showed before. A null
     * entry leaves the row as it was.
     */
    void bindItem(final ViewHolder holder, int position){

        ProductSize productSize = sizes.get(position);
        if(productSize != null){

            if(productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
                // The URL asks for a 100 by 100 rendition of the trimmed image name.
                Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(productSize.getImage1().trim(), 100, 100));
                // Fresco answers the disk cache query through a DataSource. When it has no result
                // yet, the image counts as not cached and is loaded from the built URL.
                com.facebook.datasource.DataSource<Boolean> isInCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                if (isInCache != null && isInCache.hasResult() && isInCache.getResult().booleanValue()) {
                    if(editable){
                        // When cached, the URI comes from the activity's getCachedImageUri with
                        // the same 100 by 100 size.
                        holder.productImage.setImageURI(((MyOrderHistoryLineItemsActivity)context).getCachedImageUri(productSize.getImage1().trim(),100,100, false));
                    }else {
                        holder.productImage.setImageURI(((MyOrderHistoryLineItemsActivity) context).getCachedImageUri(productSize.getImage1().trim(), 100, 100, false));
                    }
                }else{
                    //That means it is not in the cache
                    holder.productImage.setImageURI(uri);
                }
            }else{
                // A missing or blank image name falls back to the app placeholder drawable.
                holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }
            if(productSize.getProductName() != null && productSize.getProductName().trim().length() >0){
                holder.productName.setText(productSize.getProductName().trim());
            }else{
                holder.productName.setText("");
            }

            // The size text is the name, a space, then the type, and it is hidden unless both are
            // present.
            if((productSize.getSizeType() != null)&&(productSize.getName()!= null)){
                holder.productSizeText.setVisibility(View.VISIBLE);
                holder.productSizeText.setText(productSize.getName()+" "+productSize.getSizeType());
            }else{
                holder.productSizeText.setVisibility(View.GONE);
            }

            // A price of zero is shown as empty text rather than as 0; MRP below follows the same
            // rule.
            if(productSize.getKBPrize() != 0){
                holder.productPrice.setText("KB Price "+context.getResources().getString(R.string.indian_rs)+" " + PriceFormatter.formatPrice(productSize.getKBPrize()));
            }else{
                holder.productPrice.setText("");
            }

            if(productSize.getMRP() != 0){
                holder.productMrp.setText("MRP "+context.getResources().getString(R.string.indian_rs)+" " + PriceFormatter.formatPrice(productSize.getMRP()));
            }else{
                holder.productMrp.setText("");
            }

            // Zero and negative cart quantities both display as Quantity 0.
            if(productSize.getCartQuantity() > 0){
                holder.productQuantity.setText("Quantity "+ productSize.getCartQuantity());
            }else{
                holder.productQuantity.setText("Quantity "+ 0);
            }
            // A recycled row shows this item's own return count; with none it starts from the
            // collapsed RETURN state.
            int returnQuantity = productSize.isReturnOrder() ? productSize.getReturnQuantity() : 0;
            setViewVisible(holder.returnLabel, returnQuantity == 0);
            setViewVisible(holder.returnQuantityLayout, returnQuantity > 0);
            holder.returnQuantityText.setText(String.valueOf(returnQuantity));
            // The plus icon shows inactive once the return count has reached the ordered quantity,
            // e.g. 2 of 2, matching the cap that incrementReturnQuantity enforces.
            holder.returnPlus.setBackgroundDrawable(context.getResources().getDrawable(returnQuantity > 0 && returnQuantity == productSize.getCartQuantity() ? R.drawable.ic_cart_plus_inactive : R.drawable.ic_cart_plus));
            // the return controls are only shown for orders with status 3
            if((productSize.getCartQuantity() > 0)&&(productSize.getReturnItems() == 0)){
                if(order.getStatus() != 3){
                    holder.returnLayout.setVisibility(View.GONE);
                }else {
                    if(productSize.isReturnEnable()){
                        holder.returnLayout.setVisibility(View.VISIBLE);
                        // Only this state registers the label's click listener; the other states
                        // clear it so the label cannot start a return.
                        holder.returnLabel.setOnClickListener(this);
                        holder.returnLabel.setText("RETURN");
                        holder.returnLabel.setTextColor(context.getResources().getColor(R.color.app_background));

                    }else{
                        holder.returnLayout.setVisibility(View.GONE);

                    }
                }
            }else if((productSize.getReturnItems() > 0)&&(productSize.getCartQuantity() > 0)){
                if(order.getStatus() != 3){
                    holder.returnLayout.setVisibility(View.GONE);
                }else {
                    holder.returnLayout.setVisibility(View.VISIBLE);
                    holder.returnLabel.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_ordered_dark_blue));
                    holder.returnLabel.setOnClickListener(null);
                    holder.returnLabel.setText("PROCESSING");
                }
            }else if(order.getStatus() != 3){
                holder.returnLayout.setVisibility(View.GONE);
            }else{
                holder.returnLayout.setVisibility(View.VISIBLE);
                holder.returnLabel.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.Green));
                holder.returnLabel.setOnClickListener(null);
                holder.returnLabel.setText("ALL RETURN");
            }
            // The label and the plus and minus icons each carry the item and the row's views under
            // their own tag keys. onClick reads these back to know what to update.
            holder.returnLabel.setTag(R.string.tag_1,productSize);
            holder.returnLabel.setTag(R.string.tag_2,holder.returnLabel);
            holder.returnLabel.setTag(R.string.tag_3,holder.returnQuantityLayout);
            holder.returnLabel.setTag(R.string.tag_4,holder.returnQuantityText);
            holder.returnLabel.setTag(R.string.tag_5,holder.returnPlus);

            // The plus and minus listeners are set whatever the order status. Their tags use
            // distinct keys, so each case in onClick reads only its own set.
            holder.returnPlus.setOnClickListener(this);
            holder.returnPlus.setTag(R.string.tag_6,productSize);
            holder.returnPlus.setTag(R.string.tag_7,holder.returnLabel);
            holder.returnPlus.setTag(R.string.tag_8,holder.returnQuantityLayout);
            holder.returnPlus.setTag(R.string.tag_9,holder.returnQuantityText);
            holder.returnPlus.setTag(R.string.tag_10,holder.returnPlus);

            holder.returnMinus.setOnClickListener(this);
            holder.returnMinus.setTag(R.string.tag_11,productSize);
            holder.returnMinus.setTag(R.string.tag_12,holder.returnLabel);
            holder.returnMinus.setTag(R.string.tag_13,holder.returnQuantityLayout);
            holder.returnMinus.setTag(R.string.tag_14,holder.returnQuantityText);
            holder.returnMinus.setTag(R.string.tag_15,holder.returnPlus);

        }
    }


    /**
     * Must run before the first bind, since bindItem dereferences order.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false so the RecyclerView attaches them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_history_line_items_layout,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The view id picks the action: RETURN and plus both increment, minus decrements, and all
        // three pull the same five objects out of their tags.
        switch (view.getId()) {
            case R.id.txtReturn: {
                ProductSize productSize = (ProductSize) view.getTag(R.string.tag_1);
                TextView txtReturn = (TextView)view.getTag(R.string.tag_2);
                LinearLayout linLayoutReturnQuantity = (LinearLayout) view.getTag(R.string.tag_3);
                TextView txtReturnQuantity = (TextView) view.getTag(R.string.tag_4);
                ImageView imgPlus = (ImageView)view.getTag(R.string.tag_5);
                incrementReturnQuantity(productSize, txtReturn, linLayoutReturnQuantity, txtReturnQuantity, imgPlus);
                break;
            }
            case R.id.imgReturnPlus: {
                ProductSize productSize = (ProductSize) view.getTag(R.string.tag_6);
                TextView txtReturn = (TextView)view.getTag(R.string.tag_7);
                LinearLayout linLayoutReturnQuantity = (LinearLayout) view.getTag(R.string.tag_8);
                TextView txtReturnQuantity = (TextView) view.getTag(R.string.tag_9);
                ImageView imgPlus = (ImageView)view.getTag(R.string.tag_10);
                incrementReturnQuantity(productSize, txtReturn, linLayoutReturnQuantity, txtReturnQuantity, imgPlus);
                break;
            }
            case R.id.imgReturnMinus: {
                ProductSize productSize = (ProductSize) view.getTag(R.string.tag_11);
                TextView txtReturn = (TextView)view.getTag(R.string.tag_12);
                LinearLayout linLayoutReturnQuantity = (LinearLayout) view.getTag(R.string.tag_13);
                TextView txtReturnQuantity = (TextView) view.getTag(R.string.tag_14);
                ImageView imgPlus = (ImageView)view.getTag(R.string.tag_15);
                decrementReturnQuantity(productSize, txtReturn, linLayoutReturnQuantity, txtReturnQuantity, imgPlus);
                break;
            }
        }
    }

    /**
     * A shown count of 0 or 1 takes the reset branch, which returns the row to the RETURN label
     * and clears the return on matching items. Any higher count is lowered by one. Example: count
     * 3 with KB price 50 and return amount 150 becomes count 2 with amount 100.
     */
    private void decrementReturnQuantity(ProductSize productSize, TextView txtReturn, LinearLayout linLayoutReturnQuantity, TextView txtReturnQuantity, ImageView imgPlus) {
        if((!txtReturnQuantity.getText().toString().equals("1"))&&(!txtReturnQuantity.getText().toString().equals("0"))){
            if(productSize != null) {
                if ((productSize.getKey() != null) && !productSize.getKey().trim().isEmpty()) {
                    // The current count is read from the displayed text, so the text view holds
                    // the working value between taps.
                    int quantity = Integer.parseInt(txtReturnQuantity.getText().toString().trim());
                    if((sizes != null) && (sizes.size() > 0)) {
                        for (ProductSize item : sizes) {
                            if ((item.getKey() != null) && !item.getKey().trim().isEmpty()) {
                                if (item.getKey().trim().equalsIgnoreCase(productSize.getKey().trim())) {
                                    setViewVisible(txtReturn, false);
                                    setViewVisible(linLayoutReturnQuantity, true);
                                    // Lowering the count from within the cart quantity re-enables
                                    // the plus icon.
                                    if (quantity <= productSize.getCartQuantity()) {
                                        imgPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                    }
                                    quantity--;
                                    txtReturnQuantity.setText(String.valueOf(quantity));
                                    // Always true here, because this branch is only entered when
                                    // the count was at least 2.
                                    if (quantity > 0) {
                                        item.setReturnOrder(true);
                                        item.setReturnQuantity(quantity);
                                        item.setReturnAmount(item.getReturnAmount() - item.getKBPrize());
                                    }
                                }
                            }
                        }
                        ((MyOrderHistoryLineItemsActivity)context).updateReturnSummary(sizes);
                    }
                }
            }
        }else {
            // Reset: show RETURN again, hide the counter and zero the text even if no matching
            // item is found.
            setViewVisible(txtReturn,true);
            setViewVisible(linLayoutReturnQuantity,false);
            txtReturnQuantity.setText(String.valueOf(0));
            if(productSize != null) {
                if ((productSize.getKey() != null) && !productSize.getKey().trim().isEmpty()) {
                    if((sizes != null) && (sizes.size() > 0)) {
                        for (ProductSize item : sizes) {
                            if ((item.getKey() != null) && !item.getKey().trim().isEmpty()) {
                                if (item.getKey().trim().equalsIgnoreCase(productSize.getKey().trim())) {
                                    // Clearing the count, the amount and the flag together lets
                                    // bindItem treat the item as having no pending return.
                                    item.setReturnQuantity(0);
                                    item.setReturnAmount(0);
                                    item.setReturnOrder(false);
                                }
                            }
                        }
                        ((MyOrderHistoryLineItemsActivity)context).updateReturnSummary(sizes);
                    }
                }
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views give up their space in the row.
     */
    private void setViewVisible(View view,boolean isVisible) {
        if(isVisible){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Raises the shown count by one unless it already equals a non-zero cart quantity. Example:
     * with cart 3 and shown 2, the plus icon turns inactive, the count becomes 3 and the return
     * amount becomes 3 times the KB price. Another tap then returns early.
     */
    private void incrementReturnQuantity(ProductSize productSize, TextView txtReturn, LinearLayout linLayoutReturnQuantity, TextView txtReturnQuantity, ImageView imgPlus) {
        // Tapping RETURN starts from the text set in bindItem, normally 0, so the first tap makes
        // the count 1.
        int quantity = Integer.parseInt(txtReturnQuantity.getText().toString().trim());
        if(productSize != null){
            if((productSize.getKey() != null) && !productSize.getKey().trim().isEmpty()){
                if((sizes != null) && (sizes.size() > 0)) {
                    for (ProductSize item : sizes) {
                        if ((item.getKey() != null) && !item.getKey().trim().isEmpty()) {
                            if (item.getKey().trim().equalsIgnoreCase(productSize.getKey().trim())) {
                                setViewVisible(txtReturn, false);
                                setViewVisible(linLayoutReturnQuantity, true);
                                if(productSize.getCartQuantity() != 0) {
                                    if (productSize.getCartQuantity() == quantity) {
                                        // Returning here also skips updateReturnSummary, since
                                        // nothing changed.
                                        return;
                                    }
                                }
                                // This step will reach the cap, so the plus icon is dimmed before
                                // the count is raised.
                                if(quantity == (productSize.getCartQuantity() - 1)) {
                                    imgPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                }else{
                                    imgPlus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cart_plus));
                                }
                                quantity++;
                                txtReturnQuantity.setText(String.valueOf(quantity));
                                 if (quantity > 0) {
                                    item.setReturnOrder(true);
                                    item.setReturnQuantity(quantity);
                                    // The amount is recomputed from the count rather than
                                    // adjusted, unlike the decrement path, which subtracts one KB
                                    // price.
                                    item.setReturnAmount(quantity * item.getKBPrize());
                                }
                            }
                        }
                    }
                    ((MyOrderHistoryLineItemsActivity)context).updateReturnSummary(sizes);
                }
            }
        }
    }
}
