/*
 * Shows a product's sizes as selectable labels and keeps the chosen size in the local database
 * through LocalDatabaseHelper, keyed by product key. The constructor used decides which
 * collaborator later hears about a tap: a LastMinAdapter holder, a RedeemProductsAdapter holder, a
 * ProductListAdapter holder, or group mode, which uses the GroupActivity set through
 * setGroupActivity. bindVariation styles a label as active when the database holds that product
 * and size key pair. onClick flags the tapped size, stores its key and redraws all rows, then
 * calls the first collaborator in a fixed order whose fields are set. The remaining setters attach
 * activities that take part in that order.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PriceFormatter;
import app.localdb.LocalDatabaseHelper;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.CategoryActivity;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchResultActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class VariationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener{

    /**
     * The flag is static, so it applies to every instance. When true, the redeem and product-list
     * constructors only create the database helper and leave the stored selection unchanged.
     */
    public static boolean cacheEnabled;
    private LocalDatabaseHelper m_LocalDBHelper;

    private Context context;
    private List<ProductSize> sizes;
    private ProductListAdapter.ProductViewHolder sizeCallback;
    private ProductListAdapter sizeListener;

    private ProductSizeAdapter2.ProductSizeViewHolder callback;
    private ProductSizeAdapter2 adapter;


    private RedeemProductsAdapter.ProductViewHolder variationCallback;
    private RedeemProductsAdapter variationListener;
    public VariationViewHolder lastHolder;

    public ProductSearchResultActivity searchActivity;
    CategoryActivity categoryActivity;
    LastMinAdapter.ProductViewHolder dealCallback;
    LastMinAdapter dealListener;
    DeepLinkDealsActivity dealsActivity;
    GroupActivity groupActivity;

    /**
     * Index of the last tapped row, written in onClick; it starts at 0.
     */
    public int selectedPosition = 0;

    /**
     * Only the two-argument constructor sets this, and onClick needs it together with
     * groupActivity before it calls the group activity.
     */
    private boolean isGroupMode = false;

    /**
     * Deal-list constructor: unless the context is null it runs initSelectedSize, so sizes must
     * hold at least one entry.
     */
    public VariationAdapter(Context context, List<ProductSize> sizes, LastMinAdapter dealListener, LastMinAdapter.ProductViewHolder dealCallback)
    {
        if(context == null)
            return;
        this.context = context;
        this.sizes = sizes;
        this.dealListener = dealListener;
        this.dealCallback = dealCallback;

        initSelectedSize(sizes);

    }

    /**
     * Group-mode constructor: it neither creates the database helper nor stores a selection.
     */
    public VariationAdapter(Context context, List<ProductSize> sizes)
    {
        if(context == null)
            return;

        isGroupMode = true;

        this.context = context;
        this.sizes = sizes;

    }

    /**
     * When cacheEnabled is false, initSelectedSize creates the helper and stores a selection for
     * the product; when true, only the helper is created.
     */
    public VariationAdapter(Context context, List<ProductSize> sizes, RedeemProductsAdapter variationListener, RedeemProductsAdapter.ProductViewHolder variationCallback) {

        if(context == null)
            return;
        this.context = context;
        this.sizes = sizes;
        this.variationListener = variationListener;
        this.variationCallback = variationCallback;

        if (cacheEnabled) {
            m_LocalDBHelper = new LocalDatabaseHelper(context);
        } else
        {
            initSelectedSize(sizes);
        }
    }

    /**
     * Behaves like the redeem constructor, but the ProductListAdapter pair is the one notified on
     * a tap.
     */
    public VariationAdapter(Context context, List<ProductSize> sizes, ProductListAdapter listener, ProductListAdapter.ProductViewHolder callback)
    {
        if(context == null)
            return;

        this.context = context;
        this.sizes = sizes;
        sizeListener = listener;
        sizeCallback = callback;

        if (cacheEnabled) {
            m_LocalDBHelper = new LocalDatabaseHelper(context);
        } else
        {
            initSelectedSize(sizes);
        }

    }



    /**
     * Both states use the same text size; only the text colour and the background drawable mark
     * the active label.
     */
    private void styleItem(boolean selected, VariationViewHolder holder)
    {
        if(selected) {
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall1));
            holder.label.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
            holder.label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_variation_item_active_layout));
        }
        else {
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall1));
            holder.label.setTextColor(context.getResources().getColor(R.color.app_background));
            holder.label.setBackgroundDrawable(context.getResources().getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_variation_item_inactive_layout));
        }
    }

    private void bindVariation(VariationViewHolder holder, int position)
    {
        if(sizes != null && sizes.size() > 0)
        {
            ProductSize m_CurrentSize = sizes.get(position);

            if(m_CurrentSize != null) {

                holder.label.setText(PriceFormatter.unescapeAmpersand(m_CurrentSize.getName()));

                // Active styling follows the product and size key pair stored in the database, not
                // the itemSelected flags on the sizes.
                if (m_LocalDBHelper.hasSizeForKeys(sizes.get(position).getProductKey(),sizes.get(position).getKey())) {
                    styleItem(true, holder);
                } else {
                    styleItem(false, holder);
                }

                // The tags hand the size, the position and the holder to onClick, which serves
                // every row.
                holder.container.setTag(R.string.tag_1, m_CurrentSize);
                holder.container.setTag(R.string.tag_2, position);
                holder.container.setTag(R.string.tag_3, holder);

                holder.container.setOnClickListener(this);
            }

        }
    }

    // Stores the in-stock cart size, or else the first size, as the product's selected size
    private void initSelectedSize(List<ProductSize> sizes){
        // Always creates a new helper, replacing any the constructor made, and looks everything up
        // by the first size's product key.
        m_LocalDBHelper = new LocalDatabaseHelper(context);
        if(m_LocalDBHelper.hasSizeForProduct(sizes.get(0).getProductKey())) {
            ProductSize selectedSize = m_LocalDBHelper.getInStockCartSize(sizes.get(0).getProductKey());
            if (selectedSize != null) {
                m_LocalDBHelper.updateSizeKey(selectedSize.getProductKey(),selectedSize.getKey());
            }
            else
                m_LocalDBHelper.updateSizeKey(sizes.get(0).getProductKey(), sizes.get(0).getKey());
        } else
        {
            // Example: for sizes S1 and S2 with no stored entry and S2 as the in-stock cart size,
            // S2's key is inserted, and the loop below flags only S2 as selected.
            ProductSize selectedSize = m_LocalDBHelper.getInStockCartSize(sizes.get(0).getProductKey());
            if(selectedSize != null)
            {
                m_LocalDBHelper.insertSizeKey(selectedSize.getProductKey(),selectedSize.getKey());
            } else {
                // A failure while inserting the first size is printed and ignored, so construction
                // still finishes.
                try {
                    m_LocalDBHelper.insertSizeKey(sizes.get(0).getProductKey(), sizes.get(0).getKey());
                    m_LocalDBHelper.insertCartSize(sizes.get(0));
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        // The stored size is also the one flagged as selected, whose cart limit the steppers check.
        String selectedKey = m_LocalDBHelper.getSizeKeyByProductKey(sizes.get(0).getProductKey());
        // Every size's flag is rewritten, so each size whose key differs from the stored key ends
        // up false.
        for (ProductSize size : sizes)
            size.setItemSelected(selectedKey.equals(size.getKey()));
    }
    private void selectVariation(int position, VariationViewHolder holder)
    {
        // Flags only the tapped index as selected and clears all the others.
        for(int i = 0; i < sizes.size(); i++) {

            if (position == i) {
                sizes.get(i).setItemSelected(true);
            }
            else {
                sizes.get(i).setItemSelected(false);
            }
        }

        // Updates the stored key when the product already has an entry; otherwise inserts one.
        if (m_LocalDBHelper.hasSizeForProduct(sizes.get(position).getProductKey())) {
            m_LocalDBHelper.updateSizeKey(sizes.get(position).getProductKey(),sizes.get(position).getKey());
        } else {
            m_LocalDBHelper.insertSizeKey(sizes.get(position).getProductKey(),sizes.get(position).getKey());
        }

        // Redraws every row so the label that was active before goes back to inactive styling.
        notifyDataSetChanged();
    }

    public void setSearchActivity(ProductSearchResultActivity context)
    {
        this.searchActivity = context;
    }

    public void setDealsActivity(DeepLinkDealsActivity context) {this.dealsActivity = context;}

    public void setGroupActivity(GroupActivity groupActivity){this.groupActivity = groupActivity;}

    /**
     * Overwrites the stored key for the first size's product with sizeId, using a new helper. It
     * does not redraw rows, so labels change on their next bind.
     */
    public void selectSize(String sizeId) {
        m_LocalDBHelper = new LocalDatabaseHelper(context);
        m_LocalDBHelper.updateSizeKey(sizes.get(0).getProductKey(),sizeId);
    }


    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VariationViewHolder viewHolder = (VariationViewHolder) holder;
        bindVariation(viewHolder,position);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.linLayoutVariation:

                ProductSize size = (ProductSize) v.getTag(R.string.tag_1);
                // The position arrives as an Integer tag and is unboxed into the public
                // selectedPosition.
                selectedPosition = (int) v.getTag(R.string.tag_2);
                VariationViewHolder holder = (VariationViewHolder) v.getTag(R.string.tag_3);

                String sizeKey = size.getKey();

                selectVariation(selectedPosition, holder);

                // Only one collaborator is notified: the first adapter pair or activity in this
                // chain that is set.
                if(adapter != null && callback != null) {
                    adapter.bindItem(callback, size);
                } else if(sizeListener != null && sizeCallback != null) {
                    sizeListener.bindProductItem(sizeCallback, size);
                } else if (isGroupMode && groupActivity != null){

                    groupActivity.bindProductSize(size);
                } else if(categoryActivity != null)
                    categoryActivity.updateProductDetails(size);
                else if (searchActivity != null)
                    searchActivity.updateDialogContents(size);
                else if (dealListener != null && dealCallback != null) {
                    dealListener.bindSizeDetails(dealCallback, size);
                } else if (dealsActivity != null) {
                    dealsActivity.updateCartButtons(size);
                } else if(variationListener != null && variationCallback != null){
                    variationListener.bindProductDetails(variationCallback, size);
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_variations_layout, parent, false);

        // lastHolder refers to the most recently inflated holder, not to the selected row.
        lastHolder = new VariationViewHolder(view);
        return  lastHolder;
    }

    /**
     * Holds the clickable container linLayoutVariation, whose id onClick matches, and the label
     * text view.
     */
    public class VariationViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView label;

        private VariationViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.linLayoutVariation);
            label = (TextView) itemView.findViewById(R.id.txtVariation);
        }
    }

}
