/*
 * Lists past orders with number, date, item count and amount, and opens PreviousOrdersActivity
 * with the order's cart items when a row is tapped. bindOrder hides any field that is missing or
 * zero, and builds two-colour labels through SearchHighlighter. Each row stores the order's
 * product-size list in a view tag. onClick turns each size flagged as added to cart into a
 * one-size Product, marks the size selected, and passes the list as a Serializable extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.PreviousOrdersActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<Order> orders;
    private Context context;
    private List<Product> productList;
    /**
     * Builds the label-plus-value spans used for order number, date and item count.
     */
    private SearchHighlighter spanStringFormatter;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
        spanStringFormatter = new SearchHighlighter(context);
        LocalDatabaseHelper sql = new LocalDatabaseHelper(context);
    }

    private void bindOrder(OrderViewHolder holder, int position) {

        if(orders == null || orders.size() <= 0)
            return;

        Order order = orders.get(position);

        if(order == null)
            return;

        if (order.getNumber() != null && !order.getNumber().isEmpty()) {
            // The label, the value and their combined length are passed. For order number 1042,
            // "Order #  " has 9 characters, so the length is 13.
            String orderNo = "Order #  ";
            int finalNumberLength = orderNo.length() + order.getNumber().length();
            SpannableString ss = spanStringFormatter.buildTwoColorText(orderNo, order.getNumber(), finalNumberLength);
            holder.txtMyOrderNumber.setText(ss, TextView.BufferType.SPANNABLE);
            holder.txtMyOrderNumber.setVisibility(View.VISIBLE);
        } else {
            holder.txtMyOrderNumber.setVisibility(View.GONE);
            holder.txtMyOrderNumber.setText("");
        }
        if (order.getDeliverDate() != null) {
            // The date label ends in a newline and a space, so the date sits on a second line. The
            // length counts the trimmed date, which matches the text passed.
            String orderDate = "Ordered date\n ";
            int finalDateLength = orderDate.length() + order.getDeliverDate().trim().length();
            SpannableString ss = spanStringFormatter.buildTwoColorText(orderDate, order.getDeliverDate().trim(),
                    finalDateLength);
            // A date that trims to empty hides the view, even though the span was already built.
            if (!order.getDeliverDate().trim().isEmpty()) {
                holder.txtMyOrderDate.setText(ss, TextView.BufferType.SPANNABLE);
                holder.txtMyOrderDate.setVisibility(View.VISIBLE);
            } else {
                holder.txtMyOrderDate.setVisibility(View.GONE);
                holder.txtMyOrderDate.setText("");
            }
        } else {
            holder.txtMyOrderDate.setVisibility(View.GONE);
            holder.txtMyOrderDate.setText("");
        }
        // A zero item count hides the row; a non-zero count is shown as its plain decimal string.
        if (order.getItems() != 0) {
            String orderItems = "Items  ";
            int finalItemLength = orderItems.length() + String.valueOf(order.getItems()).trim().length();
            SpannableString ss = spanStringFormatter.buildTwoColorText(orderItems, String.valueOf(order.getItems()), finalItemLength);
            holder.txtTotalItems.setText(ss, TextView.BufferType.SPANNABLE);
            holder.txtTotalItems.setVisibility(View.VISIBLE);
        } else {
            holder.txtTotalItems.setText("");
            holder.txtTotalItems.setVisibility(View.GONE);
        }
        // The amount combines the rupee string resource with PriceFormatter output; a zero amount
        // hides the view.
        if (order.getAmount() != 0) {
            holder.txtTotalAmount
                    .setText("Amount " + context.getResources().getString(R.string.indian_rs) + " "
                            + PriceFormatter.formatPrice(order.getAmount()));
            holder.txtTotalAmount.setVisibility(View.VISIBLE);
        } else {
            holder.txtTotalAmount.setVisibility(View.GONE);
            holder.txtTotalAmount.setText("");
        }

        holder.relPreviousOrders.setOnClickListener(this);
        // The tag holds order.getProducts(), which onClick reads back as a List<ProductSize>.
        holder.relPreviousOrders.setTag(R.string.tag_1, order.getProducts());
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrder(holder, position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_previous_orders, viewGroup, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.relPreviousOrders:
                // productList is rebuilt on every tap, so earlier taps leave nothing behind.
                productList = new ArrayList<>();
                List<ProductSize> sizeList = (List<ProductSize>) view.getTag(R.string.tag_1);
                for (ProductSize productSize : sizeList) {
                    // Only sizes marked as added to cart are kept. Each becomes its own Product
                    // keyed and named from the size, so two cart sizes of one product give two
                    // entries. setItemSelected changes the size object held by the order itself.
                    if (productSize != null && productSize.isAddedToCart()) {
                        productSize.setItemSelected(true);
                        Product newProduct = new Product();
                        newProduct.setKey(productSize.getProductKey().trim());
                        newProduct.setName(productSize.getProductName().trim());
                        List<ProductSize> mySizeList = new ArrayList<>();
                        mySizeList.add(productSize);
                        newProduct.setProductSize(mySizeList);
                        productList.add(newProduct);
                    }
                }

                // The activity opens whenever the order had any sizes, even if none passed the
                // cart filter and productList is empty.
                if (productList != null && sizeList.size() > 0) {
                    Intent intent = new Intent(context, PreviousOrdersActivity.class);
                    intent.putExtra("productList", (Serializable) productList);
                    context.startActivity(intent);
                }

                break;
        }
    }

    /**
     * Holds the four order text views and the row layout that takes the click.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView txtMyOrderDate;
        TextView txtMyOrderNumber;
        TextView txtTotalAmount;
        TextView txtTotalItems;
        RelativeLayout relPreviousOrders;

        public OrderViewHolder(View itemView) {
            super(itemView);

            relPreviousOrders = (RelativeLayout) itemView.findViewById(R.id.relPreviousOrders);
            txtMyOrderDate = (TextView) itemView.findViewById(R.id.txtMyOrderDate);
            txtMyOrderNumber = (TextView) itemView.findViewById(R.id.txtMyOrderNumber);
            txtTotalAmount = (TextView) itemView.findViewById(R.id.txtTotalAmount);
            txtTotalItems = (TextView) itemView.findViewById(R.id.txtTotalItems);

        }
    }


}
