/*
 * Lists saved Delivery addresses in a RecyclerView for a hosting DeliveryAddressActivity, showing
 * each card's delivery charge against the cart total and offering either deletion or checkout. The
 * total is parsed from the activity's existingTotal text, and the confirm-dialog listener is
 * rebuilt, both at construction and on each updateData. bindDelivery fills a card and tags it with
 * its Delivery. bindActions then reads the activity's "isCheckOut" intent extra to show either the
 * delete icon or the proceed button. onClick routes a delete tap through a confirm dialog to
 * deleteAddress. It routes a proceed tap to checkout or, when coordinates are missing, to the
 * location screen or a GPS prompt.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.CustomAlertDialog;
import app.helpers.PriceFormatter;
import app.resource.background.BackgroundHelper;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.kifayatbazaar.Home.activities.DeliveryAddressActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class DeliveryListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Same object as context, held already cast for calls back into the activity.
     */
    private DeliveryAddressActivity activity;
    private List<Delivery> deliveries;
    private Context context;
    /**
     * Address chosen for deletion: set when the delete icon is tapped, read when the dialog's yes
     * button fires, and cleared only by the no button.
     */
    Delivery selectedDelivery = null;
    /**
     * Shared by onClick and the dialog listener, so a dialog button pressed within 500 ms of the
     * tap that opened the dialog is also ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Reassigned each time showConfirmDialog runs; the listener dismisses whichever dialog this
     * field holds at that moment.
     */
    private CustomAlertDialog confirmDialog;
    private CustomAlertDialog.ButtonClickListener dialogListener;
    /**
     * Parsed cart total; when it is 0 (empty or unparsed text), every card shows a zero delivery
     * charge.
     */
    double cartTotal=0;

    public DeliveryListAdapter(List<Delivery> list, Context context) {
        this.deliveries = list;
        this.context = context;
        this.activity = (DeliveryAddressActivity) context;
        parseCartTotal();
        createDialogListener();
    }

    /**
     * Spaces, commas and the currency string are stripped before parsing, so "1,250.50" with the
     * currency prefix becomes 1250.5. An empty total or any parse failure leaves cartTotal at its
     * previous value, and a failure is only printed.
     */
    private void parseCartTotal() {
        try {
            if(!((DeliveryAddressActivity)context).existingTotal.trim().isEmpty())
                cartTotal = Double.parseDouble(((DeliveryAddressActivity)context).existingTotal.replace(" ","")
                        .replace(",","").replace(context.getResources().getString(R.string.indian_rs),""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    /**
     * Re-reads the cart total and rebuilds the dialog listener before redrawing, so the charges
     * reflect the activity's current total; the context must be a DeliveryAddressActivity.
     */
    public void updateData(List<Delivery> deliveryList, Context context) {
        this.deliveries = deliveryList;
        this.context = context;
        this.activity = (DeliveryAddressActivity) context;
        parseCartTotal();
        createDialogListener();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDelivery((DeliveryViewHolder) holder, position);
    }

    /**
     * Each field is written in every branch so recycled rows don't keep stale text; with a null or
     * empty list the method returns before bindActions as well.
     */
    private void bindDelivery(DeliveryViewHolder holder, int position) {
        if (deliveries == null || deliveries.size() <= 0)
            return;
        Delivery delivery = deliveries.get(position);
        if (delivery != null) {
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

            // City "Pune" and postal "411001" give "Pune - 411001"; only the postal code is
            // trimmed there, and with no city the postal code stands alone.
            if (delivery.getCity() != null && !delivery.getCity().trim().isEmpty()) {
                if (delivery.getPostal() != null && !delivery.getPostal().trim().isEmpty())
                    holder.cityText.setText(delivery.getCity() + " - " + delivery.getPostal().trim());
                else
                    holder.cityText.setText(delivery.getCity().trim());
            } else if (delivery.getPostal() != null && !delivery.getPostal().trim().isEmpty())
                holder.cityText.setText(delivery.getPostal().trim());
            else holder.cityText.setText("");

            // Set delivery charges
            if (cartTotal != 0 && cartTotal < delivery.getFreeDeliveryLimit()) {
                // A charge shows only when the total is known and below the free-delivery limit:
                // total 300 with limit 500 shows the stored charge, while total 600 or total 0
                // takes the else branch and shows 0. A stored charge of 0 also prints 0.
                if (delivery.getDeliveryCharges() != 0)
                    holder.chargesText.setText(context.getResources().getString(R.string.lbl_delivery_charges)+" " + context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(delivery.getDeliveryCharges()));
                else
                    holder.chargesText.setText(context.getResources().getString(R.string.lbl_delivery_charges)+" " + context.getResources().getString(R.string.indian_rs) + " 0");
            } else {
                holder.chargesText.setText(context.getResources().getString(R.string.lbl_delivery_charges)+" " + context.getResources().getString(R.string.indian_rs) + " 0");
            }

            // The icon and the proceed layout each carry the Delivery under separate tag keys, so
            // onClick can recover it from whichever view was tapped.
            holder.deleteIcon.setTag(R.string.tag_1,delivery);
            holder.proceedLayout.setTag(R.string.tag_2,delivery);

            BackgroundHelper.setYellowButtonBackground(context,holder.proceedLayout);
        }
        // Runs on every bind, so a recycled row gets the listeners and visibility for the current
        // mode.
        bindActions(holder);
    }

    private void bindActions(DeliveryViewHolder holder) {
        // Mode comes from the hosting activity's launch intent; without the extra, the list
        // defaults to delete mode.
        boolean isCheckGoing=activity.getIntent().getBooleanExtra("isCheckOut", false);
        if (isCheckGoing) {
            showCheckoutMode(holder);
        } else {
            // In list mode only deletion is offered: the icon gets this adapter as its listener
            // and the proceed button is hidden.
            holder.deleteIcon.setOnClickListener(this);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.proceedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checkout mode swaps the actions: the proceed button is shown and clickable, while the delete
     * icon is hidden and detached from this adapter.
     */
    private void showCheckoutMode(DeliveryViewHolder holder) {
        holder.deleteIcon.setVisibility(View.GONE);
        holder.proceedLayout.setVisibility(View.VISIBLE);
        holder.deleteIcon.setOnClickListener(null);
        holder.proceedLayout.setOnClickListener(this);
    }

    /**
     * Asks the user to turn on location before pinning an address; both the builder and the dialog
     * are non-cancelable, so back presses don't close it and one of the two buttons must be
     * chosen.
     */
    public void showGpsDialog( Delivery delivery) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS Permission").setCancelable(false);
        builder.setMessage("Please grand the GPS permission to PIN delivery location.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The address is stored as the activity's currentDelivery before leaving,
                        // so it is available when the settings screen returns.
                        dialog.cancel();
                        ((DeliveryAddressActivity)context).currentDelivery=new Delivery();
                        ((DeliveryAddressActivity)context).currentDelivery=delivery;
                        // Request code 11 lets the activity match the result that comes back from
                        // the location settings screen.
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ((DeliveryAddressActivity)context).startActivityForResult(i, 11);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // No skips pinning and checks out with the address as it is, without
                        // coordinates.
                        dialog.cancel();
                        // Check out flow
                        ((DeliveryAddressActivity)context).checkout(delivery);
                    }
                });
        final android.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * The listener reads confirmDialog and selectedDelivery when a button is pressed rather than
     * when it is built, so it acts on the dialog and address chosen most recently.
     */
    public void createDialogListener(){
        dialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                if (SystemClock.elapsedRealtime()-mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                switch (v.getId()) {
                    case R.id.txtYes: {
                        // Yes dismisses and then deletes through the activity; selectedDelivery
                        // stays set afterwards.
                        confirmDialog.dismiss();
                        if(selectedDelivery!=null)
                        activity.deleteAddress(selectedDelivery);
                    }
                    break;
                    case R.id.txtNo: {
                        // No discards the pending deletion.
                        confirmDialog.dismiss();
                        selectedDelivery = null;
                    }
                    break;
                }
            }
        };
    }

    /**
     * Relies on dialogListener, which the constructor has already built; outside touches are
     * turned off right after show so only the buttons close the dialog.
     */
    public void showConfirmDialog(String header,String description,String iconText,String buttonNo,String buttonYes){
        confirmDialog = new CustomAlertDialog(context,dialogListener, header,description,iconText,buttonNo,buttonYes,true,true);
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime()-mLastClickTime < 500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.ivAttachDelete: {
                // The Delivery is kept in a field because the deletion happens later, when the
                // dialog's yes button fires.
                selectedDelivery = (Delivery)v.getTag(R.string.tag_1);
                showConfirmDialog(context.getResources().getString(R.string.header),
                        context.getResources().getString(R.string.description),"",context.getResources().getString(R.string.cancel),
                        context.getResources().getString(com.mm.ccavenue_sdk.R.string.ok));
            }
            break;
            case R.id.linLayoutProceed: {
                Delivery delivery = (Delivery)v.getTag(R.string.tag_2);
                if(delivery!=null){
                    // An address lacking either coordinate must be pinned first; with both
                    // coordinates present it goes straight to checkout.
                    if (delivery.getLatitude() == null|| delivery.getLongitude() == null || delivery.getLatitude().isEmpty() || delivery.getLongitude().isEmpty()) {
                        // Verify if user has GPS on
                        LocationManager manager = ((DeliveryAddressActivity)context).locationManager;
                        // GPS state comes from the activity's LocationManager. When GPS is off,
                        // the user is prompted to enable it; when it is on, the address is marked
                        // registered and handed to openLocationScreen.
                        if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                            showGpsDialog(delivery);
                        }
                        else{
                            delivery.setAddressRegistered(true);
                            ((DeliveryAddressActivity) context).openLocationScreen(delivery);
                        }
                    }
                    else {
                        // Check out flow
                        ((DeliveryAddressActivity) context).checkout(delivery);
                    }
                }
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_delivery_layout, parent, false);
        return new DeliveryViewHolder(v);
    }

    /**
     * Holds the card's views; cityText is bound to tvPincode, so the combined city and postal text
     * is shown there.
     */
    private static class DeliveryViewHolder extends RecyclerView.ViewHolder {

        TextView address1Text;
        TextView address2Text;
        TextView areaText;
        TextView cityText;
        TextView chargesText;
        TextView nameText;
        ImageView deleteIcon;
        LinearLayout proceedLayout;
        public DeliveryViewHolder(View v) {

            super(v);
            TextView nickNameText = v.findViewById(R.id.tvNickName);
            nameText = v.findViewById(R.id.tvName);
            address1Text = v.findViewById(R.id.tvFlatHouseOffice);
            address2Text = v.findViewById(R.id.tvStreetSocietyOfficeName);
            areaText = v.findViewById(R.id.tvLocality);
            TextView cityText = v.findViewById(R.id.tvCity);
            this.cityText = v.findViewById(R.id.tvPincode);
            chargesText = v.findViewById(R.id.txtDeliveryCharges);
            deleteIcon = v.findViewById(R.id.ivAttachDelete);
            proceedLayout = v.findViewById(R.id.linLayoutProceed);
            RelativeLayout relDeleteLayout = v.findViewById(R.id.relLayoutAttachDelete);
        }
    }
}
