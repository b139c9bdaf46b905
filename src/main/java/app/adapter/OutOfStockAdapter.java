/*
 * Renders a display-only list of ProductSize items for ProductOutOfStockActivity. Each row shows
 * the product's image, name, size, two prices and cart quantity, plus an overlay when the item is
 * out of stock. The constructor keeps the context and list and builds an ImageUrlService that
 * turns image names into 120 by 120 URLs. bindProduct chooses the image source by checking
 * Fresco's disk cache for that URL and, when it is cached, asks the activity to build the URI, so
 * the context must be a ProductOutOfStockActivity. No click handling is attached.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUrlService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.ProductOutOfStockActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class OutOfStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Builds sized image URLs; like the other fields, it stays null when the constructor receives
     * a null context.
     */
    ImageUrlService imageUrlBuilder;
    Context context;
    List<ProductSize> products;

    public OutOfStockAdapter(Context context, List<ProductSize> productList) {
        // A null context returns early, leaving context, products and imageUrlBuilder all null.
        if (context == null)
            return;
        this.context = context;
        this.products = productList;
        this.imageUrlBuilder = new ImageUrlService(context);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((OutOfStockViewHolder) holder, position);
    }

    /**
     * Delegates to the default implementation, which returns RecyclerView.NO_ID, so items have no
     * stable ids.
     */
    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * A null or empty list binds nothing.
     */
    private void bindProduct(OutOfStockViewHolder holder, int position) {
        if (products == null || products.size() <= 0)
            return;
        ProductSize product = products.get(position);
        if (product != null) {
            if (product.getImage1() != null && !product.getImage1().trim().isEmpty()) {

                // The 120x120 URL is built once and used both as the disk-cache key and as the
                // image to load when it isn't cached.
                Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(product.getImage1().trim(), 120, 120));
                // isInDiskCache returns a DataSource that may still be pending; hasResult guards
                // the read, and a pending or false answer falls through to loading the plain URL.
                com.facebook.datasource.DataSource<Boolean> result = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                if (result != null && result.hasResult() && result.getResult()) {
                    // A cached image is loaded through the activity's buildImageUri with the same
                    // trimmed name and the same 120 by 120 size.
                    holder.productImage.setImageURI(((ProductOutOfStockActivity) context).buildImageUri(product.getImage1().trim(), 120, 120, false));
                } else {
                    holder.productImage.setImageURI(uri);
                }
            } else
                holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));


            // setTextSize without a unit uses scaled pixels, so this is 10sp on every bind.
            holder.outOfStockText.setTextSize(10);
            // Visibility is set in both branches so a recycled row doesn't keep another product's
            // overlay.
            if (product.isOutofStock())
                holder.overlayLayer.setVisibility(View.VISIBLE);
            else
                holder.overlayLayer.setVisibility(View.GONE);

            // Product and size names are joined, e.g. "Rice" and "5 kg" give "Rice - 5 kg"; a size
            // without a product name leaves the field empty.
            if (product.getProductName() != null && !product.getProductName().trim().isEmpty()) {
                if (product.getName() != null && !product.getName().trim().isEmpty())
                    holder.nameText.setText(product.getProductName().trim() + " - " + product.getName().trim());
                else
                    holder.nameText.setText(product.getProductName().trim());
            } else holder.nameText.setText("");

            if (product.getName() != null && !product.getName().trim().isEmpty())
                holder.sizeText.setText(product.getName().trim());
            else holder.sizeText.setText("");

            // A zero price prints as 0 after the currency string; any other value is printed as
            // String.valueOf renders it.
            if (product.getKBPrize() != 0)
                holder.kbPriceText.setText(context.getResources().getString(R.string.indian_rs) + " " + String.valueOf(product.getKBPrize()));
            else
                holder.kbPriceText.setText(context.getResources().getString(R.string.indian_rs) + " 0");

            if (product.getMRP() != 0)
                holder.mrpText.setText(context.getResources().getString(R.string.indian_rs) + " " + String.valueOf(product.getMRP()));
            else
                holder.mrpText.setText(context.getResources().getString(R.string.indian_rs) + " 0");

            // The quantity is the product's cart quantity, with 0 printed when none is set.
            if (product.getCartQuantity() != 0)
                holder.totalText.setText(context.getResources().getString(R.string.lbl_product_out_of_stock_quantity) + " " + String.valueOf(product.getCartQuantity()));
            else
                holder.totalText.setText(context.getResources().getString(R.string.lbl_product_out_of_stock_quantity) + " 0");

            // This label depends on whether a size name is present, not on isOutofStock.
            if (product.getName() != null && !product.getName().trim().isEmpty())
                holder.outOfStockLabel.setText("Out of stock");
            else holder.outOfStockLabel.setText("");
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Inflates from the parent's context with attachToRoot false; RecyclerView attaches the
        // row itself.
        View productListItemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_product_out_of_stock_layout, parent, false);
        return new OutOfStockViewHolder(productListItemView);
    }

    /**
     * Caches the row's views once per inflated row so binding needs no view lookups.
     */
    private static class OutOfStockViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView sizeText;
        TextView kbPriceText;
        TextView mrpText;
        TextView totalText;
        TextView outOfStockLabel;
        FrameLayout overlayLayer;
        SimpleDraweeView productImage;
        TextView outOfStockText;

        private OutOfStockViewHolder(View productItemView) {

            super(productItemView);

            RelativeLayout mainLayout = productItemView.findViewById(R.id.relLayoutOutOfStock);
            productImage = productItemView.findViewById(R.id.imgProductImage);
            nameText = productItemView.findViewById(R.id.txtProductName);
            sizeText = productItemView.findViewById(R.id.txtProductSize);
            kbPriceText = productItemView.findViewById(R.id.txtProductKBPrice);
            mrpText = productItemView.findViewById(R.id.txtProductMRP);
            totalText = productItemView.findViewById(R.id.txtProductTotal);
            outOfStockLabel = productItemView.findViewById(R.id.txtOutOfStockLbl);
            overlayLayer = productItemView.findViewById(R.id.imgOutOfStockLayer);
            outOfStockText = productItemView.findViewById(R.id.txtOutOfStock);
        }
    }
}
