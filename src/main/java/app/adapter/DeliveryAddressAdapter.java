/*
 * Shows a list of Delivery records as address cards in a RecyclerView and hands a tapped address
 * to the fragment registered under the tag "shopFromCamera". onCreateViewHolder inflates each
 * card, and AddressViewHolder caches its views. bindDelivery fills the text fields from one
 * Delivery, hides the delete icon, and stores the Delivery as a tag on the proceed layout with
 * this adapter as its click listener. onClick reads that tag back, passes it to the fragment as
 * the "deliveryAddress" argument and asks the fragment to load time slots. The context passed in
 * must be a MainActivity, since it is cast to one on construction and on every updateData call.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.fragments.OnCallOrderFragment;
import app.resource.background.BackgroundHelper;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class DeliveryAddressAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Same object as context, held already cast so onClick can reach its support fragment manager.
     */
    private MainActivity activity;
    private List<Delivery> deliveries;
    private Context context;

    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime; onClick drops any tap that
     * arrives within 500 ms of it.
     */
    private long mLastClickTime = 0;

    public DeliveryAddressAdapter(List<Delivery> list, Context context) {
        this.deliveries = list;
        this.context = context;
        this.activity = (MainActivity) context;
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    /**
     * Replaces the list reference and context, then redraws every row; the new context must also
     * be a MainActivity or the cast throws ClassCastException.
     */
    public void updateData(List<Delivery> deliveryList, Context context) {
        this.deliveries = deliveryList;
        this.context = context;
        this.activity = (MainActivity) context;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDelivery((AddressViewHolder) holder, position);
    }

    /**
     * Each text field is set in every branch, including to an empty string, so a recycled holder
     * never keeps text from the Delivery it showed before.
     */
    private void bindDelivery(AddressViewHolder holder, int position) {
        if (deliveries == null || deliveries.size() <= 0)
            return;
        Delivery delivery = deliveries.get(position);
        if (delivery != null) {
            // The title is prefixed only when a name exists, e.g. title "Mr" with name " X " gives
            // "Mr X"; a title without a name leaves the field empty.
            if (delivery.getName() != null && !delivery.getName().trim().isEmpty()){
                if (delivery.getTitle() != null && !delivery.getTitle().trim().isEmpty())
                holder.nameText.setText(delivery.getTitle().trim()+" "+delivery.getName().trim());
                else
                holder.nameText.setText(delivery.getName().trim());
            }
            else holder.nameText.setText("");
            if (delivery.getAddress1() != null && !delivery.getAddress1().trim().isEmpty())
                holder.address1Text.setText(delivery.getAddress1().trim());
            else
                holder.address1Text.setText("");
            if (delivery.getAddress2() != null && !delivery.getAddress2().trim().isEmpty())
                holder.address2Text.setText(delivery.getAddress2().trim());
            else
                holder.address2Text.setText("");
            if (delivery.getArea() != null && !delivery.getArea().trim().isEmpty())
                holder.areaText.setText(delivery.getArea().trim());
            else
                holder.areaText.setText("");

            // City and postal code share one field: city "Pune" and postal "411001" give "Pune -
            // 411001", with only the postal code trimmed in that case; with no city, the postal
            // code alone is shown.
            if (delivery.getCity() != null && !delivery.getCity().trim().isEmpty()) {
                if (delivery.getPostal() != null && !delivery.getPostal().trim().isEmpty())
                    holder.cityText.setText(delivery.getCity() + " - " + delivery.getPostal().trim());
                else
                    holder.cityText.setText(delivery.getCity().trim());
            } else if (delivery.getPostal() != null && !delivery.getPostal().trim().isEmpty())
                holder.cityText.setText(delivery.getPostal().trim());
            else holder.cityText.setText("");

            // This screen offers no delete, so the icon is hidden on every bind.
            holder.deleteIcon.setVisibility(View.GONE);
            // The Delivery rides on the clicked view itself, so onClick needs no position lookup.
            holder.proceedLayout.setTag(R.string.tag_2,delivery);
            holder.proceedLayout.setOnClickListener(this);
            BackgroundHelper.setYellowButtonBackground(context,holder.proceedLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: a tap at 1,200 ms after one accepted at 1,000 ms is ignored, which keeps the
        // time-slot load from firing twice for a double tap.
        if(SystemClock.elapsedRealtime()-mLastClickTime < 500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.linLayoutProceed: {
                Delivery delivery = (Delivery)v.getTag(R.string.tag_2);
                // The fragment is looked up by tag on each click rather than held, so it must
                // already be added under "shopFromCamera" when the user taps.
                OnCallOrderFragment fragment = (OnCallOrderFragment)activity.getSupportFragmentManager().findFragmentByTag("shopFromCamera");
                Bundle bundle = new Bundle();
                bundle.putSerializable("deliveryAddress", delivery);
                // setArguments replaces the fragment's previous bundle, so only the most recently
                // tapped address is left in it.
                fragment.setArguments(bundle);
                fragment.loadTimeSlots();
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_delivery_frag_layout, parent, false);
        return new AddressViewHolder(v);
    }

    /**
     * Caches the card's views once per inflated row; cityText is bound to the tvPincode view, so
     * the combined city and postal text is shown there.
     */
    private static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView address1Text;
        TextView address2Text;
        TextView areaText;
        TextView cityText;
        TextView nameText;
        ImageView deleteIcon;
        LinearLayout proceedLayout;

        private AddressViewHolder(View itemView) {

            super(itemView);
            TextView nickNameText = itemView.findViewById(R.id.tvNickName);
            nameText = itemView.findViewById(R.id.tvName);
            address1Text = itemView.findViewById(R.id.tvFlatHouseOffice);
            address2Text = itemView.findViewById(R.id.tvStreetSocietyOfficeName);
            areaText = itemView.findViewById(R.id.tvLocality);
            TextView cityText = itemView.findViewById(R.id.tvCity);
            this.cityText = itemView.findViewById(R.id.tvPincode);
            deleteIcon = itemView.findViewById(R.id.ivAttachDelete);
            proceedLayout = itemView.findViewById(R.id.linLayoutProceed);
            RelativeLayout relDeleteLayout = itemView.findViewById(R.id.relLayoutAttachDelete);
        }
    }
}
