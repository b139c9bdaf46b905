/*
 * Shows returned products in the order history, one row per ReturnProductList, with image, name,
 * return date, return order number, quantity, amount and status. The constructor and updateItems
 * both store the context and list and build an ImageUrlService and a SearchHighlighter;
 * updateItems also redraws the whole list. bindItem reads the item at a position and, for each
 * text field, either shows the trimmed value or hides the view and blanks it, so recycled rows
 * don't keep stale values. The order number and quantity are built as two-colour spannable text by
 * SearchHighlighter, and cached images require the context to be an
 * OrderHistoryReturnedItemListActivity.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.ReturnProductList;
import com.mm.kifayatbazaar.Home.activities.OrderHistoryReturnedItemListActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class ReturnedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ReturnProductList> items;
    ImageUrlService imageUrlBuilder;
    SearchHighlighter spanHelper;

    public ReturnedItemsAdapter(Context context, List<ReturnProductList> items) {

        // A null context returns before anything is stored, leaving items and both helpers null.
        if (context == null) {
            return;
        }

        this.context = context;
        this.items = items;
        imageUrlBuilder = new ImageUrlService(context);
        spanHelper = new SearchHighlighter(context);
    }

    /**
     * Holds the image and six text views that bindItem writes to for each returned product.
     */
    private static class ReturnedItemViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView name, date, orderNumber, quantity, amount, status;

        private ReturnedItemViewHolder(View view) {
            super(view);

            RelativeLayout relLayoutYouOrderDetailProduct = (RelativeLayout) view.findViewById(R.id.relLayoutYouOrderDetailProduct);
            image = (SimpleDraweeView) view.findViewById(R.id.imgReturnedOrderProductImage);
            name = (TextView) view.findViewById(R.id.txtReturnedOrderProductName);
            date = (TextView) view.findViewById(R.id.txtReturnedOrderProductDate);
            orderNumber = (TextView) view.findViewById(R.id.txtReturnedOrderNumber);
            quantity = (TextView) view.findViewById(R.id.txtReturnedOrderProductQty);
            amount = (TextView) view.findViewById(R.id.txtReturnedOrderProductAmount);
            status = (TextView) view.findViewById(R.id.txtReturnedOrderStatus);
        }
    }

    private void bindItem(ReturnedItemViewHolder holder, int position) {

        // A null or empty list, or a null item, skips binding and leaves the recycled row
        // unchanged.
        if (items != null && items.size() > 0) {
            ReturnProductList item = items.get(position);

            if (item != null) {

                if (item.getProductImage() != null && !item.getProductImage().trim().isEmpty()) {
                    // Same image flow as elsewhere: a 100 by 100 URL, with the cached URI used only
                    // when the returned source is non-null and both hasResult() and getResult() are
                    // true.
                    Uri url = Uri.parse(imageUrlBuilder.getImageUrl(item.getProductImage().trim(), 100, 100));
                    DataSource<Boolean> inCache = Fresco.getImagePipeline().isInDiskCache(url);
                    if (inCache != null && inCache.hasResult() && inCache.getResult()) {
                        // The cast requires the context to be an
                        // OrderHistoryReturnedItemListActivity; any other context throws
                        // ClassCastException when the image is already cached.
                        holder.image.setImageURI(((OrderHistoryReturnedItemListActivity) context).getCachedImageUri(item.getProductImage().trim(), 100, 100, false));
                    } else {
                        holder.image.setImageURI(url);
                    }
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_app_placeholder);
                    holder.image.setImageDrawable(drawable);
                }

                // The name is shown only when it has non-blank text; otherwise the view is hidden
                // and cleared.
                if (item.getProductName() != null && !item.getProductName().trim().isEmpty()) {
                    holder.name.setText(item.getProductName().trim());
                    holder.name.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setVisibility(View.GONE);
                    holder.name.setText("");
                }

                if (item.getReturnDate() != null && !item.getReturnDate().trim().isEmpty()) {
                    holder.date.setText(item.getReturnDate().trim());
                    holder.date.setVisibility(View.VISIBLE);
                } else {
                    holder.date.setVisibility(View.GONE);
                    holder.date.setText("");
                }

                if (item.getReturnOrderNumber() != null && !item.getReturnOrderNumber().trim().isEmpty()) {

                    // fullLength is the label length, plus one for the appended space, plus the
                    // trimmed number's length. For a 12-character label and the number "RT45",
                    // that gives 12 + 1 + 4 = 17, the length of key plus number.
                    int keyLength = context.getResources().getString(R.string.txt_return_order_number).length();
                    String key = context.getResources().getString(R.string.txt_return_order_number) + " ";
                    int fullLength = keyLength + 1 + item.getReturnOrderNumber().trim().length();
                    SpannableString spannedString = spanHelper.buildTwoColorText(
                            key,
                            item.getReturnOrderNumber().trim(),
                            fullLength);

                    holder.orderNumber.setText(spannedString, TextView.BufferType.SPANNABLE);
                    holder.orderNumber.setVisibility(View.VISIBLE);
                } else {
                    holder.orderNumber.setVisibility(View.GONE);
                    holder.orderNumber.setText("");
                }

                if (item.getProductReturnQty() > 0) {

                    int keyLength = context.getResources().getString(R.string.lbl_product_out_of_stock_quantity).length();
                    String key = context.getResources().getString(R.string.lbl_product_out_of_stock_quantity) + " ";
                    // The quantity is cast to int before becoming text, so the digits counted for
                    // fullLength match the digits shown. For example, 12 gives fullLength = label
                    // length + 1 + 2.
                    int actualQuantity = (int) item.getProductReturnQty();
                    int fullLength = keyLength + 1 + String.valueOf(actualQuantity).length();
                    SpannableString spannedString = spanHelper.buildTwoColorText(
                            key,
                            String.valueOf(actualQuantity),
                            fullLength);

                    holder.quantity.setText(spannedString, TextView.BufferType.SPANNABLE);
                    holder.quantity.setVisibility(View.VISIBLE);
                } else {
                    // For zero or less, the view is hidden but still given the label followed by "
                    // 0".
                    holder.quantity.setVisibility(View.GONE);
                    holder.quantity.setText(context.getResources().getString(R.string.lbl_product_out_of_stock_quantity) + " 0");
                }

                // The status colour depends on the actual quantity, not the returned quantity:
                // green when it is positive, otherwise the app background colour. It is set on
                // every bind, so recycled rows don't keep an old colour.
                if (item.getProductActualQty() > 0) {
                    holder.status.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.Green));
                } else {
                    holder.status.setTextColor(context.getResources().getColor(R.color.app_background));
                }

                // Only a positive return amount is shown, formatted after the rupee symbol;
                // otherwise the view is hidden and set to the symbol followed by " 0".
                if (item.getProductReturnAmt() > 0) {
                    holder.amount.setText(context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(item.getProductReturnAmt()));
                    holder.amount.setVisibility(View.VISIBLE);
                } else {
                    holder.amount.setVisibility(View.GONE);
                    holder.amount.setText(context.getResources().getString(R.string.indian_rs) + " 0");
                }

                // A blank or missing status message clears the text, while the colour set above
                // still applies.
                if (item.getStatusMessage() != null && !item.getStatusMessage().trim().isEmpty()) {
                    holder.status.setText(item.getStatusMessage().trim());
                } else {
                    holder.status.setText("");
                }
            }
        }
    }

    /**
     * A null context ignores the call entirely, with no refresh. Otherwise both helpers are
     * rebuilt for the new context before every row is redrawn.
     */
    public void updateItems(Context context, List<ReturnProductList> items) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.items = items;
        imageUrlBuilder = new ImageUrlService(context);
        spanHelper = new SearchHighlighter(context);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ReturnedItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_orders_history_returned_items_layout, viewGroup, false);

        return new ReturnedItemViewHolder(itemView);
    }
}
