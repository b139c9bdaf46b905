/*
 * Shows a list of orders as cards and tracks which one the user picked, exposing its number and
 * key through the public selectedNumber and selectedKey fields. onCreateViewHolder inflates each
 * row and OrderViewHolder looks up its text views. bindOrder fills those views, colours the row by
 * selection state and tags the row with its Order so that onClick can read it back. onClick copies
 * the tapped order's number and key, flags the orders whose number matches as selected, and
 * redraws the whole list so bindOrder repaints every row. With a single order, binding alone
 * selects it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class OrderSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    Context context;
    List<Order> orders;
    /**
     * Both fields keep their initial values until a lone order is bound or a row is clicked;
     * callers read them directly.
     */
    public String selectedNumber = "0";
    public String selectedKey = "";

    public OrderSelectionAdapter(List<Order> orders, Context context) {

        this.orders = orders;
        this.context = context;
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView number, date, address, time;

        public OrderViewHolder(View view, Context context) {
            super(view);

            CardView cardViewMyOrderDetail = (CardView) view.findViewById(R.id.cardViewMyOrderDetail);
            number = (TextView) view.findViewById(R.id.txtMyOrderNumber);
            date = (TextView) view.findViewById(R.id.txtMyOrderDate);
            address = (TextView) view.findViewById(R.id.txtMyAddressDetail);
            time = (TextView) view.findViewById(R.id.txtMyOrderTime);
        }
    }

    private void bindOrder(OrderViewHolder holder, int position) {

        if (orders != null) {

            Order c = orders.get(position);

            holder.number.setText(c.getNumber().trim());
            holder.date.setText(c.getDeliverDate().trim());
            holder.time.setText(c.getDeliverTime().trim());
            holder.address.setText(c.getShippingAddress().trim());

            // A lone order is highlighted and recorded as the selection during binding, so a
            // selection exists even if the user never taps. Here the untrimmed number is stored.
            if (orders.size() == 1) {

                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.kb_yellow_logo_bg));
                selectedNumber = c.getNumber();
                selectedKey = c.getKey();
            } else if (c.isSelected()) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.kb_yellow_logo_bg));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
            }

            // The Order is stored under the R.string.tag key so onClick can recover it from the
            // view alone.
            holder.itemView.setTag(R.string.tag, c);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindOrder((OrderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.alert_add_item_recylcer_layout, viewGroup, false);

        return new OrderViewHolder(itemView, context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Only a click from a view with this id changes the selection.
            case R.id.cardViewMyOrderDetail:
                Order number = (Order) v.getTag(R.string.tag);
                if (number != null) {
                    // The fields are updated here only when both number and key are present.
                    if(number.getNumber() != null && number.getKey() != null){
                        selectedNumber = number.getNumber();
                        selectedKey = number.getKey();
                    }

                    if(orders.size() == 1){
                        orders.get(0).setSelected(true);
                        selectedNumber = number.getNumber();
                        selectedKey = number.getKey();
                    } else {
                        // Every order is reset, so only matching ones stay flagged; for example,
                        // tapping A12 among A11, A12 and A13 leaves just A12 selected, and a null
                        // number clears them all.
                        for (int i = 0; i < orders.size(); i++) {
                            if (number.getNumber() != null && number.getNumber().equals(orders.get(i).getNumber())) {
                                orders.get(i).setSelected(true);
                            } else {
                                orders.get(i).setSelected(false);
                            }
                        }
                    }
                }
                // A full redraw is needed because the previously highlighted row must lose its
                // colour too.
                notifyDataSetChanged();
                break;
        }
    }
}
