/*
 * Shows an order's product sizes as read-only rows with image, name, size, price, MRP and
 * quantity. It serves two screens: the fromMyOrders flag decides whether the context is used as
 * MyOrderLineItemsActivity or TransactionStatusActivity when an image is already in Fresco's disk
 * cache. For each non-null entry, bindItem rewrites every field, using empty or default text or a
 * hidden view for missing values, so recycled rows do not show stale data.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.MyOrderLineItemsActivity;
import com.mm.kifayatbazaar.Home.activities.TransactionStatusActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;

import java.util.List;

public class OrderLineItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ProductSize> sizes;
    ImageUrlService imageUrlBuilder;
    /**
     * Chooses which activity type the context is cast to in bindItem; it must match the actual
     * host.
     */
    boolean fromMyOrders = false;

    public OrderLineItemAdapter(Context context, List<ProductSize> sizes, boolean fromMyOrders) {

        super();
        // A null context returns before any field is set, so the list and the image builder stay
        // null.
        if (context == null) {
            return;
        }
        this.context = context;
        this.sizes = sizes;
        this.fromMyOrders = fromMyOrders;
        this.imageUrlBuilder = new ImageUrlService(context);

    }

    private static class OrderLineViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView name;
        TextView price;
        TextView size;
        TextView quantity;
        TextView mrp;

        private OrderLineViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.yourOrderSingleProductImage);
            name = (TextView) itemView.findViewById(R.id.yourOrderProductName);
            price = (TextView) itemView.findViewById(R.id.yourOrderProductPrice);
            quantity = (TextView) itemView.findViewById(R.id.yourOrderProductQty);
            size = (TextView) itemView.findViewById(R.id.yourOrderProductSize);
            mrp = (TextView) itemView.findViewById(R.id.yourOrderProductMRPPrice);
        }
    }

    void bindItem(OrderLineViewHolder holder, int indexInAdapter) {

        // Unlike the category adapters, the list is not checked for null or emptiness here;
        // RecyclerView calls this only for positions below getItemCount.
        ProductSize model = sizes.get(indexInAdapter);
        if (model != null) {

            if (model.getImage1() != null && !model.getImage1().trim().isEmpty()) {

                // Line-item images use a fixed 100 and 100 as size arguments, both for the built
                // URL and for getImageUri.
                Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(model.getImage1().trim(), 100, 100));
                // The activity's getImageUri is used only when this result is non-null and both
                // hasResult() and getResult() return true; otherwise the built URL is loaded
                // directly.
                com.facebook.datasource.DataSource<Boolean> hasResultSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                if (hasResultSource != null && hasResultSource.hasResult() && hasResultSource.getResult()) {
                    // With fromMyOrders false the context must be a TransactionStatusActivity; a
                    // mismatch throws ClassCastException, but only when the image is cached.
                    if (fromMyOrders)
                        holder.image.setImageURI(((MyOrderLineItemsActivity) context).getImageUri(model.getImage1().trim(), 100, 100, false));
                    else
                        holder.image.setImageURI(((TransactionStatusActivity) context).getImageUri(model.getImage1().trim(), 100, 100, false));

                } else {
                    holder.image.setImageURI(uri);
                }
            } else {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }

            if (model.getProductName() != null && model.getProductName().trim().length() > 0) {
                holder.name.setText(model.getProductName().trim());
            } else {
                holder.name.setText("");
            }

            // Size text needs both parts, e.g. name 500 and size type g show as 500 g; if either
            // is null the view is hidden, and a later bind with both parts shows it again.
            if (model.getSizeType() != null && model.getName() != null) {
                holder.size.setText(model.getName() + " " + model.getSizeType());
                holder.size.setVisibility(View.VISIBLE);
            } else {
                holder.size.setVisibility(View.GONE);
            }

            // A price of exactly zero counts as absent and shows nothing; otherwise the text is
            // the label, the rupee string and the formatted price, separated by spaces.
            if (model.getKBPrize() != 0) {
                holder.price.setText("KB Price " +
                        context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(model.getKBPrize()));
            } else {
                holder.price.setText("");
            }
            // MRP follows the same zero-means-blank rule, with an MRP label.
            if (model.getMRP() != 0) {
                holder.mrp.setText("MRP " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(model.getMRP()));
            } else {
                holder.mrp.setText("");
            }
            // Both branches give the same form, e.g. quantity 3 shows Quantity 3 and zero shows
            // Quantity 0.
            if (model.getCartQuantity() != 0) {
                holder.quantity.setText("Quantity " + model.getCartQuantity());
            } else {
                holder.quantity.setText("Quantity 0");
            }
        }
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderLineViewHolder lineItemsHolder = (OrderLineViewHolder) holder;
        bindItem(lineItemsHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_orders_line_items_layout, parent, false);
        return new OrderLineViewHolder(view);
    }

}
