/*
 * Shows the sizes of one product as chips and records which size is selected in a local database,
 * keyed by product key. The four-argument constructor, used with a ProductListAdapter2 row, seeds
 * that record through initSelection, or only opens the database when the static
 * applyVerticalLayout is set. The two-argument form reports taps to a GroupProductsFragment set
 * through setListener. bindVariation styles a chip as active when the database holds that product
 * and size key pair. onClick calls selectVariation to move the selected flag and the stored key,
 * then passes the size to the owning row or fragment.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.fragments.GroupProductsFragment;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.localdb.LocalDatabaseHelper;

import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class VariationAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private VariationViewHolder newViewHolder;
    private List<ProductSize> productSizes;
    /**
     * This is static, so one value is shared by all instances. Only the four-argument constructor
     * reads it, so it must be set before that constructor runs.
     */
    public static boolean applyVerticalLayout;
    /**
     * Position of the last tapped chip, updated in onClick.
     */
    public int adapterPosition = 0;
    private Context context;
    private ProductListAdapter2 adapterRedux;
    private ProductListAdapter2.ProductViewHolder cartProductViewHolder;
    private boolean isNewAdapter;
    private int screenWidth;
    /**
     * Chip width in px: half the cached screen width minus 70 dp. For a 1080 px screen at 3x
     * density, that is 540 − 210 = 330.
     */
    private float itemWidth;

    private GroupProductsFragment fragment;

    private LocalDatabaseHelper sql;

    public VariationAdapter2(Context context, List<ProductSize> productSizes, ProductListAdapter2 adapter, ProductListAdapter2.ProductViewHolder cartProductViewHolder) {

        // A null context returns before any field is set.
        if (context == null)
            return;

        this.context = context;
        this.productSizes = productSizes;
        adapterRedux = adapter;
        this.cartProductViewHolder = cartProductViewHolder;
        ScreenMetrics screenMetrics = ScreenMetrics.getInstance();
        // The context must be an Activity, because the cached screen sizes are read from it.
        Activity activity = (Activity) context;
        screenWidth = screenMetrics.getCachedScreenWidth(activity)/2;
        itemWidth = screenWidth - ScreenMetrics.getInstance().dpToPx(70, context);
        int screenHeight = screenMetrics.getCachedScreenHeight(activity)/2;

        // When applyVerticalLayout is true, no selection is seeded and only the database helper is
        // opened. Otherwise initSelection writes the stored key and the selected flags.
        if (applyVerticalLayout) {
            sql = new LocalDatabaseHelper(context);
        }
        else {
            initSelection(productSizes);
        }

    }

    public VariationAdapter2(Context context, List<ProductSize> productSizes) {

        if (context == null)
            return;

        // isNewAdapter marks this form, so onClick reports taps to the fragment rather than to a
        // product row.
        isNewAdapter = true;
        this.context = context;
        this.productSizes = productSizes;
        ScreenMetrics screenMetrics = ScreenMetrics.getInstance();
        Activity activity = (Activity) context;
        screenWidth = screenMetrics.getCachedScreenWidth(activity)/2;
        itemWidth = screenWidth - ScreenMetrics.getInstance().dpToPx(70, context);
        int screenHeight = screenMetrics.getCachedScreenHeight(activity)/2;

    }

    private void bindVariation(VariationViewHolder newHolder, int position) {

        if(productSizes == null || productSizes.size() <= 0)
            return;

        ProductSize productSize = productSizes.get(position);

        if(productSize == null)
            return;

        // The size name passes through unescapeAmpersand before display.
        newHolder.txtNewVariation.setText(PriceFormatter.unescapeAmpersand(productSize.getName()));

        // A chip is active when the database has a record for this product key with this size key;
        // the in-memory selected flag is not checked here.
        if (sql.hasSizeForKeys(productSizes.get(position).getProductKey(), productSizes.get(position).getKey())) {
            applyStyle(true, newHolder);
        } else {
            applyStyle(false, newHolder);
        }

        newHolder.llNewVariationLayout.setOnClickListener(this);
        // Three tags let the shared click handler recover the size, its position and its holder.
        newHolder.llNewVariationLayout.setTag(R.string.tag_1, productSize);
        newHolder.llNewVariationLayout.setTag(R.string.tag_2, position);
        newHolder.llNewVariationLayout.setTag(R.string.tag_3, newHolder);
    }

    public class VariationViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llNewVariationLayout;
        TextView txtNewVariation;

        private VariationViewHolder(View itemView) {
            super(itemView);

            llNewVariationLayout = (LinearLayout) itemView.findViewById(R.id.linLayoutVariationNew);
            // Only the width changes; the height stays WRAP_CONTENT. itemWidth is read from the
            // outer instance, so the constructor must compute it before the first holder is
            // created.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            llNewVariationLayout.getLayoutParams().width = layoutParams.width;
            llNewVariationLayout.getLayoutParams().height = layoutParams.height;

            txtNewVariation = (TextView) itemView.findViewById(R.id.txtVariation);
        }
    }

    /**
     * Both styles use the same text size. Only the text colour and the background drawable differ,
     * and they are taken from two different R classes.
     */
    private void applyStyle(boolean selectView, VariationViewHolder holder) {
        if (selectView) {

            holder.txtNewVariation.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall1));
            holder.txtNewVariation.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
            holder.txtNewVariation.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .drawable_variation_item_active_layout));

        } else {

            holder.txtNewVariation.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall1));
            holder.txtNewVariation.setTextColor(context.getResources().getColor(R.color.app_background));
            holder.txtNewVariation.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable
                    .drawable_variation_item_inactive_layout));
        }
    }

    /**
     * Needs a non-empty list and uses the product key of entry 0 for the whole list. An in-stock
     * size already in the cart wins over entry 0. A product with no stored size gets a new
     * size-key row; a cart size is inserted only when it has no such cart size either.
     */
    private void initSelection(List<ProductSize> productSizes) {
        sql = new LocalDatabaseHelper(context);
        if (sql.hasSizeForProduct(productSizes.get(0).getProductKey())) {
            ProductSize productSize = sql.getInStockCartSize(productSizes.get(0).getProductKey());
            if (productSize != null) {
                sql.updateSizeKey(productSize.getProductKey(), productSize.getKey());
            } else {
                sql.updateSizeKey(productSizes.get(0).getProductKey(), productSizes.get(0).getKey());
            }
        } else {
            ProductSize productSize = sql.getInStockCartSize(productSizes.get(0).getProductKey());
            if (productSize != null) {
                sql.insertSizeKey(productSize.getProductKey(), productSize.getKey());
            } else {
                sql.insertSizeKey(productSizes.get(0).getProductKey(), productSizes.get(0).getKey());
                sql.insertCartSize(productSizes.get(0));
            }
        }
        // The stored size is also the one flagged as selected, whose cart limit the steppers check.
        String selectedKey = sql.getSizeKeyByProductKey(productSizes.get(0).getProductKey());
        for (ProductSize size : productSizes)
            size.setItemSelected(selectedKey.equals(size.getKey()));
    }

    private void selectVariation(int position, VariationViewHolder holder) {

        // After this loop, exactly one size is flagged selected: the tapped one.
        for (int i = 0; i < productSizes.size(); i++) {
            if (position == i) {
                productSizes.get(i).setItemSelected(true);
            } else {
                productSizes.get(i).setItemSelected(false);
            }
        }

        // The product's stored size key is updated if a record exists, otherwise inserted. The
        // next bind reads it back to restyle the chips.
        if (sql.hasSizeForProduct(productSizes.get(position).getProductKey())) {
            sql.updateSizeKey(productSizes.get(position).getProductKey(), productSizes.get(position).getKey());
        } else {
            sql.insertSizeKey(productSizes.get(position).getProductKey(), productSizes.get(position).getKey());
        }

        // A full rebind is needed because the previously active chip must also switch to the
        // inactive style.
        notifyDataSetChanged();

    }

    public void setListener(GroupProductsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Overwrites the stored key for entry 0's product with the given size key. It does not change
     * the selected flags or rebind, and it needs a non-empty list.
     */
    public void setDefaultKey(String sizeKey) {
        sql = new LocalDatabaseHelper(context);
        sql.updateSizeKey(productSizes.get(0).getProductKey(), sizeKey);
    }

    @Override
    public int getItemCount() {
        return productSizes.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the base adapter's default item id.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base default view type, so all chips share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVariation((VariationViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linLayoutVariationNew:
                ProductSize productSize = (ProductSize) view.getTag(R.string.tag_1);
                // Records the tapped position in the public adapterPosition.
                adapterPosition = (int) view.getTag(R.string.tag_2);
                VariationViewHolder newViewHolder = (VariationViewHolder) view.getTag(R.string.tag_3);
                String productSizeKey = productSize.getKey();
                selectVariation(adapterPosition, newViewHolder);

                // A product row takes precedence when both the adapter and its holder were given.
                // The fragment is told only in the two-argument form, and only after setListener.
                if (adapterRedux != null && cartProductViewHolder != null) {

                    adapterRedux.bindProductSize(cartProductViewHolder, productSize);

                } else {
                    if (isNewAdapter && fragment != null) {
                        fragment.bindSizeInfo(productSize);
                    }
                }
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_variations_layout_new, parent, false);
        // The most recently created holder is also kept in a field.
        newViewHolder = new VariationViewHolder(view);

        return newViewHolder;
    }
}
