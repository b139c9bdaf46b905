/*
 * Shows one return order passed in through the launching intent, and sends the user back to the
 * main screen on leaving. onCreate builds the custom action bar, binds the layout's views, styles
 * the two buttons and wires their clicks, then reads the ReturnOrder extra and copies its fields
 * into text views. Blank or zero values fall back to a "- - -" placeholder. The returned product
 * lines go to a RecyclerView through ReturnProductAdapter. The system back key, the toolbar arrow
 * and continue shopping all end in navigateToMain, which brings up MainActivity and finishes this
 * screen.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.interfacelayer.KBModels.ReturnProductList;
import com.mm.kifayatbazaar.R;

import app.adapter.ReturnProductAdapter;
import app.helpers.PriceFormatter;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

import java.util.List;

/**
 * The activity is the click listener for both the toolbar back arrow and the continue shopping
 * button, so a single onClick dispatches on the view id.
 */
public class ReturnOrderConfirmationActivity extends ImageProcessorActivity implements View.OnClickListener{

    private View toolbarView;
    private RelativeLayout backArrowButton, addToCartLayout;
    private TextView headerTitleText;
    TextView orderNumberText, totalItemsText, totalAmountText, deliveryDateText, statusText,
            addressText;
    LinearLayout orderSummaryLayout;
    RecyclerView lineItemsRecycler;
    /**
     * Stays null when the intent carries no "singleReturnOrder" extra, in which case bindOrderData
     * returns early and the views keep their layout defaults.
     */
    ReturnOrder returnOrder;
    RelativeLayout continueShoppingLayout;
    /**
     * Elapsed-realtime milliseconds of the last accepted click, used by onClick to drop taps that
     * come within 500 ms of it.
     */
    private long lastClickTime = 0;


    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra is read as a generic object and cast, so the sender must have put a
            // ReturnOrder under this exact key.
            returnOrder = (ReturnOrder) getIntent().getExtras().get("singleReturnOrder");
        }
    }

    private void showLineItems(List<ReturnProductList> objLineItems) {

        // A null or empty list hides the whole summary section instead of showing an empty list.
        if(objLineItems == null || objLineItems.size() <= 0) {
            orderSummaryLayout.setVisibility(View.GONE);
            return;
        }

        orderSummaryLayout.setVisibility(View.VISIBLE);
        // A new adapter is built on each call and replaces any previous one on the RecyclerView.
        ReturnProductAdapter returnProductAdapter = new ReturnProductAdapter(this, objLineItems, false);
        lineItemsRecycler.setAdapter(returnProductAdapter);
    }

    private void applyViewStyles() {
        // Both targets are assigned in setActionBar and bindViews, so this must run after those
        // two.
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
        BackgroundHelper.setYellowButtonBackground(this, continueShoppingLayout);
    }

    /**
     * Method will navigate user to home screen if he pressed back button or continue shopping button
     */
    private void navigateToMain() {

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing MainActivity, so the user
        // lands on it rather than on a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here keeps this confirmation screen off the back stack once the user has left
        // it.
        finish();

    }

    //Binding data to views
    private void bindOrderData() {
        if(returnOrder == null) {
            return;
        }

        if(returnOrder.getReturnOrderNumber() != null && !returnOrder.getReturnOrderNumber().trim().isEmpty()) {
            orderNumberText.setText(returnOrder.getReturnOrderNumber().trim());

        } else  {
            orderNumberText.setText("- - -");
        }

        // A zero item count is shown as the placeholder rather than as "0".
        if(returnOrder.getTotalItems() != 0) {
            totalItemsText.setText(String.valueOf(returnOrder.getTotalItems()));
        } else {
            totalItemsText.setText("- - -");
        }

        // Unlike the other fields, a zero amount is shown as the currency string followed by " 0"
        // instead of the placeholder; nonzero amounts go through PriceFormatter.
        if(returnOrder.getTotalAmount() != 0) {
            totalAmountText.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(returnOrder.getTotalAmount()));
        } else {
            totalAmountText.setText(getResources().getString(R.string.indian_rs) + " " + 0);
        }

        if(returnOrder.getDeliveryDate() != null && !returnOrder.getDeliveryDate().trim().isEmpty()) {
            deliveryDateText.setText(returnOrder.getDeliveryDate().trim());
        } else {
            deliveryDateText.setText("- - -");
        }

        // Codes 0 to 4 each show the trimmed status message in their own color resource; for
        // example, status 3 with message " Done " shows "Done" in the delivered color. Any other
        // code shows the placeholder and leaves the text color unchanged.
        switch (returnOrder.getStatus()) {
            case 0:
                statusText.setVisibility(View.VISIBLE);

                if (returnOrder.getStatusMessage() != null && !returnOrder.getStatusMessage().trim().isEmpty()) {
                    statusText.setText(returnOrder.getStatusMessage().trim());
                } else {
                    statusText.setText("- - -");
                }
                statusText.setTextColor(getResources().getColor(R.color.order_ordered_dark_blue));
                break;

            case 1:
                statusText.setVisibility(View.VISIBLE);

                if (returnOrder.getStatusMessage() != null && !returnOrder.getStatusMessage().trim().isEmpty()) {
                    statusText.setText(returnOrder.getStatusMessage().trim());
                } else {
                    statusText.setText("- - -");
                }
                statusText.setTextColor(getResources().getColor(R.color.order_processing_yellow));
                break;

            case 2:
                statusText.setVisibility(View.VISIBLE);

                if (returnOrder.getStatusMessage() != null && !returnOrder.getStatusMessage().trim().isEmpty()) {
                    statusText.setText(returnOrder.getStatusMessage().trim());
                } else {
                    statusText.setText("- - -");
                }
                statusText.setTextColor(getResources().getColor(R.color.order_transit_purple));
                break;

            case 3:
                statusText.setVisibility(View.VISIBLE);

                if (returnOrder.getStatusMessage() != null && !returnOrder.getStatusMessage().trim().isEmpty()) {
                    statusText.setText(returnOrder.getStatusMessage().trim());
                } else {
                    statusText.setText("- - -");
                }
                statusText.setTextColor(getResources().getColor(R.color.order_delivered_green));
                break;

            case 4:
                statusText.setVisibility(View.VISIBLE);

                if (returnOrder.getStatusMessage() != null && !returnOrder.getStatusMessage().trim().isEmpty()) {
                    statusText.setText(returnOrder.getStatusMessage().trim());
                } else {
                    statusText.setText("- - -");
                }
                statusText.setTextColor(getResources().getColor(R.color.order_cancelled_red));
                break;
            default:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("- - -");
                break;
        }

        if(returnOrder.getAddress() != null && !returnOrder.getAddress().trim().isEmpty()) {
            addressText.setText(returnOrder.getAddress().trim());
        } else {
            addressText.setText("- - -");
        }

        // The line items come from getObjProductSize and decide whether the summary section is
        // shown.
        showLineItems(returnOrder.getObjProductSize());


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrun_order_confiramtion_layout);
        // Keeps the soft keyboard hidden when the screen opens and resizes the window if it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // setActionBar must come before setClickListeners and applyViewStyles because it assigns
        // backArrowButton, which both of them use.
        setActionBar();

        bindViews();

        applyViewStyles();

        getPreferences();

        setClickListeners();

        onDataReady();

        // The order is read only after every view is bound, because bindOrderData writes straight
        // into those views.
        getIntentData();

        bindOrderData();

    }

    /**
     * Reads the stored user and device values from UserPrefs, each defaulting to an empty string
     * when its key is absent.
     */
    private void getPreferences()
    {
        String strKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.KEY,"");
        String strName = UserPrefs.getString(this, UserPrefs.UserPrefKey.NAME, "");
        String strWarehouse = UserPrefs.getString(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String strSubUnit = UserPrefs.getString(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String strPostalCode = UserPrefs.getString(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");

        String strCustomerKey = UserPrefs.getString(this,UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String strCustomerFullName = UserPrefs.getString(this,UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        String strCustomerEmail = UserPrefs.getString(this,UserPrefs.UserPrefKey.CUSTOMER_EMAIL, "");
        String strCustomerPhoneNumber = UserPrefs.getString(this,UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        String strDeviceId = UserPrefs.getString(this,UserPrefs.UserPrefKey.DEVICE_ID, "");
        String strGCMId = UserPrefs.getString(this,UserPrefs.UserPrefKey.GCM_ID, "");
    }

    private void setActionBar() {
        toolbarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        // The custom view's parent is cast to the support Toolbar below so its content insets can
        // be set to zero, letting the custom bar span the full width.
        getSupportActionBar().setCustomView(toolbarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        ((Toolbar) toolbarView.getParent()).setContentInsetsAbsolute(0, 0);

        // These views live in the inflated toolbar layout, not the activity layout, so they are
        // looked up on toolbarView.
        backArrowButton = (RelativeLayout) toolbarView.findViewById(R.id.imgBackArrowBtn);
        headerTitleText = (TextView) toolbarView.findViewById(R.id.txtTitleHeader);
        headerTitleText.setText(getResources().getString(R.string.txt_return_transaction_status_header));
        addToCartLayout = (RelativeLayout) toolbarView.findViewById(R.id.relLayoutAddToCart);
        // The shared action bar layout includes a cart area; this screen hides it.
        addToCartLayout.setVisibility(View.GONE);
    }

    public void onDataReady() {

    }

    void bindViews() {
        RelativeLayout layoutLineItemsMain = (RelativeLayout) findViewById(R.id.relLayoutLineItemsMain);
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.linLayoutHeader);
        LinearLayout orderNoLayout = (LinearLayout) findViewById(R.id.linLayoutOrderNo);
        LinearLayout orderCodeLayout = (LinearLayout) findViewById(R.id.linLayoutOrderCode);
        TextView orderNumberLabelText = (TextView) findViewById(R.id.txtOrderNumberLbl);
        orderNumberText = (TextView) findViewById(R.id.txtOrderNumberValue);
        TextView totalItemsLabelText = (TextView) findViewById(R.id.txtOrderItemsLbl);
        totalItemsText = (TextView) findViewById(R.id.txtOrderItemsValue);
        TextView totalAmountLabelText = (TextView) findViewById(R.id.txtOrderAmountLbl);
        totalAmountText = (TextView) findViewById(R.id.txtOrderAmountValue);
        TextView deliveryDateLabelText = (TextView) findViewById(R.id.txtDeliveryDateLbl);
        deliveryDateText = (TextView) findViewById(R.id.txtDeliveryDateValue);
        statusText = (TextView) findViewById(R.id.txtOrderStatusValue);
        LinearLayout shipmentDetailLayout = (LinearLayout) findViewById(R.id.linLayoutShipmentDetail);
        TextView shippingAddressLabelText = (TextView) findViewById(R.id.txtShippingAddressLbl);
        addressText = (TextView) findViewById(R.id.txtShippingAddressValue);
        orderSummaryLayout = (LinearLayout) findViewById(R.id.linLayoutOrderSummery);
        TextView summaryLabel = (TextView) findViewById(R.id.txtOrderSummeryLbl);
        lineItemsRecycler = (RecyclerView) findViewById(R.id.recyclerLineItems);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lineItemsRecycler.setLayoutManager(llm);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        lineItemsRecycler.setHasFixedSize(true);
        continueShoppingLayout = (RelativeLayout) findViewById(R.id.relLayoutContinueShopping);

    }

    void setClickListeners() {
        backArrowButton.setOnClickListener(this);
        continueShoppingLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key also returns to the main screen instead of the previous activity.
        navigateToMain();
    }

    @Override
    public void onClick(View v) {
        // Debounces taps: with an accepted click at 1000 ms, a tap at 1300 ms is ignored (300 <
        // 500), and because ignored taps do not update lastClickTime, a tap at 1600 ms goes
        // through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Both buttons lead to the same navigation to the main screen.
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                navigateToMain();
                break;
            case R.id.relLayoutContinueShopping:
                navigateToMain();
                break;
        }

    }
}
