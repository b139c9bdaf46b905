/*
 * Shows a list of Order objects as cards with number, date, security code, amount, payment prompts
 * and a colored status, and opens a detail screen when a card is tapped. bindOrder fills each
 * card. It uses SearchHighlighter to draw each label in one color and its value in another, and
 * stores the Order on the card's main layout as its tag. onClick reads that tag and picks a
 * screen: order type 2 opens the order-by-image screen, and otherwise fromRecentOrders chooses
 * between the recent-order and history line-item screens.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;
import app.resource.background.BackgroundHelper;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.kifayatbazaar.Home.activities.MyOrderByImageActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderHistoryLineItemsActivity;
import com.mm.kifayatbazaar.Home.activities.MyOrderLineItemsActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    List<Order> orders;
    SearchHighlighter textFormatter;
    /**
     * Fixed for the adapter's life. It chooses which line-item screen a tap opens and is passed on
     * as the isFromRecentOrders extra.
     */
    boolean fromRecentOrders;

    public OrdersAdapter(Context context, List<Order> orders, boolean fromRecentOrders) {
        // With a null context every field stays unset, including the formatter bindOrder uses and
        // the list getItemCount reads.
        if (context == null) return;
        this.context = context;
        this.orders = orders;
        this.fromRecentOrders = fromRecentOrders;
        textFormatter = new SearchHighlighter(context);
    }

    private static class OrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        LinearLayout ordersLayout;
        TextView numberView;
        TextView dateView;
        TextView securityCodeView;
        TextView totalAmountView;
        TextView statusView;
        TextView payNowView;
        TextView remainingNowView;

        private OrderViewHolder(View view) {
            super(view);
            CardView cardView = (CardView) view.findViewById(R.id.cardViewMyOrder);
            container = (LinearLayout) view.findViewById(R.id.llLayoutMain);
            ordersLayout = (LinearLayout) view.findViewById(R.id.linLayoutOrders);
            numberView = (TextView) view.findViewById(R.id.txtMyOrderNumber);
            dateView = (TextView) view.findViewById(R.id.txtMyOrderDate);
            securityCodeView = (TextView) view.findViewById(R.id.txtMyOrderKey);
            totalAmountView = (TextView) view.findViewById(R.id.txtMyOrderTotalAmount);
            statusView = (TextView) view.findViewById(R.id.txtMyOrderStatus);
            payNowView = (TextView) view.findViewById(R.id.txtPayNow);
            remainingNowView = (TextView) view.findViewById(R.id.txtREmainingNow);
        }
    }

    private void bindOrder(OrderViewHolder holder, final int position) {
        // A null or empty list, or a null entry, returns before touching the holder, so the view
        // keeps whatever it showed before.
        if (orders == null || orders.size() <= 0) return;
        Order currentOrder = orders.get(position);
        if (currentOrder == null) return;

        if (currentOrder.getNumber() != null && !currentOrder.getNumber().isEmpty()) {
            // The label ends in two spaces that separate it from the value. spanLength is label
            // length plus value length; for example, 9 plus 5 gives 14 for a five-character
            // number.
            String TextToAppend = "Order #  ";
            int spanLength = TextToAppend.length() + currentOrder.getNumber().length();
            SpannableString contentSpannableText = textFormatter.buildTwoColorText(TextToAppend, currentOrder.getNumber(), spanLength);
            holder.numberView.setText(contentSpannableText, TextView.BufferType.SPANNABLE);
            holder.numberView.setVisibility(View.VISIBLE);
        } else {
            holder.numberView.setVisibility(View.GONE);
            holder.numberView.setText("");
        }
        // The null check comes before trim. The span is built before the emptiness test, so it is
        // discarded when the trimmed date is empty. For example, "Ordered date  " is 14
        // characters, so a ten-character date gives a span length of 24.
        if (currentOrder.getSubmitDate() != null) {
            String TextToAppend = "Ordered date  ";
            int spanLength = TextToAppend.length() + currentOrder.getSubmitDate().trim().length();
            SpannableString contentSpannableText = textFormatter.buildTwoColorText(TextToAppend, currentOrder.getSubmitDate().trim(), spanLength);
            if (!currentOrder.getSubmitDate().trim().isEmpty()) {
                holder.dateView.setText(contentSpannableText, TextView.BufferType.SPANNABLE);
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setVisibility(View.GONE);
                holder.dateView.setText("");
            }
        } else {
            holder.dateView.setVisibility(View.GONE);
            holder.dateView.setText("");
        }
        // Unlike the date, the security code is not trimmed, so a value of only spaces passes the
        // isEmpty test and is shown.
        if (currentOrder.getSecurityCode() != null && !currentOrder.getSecurityCode().isEmpty()) {
            String TextToAppend = "Security code  ";
            int spanLength = TextToAppend.length() + currentOrder.getSecurityCode().length();
            SpannableString contentSpannableText = textFormatter.buildTwoColorText(TextToAppend, currentOrder.getSecurityCode(), spanLength);
            holder.securityCodeView.setText(contentSpannableText, TextView.BufferType.SPANNABLE);
            holder.securityCodeView.setVisibility(View.VISIBLE);
        } else {
            holder.securityCodeView.setVisibility(View.GONE);
            holder.securityCodeView.setText("");
        }
        // Only exactly zero hides the total. Any other value, negative included, is formatted by
        // PriceFormatter and shown after the indian_rs string resource and a space.
        if (currentOrder.getAmount() != 0) {
            holder.totalAmountView.setText(context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(currentOrder.getAmount()));
            holder.totalAmountView.setVisibility(View.VISIBLE);
        } else {
            holder.totalAmountView.setVisibility(View.GONE);
            holder.totalAmountView.setText("");
        }

        // The pay-now and remaining views always share one visibility. It is set on every bind, so
        // a recycled card never keeps the previous order's state.
        if (currentOrder.isEnablePayment()){
            holder.payNowView.setVisibility(View.VISIBLE);
            holder.remainingNowView.setVisibility(View.VISIBLE);
        }
        else {
            holder.payNowView.setVisibility(View.GONE);
            holder.remainingNowView.setVisibility(View.GONE);
        }

        // Codes -1 through 6 show the trimmed message, each with its own color resource. -1 and 3
        // share one color, and 4 and 5 share another.
        switch (currentOrder.getStatus()) {
            case -1:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_delivered_green));
                break;
            case 0:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_ordered_dark_blue));
                break;
            case 1:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_processing_yellow));
                break;
            case 2:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_transit_purple));
                break;
            case 3:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_delivered_green));
                break;
            case 4:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_cancelled_red));
                break;
            case 5:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.order_cancelled_red));
                break;
            case 6://PLACED BY IMAGE
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(currentOrder.getMessage().trim());
                holder.statusView.setTextColor(context.getResources().getColor(R.color.order_placed_by_image));
                break;
            // Any other code shows a fixed placeholder instead of the message. No text color is
            // set in this branch.
            default:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("- - -");
        }
        // The container is the click target. Its tag carries the Order, so onClick needs no
        // position, and a recycled card always points at the order it currently shows.
        holder.container.setOnClickListener(this);
        holder.container.setTag(R.string.tag, currentOrder);

        // The rounded background is applied on every bind, to the inner orders layout rather than
        // the container.
        BackgroundHelper.setHomeWhiteRoundedBackground(context, holder.ordersLayout);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llLayoutMain) {
            Order Order = (Order) v.getTag(R.string.tag);
            if (Order != null) {
                // Order type 2 is checked first, so fromRecentOrders has no effect for those
                // orders. The Order is passed whole under SingleOrder, which compiles only because
                // Order is Serializable or Parcelable.
                if (Order.getOrderType() == 2){ //If its a Order By Image.
                    Intent intent = new Intent(context, MyOrderByImageActivity.class);
                    intent.putExtra("SingleOrder", Order);
                    context.startActivity(intent);
                }
                else if (fromRecentOrders) {//Not a OBI
                    Intent intent = new Intent(context, MyOrderLineItemsActivity.class);
                    intent.putExtra("SingleOrder", Order);
                    intent.putExtra("isFromRecentOrders", fromRecentOrders);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MyOrderHistoryLineItemsActivity.class);
                    intent.putExtra("SingleOrder", Order);
                    intent.putExtra("isFromRecentOrders", fromRecentOrders);
                    // Only the history path sets FLAG_ACTIVITY_CLEAR_TOP. If that screen is
                    // already in the task, the activities above it are closed and it is reused,
                    // rather than a new copy being added on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orders_layout, viewGroup, false);
        return new OrderViewHolder(v);
    }
}
