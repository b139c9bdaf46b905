/*
 * Lists the product sizes of an order, each row showing an image, name, size label, KB price, MRP
 * and quantity. The constructor stores the context, list and compact flag and builds an
 * ImageUrlService. onCreateViewHolder inflates the row layout, ProductSizeViewHolder finds its
 * views, and bindSize fills them from the ProductSize at each position. Images go through Fresco:
 * a 100 by 100 URL is built, and when the disk-cache check already reports a hit, the URI supplied
 * by the hosting MyOrderHistoryLineItemsActivity is shown instead. Cached images therefore require
 * the context to be that activity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.MyOrderHistoryLineItemsActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class ProductSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    Context context;
    List<ProductSize> sizes;
    ImageUrlService imageUrlBuilder;
    boolean compact = false;

    public ProductSizeAdapter(Context context, List<ProductSize> sizes, boolean compact) {
        // With a null context the constructor returns before storing anything, so sizes and
        // imageUrlBuilder stay null and compact stays false.
        if (context == null) {
            return;
        }
        this.context = context;
        this.sizes = sizes;
        this.compact = compact;
        this.imageUrlBuilder = new ImageUrlService(context);
    }

    /**
     * Keeps the six views bindSize writes to, so each bind avoids repeated findViewById lookups.
     */
    private static class ProductSizeViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView name;
        TextView size;
        TextView kbPrice;
        TextView mrp;
        TextView quantity;

        private ProductSizeViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.yourOrderSingleProductImage);
            name = view.findViewById(R.id.yourOrderProductName);
            kbPrice = view.findViewById(R.id.yourOrderProductPrice);
            quantity = view.findViewById(R.id.yourOrderProductQty);
            LinearLayout linLayoutReturn = view.findViewById(R.id.linLayoutReturn);
            TextView txtReturn = view.findViewById(R.id.txtReturn);
            LinearLayout linLayoutReturnQuantity = view.findViewById(R.id.linLayoutReturnQuantity);
            TextView txtReturnQuantity = view.findViewById(R.id.txtReturnQuantity);
            ImageView imgReturnMinus = view.findViewById(R.id.imgReturnMinus);
            ImageView imgReturnPlus = view.findViewById(R.id.imgReturnPlus);
            size = view.findViewById(R.id.yourOrderProductSize);
            mrp = view.findViewById(R.id.yourOrderProductMRPPrice);
        }
    }

    public void setOrder(Order order) {

    }

    void bindSize(ProductSizeViewHolder holder, int position) {

        // An out-of-range position throws from get. A null entry skips all binding, leaving
        // whatever the recycled row showed before.
        ProductSize size = sizes.get(position);

        if (size != null) {

            // A null or blank image name falls through to the placeholder drawable.
            if (size.getImage1() != null && !size.getImage1().trim().isEmpty()) {
                Uri url = Uri.parse(imageUrlBuilder.getImageUrl(size.getImage1().trim(), 100, 100));

                DataSource<Boolean> inCache = Fresco.getImagePipeline().isInDiskCache(url);
                // The cached URI is used only when the returned source is non-null and both
                // hasResult() and getResult() return true; otherwise the built URL goes straight to
                // the view.
                if (inCache != null && inCache.hasResult() && inCache.getResult()) {
                    // The cast requires the context to be a MyOrderHistoryLineItemsActivity; any
                    // other context throws ClassCastException here. Both branches make the same
                    // call, so compact does not change the result.
                    if (compact) {
                        holder.image.setImageURI(((MyOrderHistoryLineItemsActivity) context).getCachedImageUri(size.getImage1().trim(), 100, 100, false));
                    } else {
                        holder.image.setImageURI(((MyOrderHistoryLineItemsActivity) context).getCachedImageUri(size.getImage1().trim(), 100, 100, false));
                    }
                } else {
                    holder.image.setImageURI(url);
                }
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_app_placeholder);
                holder.image.setImageDrawable(drawable);
            }

            if (size.getProductName() != null && size.getProductName().trim().length() > 0) {
                holder.name.setText(size.getProductName().trim());
            } else {
                holder.name.setText("");
            }

            // The label joins name and type with a space, so name "500" and type "g" show "500 g".
            // If either is null, the view is hidden.
            if (size.getSizeType() != null && size.getName() != null) {
                holder.size.setText(size.getName() + " " + size.getSizeType());
                holder.size.setVisibility(View.VISIBLE);
            } else {
                holder.size.setVisibility(View.GONE);
            }

            // A price of exactly 0.0 blanks the text instead of showing a zero amount; any other
            // value, negative included, is formatted after the rupee symbol.
            if (size.getKBPrize() != 0.0) {
                holder.kbPrice.setText("KB Price " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(size.getKBPrize()));
            } else {
                holder.kbPrice.setText("");
            }

            if (size.getMRP() != 0.0) {
                holder.mrp.setText("MRP " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(size.getMRP()));
            } else {
                holder.mrp.setText("");
            }

            // Zero or negative quantities all show "Quantity 0"; a quantity of 3 shows "Quantity
            // 3".
            if (size.getCartQuantity() > 0) {
                holder.quantity.setText("Quantity " + size.getCartQuantity());
            } else {
                holder.quantity.setText("Quantity 0");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindSize((ProductSizeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_order_non_delivered_layout, viewGroup, false);

        return new ProductSizeViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }
}
