/*
 * Shows delivery days as a list and opens the time slots of one day in a TimeSlotFragment. The
 * selected day is tracked by its date string. The constructor and updateSlots pick the first day's
 * date, and onClick switches it to the tapped day. Binding the selected row highlights it and,
 * when a listener is set, reports the day and opens its fragment once; openedSlot stops later
 * rebinds from repeating that. The listener is also cast to AppCompatActivity to host the fragment
 * in R.id.resultPage.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.kifayatbazaar.R;

import app.camera.fragments.TimeSlotFragment;
import app.delivery.DeliverySlotListener;

import java.util.List;

/**
 * Time Slot Adapter
 */
public class TimeSlotAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<DeliverySlot> slots;
    /**
     * Date string of the highlighted day, compared case-insensitively with each day's date during
     * binding.
     */
    String selectedDate = "";
    /**
     * Receives day and time selections and is also cast to the activity that hosts the time slot
     * fragment.
     */
    DeliverySlotListener listener;
    /**
     * The day whose time slots were last opened, so rebinding the selected row does not open them
     * again.
     */
    private DeliverySlot openedSlot;


    public TimeSlotAdapter(Context context, List<DeliverySlot> slots) {
        this.context = context;
        this.slots = slots;
        updateSelectedDate();
    }

    /**
     * Holder for a single day of the slot list
     */
    private static class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        TextView dateText;
        LinearLayout container;
        ImageView triangle;


        public TimeSlotViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.llLayoutTimeSelectedMain);
            dayText = (TextView) itemView.findViewById(R.id.tvDay);
            dateText = (TextView) itemView.findViewById(R.id.tvDDMM);
            triangle = (ImageView) itemView.findViewById(R.id.ivTriangle);
        }
    }

    /**
     * Binds a day; the day of the selected date is highlighted and its time slots are opened
     * @param holder
     * @param indexInAdapter
     */
    private void bindSlot(TimeSlotViewHolder holder, int indexInAdapter) {

        if (slots != null && slots.size() > 0) {
            // Null or empty lists and null entries bind nothing.
            DeliverySlot model = slots.get(indexInAdapter);
            if (model != null) {

                if (model.getDayText() != null && !model.getDayText().trim().isEmpty()) {
                    holder.dayText.setText(model.getDayText().trim());
                } else {
                    holder.dayText.setText("");
                }

                if (model.getDayDate() != null && !model.getDayDate().trim().isEmpty()) {
                    // The shown date is trimmed, upper-cased and has each hyphen replaced by a
                    // space, e.g. a-b becomes A B; the comparison below still uses the raw value.
                    holder.dateText.setText(String.valueOf(model.getDayDate()).trim().toUpperCase().replace("-", " "));
                    // Binding the selected day also notifies the listener and opens that day's
                    // time slots, once per selected day; later rebinds of the same day repeat
                    // neither.
                    if (model.getDayDate().equalsIgnoreCase(selectedDate)) {
                        holder.container.setBackgroundColor(context.getResources().getColor(R.color.app_background));
                        holder.dayText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
                        holder.dateText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
                        holder.triangle.setVisibility(View.VISIBLE);
                        // If the listener is still null when the selected row binds, openedSlot
                        // stays unset, so a later bind with a listener set still opens that day.
                        if (listener != null && model != openedSlot) {
                            openedSlot = model;
                            listener.onSlotSelected(model);
                            openTimeSlotFragment(model);
                        }

                    } else {
                        // Unselected rows get the calendar drawable and primary-colour text,
                        // undoing a highlight a recycled row may carry.
                        holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_cal));
                        holder.dayText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor));
                        holder.dateText.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor));
                        holder.triangle.setVisibility(View.GONE);
                    }

                } else {
                    holder.dateText.setText("");
                }

                holder.container.setOnClickListener(this);
                holder.container.setTag(R.string.kbModel, model);
            }
        }
    }

    /**
     * Selects the date of the first slot
     */
    private void updateSelectedDate() {
        // With a null or empty list the previous selected date is kept; a blank first date clears
        // it, so no row is highlighted.
        if (slots != null && slots.size() > 0) {
            if (slots.get(0).getDayDate() != null && !slots.get(0).getDayDate().trim().isEmpty()) {
                selectedDate = slots.get(0).getDayDate();
            } else {
                selectedDate = "";
            }
        }
    }

    /**
     * Opens TimeSlotFragment for the given day
     * @param model
     */
    private void openTimeSlotFragment(DeliverySlot model) {

        try {
            //fragment transaction to open the time slots of the day
            androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) listener).getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            // The day travels as a Serializable argument under kb_model.
            args.putSerializable("kb_model", model);
            TimeSlotFragment fragment = new TimeSlotFragment();
            fragment.setListener(listener);
            fragment.setArguments(args);
            // Only an enter animation is set; the fragment replaces whatever is in resultPage and
            // is not added to the back stack, so switching days adds no Back steps.
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, 0, 0, 0);
            transaction.replace(R.id.resultPage, fragment, "TimeSlotFragment");
            transaction.commit();
        } catch (Exception e) {
        }
    }

    public void updateSlots(Context context, List<DeliverySlot> slots) {
        this.context = context;
        this.slots = slots;
        // Clearing openedSlot lets the new first day open its time slots when it binds, even if it
        // is the same object as before.
        openedSlot = null;
        updateSelectedDate();
        notifyDataSetChanged();
    }

    public void setListener(DeliverySlotListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeSlotViewHolder slotHolder = (TimeSlotViewHolder) holder;
        bindSlot(slotHolder, position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llLayoutTimeSelectedMain) {
            //If mainView is clicked
            final DeliverySlot model = (DeliverySlot) view.getTag(R.string.kbModel);
            if (model != null) {
                // The listener is used without a null check, so setListener must come before taps;
                // passing null clears any time chosen for the previous day.
                listener.onSlotSelected(model);
                listener.onSlotTimeSelected(null);
                selectedDate = model.getDayDate();
                // Set before notifyDataSetChanged so the rebind of this row sees the same model
                // and does not open the fragment; the call below opens it once.
                openedSlot = model;
                notifyDataSetChanged();
                openTimeSlotFragment(model);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflates with the adapter's stored context rather than the parent's.
        view = LayoutInflater.from(context).inflate(R.layout.item_time_slot_layout, parent, false);
        return new TimeSlotViewHolder(view);
    }
}
