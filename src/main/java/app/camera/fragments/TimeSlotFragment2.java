/*
 * Shows a horizontal list of delivery or pickup time slots passed in as a serialized ReturnOrder
 * under the "returnOrder" argument. onCreateView binds the views, reads the slot list and then
 * shows it, so the list code always finds its views. The header text depends on the host's
 * activity type, and the host is handed to the slot adapter as the listener for slot choices. For
 * both to work, setHost must be called before the view is created.
 */
package app.camera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.kifayatbazaar.Home.activities.CheckoutReturnOrderTimeSlotActivity;
import com.mm.kifayatbazaar.Home.activities.CheckoutTimeSlotActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;

import app.adapter.TimeSlotAdapter;
import app.delivery.DeliverySlotListener;
import app.prefs.UserPrefs;

public class TimeSlotFragment2 extends Fragment {
    View rootView;

    RelativeLayout noInternetLayout;

    public RelativeLayout emptyListLayout;

    TextView emptyMessageOne;

    TextView emptyMessageTwo;

    TextView timeSlotHeader;
    LinearLayout timeSlotContainer;

    RecyclerView tabRecycler;
    TimeSlotAdapter timeSlotAdapter;
    DeliverySlotListener host;
    ReturnOrder returnOrder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be bound before updateTimeSlotList uses them, and
        // loadReturnOrder must fill returnOrder before it is read.
        rootView = inflater.inflate(R.layout.fragment_main_time_slot_layout, container, false);
        bindViews();
        preloadPreferences();
        loadReturnOrder();
        updateTimeSlotList();
        return rootView;
    }

    private void loadReturnOrder() {
        // The slot list is read only while attached to an activity; the arguments must be present,
        // and a missing key leaves returnOrder null, so no list is shown.
        if (getActivity() != null) {
            Bundle bundle = getArguments();
            returnOrder  = new ReturnOrder();
            returnOrder  = (ReturnOrder) bundle.getSerializable("returnOrder");
        }
    }

    private void preloadPreferences() {
        String customerKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.KEY, "");
        String storeName = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.NAME, "");
        String warehouseKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String subUnitKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.POSTAL_CODE, "");

        String customerId = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String customerName = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        String customerEmailAddress = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_EMAIL, "");
        String customerPhoneNumber = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");

        String deviceId = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.DEVICE_ID, "");
        String gcmId = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.GCM_ID, "");
    }

    private void bindViews() {
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternet);
        ImageView noInternetImage = rootView.findViewById(R.id.imgNoInternet);
        TextView tryAgainButton = rootView.findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyListLayout = rootView.findViewById(R.id.emptyList);
        emptyMessageOne = rootView.findViewById(R.id.txtMessageOneEmptyCart);
        // The empty-list texts are set up front so they are ready if the empty layout is ever
        // shown.
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_time_slot_msg1));
        emptyMessageTwo = rootView.findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_time_slot_msg2));
        timeSlotHeader = rootView.findViewById(R.id.txtTimeSlotHeader);
        timeSlotContainer = rootView.findViewById(R.id.linLayoutTimeSlotMain);
        tabRecycler = rootView.findViewById(R.id.rvTab);
        // Horizontal so the slots scroll sideways in one row; fixed size because the row's own
        // size does not depend on its items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        tabRecycler.setHasFixedSize(true);
    }

    /**
     * Nothing changes when the slot list is null or empty. The adapter is created once, and later
     * calls update its slots and attach it to the current list.
     */
    private void updateTimeSlotList() {
        if (returnOrder != null) {
            if (returnOrder.getObjSlotList() != null && returnOrder.getObjSlotList().size() > 0) {
                // The header follows the host type: checkout and MainActivity hosts get the
                // time-slot label, the return-order checkout gets the pickup label, and any other
                // or null host keeps the layout's text.
                if (host != null) {
                    if (host instanceof CheckoutTimeSlotActivity) {
                        timeSlotHeader.setText(getResources().getString(R.string.lbl_time_slot));
                    } else if (host instanceof CheckoutReturnOrderTimeSlotActivity) {
                        timeSlotHeader.setText(getResources().getString(R.string.lbl_pickup_time_slot));
                    } else if (host instanceof MainActivity) {
                        timeSlotHeader.setText(getResources().getString(R.string.lbl_time_slot));
                    }
                }
                if (returnOrder.getObjSlotList() != null && returnOrder.getObjSlotList().size() > 0) {
                    setVisible(false, noInternetLayout);
                    setVisible(true, timeSlotContainer);
                    setVisible(false, emptyListLayout);
                    // The listener is given only when the adapter is first created; later calls
                    // just replace its slots, so a host set after that never reaches the adapter.
                    if (timeSlotAdapter == null) {
                        timeSlotAdapter = new TimeSlotAdapter(getActivity(), returnOrder.getObjSlotList());
                        timeSlotAdapter.setListener(host);
                        tabRecycler.setAdapter(timeSlotAdapter);
                    } else {
                        timeSlotAdapter.updateSlots(getActivity(), returnOrder.getObjSlotList());
                        tabRecycler.setAdapter(timeSlotAdapter);
                    }
                } else {
                    setVisible(false, noInternetLayout);
                    setVisible(false, timeSlotContainer);
                    setVisible(true, emptyListLayout);
                }
            }
        }
    }

    /**
     * Ignores null views so missing layout parts do not throw.
     */
    private void setVisible(boolean isVisible, View view) {
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The host is read when the view is built, both for the header text and as the adapter's
     * listener, so it must be set before the fragment is shown.
     */
    public void setHost(DeliverySlotListener host) {
        this.host = host;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
