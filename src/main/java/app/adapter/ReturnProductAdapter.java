/*
 * Shows the products being returned from an order as read-only rows with image, name, return
 * amount, quantity and size. Rows come from a single layout and are filled by bindItem, which uses
 * the context as ReturnOrderConfirmationActivity when an image is already in Fresco's disk cache.
 * Missing or zero values turn into empty text or Quantity 0, so rebinding a recycled row replaces
 * all of its text.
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
import com.mm.interfacelayer.KBModels.ReturnProductList;
import com.mm.kifayatbazaar.Home.activities.ReturnOrderConfirmationActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;

import java.util.List;

/**
 * Shows the list of returned products of an order
 */
public class ReturnProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Held as passed in; getItemCount and bindItem read it directly.
     */
    List<ReturnProductList> returnProducts;
    ImageUrlService imageUrlBuilder;

    public ReturnProductAdapter(Context context, List<ReturnProductList> returnProducts, boolean fromMyOrders) {

        super();

        // A null context returns before any field is set, leaving the list and the image builder
        // null.
        if (context == null) {
            return;
        }

        this.context = context;
        this.returnProducts = returnProducts;
        this.imageUrlBuilder = new ImageUrlService(context);
    }

    /**
     * Holder Class
     * Code to initialize all UI elements present in item_orders_return_confirmation_line_items_layout.xml
     */
    private static class ReturnProductViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView name;
        TextView amount;
        TextView size;
        TextView quantity;

        private ReturnProductViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.yourOrderSingleProductImage);
            name = (TextView) itemView.findViewById(R.id.yourOrderProductName);
            amount = (TextView) itemView.findViewById(R.id.yourOrderProductPrice);
            quantity = (TextView) itemView.findViewById(R.id.yourOrderProductQty);
            size = (TextView) itemView.findViewById(R.id.yourOrderProductSize);
        }
    }

    /**
     * Called only from onBindViewHolder with a position below getItemCount, so the index is in
     * range for the list as counted.
     */
    void bindItem(ReturnProductViewHolder holder, int indexInAdapter) {

        ReturnProductList model = returnProducts.get(indexInAdapter);

        if (model != null) {

            /*
              Set product image and name
             */
            if (model.getProductImage() != null && !model.getProductImage().trim().isEmpty()) {

                // Product images use fixed size arguments of 100 and 100, the same pair passed to
                // getImageUri on a cache hit.
                Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(model.getProductImage().trim(), 100, 100));
                // The activity's getImageUri is used only when this result is non-null and both
                // hasResult() and getResult() return true; otherwise the built URL is loaded
                // directly.
                com.facebook.datasource.DataSource<Boolean> hasResultSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                if (hasResultSource != null && hasResultSource.hasResult() && hasResultSource.getResult()) {
                    // The context must be a ReturnOrderConfirmationActivity; another type throws
                    // ClassCastException when the image is cached.
                    holder.image.setImageURI(((ReturnOrderConfirmationActivity) context).getImageUri(model.getProductImage().trim(), 100, 100, false));
                } else {
                    holder.image.setImageURI(uri);
                }
            } else {
                // The placeholder replaces any image a recycled row still held.
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            }

            if (model.getProductName() != null && model.getProductName().trim().length() > 0) {
                holder.name.setText(model.getProductName().trim());
            } else {
                holder.name.setText("");
            }

            // A zero return amount shows as blank; otherwise the rupee string and the formatted
            // amount are joined by a space, with no label, unlike the order line rows.
            if (model.getProductReturnAmt() != 0) {
                holder.amount.setText(context.getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.formatPrice(model.getProductReturnAmt()));
            } else {
                holder.amount.setText("");
            }
            if (model.getProductActualQty() != 0) {
                // The quantity also passes through PriceFormatter, so it appears in whatever form
                // that formatter gives; a zero quantity skips it and shows Quantity 0.
                holder.quantity.setText("Quantity " + PriceFormatter.formatPrice(model.getProductActualQty()));
            } else {
                holder.quantity.setText("Quantity 0");
            }
            // Both name and size type are needed, e.g. 1 and kg give 1 kg; otherwise the text is
            // cleared but the view stays visible.
            if (model.getName() != null && model.getSizeType() != null) {
                holder.size.setText(model.getName() + " " + model.getSizeType());
            } else {
                holder.size.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return returnProducts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReturnProductViewHolder returnItemsHolder = (ReturnProductViewHolder) holder;
        bindItem(returnItemsHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_orders_return_confirmation_line_items_layout, parent, false);

        return new ReturnProductViewHolder(view);
    }
}
