/*
 * Lets the user choose when a return order from the intent should be collected: either a date and
 * time slot from a TimeSlotFragment2, or the delivery-boy option. Then it submits the order.
 * onCreate must keep its order. setActionBar assigns backArrowButton and initViews the other views
 * before applyViewStyles and setListener use them. getPreferences fills the keys before
 * getIntentData adds the fragment and writes the amount text. The fragment's DeliverySlotListener
 * callbacks store its choices in fields, and checkout sends a normalized copy through
 * SubmitReturnOrderTask to WalletService.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.WalletService;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.camera.fragments.TimeSlotFragment;
import app.camera.fragments.TimeSlotFragment2;
import app.delivery.DeliverySlotListener;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;

public class CheckoutReturnOrderTimeSlotActivity extends AppCompatActivity implements View.OnClickListener, DeliverySlotListener {

    /**
     * Account keys that getPreferences loads from UserPrefs and buildReturnOrder trims into the
     * submitted order.
     */
    String customerKey = "", warehouseKey = "", subunitKey = "";

    /**
     * Time of the last accepted tap from SystemClock.elapsedRealtime, shared by every clickable
     * view, so one 500 ms window covers back, toggle, checkout and retry alike.
     */
    private long lastClickTime = 0;

    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    public RelativeLayout emptyListLayout;
    TextView emptyMessageOne, emptyMessageTwo;

    RelativeLayout backArrowButton;
    RelativeLayout timeSlotMainLayout;
    RelativeLayout checkoutButtonLayout;
    TextView checkoutAmountText;
    /**
     * Last choices reported through onSlotSelected and onSlotTimeSelected; buildReturnOrder reads
     * them only when the delivery-boy option is off.
     */
    DeliverySlot selectedDeliverySlot;
    DeliverySlotTime selectedDeliveryTime;
    /**
     * Order received under the "returnOrder" intent extra; when the extra is missing it stays
     * null, no fragment is added and the amount text is left as the layout defines it.
     */
    ReturnOrder returnOrder;
    LinearLayout deliveryBoyLayout;
    public RadioButton deliveryBoyRadio;
    /**
     * True when the delivery-boy option is chosen; it takes the place of the slot choice in
     * buildReturnOrder and is reset by onSlotsCleared.
     */
    public boolean isDeliveryBoySelected = false;
    TimeSlotFragment2 timeSlotFragment;

    private void getIntentData() {
        // Both the intent and its extras are checked so a launch without extras leaves returnOrder
        // null instead of throwing.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                returnOrder = (ReturnOrder) getIntent().getExtras().get("returnOrder");
            }
        }
        // Runs after the extra is read because both steps read returnOrder, and after initViews
        // because updateCheckoutAmount writes into checkoutAmountText.
        addTimeSlotFragment();
        updateCheckoutAmount();
    }

    private void getPreferences() {
        String customerKey1 = UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.KEY, "");
        String customerName1 = UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.NAME, "");
        // These three keys are the only preference values buildReturnOrder puts into the submitted
        // order.
        warehouseKey = UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subunitKey = UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "");

        customerKey = UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_EMAIL, "");
        UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");

        UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        UserPrefs.getString2(CheckoutReturnOrderTimeSlotActivity.this, UserPrefs.UserPrefKey.GCM_ID, "");

    }

    /**
     * Builds a fresh ReturnOrder from returnOrder plus the account keys and the slot choice, so
     * the received order itself is not modified. Strings are trimmed with null or blank turned
     * into "", non-positive numbers become zero, and null or empty lists become null. When
     * returnOrder is null the new order is returned with none of these setters called.
     */
    private ReturnOrder buildReturnOrder(){
        ReturnOrder returnOrder1 = new ReturnOrder();
        if (returnOrder != null) {
            if (returnOrder.getKey() != null && !returnOrder.getKey().trim().isEmpty()) {
                returnOrder1.setKey(returnOrder.getKey().trim());
            } else {
                returnOrder1.setKey("");
            }
            if (returnOrder.getReturnOrderNumber() != null && !returnOrder.getReturnOrderNumber().trim().isEmpty()) {
                returnOrder1.setReturnOrderNumber(returnOrder.getReturnOrderNumber().trim());
            } else {
                returnOrder1.setReturnOrderNumber("");
            }
            if (returnOrder.getPublicKey() != null && !returnOrder.getPublicKey().trim().isEmpty()) {
                returnOrder1.setPublicKey(returnOrder.getPublicKey().trim());
            } else {
                returnOrder1.setPublicKey("");
            }
            if (returnOrder.getOrderKey() != null && !returnOrder.getOrderKey().trim().isEmpty()) {
                returnOrder1.setOrderKey(returnOrder.getOrderKey().trim());
            } else {
                returnOrder1.setOrderKey("");
            }
            // The account keys are taken from the preference fields, not from the incoming order.
            if (!subunitKey.trim().isEmpty()) {
                returnOrder1.setSubunitKey(subunitKey.trim());
            } else {
                returnOrder1.setSubunitKey("");
            }
            if (!customerKey.trim().isEmpty()) {
                returnOrder1.setCustomerKey(customerKey.trim());
            } else {
                returnOrder1.setCustomerKey("");
            }
            if (!warehouseKey.trim().isEmpty()) {
                returnOrder1.setWarehouseKey(warehouseKey.trim());
            } else {
                returnOrder1.setWarehouseKey("");
            }

            // Zero or negative totals collapse to zero; for example a total amount of -12.5 is
            // sent as 0.0, while a total of 3 items stays 3. Status below follows the same rule.
            if (returnOrder.getTotalAmount() > 0.0) {
                returnOrder1.setTotalAmount(returnOrder.getTotalAmount());
            } else {
                returnOrder1.setTotalAmount(0.0);
            }
            if (returnOrder.getTotalItems() > 0) {
                returnOrder1.setTotalItems(returnOrder.getTotalItems());
            } else {
                returnOrder1.setTotalItems(0);
            }
            if (returnOrder.getTotalQuantity() > 0.0) {
                returnOrder1.setTotalQuantity(returnOrder.getTotalQuantity());
            } else {
                returnOrder1.setTotalQuantity(0.0);
            }
            if (returnOrder.getHashKey() != null && !returnOrder.getHashKey().trim().isEmpty()) {
                returnOrder1.setHashKey(returnOrder.getHashKey().trim());
            } else {
                returnOrder1.setHashKey("");
            }

            // An empty list is sent as null rather than as an empty list.
            if (returnOrder.getObjProductSize() != null && returnOrder.getObjProductSize().size() > 0) {
                returnOrder1.setObjProductSize(returnOrder.getObjProductSize());
            } else {
                returnOrder1.setObjProductSize(null);
            }

            if (returnOrder.getObjSlotList() != null && returnOrder.getObjSlotList().size() > 0) {
                returnOrder1.setObjSlotList(returnOrder.getObjSlotList());
            } else {
                returnOrder1.setObjSlotList(null);
            }

            if (returnOrder.getCreatedBy() != null && !returnOrder.getCreatedBy().trim().isEmpty()) {
                returnOrder1.setCreatedBy(returnOrder.getCreatedBy().trim());
            } else {
                returnOrder1.setCreatedBy("");
            }
            if (returnOrder.getAddress() != null && !returnOrder.getAddress().trim().isEmpty()) {
                returnOrder1.setAddress(returnOrder.getAddress().trim());
            } else {
                returnOrder1.setAddress("");
            }

            if (returnOrder.getStatus() > 0) {
                returnOrder1.setStatus(returnOrder.getStatus());
            } else {
                returnOrder1.setStatus(0);
            }
            if (returnOrder.getSecretCode() != null && !returnOrder.getSecretCode().trim().isEmpty()) {
                returnOrder1.setSecretCode(returnOrder.getSecretCode().trim());
            } else {
                returnOrder1.setSecretCode("");
            }

            // The delivery-boy option overrides any stored slot: date and slot both become the
            // marker "DELBOY" and the delivery key is blank, which also lets the blank-slot check
            // in onClick pass.
            if (isDeliveryBoySelected) {
                returnOrder1.setDeliveryDate("DELBOY");
                returnOrder1.setDeliverySlot("DELBOY");
                returnOrder1.setDeliveryKey("");
            } else {
                // Without the delivery-boy option each part falls back to "" when nothing was
                // picked; a picked date with no picked time still leaves the slot blank, so
                // onClick rejects the order.
                if (selectedDeliverySlot != null && selectedDeliverySlot.getDayDate() != null && !selectedDeliverySlot.getDayDate().trim().isEmpty()) {
                    returnOrder1.setDeliveryDate(selectedDeliverySlot.getDayDate().trim());
                } else {
                    returnOrder1.setDeliveryDate("");
                }
                if (selectedDeliveryTime != null && selectedDeliveryTime.getValue() != null && !selectedDeliveryTime.getValue().trim().isEmpty()) {
                    returnOrder1.setDeliverySlot(selectedDeliveryTime.getValue().trim());
                } else {
                    returnOrder1.setDeliverySlot("");
                }
                if (selectedDeliveryTime != null && selectedDeliveryTime.getKey() != null && !selectedDeliveryTime.getKey().trim().isEmpty()) {
                    returnOrder1.setDeliveryKey(selectedDeliveryTime.getKey().trim());
                } else {
                    returnOrder1.setDeliveryKey("");
                }
            }
        }
        return returnOrder1;
    }

    private void initViews() {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        // The shared empty-list layout gets time-slot texts on both lines, and the second line is
        // made visible explicitly.
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_time_slot_msg1));
        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_time_slot_msg2));

        timeSlotMainLayout = (RelativeLayout) findViewById(R.id.relLayoutTimeSlotMain);
        checkoutButtonLayout = (RelativeLayout) findViewById(R.id.relLayoutCheckoutBtn);

        TextView txtProceedToPayment = (TextView) findViewById(R.id.txtProceedToPayment);
        checkoutAmountText = (TextView) findViewById(R.id.txtCheckoutAmount);

        RelativeLayout relLayoutReturnAmount = (RelativeLayout) findViewById(R.id.relLayoutReturnAmountLbl);

        TextView txtReturnAmountLabel = (TextView) findViewById(R.id.txtReturnAmountLbl);

        deliveryBoyLayout = (LinearLayout) findViewById(R.id.linLayoutDeliveryBoy);
        deliveryBoyRadio = (RadioButton) findViewById(R.id.radDeliveryBoy);

        RelativeLayout relLayoutFragTimeSlot = (RelativeLayout) findViewById(R.id.relLayoutFragTimeSlot);
    }

    /**
     * Looks up the fragment tagged "TimeSlotFragment", blanks its adapter's selectedKey and
     * redraws; with no such fragment or adapter the call does nothing. selectedDeliverySlot and
     * selectedDeliveryTime in this activity are not cleared here.
     */
    private void clearSelectedSlot() {
        TimeSlotFragment fragment = (TimeSlotFragment) getSupportFragmentManager().findFragmentByTag("TimeSlotFragment");
        if (fragment != null && fragment.adapter != null) {
            fragment.adapter.selectedKey = "";
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs setActionBar to have assigned backArrowButton and initViews the other three views.
     */
    private void applyViewStyles() {
        BackgroundHelper.setPrimaryRedButtonBackground(CheckoutReturnOrderTimeSlotActivity.this, backArrowButton);
        BackgroundHelper.setPrimaryRedButtonBackground(CheckoutReturnOrderTimeSlotActivity.this, tryAgainButton);
        BackgroundHelper.setYellowButtonBackground(this, checkoutButtonLayout);
        BackgroundHelper.setHomeWhiteBackground(this, deliveryBoyLayout);
    }

    public void onSetupComplete() {
    }

    /**
     * Adds the slot picker only when the order carries at least one slot; with a null order or an
     * empty slot list nothing is placed in the container. The whole order goes to the fragment
     * under "returnOrder" with this activity as host, and replace swaps out any fragment already
     * in the container.
     */
    private void addTimeSlotFragment() {
        if (returnOrder != null && returnOrder.getObjSlotList()!= null) {
            if (returnOrder.getObjSlotList().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("returnOrder", returnOrder);
                timeSlotFragment = new TimeSlotFragment2();
                timeSlotFragment.setHost(this);
                timeSlotFragment.setArguments(bundle);
                FragmentTransaction trancaction = getSupportFragmentManager().beginTransaction();
                trancaction.replace(R.id.relLayoutFragTimeSlot, timeSlotFragment, "TimeSlotFrag");
                trancaction.commit();
            }
        }
    }

    /**
     * Replaces the support action bar's content with action_bar_layout, hides its add-to-cart area
     * and sets the return title. The inflated view's parent is cast to Toolbar and its content
     * insets zeroed so the custom view spans the full bar width. It assigns backArrowButton, so it
     * must run before applyViewStyles and setListener.
     */
    private void setActionBar() {
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        RelativeLayout addToCartLayout = (RelativeLayout) mCustomView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);

        backArrowButton = (RelativeLayout) mCustomView.findViewById(R.id.imgBackArrowBtn);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.txtTitleHeader);
        mTitleTextView.setText(getResources().getString(R.string.txt_return_time_slot_title));
    }

    /**
     * All five clicks go to onClick, so each view's id must match one of its cases.
     */
    private void setListener() {
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
        checkoutButtonLayout.setOnClickListener(this);
        deliveryBoyLayout.setOnClickListener(this);
        deliveryBoyRadio.setOnClickListener(this);

        LocalDatabaseHelper localDatabaseHelper = new LocalDatabaseHelper(this);

    }

    /**
     * Writes the indian_rs label and the amount; any nonzero total, negative included, goes
     * through PriceFormatter, while exactly 0 is written as a plain "0". With a null order the
     * text is left untouched.
     */
    private void updateCheckoutAmount() {
        if (returnOrder != null) {
            if (returnOrder.getTotalAmount() != 0) {
                String amount = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(returnOrder.getTotalAmount());
                checkoutAmountText.setText(amount.trim());
            } else {
                String amount = getResources().getString(R.string.indian_rs) + " " + "0";
                checkoutAmountText.setText(amount.trim());
            }
        }
    }

    /**
     * Hides with GONE rather than INVISIBLE so a hidden layout takes no space; a null view is
     * ignored.
     */
    private void setViewVisible(boolean visible, View v) {
        if (v != null) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns off the delivery-boy flag and unchecks the radio together so the two stay in step.
     */
    @Override
    public void onSlotsCleared() {
        isDeliveryBoySelected = false;
        deliveryBoyRadio.setChecked(false);
    }

    /**
     * Both branches store the argument, so a null simply clears the stored time.
     */
    @Override
    public void onSlotTimeSelected(DeliverySlotTime slotTime) {
        if (slotTime != null) {
            selectedDeliveryTime = slotTime;
        } else {
            selectedDeliveryTime = null;
        }
    }

    @Override
    public void onSlotSelected(DeliverySlot slot) {
        if (slot != null) {
            selectedDeliverySlot = slot;
        } else {
            selectedDeliverySlot = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated taps within 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                finish();
                break;

            // The row toggles from the radio's checked state, writes both flag and radio, then
            // clears the fragment's selection so only one kind of choice appears active.
            case R.id.linLayoutDeliveryBoy:
                if (deliveryBoyRadio.isChecked()) {
                    isDeliveryBoySelected = false;
                    deliveryBoyRadio.setChecked(false);
                } else {
                    isDeliveryBoySelected = true;
                    deliveryBoyRadio.setChecked(true);
                }
                clearSelectedSlot();
                break;

            // A radio button checks itself when tapped and cannot uncheck itself, so its state is
            // overwritten from the toggled flag; this lets a second tap turn the option off.
            case R.id.radDeliveryBoy:
                if (isDeliveryBoySelected) {
                    isDeliveryBoySelected = false;
                } else {
                    isDeliveryBoySelected = true;
                }
                deliveryBoyRadio.setChecked(isDeliveryBoySelected);
                clearSelectedSlot();
                break;

            case R.id.relLayoutCheckoutBtn:
                // Connectivity is checked here and again just before submitting. When offline, the
                // no-internet layout is shown and the main layout hidden.
                if (NetworkUtils.isNetworkConnected(CheckoutReturnOrderTimeSlotActivity.this)) {
                    setViewVisible(false, noInternetLayout);
                    setViewVisible(true, timeSlotMainLayout);
                    setViewVisible(false, emptyListLayout);

                    // A blank slot means neither a time nor the delivery-boy option was chosen;
                    // for instance a chosen date without a time still yields "" and shows the
                    // toast.
                    ReturnOrder order = buildReturnOrder();
                    if (order.getDeliverySlot().trim().isEmpty()) {
                        Toast.makeText(this, getResources().getString(R.string.lbl_empty_place_return_request), Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkUtils.isNetworkConnected(CheckoutReturnOrderTimeSlotActivity.this)) {
                            setViewVisible(false, noInternetLayout);
                            setViewVisible(true, timeSlotMainLayout);
                            setViewVisible(false, emptyListLayout);

                            // The task holds the order itself, so execute() is called with no
                            // arguments.
                            new SubmitReturnOrderTask(order).execute();
                        } else {
                            setViewVisible(true, noInternetLayout);
                            setViewVisible(false, timeSlotMainLayout);
                            setViewVisible(false, emptyListLayout);
                        }
                    }
                } else {
                    setViewVisible(true, noInternetLayout);
                    setViewVisible(false, timeSlotMainLayout);
                    setViewVisible(false, emptyListLayout);
                }


                break;

            case R.id.txtNoInternetTryAgainBtn:
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_time_slot_main_layout);
        setActionBar();
        initViews();
        applyViewStyles();
        setListener();
        onSetupComplete();
        getPreferences();
        getIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Submits one built order through WalletService while a spinner dialog is shown, and opens the
     * confirmation screen when the service reports success. The order arrives through the
     * constructor; the varargs of doInBackground are not read.
     */
    private class SubmitReturnOrderTask extends AsyncTask<ReturnOrder, Void, ReturnOrder> {
        private CustomProgressDialog progressDialog;
        ReturnOrder pendingOrder;
        private WalletService walletService;

        @Override
        protected ReturnOrder doInBackground(ReturnOrder... params) {
            ReturnOrder order = new ReturnOrder();
            try {
                // On an exception the empty ReturnOrder created above is returned rather than
                // null, so onPostExecute still reaches its status check.
                order = walletService.getReturnObjectPlaced(pendingOrder);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            return order;
        }

        @Override
        protected void onPostExecute(ReturnOrder result) {
            super.onPostExecute(result);

            // The dialog may already have been dismissed and nulled in doInBackground after an
            // exception, hence the null check.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result != null) {


                // The outcome is read from OkHttpServiceBase's static status rather than from the
                // result; only SUCCESS leads anywhere, and every other status ends the task with
                // no message.
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        // The returned order goes to the confirmation screen under
                        // "singleReturnOrder"; this activity is not finished, so back returns
                        // here.
                        Intent intentGoToKifayatBazaar = new Intent(CheckoutReturnOrderTimeSlotActivity.this, ReturnOrderConfirmationActivity.class);
                        intentGoToKifayatBazaar.putExtra("singleReturnOrder", result);
                        startActivity(intentGoToKifayatBazaar);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(CheckoutReturnOrderTimeSlotActivity.this);
            String message = getResources().getString(R.string.lbl_progress_loading);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Touches outside the dialog do not dismiss it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Keeps the built order and creates the WalletService that doInBackground calls.
         */
        private SubmitReturnOrderTask(ReturnOrder returnOrder) {
            pendingOrder = returnOrder;
            walletService = new WalletService();
        }
    }

}
