/*
 * Shows delivery time slots as radio-button rows and keeps a single selection by key. bindTimeSlot
 * checks the radio button whose slot key matches selectedKey, then tags both the row and its radio
 * button with the slot and the button so onClick can handle a tap on either. A tap reports the
 * slot to the DeliverySlotListener, records its key, redraws every row so the others uncheck, and
 * then calls onSlotsCleared on the listener. Row taps are ignored until setSelectionListener has
 * supplied a listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.delivery.DeliverySlotListener;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class TimeSlotAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Key of the chosen slot; it is public, so other code can read the current selection.
     */
    public String selectedKey="";
    DeliverySlotListener selectionListener;

    Context context;
    List<DeliverySlotTime> timeSlots;

    /**
     * A null context returns early, leaving context and timeSlots null.
     */
    public TimeSlotAdapter2(Context context, List<DeliverySlotTime> timeSlots) {
        if (context == null)
            return;
        this.context = context;
        this.timeSlots = timeSlots;
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimeSlot((TimeSlotViewHolder) holder, position);
    }

    /**
     * Slot keys must be non-null because they are trimmed before comparison. The checked state is
     * set both ways on each bind, so with selectedKey "S2" only rows whose trimmed key equals "S2"
     * in any letter case are checked.
     */
    private void bindTimeSlot(TimeSlotViewHolder holder, int position) {
        if (timeSlots == null || timeSlots.size() <=0)
            return;
        DeliverySlotTime slot = timeSlots.get(position);
            if (slot != null) {
                if(slot.getValue()!=null && !slot.getValue().trim().isEmpty())
                    holder.timeText.setText(slot.getValue().trim());
                else holder.timeText.setText("");

                //Set radio button
                if(slot.getKey().trim().equalsIgnoreCase(selectedKey)) {
                    holder.radioButton.setChecked(true);
                }
                else {
                    holder.radioButton.setChecked(false);
                }

                //Handle click event
                holder.mainLayout.setOnClickListener(this);
                // The row and the radio button carry the same pair of tags, the button under tag_1
                // and the slot under tag_2, so a single onClick path treats both taps alike.
                holder.mainLayout.setTag(R.string.tag_1,holder.radioButton);
                holder.mainLayout.setTag(R.string.tag_2,slot);

                holder.radioButton.setOnClickListener(this);
                holder.radioButton.setTag(R.string.tag_1,holder.radioButton);
                holder.radioButton.setTag(R.string.tag_2,slot);
            }
    }

    public void setSelectionListener(DeliverySlotListener listener){
        this.selectionListener=listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.linLayoutTimeSlotMain: {
                DeliverySlotTime slot = (DeliverySlotTime) v.getTag(R.string.tag_2);
                RadioButton radButton = (RadioButton)v.getTag(R.string.tag_1);
                // Row taps need both a tagged slot and a listener; otherwise nothing changes.
                if(slot!=null &&  selectionListener!=null){
                    selectionListener.onSlotTimeSelected(slot);
                    selectedKey=slot.getKey();
                    // The tapped button is checked at once; notifyDataSetChanged then rebinds
                    // every row so only the selected key stays checked.
                    radButton.setChecked(true);
                    //updates all radio buttons
                    notifyDataSetChanged();
                    // onSlotsCleared runs only after the new slot has been reported and the rows
                    // redrawn.
                    selectionListener.onSlotsCleared();
                }
            }
            break;
            // Radio-button taps call the listener directly, so a listener has to be set before the
            // list is shown.
            case R.id.radTimeSlot: {
                DeliverySlotTime slot = (DeliverySlotTime) v.getTag(R.string.tag_2);
                RadioButton radButton = (RadioButton)v.getTag(R.string.tag_1);
                if(slot!=null){
                    selectionListener.onSlotTimeSelected(slot);
                    selectedKey=slot.getKey();
                    radButton.setChecked(true);
                    //updates all radio buttons
                    notifyDataSetChanged();
                    selectionListener.onSlotsCleared();
                }
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_fragment_time_slot_layout, parent, false);
        return new TimeSlotViewHolder(v);
    }

    /**
     * Finds the three views used for binding once per inflated row.
     */
    private class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        LinearLayout mainLayout;
        RadioButton radioButton;
        private TimeSlotViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.linLayoutTimeSlotMain);
            radioButton = itemView.findViewById(R.id.radTimeSlot);
            timeText = itemView.findViewById(R.id.tvTime);
            TextView scheduleText = itemView.findViewById(R.id.tvDeliverySchedule);
        }
    }
}
