/*
 * Lists the products returned in one order, taken from the Order passed in the intent extra
 * "returnedOrder"; nothing is fetched over the network. onCreate sets up the action bar and views,
 * wires click listeners, reads the order and fills the list through ReturnedItemsAdapter. When
 * there is no order, or its return list is empty, the empty-list layout is shown with two messages
 * instead.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.kifayatbazaar.R;

import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.adapter.ReturnedItemsAdapter;

public class OrderHistoryReturnedItemListActivity extends ImageProcessorActivity implements View.OnClickListener {

    RelativeLayout backArrowLayout;
    RelativeLayout returnedItemsLayout;
    RecyclerView returnedItemsList;
    public RelativeLayout emptyListLayout;
    TextView emptyMessageOneText;
    TextView emptyMessageTwoText;
    TextView retryButton;
    ReturnedItemsAdapter adapter;

    Order returnedOrder;

    /**
     * Leaves returnedOrder null when the activity has no extras or no such key, and
     * loadReturnedItems then shows the empty layout. The extra must be an Order, or the cast
     * throws ClassCastException.
     */
    private void getIntentData() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            returnedOrder = (Order) getIntent().getExtras().get("returnedOrder");
        }
    }

    private void getPreferences() {

        String locationKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        String name = UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        String warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String postalKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        String customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String deviceId = UserPrefs.getString2(this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        String gcmId = UserPrefs.getString2(this, UserPrefs.UserPrefKey.GCM_ID, "");

    }

    /**
     * backArrowLayout is assigned here, and setupKeyboardDismiss and setListener later in onCreate
     * depend on it.
     */
    private void setActionBar() {
        View view = getLayoutInflater().inflate(R.layout.action_bar_layout, null);

        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        backArrowLayout = view.findViewById(R.id.imgBackArrowBtn);
        backArrowLayout.setOnClickListener(OrderHistoryReturnedItemListActivity.this);
        TextView titleText = view.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_header_returned_orders_title));
        RelativeLayout cartLayout = view.findViewById(R.id.relLayoutAddToCart);
        cartLayout.setVisibility(View.GONE);

    }


    /**
     * retryButton must already be assigned by initViews. onClick acts only on the back arrow, so
     * taps on the retry button do nothing.
     */
    private void setListener() {
        retryButton.setOnClickListener(this);
        backArrowLayout.setOnClickListener(this);
    }

    /**
     * Both empty-list messages are set here, so the empty layout is ready whenever
     * loadReturnedItems shows it; the second message is made visible explicitly.
     */
    private void initViews() {
        RelativeLayout noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        ImageView noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        retryButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        /*
         * Empty List Layout
         */
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOneText = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOneText.setText(getResources().getString(R.string.lbl_empty_returned_items_msg1));
        emptyMessageTwoText = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwoText.setVisibility(View.VISIBLE);
        emptyMessageTwoText.setText(getResources().getString(R.string.lbl_empty_returned_items_msg2));
        /*
         * Returned items list
         */

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.relLayoutMain);
        returnedItemsLayout = (RelativeLayout) findViewById(R.id.relLayoutReturnedItems);

        returnedItemsList = (RecyclerView) findViewById(R.id.recyclerReturnedItems);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(OrderHistoryReturnedItemListActivity.this, RecyclerView.VERTICAL, false);
        returnedItemsList.setLayoutManager(layoutManager);
        returnedItemsList.setHasFixedSize(true);
        returnedItemsList.setNestedScrollingEnabled(false);

    }


    /**
     * Items are shown only when an order exists and its return product list has at least one
     * entry; a null order, a null list or an empty list all lead to the empty layout. The adapter
     * is created on the first call and reused through updateItems afterwards.
     */
    private void loadReturnedItems() {


        if (returnedOrder != null) {

            if (returnedOrder.getReturnProductList() != null && returnedOrder.getReturnProductList().size() > 0) {

                setViewVisible(true, returnedItemsLayout);
                setViewVisible(false, emptyListLayout);

                if (adapter == null) {
                    adapter = new ReturnedItemsAdapter(OrderHistoryReturnedItemListActivity.this, returnedOrder.getReturnProductList());
                    returnedItemsList.setAdapter(adapter);
                } else {
                    adapter.updateItems(OrderHistoryReturnedItemListActivity.this, returnedOrder.getReturnProductList());
                }

            } else {
                setViewVisible(false, returnedItemsLayout);
                setViewVisible(true, emptyListLayout);
            }

        } else {
            setViewVisible(false, returnedItemsLayout);
            setViewVisible(true, emptyListLayout);
        }


    }


    /**
     * Applies BackgroundHelper's background to the back arrow, so setActionBar must have run
     * first.
     */
    private void setupKeyboardDismiss() {
        BackgroundHelper.setPrimaryRedButtonBackground(OrderHistoryReturnedItemListActivity.this, backArrowLayout);
    }

    /**
     * Returns without change on a null view, so a layout missing one of these ids does not stop
     * the screen.
     */
    private void setViewVisible(boolean value, View view) {
        if (view == null) {
            return;
        }

        if (value) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgBackArrowBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come before setListener, which uses retryButton, and getIntentData before
        // loadReturnedItems, which reads returnedOrder.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_returned_item_list_layout);
        setActionBar();
        initViews();
        setupKeyboardDismiss();
        setListener();
        getPreferences();
        getPreferences();
        getIntentData();
        loadReturnedItems();
    }
}
