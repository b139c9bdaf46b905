/*
 * Shows redeemable products, each row with an image, a name, an MRP, a points price and a saving.
 * onCreateViewHolder inflates redeem_products_avaiable_layout into a RedeemProductViewHolder.
 * bindProduct fills that holder from the products list, taking every price and the image from the
 * product's first ProductSize. Rows only display data; there is no click handling here.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class RedeemProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Product> products;

    ImageUrlService imageUrlBuilder;

    /**
     * Both arguments are used later without null checks: context for fonts, strings and drawables,
     * and products for counting and binding.
     */
    public RedeemProductAdapter(Context context, List<Product> products)
    {
        this.context = context;
        this.products = products;
        imageUrlBuilder = new ImageUrlService(context);
    }

    private void bindProduct(RedeemProductViewHolder holder, int position)
    {
        // A null list leaves the row unbound.
        if(products != null)
        {
            // Both Quicksand fonts are resolved from resources on every bind and applied before
            // any text is set: regular for the MRP pair, bold for the points and saving pairs.
            Typeface regularTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_regular_new);
            Typeface boldTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.quicksand_bold_new);

            holder.mrpLabel.setTypeface(regularTypeface);
            holder.mrpValue.setTypeface(regularTypeface);
            holder.kbPriceLabel.setTypeface(boldTypeface);
            holder.kbPriceValue.setTypeface(boldTypeface);
            holder.saveLabel.setTypeface(boldTypeface);
            holder.saveValue.setTypeface(boldTypeface);

            Product product = products.get(position);



            // Only a non-null product with at least one size fills the row; otherwise the holder
            // keeps whatever it showed before.
            if(product != null && product.getProductSize() != null && product.getProductSize().size() > 0) {

                double mrp = 0.0;
                double kbPrice = 0.0;
                double save = 0.0;
                if(product.getName() != null && !product.getName().trim().isEmpty())
                    holder.name.setText(PriceFormatter.unescapeAmpersand(product.getName().trim()));
                else
                    holder.name.setText("");

                // Prices come from the first size alone; the product's other sizes are not shown
                // in this row.
                mrp = product.getProductSize().get(0).getMRP();
                kbPrice =product.getProductSize().get(0).getKBPrize();
                save = product.getProductSize().get(0).getSave();

                holder.mrpLabel.setText(context.getResources().getString(R.string.lblMRP));
                // MRP and saving get the rupee string and a space in front, while the points value
                // is a bare formatted number next to the redeem_pts label.
                holder.mrpValue.setText(context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrp));
                holder.kbPriceLabel.setText(context.getResources().getString(R.string.redeem_pts));
                holder.kbPriceValue.setText(PriceFormatter.formatDecimal(kbPrice));
                holder.saveLabel.setText(context.getResources().getString(R.string.lblSAVE));
                // saveValue also begins with a space, which separates it from the SAVE label.
                holder.saveValue.setText(" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));

                // The image name is trimmed only when the 300 by 300 URL is built; a missing or
                // empty name shows the placeholder drawable instead.
                if(product.getProductSize().get(0).getImage1() != null && !product.getProductSize().get(0).getImage1().isEmpty())
                {
                    Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(product.getProductSize().get(0).getImage1().trim(),300,300));

                    holder.image.setImageURI(uri);
                } else {
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        return this.products.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.redeem_products_avaiable_layout, parent, false);

        // The holder is given the context but does not keep it.
        RedeemProductViewHolder holder = new RedeemProductViewHolder(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RedeemProductViewHolder viewHolder = (RedeemProductViewHolder) holder;
        bindProduct(viewHolder,position);
    }

    /**
     * Caches the row's image, name and three label and value pairs, so binding needs no further
     * view lookups.
     */
    public class RedeemProductViewHolder extends RecyclerView.ViewHolder
    {

        SimpleDraweeView image;
        TextView name;
        TextView mrpLabel;
        TextView mrpValue;
        TextView kbPriceLabel;
        TextView kbPriceValue;
        TextView saveLabel;
        TextView saveValue;


        public RedeemProductViewHolder(View itemView, Context context)
        {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.gridImageView);
            CardView mainLayout = (CardView)itemView.findViewById(R.id.cardViewProductListMain);
            name = (TextView) itemView.findViewById(R.id.txtProductName);
            mrpLabel = (TextView) itemView.findViewById(R.id.lblMRP);
            mrpValue = (TextView) itemView.findViewById(R.id.txtMRP);
            kbPriceLabel = (TextView) itemView.findViewById(R.id.lblKBPrice);
            kbPriceValue = (TextView) itemView.findViewById(R.id.txtKBPrice);
            saveLabel = (TextView) itemView.findViewById(R.id.lblSave);
            saveValue =(TextView) itemView.findViewById(R.id.txtSave);
        }
    }
}
