/*
 * Shows the time slots of one delivery slot in a vertical, divided list, or an empty-list message
 * when there are none. The DeliverySlot comes from the arguments under kb_model. onCreateView
 * wires the views, sets the retry listener, loads the slot and fills the list, in that order. The
 * listener given to setListener is handed to each new TimeSlotAdapter2, so it must be set before
 * the view is created to reach the adapter.
 */
package app.camera.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TimeSlotAdapter2;
import app.delivery.DeliverySlotListener;

import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class TimeSlotFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach and used for the layout manager, the adapter and the animation, so these
     * need the fragment attached first.
     */
    Context context;
    private RecyclerView timeSlotList;
    public TimeSlotAdapter2 adapter;
    ImageView noInternetImage;
    RelativeLayout noInternetLayout;
    TextView tryAgainButton;
    public RelativeLayout emptyListLayout;
    TextView emptyMessageText;
    private DeliverySlot deliverySlot;
    DeliverySlotListener listener;

    /**
     * Needs arguments to be set; a null bundle throws here.
     */
    private  void loadDeliverySlot(){
        deliverySlot = (DeliverySlot)getArguments().getSerializable("kb_model");
    }

    private void initViews(View view) {

        noInternetLayout = view.findViewById(R.id.noInternet);
        noInternetImage = noInternetLayout.findViewById(R.id.imgNoInternet);
        tryAgainButton = noInternetLayout.findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = view.findViewById(R.id.emptyList);
        emptyMessageText = emptyListLayout.findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageText.setText(getResources().getString(R.string.lbl_no_time_slot));
        TextView emptyMessageTwo = emptyListLayout.findViewById(R.id.txtMessageTwoEmptyCart);

        timeSlotList = view.findViewById(R.id.recyclerViewTimeSlot);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        timeSlotList.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that the list's own size does not depend on adapter
        // contents, saving relayouts when items change.
        timeSlotList.setHasFixedSize(true);
        final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(timeSlotList.getContext(), LinearLayoutManager.VERTICAL);
        timeSlotList.addItemDecoration(mDividerItemDecoration);
    }

    /**
     * Builds a new adapter on each call, with whatever listener is set at that moment.
     */
    private void showTimeSlots(List<DeliverySlotTime> timeSlots) {
        if((timeSlots != null) && timeSlots.size() > 0){
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, timeSlotList);
            setViewVisible(false, emptyListLayout);
            adapter = new TimeSlotAdapter2(context,timeSlots);
            adapter.setSelectionListener(listener);
            timeSlotList.setAdapter(adapter);
        }else{
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, timeSlotList);
            setViewVisible(true, emptyListLayout);
        }
    }

    /**
     * A missing slot, a missing time list or an empty list all lead to the empty-list layout.
     */
    private void showDeliverySlots() {
        if((deliverySlot != null) && (deliverySlot.getTimeSlot() != null) && deliverySlot.getTimeSlot().size() > 0){
            showTimeSlots(deliverySlot.getTimeSlot());
        }else{
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, timeSlotList);
            setViewVisible(true, emptyListLayout);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void setListener(DeliverySlotListener listener) {
        this.listener = listener;
    }

    private void setListeners() {
        tryAgainButton.setOnClickListener(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_slot_layout, container, false);
        initViews(view);
        setListeners();
        loadDeliverySlot();
        showDeliverySlots();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNoInternetTryAgainBtn: {
                // The retry button only shakes the no-internet image; nothing is reloaded.
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                noInternetImage.startAnimation(shake); // starts animation
                break;
            }
        }
    }

    /**
     * Null views are ignored, so calls made before initViews do nothing.
     */
    private void setViewVisible(boolean isVisible,View view) {
        if(view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

}
